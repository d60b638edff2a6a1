package util;

/**
 * A step applied to an item; true when it changed the item.
 */
public interface MusicPredicate<T> {
    boolean test(T item);
}
