/*
 * Turns VodCategory entries into rows with a title and an optional icon, inflating its own layout
 * instead of the shared card builder. bindViewHolder chooses the icon source, then stores the
 * listener and the category on the holder, whose click handler reports the position, that category
 * and the icon view.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.items.OnItemClickListener;
import com.bumptech.glide.Glide;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.clients.mobile.android.R;

public class VodCategoryDelegate2 implements ItemDelegate<List<VodCategory>> {
	private final OnItemClickListener listener;

	public VodCategoryDelegate2(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vod_category, parent, false));
	}

	@Override
	public boolean canHandle(List<VodCategory> items, int index) {
		// Any non-null entry within range is accepted.
		return index < items.size() && items.get(index) != null;
	}

	@Override
	public void bindViewHolder(List<VodCategory> items, int index, RecyclerView.ViewHolder holder) {
		VodCategory category = items.get(index);
		CategoryViewHolder cvh = (CategoryViewHolder) holder;
		cvh.title.setText(category.getName());
		cvh.icon.setContentDescription(category.getName());
		// A bundled resource id takes priority over a URL; Glide.clear cancels any pending load
		// into this reused view so a late network image cannot overwrite the resource.
		if (category.getImageFromResources() != 0) {
			Glide.clear(cvh.icon);
			cvh.icon.setImageResource(category.getImageFromResources());
			cvh.icon.setVisibility(View.VISIBLE);
		} else if (category.getImageUrl() != null) {
			cvh.icon.setVisibility(View.VISIBLE);
			Glide.with(cvh.icon.getContext())
					.load(category.getImageUrl())
					.asBitmap()
					.into(cvh.icon);
		} else {
			// With no image source the icon is cleared and hidden, so a recycled row keeps no
			// picture from its previous category.
			Glide.clear(cvh.icon);
			cvh.icon.setVisibility(View.GONE);
		}

		CategoryViewHolder.bindListener(cvh, listener);
		CategoryViewHolder.bindTag(cvh, category);
	}

	public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView icon;
		public TextView title;
		private OnItemClickListener listener;
		private Object tag;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.categoryImage);
			title = itemView.findViewById(R.id.categoryName);

			itemView.setOnClickListener(this);
		}

		static void bindListener(CategoryViewHolder holder, OnItemClickListener listener) {
			holder.setListener(listener);
		}

		static void bindTag(CategoryViewHolder holder, Object tag) {
			holder.setTag(tag);
		}

		private void setListener(OnItemClickListener listener) {
			this.listener = listener;
		}

		private void setTag(Object tag) {
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			OnItemClickListener current = this.listener;
			// The listener is read into a local before the null check; getBindingAdapterPosition
			// returns RecyclerView.NO_POSITION if the row left the adapter before the click.
			if (current != null) current.onItemClick(getBindingAdapterPosition(), this.tag, icon);
		}
	}
}
