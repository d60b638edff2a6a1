package search;

/**
 * One search result: a track or a set.
 */
public interface SearchItem {

    boolean isMusic();

    /**
     * True when the lower-case filter is part of the item's name (or a track's artist).
     */
    boolean matches(String filter);

    static boolean contains(String text, String filter) {
        return text != null && text.toLowerCase().contains(filter);
    }
}
