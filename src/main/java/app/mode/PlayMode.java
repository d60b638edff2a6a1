package app.mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A play mode: the order a list is played in (shuffled or not) and which item follows another
 * (repeat one stays on the item when it ends by itself).
 */
public class PlayMode<T> {
    private final int type;
    private final boolean shuffle;
    private final boolean repeatOne;

    public PlayMode(int type, boolean shuffle, boolean repeatOne) {
        this.type = type;
        this.shuffle = shuffle;
        this.repeatOne = repeatOne;
    }

    public int getType() {
        return type;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * The list in playing order; a shuffled order starts with the current item.
     */
    public List<T> createOrder(List<T> list, T current) {
        List<T> order = new ArrayList<>(list);
        if (shuffle) {
            Collections.shuffle(order);
            if (order.remove(current)) {
                order.add(0, current);
            }
        }
        return order;
    }

    public T next(List<T> order, T current, boolean fromUser) {
        if (order.isEmpty()) {
            return null;
        }
        if (repeatOne && !fromUser && order.contains(current)) {
            return current;
        }
        return order.get((order.indexOf(current) + 1) % order.size());
    }

    public T previous(List<T> order, T current) {
        if (order.isEmpty()) {
            return null;
        }
        int index = order.indexOf(current);
        return order.get(index <= 0 ? order.size() - 1 : index - 1);
    }
}
