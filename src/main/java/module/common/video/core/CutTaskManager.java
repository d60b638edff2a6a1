package module.common.video.core;

/**
 * Carries the cut flow's steps (name, export, result) from its dialogs to the cutter screen, and
 * keeps the last exported file for sharing.
 */
public class CutTaskManager {

    public interface Listener {
        void onCutNamed(String name);

        void onExported(boolean success, String outputPath);

        void onFinishShare(String packageName);
    }

    private static final CutTaskManager INSTANCE = new CutTaskManager();
    private Listener listener;
    private String outputPath;

    public static CutTaskManager getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
