/*
 * Callback for a click on a list row, giving position, a tag and a view.
 */
package app.model.items;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(int position, Object tag, View view);
}
