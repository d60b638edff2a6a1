/*
 * Static entry points that show the equalizer dialogs. Saving and picking a reverb are passed on
 * to EqualizerPresetDialog. Picking a device preset and resetting are built with DialogFactory
 * builders. Each callback runs only after the settings have changed, so the caller can redraw from
 * EffectSettings.
 */
package equalizer;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import java.util.Arrays;

import app.common.DialogFactory;
import app.dialog.DialogHelper;
import app.dialog.ListDialogHelper;
import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerPresetDialog;
import media.player.video.musicplayer.R;
import popup.PopupManager;

/**
 * The equalizer screens' dialogs: save the preset, pick the reverb, pick a device preset, reset.
 */
public class EffectDialogs {

    public interface ReverbSelectListener {
        void onReverbSelected(int index);
    }

    public static void showSaveDialog(BaseActivity activity) {
        // All of the save flow, naming included, happens inside EqualizerPresetDialog.
        new EqualizerPresetDialog(activity).showNewPresetDialog();
    }

    public static void showReverbDialog(BaseActivity activity, ReverbSelectListener listener) {
        EqualizerPresetDialog dialog = new EqualizerPresetDialog(activity);
        // Only the reverb choice is passed on to the caller. The other two callbacks are left
        // empty.
        dialog.setListener(new EqualizerPresetDialog.EqualizerListener() {
            @Override
            public void onReverbSelected(int reverb) {
                listener.onReverbSelected(reverb);
            }

            @Override
            public void onEffectUpdated(String effectName, int id) {
            }

            @Override
            public void onEffectReplaced(Effect effect) {
            }
        });
        dialog.showReverbMenu();
    }

    /**
     * Lists the device equalizer's presets; the chosen one's levels become the current levels.
     */
    public static void showEqualizerTypeDialog(BaseActivity activity, Runnable onChanged) {
        // The names come from the device equalizer. A tapped row's position indexes both this
        // array and getPresetLevels, so the order must match.
        String[] names = EqualizerManager.getInstance().getPresetNames();
        ListDialogHelper.ListDialogBuilder builder = DialogFactory.createListBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_type);
        builder.items = Arrays.asList(names);
        builder.itemClickListener = (parent, view, position, id) -> {
            // The list closes before the preset is applied.
            PopupManager.dismiss(activity, builder);
            int[] levels = EqualizerManager.getInstance().getPresetLevels(position);
            // Id 0 is the id EqualizerState gives an unsaved preset. The levels are copied and
            // stored as the current effect.
            EffectSettings.getInstance().getEqualizerState().setEffect(new Effect(0, names[position], levels), true);
            onChanged.run();
        };
        ListDialogHelper.show(activity, builder);
    }

    public static void showResetDialog(BaseActivity activity, Runnable onReset) {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        // Only the positive button has a listener, so Cancel simply closes the dialog.
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            // Settings are cleared, reloaded and applied, and their events are posted, before
            // onReset runs.
            EffectSettings.getInstance().reset();
            onReset.run();
        };
        DialogHelper.show(activity, builder);
    }
}
