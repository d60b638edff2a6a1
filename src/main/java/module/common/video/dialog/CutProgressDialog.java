/*
 * Second step of the cut flow: a dialog that cannot be cancelled and copies a time range of a
 * video into a new MP4 without re-encoding. onCreateDialog starts the copy on BackgroundExecutor,
 * and the worker remuxes samples with MediaExtractor and MediaMuxer while posting progress to the
 * bar. It then posts back to the main thread to dismiss, to record the output path in
 * CutTaskManager on success and to report to its listener.
 */
package module.common.video.dialog;

import android.app.Dialog;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.video.entity.Video;

import java.io.File;
import java.nio.ByteBuffer;

import media.player.video.R;
import module.common.video.core.CutTaskManager;
import thread.BackgroundExecutor;
import util.AppLog;
import util.UiHandler;

/**
 * Copies the samples of the chosen range of the video into a new MP4 file next to it, showing the
 * progress, and reports the result to the cut flow's listener.
 */
public class CutProgressDialog extends DialogFragment {

    private ProgressBar progressBar;

    public static CutProgressDialog newInstance(Video video, long startUs, long durationUs, String name) {
        CutProgressDialog dialog = new CutProgressDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        args.putLong("startUs", startUs);
        args.putLong("durationUs", durationUs);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Only a fresh dialog starts the copy, so a dialog rebuilt from saved state does not start
        // a second one.
        if (savedInstanceState == null) {
            startCut();
        }
        return new AlertDialog.Builder(getContext()).setTitle(R.string.cutting).setView(progressBar).create();
    }

    private void startCut() {
        Bundle args = getArguments();
        Video video = args.getParcelable("video");
        long startUs = args.getLong("startUs");
        long durationUs = args.getLong("durationUs");
        // The clip is written in the source's folder as the chosen name plus ".mp4".
        String output = new File(new File(video.getPath()).getParentFile(), args.getString("name") + ".mp4").getAbsolutePath();
        BackgroundExecutor.execute(() -> {
            boolean success = cut(video.getPath(), output, startUs, durationUs);
            UiHandler.getInstance().post(() -> {
                // dismissAllowingStateLoss lets the dialog close even if the activity has saved
                // its state by the time the work ends.
                dismissAllowingStateLoss();
                if (success) {
                    // The path is kept for sharing only after a successful copy; the listener is
                    // told either way, with the same path.
                    CutTaskManager.getInstance().setOutputPath(output);
                }
                if (CutTaskManager.getInstance().getListener() != null) {
                    CutTaskManager.getInstance().getListener().onExported(success, output);
                }
            });
        });
    }

    /**
     * Copies every track's samples from the sync frame at or before startUs up to startUs +
     * durationUs, shifted to start at 0.
     */
    private boolean cut(String input, String output, long startUs, long durationUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            // The buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE that any
            // track declares.
            int bufferSize = 1 << 20;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected and added, so audio and video are both copied; tracks[]
                // maps each extractor index to the muxer's index for the writes below.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Seeking to the previous sync frame makes the clip start on a key frame, so it may
            // begin a little before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            long endUs = startUs + durationUs;
            // readSampleData returns -1 at the end of the stream, which ends the loop; its size
            // goes straight into info.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                // The first sample later than the end stops the copy for all tracks at once.
                if (time > endUs) {
                    break;
                }
                info.offset = 0;
                // Times are shifted so the clip starts at 0, and samples between the sync frame
                // and startUs are clamped to 0: with startUs 5,000,000 a sample at 6,500,000
                // becomes 1,500,000.
                info.presentationTimeUs = Math.max(0, time - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                // With durationUs 3,000,000 that sample gives 100*1,500,000/3,000,000 = 50
                // percent; a zero duration shows 100.
                int percent = durationUs > 0 ? (int) (100 * info.presentationTimeUs / durationUs) : 100;
                UiHandler.getInstance().post(() -> progressBar.setProgress(percent));
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            AppLog.error("CutProgressDialog", e);
            // Any failure deletes the partial output file and reports false.
            new File(output).delete();
            return false;
        } finally {
            // Extractor and muxer are released on every path, and an error from the muxer's
            // release is swallowed so it does not replace the result.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
