/*
 * Row holder for package items. It looks up the row's views once, exposes them for the delegate to
 * fill, and forwards clicks on the whole row to a listener along with the holder's adapter
 * position and a tag. The listener and tag are replaced on each bind, and a null listener makes
 * clicks do nothing.
 */
package app.ui.packages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.items.OnItemClickListener;

import tv.perception.clients.mobile.android.R;

public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imageView;
    public TextView nameView;
    public TextView detailsView;

    public View actionLayout;
    public TextView actionView;

    public ImageView subscribedIcon;

    private OnItemClickListener listener;
    private Object tag;

    /**
     * Creates a new instance.
     */
    public PackageViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        nameView = (TextView) itemView.findViewById(R.id.name);
        detailsView = (TextView) itemView.findViewById(R.id.details);

        actionLayout = itemView.findViewById(R.id.layout_action);
        actionView = (TextView) itemView.findViewById(R.id.action);

        subscribedIcon = (ImageView) itemView.findViewById(R.id.icon_subscribed);

        // The holder is the row's only click handler, so clicks anywhere on the row go through
        // onClick.
        itemView.setOnClickListener(this);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Passes the image view, not the clicked row view, to the listener.
            listener.onItemClick(getBindingAdapterPosition(), tag, imageView);
        }
    }
}
