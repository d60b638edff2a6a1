/*
 * List helpers that treat a null list as empty: size gives 0, every index is invalid, and map
 * returns a new empty list.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

    public interface Mapper<T, R> {
        R apply(T item);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    public static <T, R> List<R> map(List<T> list, Mapper<T, R> mapper) {
        // Presizes the result to the source size; map keeps the source order.
        List<R> result = new ArrayList<>(size(list));
        if (list != null) {
            for (T item : list) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }
}
