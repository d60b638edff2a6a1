/*
 * Shows the player's play queue in a full-screen dialog. The dialog holds the current cover, a
 * "(current/total)" counter and a list of the queued items. onViewCreated registers the dialog as
 * a player listener and fills the list. It then shows the current track and scrolls to its row.
 * onDestroyView removes the listener again, so player callbacks only reach the dialog while its
 * views exist. Taps on a row remove the item, toggle its favourite state, or start playback at
 * that position.
 */
package music.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import util.DensityUtil;
import util.ScreenUtil;

import java.util.List;

import media.player.video.musicplayer.R;

import app.adapter.QueueAdapter;
import app.background.BackgroundHelper;
import app.common.FavoriteAnimator;

import player.PlayerManager;

import image.AlbumArtLoader;
import app.image.option.ImageOptions;
import app.image.target.CoverTarget;

import app.listener.ItemClickListener;

import player.PlayerStateListener;

import skin.AdItemStyle;

public class LockScreenQueueDialog extends BaseDialogFragment<BaseActivity>
        implements ItemClickListener<Music>, PlayerStateListener {

    public static LockScreenQueueDialog newInstance() {
        return new LockScreenQueueDialog();
    }

    /**
     * These five view fields are set in onCreateView. updateCount, refreshData and onMusicChanged
     * dereference them, so those methods must only run after the view has been created.
     */
    private ImageView coverImage;
    private TextView countText;
    private RecyclerView queueList;
    private LinearLayoutManager layoutManager;
    private QueueAdapter adapter;

    /**
     * Dispatches on the id of the tapped child view. The favourite animation plays only when
     * toggleFavorite returns true. Any other tap on the row plays from that adapter position.
     */
    @Override
    public void onItemClick(Music item, View v, int position) {
        if (v.getId() == R.id.music_item_remove) {
            PlayerManager.getInstance().removeMusic(item);
        } else if (v.getId() == R.id.music_item_favorite) {
            if (PlayerManager.getInstance().toggleFavorite(item)) {
                FavoriteAnimator.getInstance().play(v);
            }
        } else {
            PlayerManager.getInstance().playAt(null, position);
        }
    }

    @Override
    public void onThemeChanged(AdItemStyle style) {

    }

    public void onShuffleChanged(boolean isShuffle) {
    }

    @Override
    public void onPlayModeChanged() {
    }

    /**
     * Updates the counter and the highlighted row first. The cover is then loaded by Glide at a
     * 60dp square, and only when AlbumArtLoader does not block loading for this activity.
     */
    @Override
    public void onMusicChanged(Music music) {
        updateCount();
        adapter.setCurrentMusic(music);
        if (!AlbumArtLoader.isLoadBlocked(activity)) {
            int size = DensityUtil.dp2px(activity, 60);
            Glide.with(activity)
                    .load(AlbumArtLoader.getCoverModel(music))
                    .override(size, size)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .apply(ImageOptions.LOCK_SCREEN_COVER)
                    .into(new CoverTarget(coverImage));
        }
    }

    /**
     * Replaces the adapter items with the player's current list, then refreshes the counter so it
     * matches the new queue size.
     */
    @Override
    public void refreshData() {
        List<Music> list = PlayerManager.getInstance().getMusicList();
        adapter.setItems(list);
        updateCount();
    }

    @Override
    public void updateProgress(int position) {
    }

    @Override
    public void onStateChanged(Object state) {
    }

    /**
     * The player index starts at 0, hence the +1. For example, index 2 in a queue of 10 shows
     * "(3/10)", and an index of -1 shows "(0/10)".
     */
    @SuppressLint("SetTextI18n")
    private void updateCount() {
        int current = PlayerManager.getInstance().getCurrentIndex() + 1;
        int totalCount = PlayerManager.getInstance().getQueueSize();
        countText.setText("(" + current + "/" + totalCount + ")");
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    /**
     * In portrait the width is 60% of the screen width; in landscape it is 72% of the screen
     * height. For example, a 1080 px wide portrait screen gives (int)(1080 * 0.6) = 648 px.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        float ratio = 0.6f;
        float width;
        if (ScreenUtil.isLandscape(configuration)) {
            width = ScreenUtil.getScreenHeight(activity);
            ratio = 0.72f;
        } else {
            width = ScreenUtil.getScreenWidth(activity);
        }
        return (int) (width * ratio);
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    /**
     * requestFeature runs before getDecorView, because Android rejects feature requests once the
     * window's decor has been installed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        // The new flags are ORed onto the decor's existing flags, so visibility flags set earlier
        // are kept.
        int ui = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19 (KITKAT).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ui |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(ui);

        // From API 28, the short-edges cutout mode lets the full-screen window extend into the
        // display cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lock_screen_queue, null);
        view.findViewById(R.id.dialog_back).setOnClickListener(this::onBackClick);
        BackgroundHelper.applyBackground((ImageView) view.findViewById(R.id.dialog_background));
        coverImage = (ImageView) view.findViewById(R.id.dialog_image);
        countText = (TextView) view.findViewById(R.id.dialog_count);
        queueList = (RecyclerView) view.findViewById(R.id.dialog_recycler);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        queueList.setLayoutManager(layoutManager);
        adapter = new QueueAdapter(activity, inflater);
        queueList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return view;
    }

    /**
     * Bound as a method reference in onCreateView; it only closes the dialog.
     */
    private void onBackClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the views are torn down, so no player callback reaches
        // the stale view fields.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Registers first, then loads the list, shows the current music and only then scrolls. The
     * bounds check skips scrolling when the index is -1 or lies beyond the adapter's items, for
     * example with an empty queue.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerManager.getInstance().addListener(this);
        refreshData();
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        int index = PlayerManager.getInstance().getCurrentIndex();
        if (index >= 0 && index < adapter.getItemCount()) {
            layoutManager.scrollToPosition(index);
        }
    }
}
