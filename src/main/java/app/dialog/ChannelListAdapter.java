package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.days.DayItem;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;

import app.util2.DeviceUtils;
import app.util2.UiHelper;

import com.bumptech.glide.Glide;

import tv.perception.android.model.Channel;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.clients.mobile.android.R;

/**
 * One adapter serves several dialog lists. ListType picks the layout and how each item is cast, so
 * items must be ContentLanguage, DayItem, VodPricingOption, Package or Channel to match.
 */
public class ChannelListAdapter extends ArrayAdapter<Object> {

    /*-----------------------------------------------/
	/- OBJECTS & VARIABLES
	/-----------------------------------------------*/
	/*---- VARIABLES---*/
	// Adapter type (views to create)
	public enum ListType {
		CONTENT_LANGUAGE_LIST, FAVORITES_TV_LIST, FAVORITES_RADIO_LIST, DATES_LIST, VOD_PRICING_LIST, PACKAGES_LIST
	}
	private final ListType listType;

	/**
	 * -1 marks no item, since positions start at 0.
	 */
	private int preselectedItem = -1;
	private int boldedItem = -1, coloredItem = -1;
	private Object content;


	/*-----------------------------------------------/
	/- CLASS METHODS
	/- - - - - - - - - - - - - - - - - - - - - - - -*/
	public ChannelListAdapter(final Context context, final List<Object> items, final ListType listType) {
		super(context, 0, items);
		this.listType = listType;
	}

    /*-----------------------------------------------/
    /- UTILITY FUNCTIONS
    /-----------------------------------------------*/
    /**
     * Generate on-click listener that manages toggle favorite actions
     * for tv and radio channels
     *
     * @param channel the channel whose favorite status will be toggled
     * @return the click listener object
     */
    private View.OnClickListener createClickListener(final Channel channel) {
        return (view) -> toggleFavorite(channel, view);
    }

    /**
     * Change the favorite status of a tv or radio channel
     *
     * @param target the target channel
     * @param v      the view associated with the toggle action (*not used)
     */
    private void toggleFavorite(final Channel target, final View v) {
        // Only the radio list also flips the local Channel flag here. The checkbox is set from
        // channel.isFavorite() when the row is rebound after notifyDataSetChanged.
        if (listType == ListType.FAVORITES_TV_LIST) {
            ChannelRegistry2.setChannelFavorite(target.getId(), !target.isFavorite());
        } else if (listType == ListType.FAVORITES_RADIO_LIST) {
            ChannelRegistry.setFavorite(target.getId(), !target.isFavorite());
            target.setFavorite(!target.isFavorite());
        }

        // Refresh adapter
        notifyDataSetChanged();
    }

	/*-----------------------------------------------/
	/- PUBLIC METHODS
	/- - - - - - - - - - - - - - - - - - - - - - - -*/
	public void setBoldedItem(int boldedItem) {
		this.boldedItem = boldedItem;
	}

	public void setColoredItem(int coloredItem) {
		this.coloredItem = coloredItem;
	}

