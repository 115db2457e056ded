/*
 * Adapter delegate that shows one EpisodeBasic per position of a list as a card. It accepts any
 * position inside the list, inflates a grid item layout wrapped in a RowBinder.CardHolder that
 * carries the click listener, and on bind lets RowBinder fill the card before storing the episode
 * on the holder.
 */
package app.vod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemDelegate;

import app.model.items.OnItemClickListener;

import app.rows.RowBinder;

import java.util.List;

import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.clients.mobile.android.R;

public class EpisodeDelegate implements ItemDelegate<List<EpisodeBasic>> {

    private final OnItemClickListener listener;

    public EpisodeDelegate(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_advanced, parent, false);
        return new RowBinder.CardHolder(view, listener);
    }

    @Override
    public boolean canHandle(@NonNull List<EpisodeBasic> items, int position) {
        // Claims every in-range position, so this delegate handles the whole list.
        return position < items.size();
    }

    @Override
    public void bindViewHolder(@NonNull List<EpisodeBasic> items, int position, @NonNull RecyclerView.ViewHolder vh) {
        final EpisodeBasic episode = items.get(position);
        // The cast holds only for holders made by createViewHolder above.
        RowBinder.CardHolder holder = (RowBinder.CardHolder) vh;
        RowBinder.bindVodEpisode(holder, episode);
        holder.setData(episode);
    }
}
