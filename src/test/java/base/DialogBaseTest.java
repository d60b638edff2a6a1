package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prisario.base.activity.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.DialogHelper;
import popup.PopupManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogBaseTest {

    public static class SizedDialog extends BaseDialogFragment<AppCompatActivity> {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            return new TextView(inflater.getContext());
        }

        AppCompatActivity host() {
            return activity;
        }

        @Override
        protected int getDialogWidth(Configuration configuration) {
            return 321;
        }

        @Override
        protected float getDimAmount() {
            return 0.25f;
        }
    }

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void dialogFragmentTakesHostAndWindowHooks() {
        SizedDialog dialog = new SizedDialog();
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, dialog.host());
        assertEquals(321, dialog.getDialog().getWindow().getAttributes().width);
        assertEquals(0.25f, dialog.getDialog().getWindow().getAttributes().dimAmount, 0.001f);
    }

    @Test
    public void positiveListenerDecidesWhenTheDialogCloses() {
        int[] clicks = new int[1];
        boolean[] dismissed = new boolean[1];
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.title = "Rename";
        builder.positiveText = "OK";
        builder.negativeText = "Cancel";
        builder.positiveListener = (d, which) -> clicks[0]++;
        builder.dismissListener = d -> dismissed[0] = true;
        DialogHelper.show(activity, builder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(dialog.isShowing());
        PopupManager.dismiss(activity, builder);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void buttonWithoutListenerCloses() throws Exception {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.message = "Reset?";
        builder.positiveText = "OK";
        builder.negativeText = "Cancel";
        DialogHelper.show(activity, builder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        DialogHelper.show(activity, builder);
        Dialog second = ShadowDialog.getLatestDialog();
        Thread worker = new Thread(PopupManager::dismissAll);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }
}
