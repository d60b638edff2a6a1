package media.player.video.popup;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.prisario.video.activity.CutActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.service.MAudioPlayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.player.video.R;
import module.common.video.dialog.DeleteDialog;

/**
 * A video's menu as a popup at its button: play its sound only, cut it, delete it.
 */
public class VideoMenuPopup {

    private final Activity activity;
    private final Video video;

    /** videos, position and source (3 = the search screen) say where the menu was opened. */
    public VideoMenuPopup(Activity activity, List<Video> videos, int position, Video video, int source) {
        this.activity = activity;
        this.video = video;
    }

    public void show(View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.inflate(R.menu.menu_video);
        popupMenu.setOnMenuItemClickListener(item -> {
            onMenuItemClick(activity, video, item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    /** The action of a menu_video item; shared with VideoMenuDialog. */
    public static void onMenuItemClick(Activity activity, Video video, int itemId) {
        if (itemId == R.id.video_menu_audio) {
            MAudioPlayService.play(activity, video);
        } else if (itemId == R.id.video_menu_cut) {
            CutActivity.launch(activity, video);
        } else if (itemId == R.id.video_menu_delete) {
            DeleteDialog.show((FragmentActivity) activity, new ArrayList<>(Collections.singletonList(video)));
        }
    }
}
