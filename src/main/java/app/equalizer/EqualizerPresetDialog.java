/*
 * Shows the dialogs for equalizer presets: a reverb picker, an edit menu for one stored effect,
 * and name-entry dialogs that either rename a stored effect or save the current one as a new
 * preset. Each dialog is created through DialogFactory, filled in field by field, and shown by
 * ListDialogHelper or DialogHelper. The choices are applied to the EqualizerManager singleton and
 * stored through EffectStore. After a change, the optional listener gets the new name and id so
 * the caller can refresh, and the optional callback learns that the stored preset list changed.
 * Both hooks are null-checked, so every dialog still works when neither is set.
 */
package app.equalizer;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prisario.mediaplayer.equalizer.Effect;

import util.EditTextUtil;
import util.KeyboardUtil;
import util.StringUtil;
import util.ToastUtil;

import j4.EffectStore;

import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogBuilder;
import app.dialog.ListDialogHelper;
import app.dialog.ListDialogHelper.ListDialogBuilder;
import popup.PopupManager;

import skin.SkinManager;

import app.theme.TagViewThemer;

import app.common.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.player.video.musicplayer.R;

/**
 * Handles reverb, effect preset, and custom preset dialogs.
 */
public class EqualizerPresetDialog {
    /**
     * Host for resources, layout inflation, toasts, the soft keyboard and dialog display, so it
     * must stay usable while any of these dialogs is open.
     */
    private Activity activity;
    private EqualizerListener listener;
    /**
     * Checked for null before each use; when set, it is told after a stored preset is renamed or
     * deleted.
     */
    private PresetChangeCallback callback;

    public EqualizerPresetDialog(Activity equalizerActivity) {
        this.activity = equalizerActivity;
    }

    private void showToast(int resId) {
        ToastUtil.show(activity, resId);
    }

    public void setListener(EqualizerListener eqListener) {
        this.listener = eqListener;
    }

