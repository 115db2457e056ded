/*
 * Renders the clear-history footer as the last row and wires its clear view to the supplied click
 * listener. It claims the last position only when that item is not a search term, which matches
 * the placeholder RecentSearchTabAdapter appends after recent terms.
 */
package search.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import tv.perception.clients.mobile.android.R;

public class RecentSearchFooterAdapter implements ItemDelegate<List<ContentItem>> {
    private View.OnClickListener clickListener;

    public RecentSearchFooterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return new FooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_recent_search_footer, viewGroup, false));
    }

    @Override
    public boolean canHandle(List<ContentItem> items, int position) {
        // An empty list gives -1 here, so no position matches. With items [term, term,
        // placeholder], only position 2 is claimed.
        return position == items.size() - 1 && !(items.get(position) instanceof RecentSearchAdapter.SearchTermItem);
    }

    @Override
    public void bindViewHolder(List<ContentItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        ((FooterViewHolder)viewHolder).getClearView().setOnClickListener(clickListener);
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private View clearView;

        public FooterViewHolder(View view) {
            super(view);
            clearView = view.findViewById(R.id.Clear);
        }

        public View getClearView() {
            return clearView;
        }
    }
}
