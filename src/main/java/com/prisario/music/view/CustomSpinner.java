/*
 * A text view that acts as a drop-down: it shows the selected entry from a string-array resource,
 * and each tap opens a new modal popup list anchored to it. Picking an item closes the popup,
 * stores the position, shows that entry and then passes the pick to the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the chosen entry; a tap drops down the entries and a pick is reported with its position.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {
    private String[] entries = new String[0];
    private int selection;
    private AdapterView.OnItemClickListener listener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public int getSelection() {
        return selection;
    }

    public void setEntriesResourceId(int arrayResId) {
        entries = getResources().getStringArray(arrayResId);
        // Loading new entries resets the selection to 0; an empty array leaves the text empty.
        selection = 0;
        setText(entries.length > 0 ? entries[0] : null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        // Built from the current entries on every tap, so newly loaded entries appear the next
        // time it opens.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // Selection and text change before the listener runs, so the listener can read
            // getSelection.
            selection = position;
            setText(entries[position]);
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}
