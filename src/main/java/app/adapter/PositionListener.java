/*
 * Callback that receives a single int position when an index changes.
 */
package app.adapter;

public interface PositionListener {
    void onIndexChanged(int position);
}
