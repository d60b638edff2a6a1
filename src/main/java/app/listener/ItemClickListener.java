/*
 * Callback for a tapped list item, with its view and position.
 */
package app.listener;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(T item, View view, int position);
}
