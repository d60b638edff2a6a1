/*
 * A RecyclerView adapter that shows folders (MusicSet) ahead of songs (Music) in one list, using a
 * single row layout. setData replaces both lists from a LoadResult and redraws. Rows map to the
 * folder list first and then to the song list. Each holder keeps the item it last bound and sends
 * row and button taps to the abstract onItemClick. bindAction lets the subclass set up the button
 * for each item.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.MusicSetUtil;
import image.ImageLoader;
import load.LoadResult;
import media.player.video.musicplayer.R;
import skin.SkinManager;

/**
 * Rows of folders (the result's first list) followed by rows of songs (its second list); the
 * subclass says what a row's tap and its action button do.
 */
public abstract class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {
    protected final BaseActivity activity;
    protected final List<MusicSet> folders = new ArrayList<>();
    protected final List<Music> musics = new ArrayList<>();

    public FolderListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Both lists are cleared before copying, so each call replaces the content, and a null list
     * counts as empty. The casts are unchecked: the first list must hold MusicSet and the second
     * Music, or binding throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public void setData(LoadResult result) {
        folders.clear();
        musics.clear();
        if (result.getFirst() != null) {
            folders.addAll((List<MusicSet>) result.getFirst());
        }
        if (result.getSecond() != null) {
            musics.addAll((List<Music>) result.getSecond());
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the row's action button for the folder (MusicSet) or song (Music).
     */
    protected abstract void bindAction(ImageView action, Object item);

    /**
     * onAction is true only when the tap hit the row's action button, and false for any other part
     * of the row.
     */
    protected abstract void onItemClick(Object item, boolean onAction);

    @Override
    public int getItemCount() {
        return folders.size() + musics.size();
    }

    private Object getItem(int position) {
        // Folders fill the first rows; with 3 folders, position 5 maps to musics.get(2).
        return position < folders.size() ? folders.get(position) : musics.get(position - folders.size());
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(activity).inflate(R.layout.item_folder_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final TextView title;
        private final TextView extra;
        private final ImageView action;
        /**
         * The item last bound to this holder; onClick reports it, so taps follow the holder as it
         * is recycled.
         */
        private Object item;

        FolderHolder(View view) {
            super(view);
            image = view.findViewById(R.id.music_item_image);
            title = view.findViewById(R.id.music_item_title);
            extra = view.findViewById(R.id.music_item_extra);
            action = view.findViewById(R.id.music_item_menu);
            view.setOnClickListener(this);
            action.setOnClickListener(this);
            SkinManager.getInstance().applySkin(view);
        }

        void bind(Object item) {
            this.item = item;
            if (item instanceof MusicSet) {
                MusicSet set = (MusicSet) item;
                image.setImageResource(R.drawable.vector_icon_folder);
                // The set's name is a path, and the title is its last part: "/Music/Rock" gives
                // "Rock". The extra line shows the full name and the track count.
                title.setText(new File(set.getName()).getName());
                extra.setText(set.getName() + " | " + MusicSetUtil.formatTrackCountLabel(set.getMusicCount()));
            } else {
                Music music = (Music) item;
                ImageLoader.loadCover(image, music);
                title.setText(music.getTitle());
                extra.setText(music.getSubtitle());
            }
            // This runs after the shared fields are set, so the subclass has the last word on the
            // button.
            bindAction(action, item);
        }

        @Override
        public void onClick(View v) {
            onItemClick(item, v == action);
        }
    }
}
