/*
 * Row hooks that DragCallback calls when a row is picked up and when it is dropped.
 */
package drag;

public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