	public void setPreselectedItem(int preselectedItem) {
		this.preselectedItem = preselectedItem;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views holder
		ViewHolder holder;

		// Rows are recycled. Since listType is fixed per adapter, a recycled row always has the
		// matching layout and its holder already holds the child views.
		if (convertView == null) {
			// Inflater for layout
			final LayoutInflater inflater = LayoutInflater.from(getContext());

			// Init holder object
			holder = new ViewHolder();

			// Inflate UI
			if (listType == ListType.CONTENT_LANGUAGE_LIST || listType == ListType.DATES_LIST
                    || listType == ListType.VOD_PRICING_LIST || listType == ListType.PACKAGES_LIST) {
				convertView = inflater.inflate(R.layout.list_item_basic_wrapped, parent, false);
				// The basic layout's text view is taken as its first child by position, not by id.
				holder.setText((TextView) ((ViewGroup) convertView).getChildAt(0));
			} else if (listType == ListType.FAVORITES_TV_LIST || listType == ListType.FAVORITES_RADIO_LIST) {
				convertView = inflater.inflate(R.layout.list_item_channel_selection, parent, false);
				holder.setImage(convertView.findViewById(R.id.ChannelImage));
				holder.setText(convertView.findViewById(R.id.ChannelText));
				holder.setCheckBox(convertView.findViewById(R.id.checkbox));
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Check if item is preselected to add correct background
		if (preselectedItem == position) {
			// Every row sets its background, because a recycled row may still carry the previous
			// row's highlight.
			convertView.setBackgroundResource(R.color.skincolor60);
		} else {
			convertView.setBackground(UiHelper.getDrawableAttr(android.R.attr.selectableItemBackground, getContext()));
		}

		// Apply bold/color selections if needed
		if (holder.getText() != null && listType == ListType.DATES_LIST) {
			holder.getText().setTypeface(null, boldedItem == position ? Typeface.BOLD : Typeface.NORMAL);
			holder.getText().setTextColor(UiHelper.getColorAttr(coloredItem == position ? R.attr.colorFontColored : R.attr.colorFontPrimary, getContext()));
		}

		// Fill list item with appropriate data
		final Object item = getItem(position);
		if (listType == ListType.CONTENT_LANGUAGE_LIST) {
			holder.getText().setText(((ContentLanguage) item).getName());
		} else if (listType == ListType.DATES_LIST) {
			holder.getText().setText(((DayItem) item).getFormattedDate());
		} else if (listType == ListType.VOD_PRICING_LIST) {
			// The future-availability flag is passed only when content is a VodContent. Null or
			// any other content gives false.
			final boolean isVodContent = content instanceof VodContent;
			final String pricingText = ((VodPricingOption) item).getPricingText(holder.getText().getContext(), null, isVodContent && ((VodContent) content).isAvailableInFuture());
			holder.getText().setText(pricingText);
		} else if (listType == ListType.PACKAGES_LIST) {
			holder.getText().setText(((tv.perception.android.model.Package) item).getMediumName());
		} else if (listType == ListType.FAVORITES_TV_LIST || listType == ListType.FAVORITES_RADIO_LIST) {
			// Get item
			final Channel channel = (Channel) item;

			// Set channel description (add stream resolution icon if needed)
			final String description = channel.getNameMedium(false);
			// An icon id of 0 means no resolution icon, so the plain name is shown.
			if (channel.getBestStreamResolutionIcon() != 0)
				holder.getText().setText(
						UiHelper.buildIconSpannable(getContext(), null, description + " @@", channel.getBestStreamResolutionIcon(), UiHelper.getResourceIdAttr(R.attr.colorFontPrimary, getContext())));
			else
				holder.getText().setText(description);

			// For radio, show or remove the image box depending on image availability;
			// load channel image for tv and radio lists
			switch (listType) {
			// Radio rows set image visibility and padding first, then fall through to load the
			// image the same way as TV rows.
			case FAVORITES_RADIO_LIST:
				if (ChannelRegistry.hasAnyImages()) {
					holder.getImage().setVisibility(View.VISIBLE); // show image
				} else {
					holder.getImage().setVisibility(View.GONE); // remove image
					// Only the start padding changes, set to 24 scaled through
					// DeviceUtils.dpToPx; top, end and bottom keep their current
					// values.
					holder.getText().setPaddingRelative((int) DeviceUtils.dpToPx(holder.getText().getContext(), (float) 24),
							holder.getText().getPaddingTop(), holder.getText().getPaddingEnd(), holder.getText().getPaddingBottom());
				}
				// fall through
			case FAVORITES_TV_LIST:
				// Get channel image path
				final String channelImage = channel.getImageUrl(UiHelper.isDarkTheme(getContext()), false);

				// A null or empty URL shows the radio drawable instead of loading.
				if (TextUtils.isEmpty(channelImage)) {
					holder.getImage().setImageResource(R.drawable.ic_drawer_radio);
				} else {
					// Load image
					Glide.with(getContext()).load(channelImage).into(holder.getImage());
				}
				break;
			default:
				holder.getImage().setVisibility(View.GONE); // remove image
				holder.getText().setPaddingRelative((int) DeviceUtils.dpToPx(holder.getText().getContext(), (float) 24),
						holder.getText().getPaddingTop(), holder.getText().getPaddingEnd(), holder.getText().getPaddingBottom());
				break;
			}

			// Preselect check box
			holder.getCheckBox().setChecked(channel.isFavorite());
			
			// Set favorite toggle listener
			holder.getCheckBox().setOnClickListener(createClickListener(channel));
			
			// Set same listener for list item
			convertView.setOnClickListener(createClickListener(channel));
		}

		return convertView;
	}
	
	/*-----------------------------------------------/
	/- VIEW HOLDER
	/- - - - - - - - - - - - - - - - - - - - - - - -*/
	private static class ViewHolder {
		// Image view
		private ImageView image;

		// Text view
		private TextView text;

		// Check box
		private CheckBox checkBox;

		public ImageView getImage() {
			return image;
		}

		public TextView getText() {
			return text;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public void setImage(ImageView image) {
			this.image = image;
		}

		public void setText(TextView text) {
			this.text = text;
		}
	}
}
