/*
 * Renders HeaderItem entries as a single title row inflated from a layout. The DelegateType given
 * to the constructor fixes the title colour when each holder is created: white for PLAYBACK_END,
 * otherwise the theme's primary font colour. Binding only replaces the text.
 */
package app.recommend;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import app.rows.AdapterBuilder;
import app.util2.UiHelper;

import java.util.List;

import tv.perception.clients.mobile.android.R;

public class HeaderDelegate implements ItemDelegate<List<ContentItem>> {
  private final AdapterBuilder.DelegateType mode;

  public HeaderDelegate(AdapterBuilder.DelegateType mode) {
    this.mode = mode;
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // The view is not attached to the parent here because RecyclerView attaches item views itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_end_screen_recommended_header, parent, false);
    return new HeaderViewHolder(view, mode);
  }

  @Override
  public boolean canHandle(List<ContentItem> items, int pos) {
    // The same bounds guard as the other delegates, so a position past the end is rejected rather
    // than throwing.
    return pos < items.size() && items.get(pos) instanceof HeaderItem;
  }

  @Override
  public void bindViewHolder(List<ContentItem> items, int pos, RecyclerView.ViewHolder holder) {
    // This cast is valid only when canHandle matched this position.
    HeaderItem headerItem = (HeaderItem) items.get(pos);
    final String text = headerItem.getText();
    // getTitleView is a static accessor on the private holder class. The cast throws if a holder
    // made by another delegate is passed in.
    HeaderViewHolder.getTitleView((HeaderViewHolder)holder).setText(text);
  }

  public static class HeaderItem implements ContentItem {
    private final String text;

    public HeaderItem(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }

  private static class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    public HeaderViewHolder(@NonNull View itemView, AdapterBuilder.DelegateType mode) {
      super(itemView);
      titleView = itemView.findViewById(R.id.text_title);
      // The colour is chosen once per holder, so changing the mode later has no effect on holders
      // that were already created.
      if (mode == AdapterBuilder.DelegateType.PLAYBACK_END) {
        titleView.setTextColor(Color.WHITE);
      } else {
        // The colour attribute is resolved against the item view's context, so it follows the
        // current theme.
        titleView.setTextColor(UiHelper.getColorAttr(R.attr.colorFontPrimary, itemView.getContext()));
      }
    }

    static TextView getTitleView(HeaderViewHolder holder) {
      return holder.titleView;
    }
  }
}
