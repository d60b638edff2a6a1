package m6;

/**
 * The songs of the library changed (scan, hidden or restored songs).
 */
public class MusicChangeEvent {
}
