/*
 * Connects ItemTouchHelper to the list for drag-only reordering. Swipe is always off and only UP
 * and DOWN are allowed. Each drag step is checked against the optional DragFilter, then handed to
 * the adapter's onItemMove, and then the adapter is told of the move so the view follows the data.
 * A row qualifies only if its holder implements ItemTouchViewHolder.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag to reorder: moves go to the list's ItemTouchAdapter, pick-up and drop to the
 * row's ItemTouchViewHolder. Rows the filter rejects neither drag nor take a dragged row's place.
 */
public class DragCallback extends ItemTouchHelper.Callback {

    public interface DragFilter {
        boolean canDrag(int position);
    }

    private final DragFilter filter;
    /**
     * When set to false, ItemTouchHelper does not start a drag on long press, so the caller must
     * start drags itself.
     */
    private boolean longPressDragEnabled = true;

    public DragCallback(DragFilter filter) {
        this.filter = filter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private boolean canDrag(int position) {
        // NO_POSITION means the holder no longer has an adapter position. A null filter lets every
        // other row drag.
        return position != RecyclerView.NO_POSITION && (filter == null || filter.canDrag(position));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ItemTouchViewHolder) || !canDrag(viewHolder.getAdapterPosition())) {
            // Flags of 0 mean the helper never picks up this row.
            return 0;
        }
        // The second argument is 0, so no swipe directions are allowed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int to = target.getAdapterPosition();
        // Only the target is filtered here, because a source that fails the filter was already
        // refused in getMovementFlags. Returning false leaves both rows where they are.
        if (!canDrag(to) || !(target instanceof ItemTouchViewHolder) || !(recyclerView.getAdapter() instanceof ItemTouchAdapter)) {
            return false;
        }
        ((ItemTouchAdapter) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), to);
        // The data is moved before the adapter is notified, so the rows are rebound to data that
        // is already in the new order.
        recyclerView.getAdapter().notifyItemMoved(source.getAdapterPosition(), to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On drop the state is IDLE and the holder is null, so the drop is handled in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first and resets the view's drag offsets. The row's own clear hook runs after
        // that.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
