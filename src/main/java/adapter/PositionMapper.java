package adapter;

/**
 * Converts between data indices and adapter rows of a list that holds extra rows (headers, ads).
 */
public interface PositionMapper {

    /** Data index to adapter row. */
    int adjustPosition(int position);

    /** Adapter row to data index. */
    int restorePosition(int position);
}
