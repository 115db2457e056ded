/*
 * Lists ContentItem rows through AdapterList and adds two rules for play-next cards: a card has
 * its countdown paused when it is recycled, and only play-next holders are allowed to be recycled.
 */
package app.recommend;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataSource;
import app.model.items.ContentItem;
import app.rows.AdapterList;

import java.util.List;

public class ContentListAdapter extends AdapterList<ContentItem> {

  public ContentListAdapter(List<ContentItem> items, DataSource<List<ContentItem>> dataSource) {
    super(items, dataSource);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    if (holder instanceof ContentDelegate.ContentViewHolder) {
      ContentDelegate.ContentViewHolder contentViewHolder = (ContentDelegate.ContentViewHolder) holder;
      // Cancelling the countdown here stops a card that leaves the screen from later firing
      // auto-play for content it no longer shows.
      contentViewHolder.getPlayNextView().pauseTimer();
    }
    super.onViewRecycled(holder);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Every holder that is not a play-next card is marked not recyclable. The flag is set on each
    // bind, before the base adapter binds the row.
    holder.setIsRecyclable(holder instanceof ContentDelegate.ContentViewHolder);
    super.onBindViewHolder(holder, position);
  }
}
