/*
 * Shows a single-choice ListView of strings inside an AlertDialog with no buttons, passed to
 * PopupManager.show.
 */
package app.dialog;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import popup.PopupManager;

/**
 * A single-choice list dialog; a row click goes to the listener, which closes the dialog itself.
 */
public class ListDialogHelper {

    public static class ListDialogBuilder {
        public String title;
        public List<String> items;
        /**
         * -1 means no row starts checked; any index from 0 upward checks that row.
         */
        public int selectedIndex = -1;
        public AdapterView.OnItemClickListener itemClickListener;
    }

    public static void show(Activity activity, ListDialogBuilder builder) {
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Each string in items becomes one row, and the single-choice layout draws the check mark
        // on the checked row.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, builder.items));
        if (builder.selectedIndex >= 0) {
            listView.setItemChecked(builder.selectedIndex, true);
        }
        // The listener gets the raw ListView click (parent, view, position, id). It must dismiss
        // the dialog itself, since the dialog has no buttons.
        listView.setOnItemClickListener(builder.itemClickListener);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(builder.title).setView(listView).create();
        PopupManager.show(builder, dialog, null);
    }
}
