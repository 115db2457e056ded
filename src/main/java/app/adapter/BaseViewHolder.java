package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a {@link BaseAdapter}: shows one item of type T.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item at the given adapter position.
     */
    public abstract void bind(T item, int position);
}
