/*
 * Array helpers: a linear search that returns the first matching index or -1, and a length that
 * treats null as empty.
 */
package util;

public class ArrayUtil {

    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
