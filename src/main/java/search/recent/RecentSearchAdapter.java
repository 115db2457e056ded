/*
 * Renders saved search terms as RecyclerView rows through the ItemDelegate contract. canHandle
 * picks SearchTermItem positions, createViewHolder inflates the row layout, and bindViewHolder
 * fills the title and wires two click paths. A tap on the row reaches the OnItemClickListener with
 * the holder's position, the term as tag and the title view. A tap on the arrow button reaches the
 * plain click listener, with the term stored as the button's view tag.
 */
package search.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import tv.perception.clients.mobile.android.R;

public class RecentSearchAdapter implements ItemDelegate<List<ContentItem>> {

    private OnItemClickListener listener;
    private View.OnClickListener clickListener;

    public RecentSearchAdapter(OnItemClickListener listener, View.OnClickListener clickListener) {
        this.listener = listener;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return new RecentSearchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_recent_search, viewGroup, false));
    }

    @Override
    public boolean canHandle(List<ContentItem> items, int position) {
        // The bounds check lets the delegate be asked about positions past the end, returning
        // false instead of throwing.
        return position < items.size() && items.get(position) instanceof SearchTermItem;
    }

    @Override
    public void bindViewHolder(List<ContentItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        // Relies on canHandle having matched this position; any other item type here throws
        // ClassCastException.
        String searchTerm = ((SearchTermItem)items.get(position)).getTerm();

        RecentSearchViewHolder recentSearchViewHolder = ((RecentSearchViewHolder)viewHolder);
        recentSearchViewHolder.getTitleView().setText(searchTerm);
        recentSearchViewHolder.setListener(listener);
        // The term goes on the button's view tag so the shared clickListener can read it back from
        // the View it receives.
        recentSearchViewHolder.getArrowButton().setTag(searchTerm);
        recentSearchViewHolder.getArrowButton().setOnClickListener(clickListener);
        // This holder-level tag is separate from the view tag above and is passed as the tag
        // argument of onItemClick.
        recentSearchViewHolder.setTag(searchTerm);
    }

    public static class RecentSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageButton arrowButton;
        private OnItemClickListener listener;
        private Object tag;

        public RecentSearchViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.Title);
            arrowButton = view.findViewById(R.id.arrow);
            // Clicks on the whole row go through this holder. The arrow button gets its own
            // listener in bindViewHolder.
            view.setOnClickListener(this);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageButton getArrowButton() {
            return arrowButton;
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // A click before bindViewHolder has set a listener is ignored.
            if (listener != null) {
                // RecyclerView reports the position as NO_POSITION (-1) while the holder is
                // unbound or pending removal.
                listener.onItemClick(getBindingAdapterPosition(), tag, titleView);
            }
        }
    }


    /**
     * Marker item carrying one term. Both this adapter and the footer adapter route rows by this
     * type.
     */
    public static class SearchTermItem implements ContentItem {

        private String term;

        public SearchTermItem(String term) {
            this.term = term;
        }

        public String getTerm() {
            return term;
        }
    }
}
