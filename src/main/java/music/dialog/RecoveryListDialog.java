/*
 * Lists saved backups by their modification time and restores the one tapped. The base dialog's
 * loading flow calls loadData for the backup files and hands them to onDataLoaded, which fills two
 * parallel lists: the files and their display names. The adapter wraps the name list, so a tap
 * position indexes straight into the file list. The restore runs on BackgroundExecutor, resets the
 * player's playlist when it succeeds, then closes popups and reports the result in a toast.
 */
package music.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backup.BackupManager;

import thread.BackgroundExecutor;
import data.PlaylistManager;

import loading.LoadingUtil;

import locale.LocaleUtil;

import player.PlayerManager;

import util.ScreenUtil;
import util.ToastUtil;

import popup.PopupManager;

import skin.SkinManager;

import music.dialog.base.BaseContentDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import media.player.video.musicplayer.R;

public class RecoveryListDialog extends BaseContentDialog implements AdapterView.OnItemClickListener {
    private ArrayAdapter<String> adapter;
    /**
     * backupFiles and backupNames are filled together in the same order, so index i in one matches
     * index i in the other.
     */
    private final List<File> backupFiles = new ArrayList<>();
    private final List<String> backupNames = new ArrayList<>();
    private TextView emptyText;

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    private void restoreBackup(File file) {
        // On success the player's play list is replaced from PlaylistManager and listeners are
        // notified. Popups are dismissed and a toast is shown whether or not the restore
        // succeeded.
        boolean restored = BackupManager.restore(activity, file);
        if (restored) {
            PlayerManager.getInstance().setPlayList(PlaylistManager.getInstance().getMusicList(-1));
            PlayerManager.getInstance().notifyDataChanged();
        }
        PopupManager.dismissAll();
        ToastUtil.show(activity, restored ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        float screenSize;
        float fraction;
        // Landscape uses 60% of the screen width and portrait 45% of the screen height: a
        // 2340-pixel-tall portrait screen gives (int)(2340 × 0.45) = 1053.
        if (ScreenUtil.isLandscape(configuration)) {
            screenSize = ScreenUtil.getScreenWidth(activity);
            fraction = 0.6f;
        } else {
            screenSize = ScreenUtil.getScreenHeight(activity);
            fraction = 0.45f;
        }
        return (int)(screenSize * fraction);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, container, false);
        emptyText = view.findViewById(R.id.music_add_empty);
        ListView listView = view.findViewById(R.id.music_add_listview);
        // The empty view doubles as the loading message: showLoading puts the loading text in it,
        // and onDataLoaded switches it to the empty-backup text.
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);

        // The adapter keeps a reference to backupNames, so changes to that list appear after
        // notifyDataSetChanged. Each row is skinned as it is built.
        adapter = new ArrayAdapter<String>(activity, R.layout.dialog_recovery_list_item, R.id.item_text, backupNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SkinManager.getInstance().applySkin(view, RecoveryListDialog.this);
                return view;
            }
        };
        listView.setAdapter(adapter);

        showLoading();
        return view;
    }

    @Override
    protected void showLoading() {
        // The text is set before the base loading starts, so the empty view shows loading while
        // the list is still empty.
        emptyText.setText(R.string.common_loading);
        super.showLoading();
    }

    @Override
    protected Object loadData(Object extras) {
        return BackupManager.getBackupFiles();
    }

    @Override
    protected void onDataLoaded(Object extras, Object result) {
        // Skips the update when no adapter has been built yet. Both lists are cleared and refilled
        // from the result, and each name is the backup prefix plus the file's last-modified time
        // in the localized time format.
        if (adapter != null) {
            List<File> files = (List<File>) result;
            backupFiles.clear();
            backupFiles.addAll(files);
            backupNames.clear();
            String prefix = activity.getString(R.string.list_backup) + " - ";
            String formatString = activity.getString(R.string.time_format);
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, LocaleUtil.getLocale());
            for (File file : files) {
                String name = prefix + dateFormat.format(new Date(file.lastModified()));
                backupNames.add(name);
            }
            adapter.notifyDataSetChanged();
            emptyText.setText(R.string.list_backup_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The file is looked up before restoring, and the loading indicator is shown before the
        // restore is handed to the background executor.
        File file = backupFiles.get(position);
        LoadingUtil.show(activity, activity.getString(R.string.list_recovering));
        BackgroundExecutor.execute(() -> restoreBackup(file));
    }
}
