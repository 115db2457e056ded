/*
 * Adapts a mixed list for a ListView or a drop-down: String items are drawn as section headers
 * (spacer, divider and label) and are not clickable, while Category items are drawn as name rows.
 * One row, set by setSelectedPosition, gets the selection background. Compact mode swaps the
 * screen side padding for the dialog's preferred padding on every row.
 */
package app.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

import app.util2.UiHelper;
import tv.perception.android.model.Category;
import tv.perception.android.views.SectionViews;
import tv.perception.android.views.TextItemViews;
import tv.perception.clients.mobile.android.R;

public class CategoryAdapter extends ArrayAdapter<Object> {
  /**
   * Set only through the three-argument constructor; the two-argument one passes false.
   */
  private boolean compact;
  /**
   * Adapter index, not ListView position; -1 means no row is highlighted.
   */
  private int selectedPosition;

  /**
   * Ordinals serve as view type ids; getViewTypeCount returns the number of constants, so both ids
   * stay in the range ListView expects.
   */
  private enum ItemType {
    SECTION, CATEGORY;
  }

  public CategoryAdapter(Context context, List<Object> items) {
    this(context, items, false);
  }

  public CategoryAdapter(Context context, List<Object> items, boolean compact) {
    // Resource 0 is passed because getView builds every row itself.
    super(context, 0, items);
    this.selectedPosition = -1;
    this.compact = compact;
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
    // Forces a redraw so the highlight moves to the new row.
    notifyDataSetChanged();
  }

  @Override
  public boolean areAllItemsEnabled() {
    // False because header rows are disabled; isEnabled lets only CATEGORY rows be clicked.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItemViewType(position) == ItemType.CATEGORY.ordinal();
  }

  @Override
  public View getDropDownView(int pos, View convertView, ViewGroup parent) {
    return getView(pos, convertView, parent);
  }

  @Override
  public int getItemViewType(int pos) {
    Object o = getItem(pos);
    if (o instanceof String) {
      return ItemType.SECTION.ordinal();
    }
    if (o instanceof Category) {
      return ItemType.CATEGORY.ordinal();
    }
    // Any other item type yields -1, which ListView treats as a view it does not recycle; getView
    // returns convertView for such items.
    return -1;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    int itemType = getItemViewType(pos);
    Context context = parent.getContext();
    View v;
    int padding;
    if (itemType == ItemType.SECTION.ordinal()) {
      // Headers ignore convertView and are rebuilt on each call, stacked top to bottom as spacer,
      // divider and label.
      View sectionText = SectionViews.createSection(1, getContext(), Boolean.valueOf(false), null, parent, (String) getItem(pos));
      LinearLayout wrapper = new LinearLayout(context);
      wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      wrapper.setOrientation(LinearLayout.VERTICAL);
      // v holds the divider only until the wrapper replaces it below.
      v = LayoutInflater.from(context).inflate(R.layout.divider, wrapper, false);
      Space spacer = new Space(context);
      spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.space_list)));
      wrapper.addView(spacer);
      wrapper.addView(v);
      wrapper.addView(sectionText);
      if (this.compact) {
        // Compact headers get no side padding on the label; the block at the end pads the wrapper
        // instead.
        sectionText.setPadding(0, sectionText.getPaddingTop(), 0, sectionText.getPaddingBottom());
      } else {
        padding = context.getResources().getDimensionPixelSize(R.dimen.space_screen_padding);
        sectionText.setPadding(padding, sectionText.getPaddingTop(), padding, sectionText.getPaddingBottom());
      }
      v = wrapper;
    } else if (itemType == ItemType.CATEGORY.ordinal()) {
      // Category rows pass convertView in, so recycled views may come back.
      View item = TextItemViews.createWrappedItem(getContext(), view, parent, ((Category) getItem(pos)).getName());
      v = item;
      if (pos == this.selectedPosition) {
        item.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundItemSelection, getContext()));
      } else {
        // Clears the background so a recycled row that was highlighted does not keep the color.
        item.setBackgroundResource(0);
      }
      padding = context.getResources().getDimensionPixelSize(R.dimen.space_screen_padding);
      v.setPadding(padding, v.getPaddingTop(), padding, v.getPaddingBottom());
    } else {
      v = view;
    }
    // In compact mode this replaces the horizontal padding set above for both header and category
    // rows.
    if (this.compact) {
      int paddingHor = UiHelper.getDimensionAttr(R.attr.dialogPreferredPadding, context);
      v.setPadding(paddingHor, v.getPaddingTop(), paddingHor, v.getPaddingBottom());
    }
    return v;
  }

  @Override
  public int getViewTypeCount() {
    return ItemType.values().length;
  }
}
