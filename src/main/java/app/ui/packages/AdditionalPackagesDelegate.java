/*
 * Renders a list entry that shows how many additional packages exist, as one line of text in a
 * RecyclerView. canHandle claims positions that hold an AdditionalPackagesItem, and
 * createViewHolder inflates the row. bindViewHolder fills the text from the item's count, then
 * attaches the shared click listener with the item as tag. A click reports the holder's adapter
 * position, that tag and the clicked view to the listener given to the constructor.
 */
package app.ui.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.util2.CountryProvider;
import app.util2.DeviceUtils;
import app.util2.TextHelper;

import java.util.List;

import tv.perception.clients.mobile.android.R;

/**
 * Delegate that is responsible for handling the additional packages item.
 */
public class AdditionalPackagesDelegate implements ItemDelegate<List<ContentItem>> {

    /**
     * The holder registers itself as the row's click handler once; the listener and tag are
     * replaced on each bind.
     */
    private static class AdditionalPackagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        private OnItemClickListener listener;
        private Object tag;

        public AdditionalPackagesViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);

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
                // The position is read at click time, so it reflects moves since binding, and it
                // is RecyclerView.NO_POSITION when the holder is no longer bound.
                listener.onItemClick(getBindingAdapterPosition(), tag, view);
            }
        }
    }

    /**
     * List entry that carries only the count shown in the row.
     */
    public static class AdditionalPackagesItem implements ContentItem {
        private int count;

        public AdditionalPackagesItem(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    private final OnItemClickListener listener;

    public AdditionalPackagesDelegate(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void bind(AdditionalPackagesViewHolder holder, AdditionalPackagesItem item) {
        Context context = holder.itemView.getContext();
        // Gets the template string through DeviceUtils; the next step picks its plural form for
        // the count.
        String text = DeviceUtils.getResourceName(context, (R.string.NumberOfAdditionalPackages));

        // Find out appropriate text depending on the count by Grammar
        text = TextHelper.pluralize(text, item.getCount(), true);

        // Replace number
        String number = CountryProvider.localizeDigits(String.valueOf(item.getCount()));
        // The count is written with localized digits and put in place of the ${num} marker. For
        // example, a count of 3 puts the localized form of 3 where ${num} stood.
        text = text.replace("${num}", number);

        holder.textView.setText(text);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new AdditionalPackagesViewHolder(inflater.inflate(R.layout.package_player_additional_item, parent, false));
    }

    @Override
    public boolean canHandle(List<ContentItem> contentItems, int position) {
        // The size check returns false, instead of letting get throw, when the position is past
        // the end.
        return (position < contentItems.size()) && (contentItems.get(position) instanceof AdditionalPackagesItem);
    }

    @Override
    public void bindViewHolder(List<ContentItem> contentItems, int position, RecyclerView.ViewHolder holder) {
        // Casts without checking, relying on canHandle having accepted this position.
        AdditionalPackagesItem item = (AdditionalPackagesItem) contentItems.get(position);
        AdditionalPackagesViewHolder viewHolder = (AdditionalPackagesViewHolder) holder;

        bind(viewHolder, item);

        viewHolder.setListener(listener);
        // The item itself is the tag, so the listener receives the AdditionalPackagesItem back.
        viewHolder.setTag(item);
    }
}
