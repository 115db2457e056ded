/*
 * Adapts a list of profiles to a spinner, showing each name with a lock icon for locked profiles.
 * getView builds the closed spinner row and getDropDownView builds the list rows. Both inflate the
 * same layout but size it differently, and both reuse rows through a view holder stored in the
 * view's tag.
 */
package app.profiles2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.util2.UiHelper;

import tv.perception.android.model.Profile;
import tv.perception.clients.mobile.android.R;

public class ProfileSpinnerAdapter extends ArrayAdapter<Profile>
{
	public ProfileSpinnerAdapter(Context context, ArrayList<Profile> profiles)
	{
		super(context, R.layout.list_item_profile_spinner, profiles);
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent)
	{
		// Drop-down rows use the list cell height and list spacing; the closed spinner in getView
		// uses the spinner height and element spacing.
		ProfileSpinnerViewHolder holder;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile_spinner, parent, false);
			// Size and padding are set only when a row is inflated; a recycled row keeps the
			// values it was given then.
			view.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.cell_height);
			view.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.space_list), 0, getContext().getResources().getDimensionPixelSize(R.dimen.space_list), 0);

			holder = new ProfileSpinnerViewHolder();
			holder.nameView = view.findViewById(R.id.Text);
			holder.iconView = view.findViewById(R.id.Icon);
			UiHelper.setImageEnabledAlpha(holder.iconView, true);

			view.setTag(holder);
		}
		else
		{
			holder = (ProfileSpinnerViewHolder) view.getTag();
		}

		holder.nameView.setText(getItem(position).getName());
		// Visibility is set on every bind because a recycled row may still show the lock of the
		// profile it held before.
		if (getItem(position).isLocked())
		{
			holder.iconView.setImageResource(R.drawable.ic_list_lock_light);
			holder.iconView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iconView.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ProfileSpinnerViewHolder holder;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile_spinner, parent, false);
			view.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.spinner_cell_height);
			view.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.space_element), 0, getContext().getResources().getDimensionPixelSize(R.dimen.space_element), 0);

			holder = new ProfileSpinnerViewHolder();
			holder.nameView = view.findViewById(R.id.Text);
			holder.iconView = view.findViewById(R.id.Icon);
			UiHelper.setImageEnabledAlpha(holder.iconView, true);

			view.setTag(holder);
		}
		else
		{
			holder = (ProfileSpinnerViewHolder) view.getTag();
		}

		holder.nameView.setText(getItem(position).getName());
		if (getItem(position).isLocked())
		{
			holder.iconView.setImageResource(R.drawable.ic_list_lock_light);
			holder.iconView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iconView.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Caches the two child views so a recycled row skips findViewById.
	 */
	private static class ProfileSpinnerViewHolder
	{
		TextView nameView;
		ImageView iconView;
	}
}
