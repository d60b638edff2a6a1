package event;

/**
 * The user playlists or their order changed.
 */
public class PlaylistUpdateEvent {
}
