/*
 * Renders Suggestion entries from a mixed List<Object> as chips in a RecyclerView and forwards
 * chip taps to an OnItemClickListener. canHandle picks out the positions holding a Suggestion, and
 * createViewHolder inflates the chip layout. bindViewHolder then puts the text, the listener and
 * the item on the recycled holder, whose onClick reports the binding position, the bound item and
 * the chip.
 */
package app.suggestion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import app.adapter.ItemDelegate;
import app.model.items.OnItemClickListener;
import tv.perception.clients.mobile.android.R;

public class SuggestionAdapter implements ItemDelegate<List<Object>> {

    private OnItemClickListener listener;

    public SuggestionAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public boolean canHandle(List<Object> items, int position) {
        // The size check makes positions past the end return false instead of throwing from get.
        return position < items.size() && items.get(position) instanceof Suggestion;
    }

    @Override
    public void bindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder) {
        // This cast relies on canHandle having matched this position.
        Suggestion suggestion = (Suggestion) items.get(position);

        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        SuggestionViewHolder.getChip(viewHolder).setText(suggestion.getText());
        // Holders are recycled, so the listener and the item are set again on every bind;
        // otherwise a tap could report the suggestion the holder showed before.
        viewHolder.setItemListener(listener);
        viewHolder.setItem(suggestion);
    }

    public static class Suggestion {
        private String text;

        public Suggestion(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private static class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Chip chip;

        private OnItemClickListener itemListener;

        private Object item;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root view of item_suggestion to be a Chip; any other root
            // fails here when the holder is created.
            chip = (Chip) itemView;
            // The click listener is registered once per holder, and each tap reads whatever
            // listener and item the latest bind stored.
            itemView.setOnClickListener(this);
        }

        static Chip getChip(SuggestionViewHolder holder) {
            return holder.chip;
        }

        public void setItemListener(OnItemClickListener listener) {
            this.itemListener = listener;
        }

        public void setItem(Object item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (this.itemListener != null) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder
                // is not bound to a position at the moment of the tap.
                this.itemListener.onItemClick(getBindingAdapterPosition(), item, chip);
            }
        }
    }
}
