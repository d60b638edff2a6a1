/*
 * Receives every accepted drag step from DragCallback, so the data can be moved.
 */
package drag;

public interface ItemTouchAdapter {

    void onItemMove(int fromPosition, int toPosition);
}
