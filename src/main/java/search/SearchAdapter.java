/*
 * Flattens search sections into one row list for a RecyclerView, where each non-empty section adds
 * itself as a header row followed by its display items. The filter is pushed into every section
 * before the rows are rebuilt, so setSections and setFilter both end in buildRows, which refreshes
 * the whole list. A tap on a header toggles that section's expansion and rebuilds the rows. A tap
 * on an item or its menu button goes to the listener.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.common.MusicSetUtil;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import skin.AdItemStyle;
import skin.SkinManager;

/**
 * The search results: for each section with matches a header row (tap to expand or collapse)
 * and its displayed items. The playing track is shown in the theme colour.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, SearchItem item, int position);
    }

    private final Context context;
    /**
     * The caller's list itself, since setSections assigns it without copying.
     */
    private List<SearchSection> sections = new ArrayList<>();
    /**
     * Headers are the SearchSection objects and every other entry is a SearchItem, so adapter
     * positions index straight into this list.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Starts empty, so a setSections call made before any setFilter applies an empty filter to the
     * new sections.
     */
    private String filter = "";
    private OnItemClickListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public List<SearchSection> getSections() {
        return sections;
    }

    public void setSections(List<SearchSection> sections) {
        this.sections = sections;
        // Pushes the current filter into the new sections and rebuilds the rows.
        setFilter(filter);
    }

    public void setFilter(String filter) {
        this.filter = filter;
        for (SearchSection section : sections) {
            section.setFilter(filter);
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (SearchSection section : sections) {
            // A section with no items gets no header at all, and a non-empty one adds one header
            // row and then its display items.
            if (!section.getAllItems().isEmpty()) {
                rows.add(section);
                rows.addAll(section.getDisplayItems());
            }
        }
        // Refreshes the whole list, because a filter change or a header toggle can shift every
        // later position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 is a result, and onCreateViewHolder depends on these two
        // values.
        return rows.get(position) instanceof SearchSection ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new SectionHolder(inflater.inflate(R.layout.search_section_item, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Paints the tagged views of the recycled row with the current theme before its text is
        // set.
        SkinManager.getInstance().applySkin(holder.itemView);
        Object row = rows.get(position);
        if (holder instanceof SectionHolder) {
            SearchSection section = (SearchSection) row;
            ((SectionHolder) holder).title.setText(context.getString(section.getTitleResId())
                    + " (" + section.getAllItems().size() + ")");
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        AdItemStyle theme = SkinManager.getInstance().getCurrentTheme();
        // This is the default title colour, and only the row holding PlayerManager's current track
        // switches to the theme colour.
        int titleColor = theme.getTextColor();
        if (row instanceof MusicItem) {
            Music music = ((MusicItem) row).getMusic();
            itemHolder.title.setText(music.getTitle());
            itemHolder.subtitle.setText(music.getArtist());
            // equals with a null current track is false, so then no row is highlighted.
            if (music.equals(PlayerManager.getInstance().getCurrentMusic())) {
                titleColor = theme.getThemeColor();
            }
        } else {
            // Any row that is not a MusicItem is cast as a MusicSetItem.
            MusicSet set = ((MusicSetItem) row).getMusicSet();
            itemHolder.title.setText(MusicSetUtil.getSetDisplayName(set));
            itemHolder.subtitle.setText(MusicSetUtil.formatSetDescription(set));
        }
        // Set on every bind, so a recycled row that once held the playing track loses its
        // highlight.
        itemHolder.title.setTextColor(titleColor);
    }

    private class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;

        SectionHolder(View itemView) {
            super(itemView);
            // The inflated header layout is itself the TextView.
            title = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SearchSection section = (SearchSection) rows.get(getAdapterPosition());
            // Toggling changes how many item rows follow this header, so the rows are rebuilt.
            section.setExpanded(!section.isExpanded());
            buildRows();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView subtitle;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.music_item_title);
            subtitle = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            // The row and its menu button share this handler, and the listener receives the
            // clicked view so it can tell them apart.
            itemView.findViewById(R.id.music_item_menu).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips NO_POSITION, for example a tap on a row that a rebuild has just removed.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, (SearchItem) rows.get(position), position);
            }
        }
    }
}
