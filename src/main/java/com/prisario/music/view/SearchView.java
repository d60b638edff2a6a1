/*
 * Wraps a single-line EditText, built in code, in a FrameLayout and passes its input to one
 * OnQueryTextListener. After each edit the whole current text goes to onQueryTextChange. An editor
 * action sends the text to onQueryTextSubmit, and its return value tells the framework whether the
 * action was handled. The view is built only by its one-argument constructor, with no XML
 * attributes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import media.player.video.musicplayer.R;

/**
 * A one-line search box: every text change and the keyboard's search action go to the listener.
 */
public class SearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    private final EditText editText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(R.string.search_music_hint);
        // Asks the keyboard to show a search key in place of Enter.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTag("itemTextColor");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Fires after every edit, including text set from code, and always passes the
                    // full text rather than the changed part.
                    listener.onQueryTextChange(s.toString());
                }
            }
        });
        // Every editor action id counts as a submit, not only the search key. With no listener it
        // returns false, so the framework's default handling runs.
        editText.setOnEditorActionListener((v, actionId, event) ->
                listener != null && listener.onQueryTextSubmit(editText.getText().toString()));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }
}