    /**
     * Rows come from a string array resource, so the clicked position is passed on directly as the
     * reverb value.
     */
    public void showReverbMenu() {
        final List<String> reverbList = Arrays.asList(activity.getResources().getStringArray(R.array.video_equize_reverb));
        ListDialogBuilder listBuilder = DialogFactory.createListBuilder(activity);
        listBuilder.items = reverbList;
        listBuilder.title = activity.getString(R.string.video_equize_reverb_msg);
        // Assumes getReverb returns an index inside the reverb string array, so the matching row
        // shows as selected.
        listBuilder.selectedIndex = EqualizerManager.getInstance().getReverb();
        listBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is closed first, then the chosen position is applied to the manager
                // with the flag true and forwarded to the listener.
                PopupManager.dismiss(activity, listBuilder);
                EqualizerManager.getInstance().setReverb(position, true);
                if (EqualizerPresetDialog.this.listener != null) {
                    EqualizerPresetDialog.this.listener.onReverbSelected(position);
                }
            }
        };
        ListDialogHelper.show(activity, listBuilder);
    }

    /**
     * Builds a menu of one or two rows. Row 0 is rename; row 1, delete, exists only when
     * showDelete is true, so a click at position 1 can only happen when deletion was offered.
     */
    public void showEffectMenu(Effect effect, boolean showDelete) {
        List<String> optionList = new ArrayList<>(2);
        optionList.add(activity.getString(R.string.video_equize_edit_rename));
        if (showDelete) {
            optionList.add(activity.getString(R.string.video_equalizer_edit_delete));
        }
        ListDialogBuilder listBuilder = DialogFactory.createListBuilder(activity);
        listBuilder.items = optionList;
        listBuilder.title = activity.getString(R.string.video_equize_edit);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupManager.dismiss(activity, listBuilder);
                if (position == 0) {
                    EqualizerPresetDialog.this.showRenameDialog(effect);
                } else if (position == 1) {
                    EffectStore.deleteEffect(effect);
                    EqualizerPresetDialog.this.showToast(R.string.video_equalizer_edit_delete_success);
                    // If the deleted effect was the one in use, the manager would still point at a
                    // removed preset. It therefore switches to the effect stored under id 1, and
                    // both listener hooks receive that effect.
                    if (EqualizerManager.getInstance().getCurrentEffect().getId() == effect.getId()) {
                        Effect nothingEffect = EffectStore.getEffect(1);
                        EqualizerManager.getInstance().setEffect(nothingEffect, true);
                        if (EqualizerPresetDialog.this.listener != null) {
                            EqualizerPresetDialog.this.listener.onEffectUpdated(nothingEffect.getName(), nothingEffect.getId());
                            EqualizerPresetDialog.this.listener.onEffectReplaced(nothingEffect);
                        }
                    }
                    // Fired whether or not the deleted effect was current, because the stored list
                    // shrank in either case.
                    if (EqualizerPresetDialog.this.callback != null) {
                        EqualizerPresetDialog.this.callback.onPresetsChanged();
                    }
                }
            }
        };
        SkinManager.getInstance().getCurrentTheme();
        listBuilder.itemClickListener = onItemClickListener;
        ListDialogHelper.show(activity, listBuilder);
    }

    protected void showRenameDialog(final Effect effect) {
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        SkinManager.getInstance().applyTagTheme(editText, TagViewThemer.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        // The field starts with the current name fully selected, input is capped at 50 characters,
        // and the keyboard is shown at once.
        editText.setText(effect.getName());
        editText.selectAll();
        KeyboardUtil.showSoftInput(editText, activity);
        EditTextUtil.setMaxLength(editText, 50);
        DialogBuilder dialogBuilder = DialogFactory.createDialogBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.video_equize_edit_rename);
        dialogBuilder.contentView = editText;
        // ADJUST_PAN pans the window so the field stays in view above the keyboard, and
        // STATE_ALWAYS_VISIBLE opens the keyboard along with the window.
        dialogBuilder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        dialogBuilder.positiveText = activity.getString(R.string.ok);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        DialogInterface.OnClickListener buttonOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int messageRes;
                String name = EditTextUtil.getText(editText, false);
                // An empty name shows an error toast and does not call dismiss, so the user can
                // fix the input in the same dialog.
                if (StringUtil.isEmpty(name)) {
                    messageRes = R.string.video_equize_edit_input_error;
                } else {
                    String oldName = effect.getName();
                    // The name is set on the object before updateEffect so the store saves it; if
                    // the store refuses, the branch below puts the old name back so the object
                    // matches what is stored.
                    effect.setName(name);
                    if (EffectStore.updateEffect(effect)) {
                        dialog.dismiss();
                        // Matched by id rather than by reference, so the effect held by the
                        // manager is renamed too and the listener receives the manager's copy of
                        // the name.
                        if (EqualizerManager.getInstance().getCurrentEffect().getId() == effect.getId()) {
                            EqualizerManager.getInstance().getCurrentEffect().setName(name);
                            if (EqualizerPresetDialog.this.listener != null) {
                                EqualizerPresetDialog.this.listener.onEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), effect.getId());
                            }
                        }
                        EqualizerPresetDialog.this.showToast(R.string.video_equize_edit_rename_success);
                        if (EqualizerPresetDialog.this.callback != null) {
                            EqualizerPresetDialog.this.callback.onPresetsChanged();
                            // Both success paths return here, skipping the toast at the end, which
                            // only reports failures.
                            return;
                        }
                        return;
                    }
                    // Reached only when updateEffect returns false. The old name is restored, a
                    // name-exists toast is shown, and the dialog stays open.
                    effect.setName(oldName);
                    messageRes = R.string.name_exist;
                }
                EqualizerPresetDialog.this.showToast(messageRes);
            }
        };
        DialogInterface.OnClickListener buttonOnClick2 = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        dialogBuilder.positiveListener = buttonOnClick;
        dialogBuilder.negativeListener = buttonOnClick2;
        dialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // The keyboard is hidden on every dismissal, whether from OK, cancel or outside,
                // because the dialog forced it visible.
                KeyboardUtil.hideSoftInput(editText, activity);
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }

    public void showNewPresetDialog() {
        // The very object the manager holds is renamed and passed to addEffect, so on success the
        // current effect takes the new name in place.
        final Effect effect = EqualizerManager.getInstance().getCurrentEffect();
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        SkinManager.getInstance().applyTagTheme(editText, TagViewThemer.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        List<Effect> effectList = EffectStore.getEffects();
        List<String> nameList = new ArrayList<>(effectList.size());
        for (Effect item : effectList) {
            nameList.add(item.getName());
        }
        String newName = activity.getString(R.string.video_equize_effect_user_defined) + " ";
        int i = 1;
        // Proposes the label plus the smallest unused number. For example, if "<label> 1" and
        // "<label> 2" are stored, i ends at 3; with no matches it stays 1.
        while (nameList.contains(newName + i)) {
            i++;
        }
        editText.setText(newName + i);
        // Selects the whole suggested name so that typing replaces it.
        Selection.selectAll(editText.getText());
        KeyboardUtil.showSoftInput(editText, activity);
        EditTextUtil.setMaxLength(editText, 50);
        DialogBuilder dialogBuilder = DialogFactory.createDialogBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.video_dlg_save);
        dialogBuilder.contentView = editText;
        dialogBuilder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        DialogInterface.OnClickListener buttonOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int messageRes;
                String name = EditTextUtil.getText(editText, false);
                // An empty name keeps the dialog open and only shows the input error toast.
                if (StringUtil.isEmpty(name)) {
                    messageRes = R.string.video_equize_edit_input_error;
                } else {
                    String oldName = effect.getName();
                    effect.setName(name);
                    // A false result is treated as a name clash. The old name is put back so the
                    // current effect keeps its previous name, and the dialog stays open.
                    if (EffectStore.addEffect(effect)) {
                        dialog.dismiss();
                        effect.setName(name);
                        // Re-applied with the flag true after saving, and the listener gets the
                        // stored name together with the effect's id.
                        EqualizerManager.getInstance().setEffect(effect, true);
                        if (EqualizerPresetDialog.this.listener != null) {
                            EqualizerPresetDialog.this.listener.onEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), effect.getId());
                        }
                        messageRes = R.string.video_equize_save_success;
                    } else {
                        effect.setName(oldName);
                        messageRes = R.string.name_exist;
                    }

                }
                // Unlike rename, this toast reports both success and failure.
                EqualizerPresetDialog.this.showToast(messageRes);
            }
        };
        DialogInterface.OnClickListener buttonOnClick2 = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes through PopupManager, keyed by the builder, rather than through
                // the dialog argument.
                PopupManager.dismiss(activity, dialogBuilder);
            }
        };
        dialogBuilder.positiveText = activity.getString(R.string.ok).toUpperCase();
        dialogBuilder.positiveListener = buttonOnClick;
        dialogBuilder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        dialogBuilder.negativeListener = buttonOnClick2;
        dialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtil.hideSoftInput(editText, activity);
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }

    /**
     * Receives the dialogs' results: the chosen reverb position, an effect's new display name with
     * its id, and the effect that replaced a deleted current effect.
     */
    public interface EqualizerListener {
        void onReverbSelected(int reverb);

        void onEffectUpdated(String effectName, int id);

        void onEffectReplaced(Effect effect);
    }

    /**
     * Fired after renaming or deleting a stored preset; the new-preset dialog does not fire it.
     */
    public interface PresetChangeCallback {
        void onPresetsChanged();
    }

}
