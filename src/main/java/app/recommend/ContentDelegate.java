/*
 * Shows each PlayNextItem in a ContentItem list as a PlayNextView card. canHandle claims those
 * positions, and createViewHolder wraps a new PlayNextView in a ContentViewHolder. bindViewHolder
 * then gives the holder the shared click listener and its item, and loads the item's content,
 * which may start the card's autoplay countdown. The holder reports taps with its adapter
 * position, the bound item and the card view.
 */
package app.recommend;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;

import java.util.List;

import tv.perception.android.model.Content;

public class ContentDelegate implements ItemDelegate<List<ContentItem>> {
  private final OnItemClickListener clickListener;
  private final PlayNextView.PlayNextListener playNextListener;

  public ContentDelegate(OnItemClickListener clickListener, PlayNextView.PlayNextListener playNextListener) {
    this.clickListener = clickListener;
    this.playNextListener = playNextListener;
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(ViewGroup container) {
    PlayNextView view = new PlayNextView(container.getContext());
    return new ContentViewHolder(view);
  }

  @Override
  public boolean canHandle(List<ContentItem> items, int pos) {
    // The size check turns a position past the end into a plain false instead of an
    // IndexOutOfBoundsException.
    return pos < items.size() && items.get(pos) instanceof PlayNextItem;
  }

  @Override
  public void bindViewHolder(List<ContentItem> items, int pos, RecyclerView.ViewHolder holder) {
    // Both casts rely on the adapter calling this only for positions where canHandle returned
    // true, and with a holder made by createViewHolder.
    PlayNextItem playNextItem = (PlayNextItem) items.get(pos);
    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
    contentViewHolder.setClickListener(clickListener);
    contentViewHolder.setItem(playNextItem);
    // The listener must be in place before setContent, because starting the timer during
    // setContent asks this listener whether the timer is suppressed or allowed.
    contentViewHolder.getPlayNextView().setOnPlayNextViewListener(playNextListener);
    // Passing true lets a purchased VOD option or a playable recording start its 15-second
    // countdown as soon as it is bound.
    contentViewHolder.getPlayNextView().setContent(playNextItem.getContent(), true);
  }

  public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final PlayNextView playNextView;
    private OnItemClickListener clickListener;
    private Object item;
    public ContentViewHolder(PlayNextView playNextView) {
      super(playNextView);
      this.playNextView = playNextView;
      // This replaces the click handler PlayNextView set on itself in initView, so taps on the
      // card go to onClick here. The listener and item it reports are swapped on every bind.
      playNextView.setOnClickListener(this);
    }

    public PlayNextView getPlayNextView() {
      return playNextView;
    }

    public void setClickListener(OnItemClickListener clickListener) {
      this.clickListener = clickListener;
    }

    public void setItem(Object item) {
      this.item = item;
    }

    @Override
    public void onClick(View view) {
      if (this.clickListener != null) {
        // With no listener set, taps on the card are ignored.
        clickListener.onItemClick(getAdapterPosition(), item, playNextView);
      }
    }
  }

  public static class PlayNextItem implements ContentItem {

    private final Content content;

    public PlayNextItem(Content content) {
      this.content = content;
    }

    public Content getContent() {
      return content;
    }
  }
}
