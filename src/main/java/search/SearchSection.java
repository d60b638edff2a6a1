/*
 * Keeps one group of search results, the subset that matches the current filter, and a trimmed
 * slice of that subset for display. setMusicList and setMusicSets append items, setFilter rebuilds
 * the matched list from all of them, and the getters read that matched list. The matched list
 * changes only when setFilter is called.
 */
package search;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of results (tracks, albums, artists or folders). The filter picks the matching
 * items; a collapsed section displays only the first few of them.
 */
public class SearchSection {
    private static final int COLLAPSED_COUNT = 3;
    private final int titleResId;
    private final List<SearchItem> items = new ArrayList<>();
    /**
     * Until the first setFilter this is the same list object as items, not a copy, so items added
     * before then are all shown.
     */
    private List<SearchItem> matchedItems = items;
    private boolean expanded;

    public SearchSection(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setMusicList(List<Music> musics) {
        for (Music music : musics) {
            items.add(new MusicItem(music));
        }
    }

    public void setMusicSets(List<MusicSet> sets) {
        for (MusicSet set : sets) {
            items.add(new MusicSetItem(set));
        }
    }

    /**
     * Expects an already lower-case filter, since matching lower-cases only the item text.
     */
    public void setFilter(String filter) {
        matchedItems = new ArrayList<>();
        for (SearchItem item : items) {
            if (item.matches(filter)) {
                matchedItems.add(item);
            }
        }
    }

    public List<SearchItem> getAllItems() {
        return matchedItems;
    }

    public List<SearchItem> getDisplayItems() {
        // When collapsed, returns a view of at most three matches; with two matches Math.min gives
        // 2, so subList stays in range.
        return expanded ? matchedItems : matchedItems.subList(0, Math.min(COLLAPSED_COUNT, matchedItems.size()));
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
