/*
 * Draggable playlist editor whose row icons are loaded by ImageLoader from each music set, with
 * vector_icon_playlist passed as the default drawable.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.List;

import app.image.ImageLoader;
import media.player.video.musicplayer.R;

public class PlaylistEditAdapter extends DraggableMusicSetAdapter {

    /**
     * Takes the selection as a List, which the base class stores as a Collection.
     */
    public PlaylistEditAdapter(ActivityPlaylistEdit activity, MusicRecyclerView recycler, ItemTouchHelper itemTouchHelper, List<MusicSet> playlist, List<MusicSet> selectedSets) {
        super(activity, recycler, itemTouchHelper, playlist, selectedSets);
    }

    @Override
    protected void bindIcon(ImageView imageView, MusicSet musicSet, int position) {
        ImageLoader.load(imageView, musicSet, R.drawable.vector_icon_playlist);
    }
}
