/*
 * Lets the user pick a playlist limit from a column of option rows, one of which holds a text
 * field for a custom number. Each row is a ViewGroup whose first child shows the selection;
 * clicking a row selects it alone, and focusing the text field selects the row that holds it. OK
 * reads the selected row index and saves it through PlaylistLimit, with the parsed number for the
 * custom row and -1 otherwise; cancel only dismisses.
 */
package music.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import data.PlaylistLimit;

import util.EditTextUtil;
import util.KeyboardUtil;
import util.StringUtil;
import util.ToastUtil;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;
import skin.SkinColorUtils;

import music.dialog.base.BaseSimpleDialog;

public class PlaylistLimitDialog extends BaseSimpleDialog implements View.OnClickListener  {
    private EditText limitInput;
    private ViewGroup limitContainer;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    /**
     * Scans the rows in order and returns the index of the first one whose first child is
     * selected; 4 is returned if none is selected.
     */
    private int getSelectedLimit() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup container = (ViewGroup) limitContainer.getChildAt(i);
            if (container.getChildAt(0).isSelected()) {
                return i;
            }
        }
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_playlist_limit, null);
        v.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        v.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = v.findViewById(R.id.playlist_limit_container);
        // The stored index selects the matching row; every row uses this dialog as its click
        // listener, so row clicks reach the default branch of onClick.
        int playlistLimitIndex = PlaylistLimit.getIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
            child.getChildAt(0).setSelected(i == playlistLimitIndex);
            child.setOnClickListener(this);
        }
        limitInput = v.findViewById(R.id.playlist_limit_edittext);
        limitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input selects the option that contains it
                if (hasFocus) {
                    onClick((View) limitInput.getParent());
                }
            }
        });
        // A stored custom value is shown only when it is positive; otherwise the field stays empty
        // and shows its hint.
        int value = PlaylistLimit.getValue();
        if (value > 0) {
            limitInput.setText(String.valueOf(value));
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard the text field may have opened, however the dialog was closed.
        KeyboardUtil.hideSoftInput(limitInput, activity);
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditTextUtil.setEditTextColors((EditText) view, SkinColorUtils.getEditTextColor(theme.isLightText()), theme.getSecondaryColor());
            ((EditText) view).setHintTextColor(theme.isLightText() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                int index = getSelectedLimit();
                // Index 7 takes its value from the input field
                if (index == 7) {
                    // Text that does not parse falls back to -1, so empty text, "abc" or "0" all
                    // show an error toast and keep the dialog open; "50" saves index 7 with value
                    // 50.
                    int value = StringUtil.parseIntOrDefault(EditTextUtil.getText(limitInput, true), -1);
                    if (value <= 0) {
                        ToastUtil.show(activity, R.string.input_error);
                        return;
                    } else {
                        PlaylistLimit.setPlaylistLimit(index, value);
                    }
                } else {
                    // Rows without input are saved with -1 as their value.
                    PlaylistLimit.setPlaylistLimit(index, -1);
                }
                dismiss();
                break;
            default:
                // Any other view is a row (or the text field's parent row, via the focus
                // listener); only the row equal to v stays selected.
                for (int i = 0; i < limitContainer.getChildCount(); i++) {
                    ViewGroup container = (ViewGroup) limitContainer.getChildAt(i);
                    container.getChildAt(0).setSelected(v == container);
                }
                break;
        }
    }
}
