package m6;

/**
 * The sets of the library changed (hidden folders, playlists).
 */
public class SetChangeEvent {
}
