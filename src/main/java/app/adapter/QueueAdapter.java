/*
 * A RecyclerView adapter for a queue list that highlights the song equal to currentMusic. setItems
 * and setCurrentMusic each redraw every row. The holders send taps on the row, the favourite
 * button and the remove button to one ItemClickListener. Each call passes the tapped view, so the
 * listener can tell the three apart.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

import app.listener.ItemClickListener;
import media.player.video.musicplayer.R;
import skin.AdItemStyle;
import skin.SkinManager;
import util.ColorUtil;

/**
 * The queue rows of the lock-screen queue: title and artist (the current song in the theme
 * colour), a favourite toggle and a remove button. Row and button taps go to the click listener
 * with the tapped view.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.Holder> {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * May be null until setItems is called; the adapter then reports no rows.
     */
    private List<Music> items;
    private Music currentMusic;
    private ItemClickListener<Music> itemClickListener;

    public QueueAdapter(BaseActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void setItems(List<Music> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCurrentMusic(Music music) {
        currentMusic = music;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<Music> listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.dialog_lock_screen_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Music music = items.get(position);
        AdItemStyle theme = SkinManager.getInstance().getCurrentTheme();
        // Songs are matched with equals, so a null currentMusic marks no row.
        boolean current = music.equals(currentMusic);
        holder.title.setText(music.getTitle());
        holder.artist.setText(music.getArtist());
        // The current song uses the theme colour for both lines; the other songs use the normal
        // and the secondary text colours.
        holder.title.setTextColor(current ? theme.getThemeColor() : theme.getTextColor());
        holder.artist.setTextColor(current ? theme.getThemeColor() : theme.getTextExtraColor());
        holder.favorite.setSelected(music.isFavorite());
    }

    /**
     * An inner class, so it reads the adapter's items, listener and activity directly.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView artist;
        final ImageView favorite;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_artist);
            favorite = itemView.findViewById(R.id.music_item_favorite);
            // The favourite icon is built from the plain and the selected drawable; binding shows
            // the song's favourite state on it through setSelected.
            favorite.setImageDrawable(ColorUtil.createSelector(activity,
                    new int[]{R.drawable.ic_menu_favorite, R.drawable.ic_menu_favorite_selected}));
            itemView.setOnClickListener(this);
            favorite.setOnClickListener(this);
            itemView.findViewById(R.id.music_item_remove).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or laid out
            // again. Such taps, and any tap while no listener is set, are dropped.
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                // The listener receives the song, the tapped view (row, favourite or remove) and
                // the position.
                itemClickListener.onItemClick(items.get(position), v, position);
                // A favourite tap flips the song's flag in the listener; the icon follows it.
                favorite.setSelected(items.get(position).isFavorite());
            }
        }
    }
}
