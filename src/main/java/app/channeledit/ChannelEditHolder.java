package app.channeledit;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class ChannelEditHolder {

	public View               leftItems;
	public View               centerItems;
	public CheckBox           checkBox;
	public ImageView          channelImage;
	public TextView           channelName;
	public TextView           channelNumber;
	public ImageView          dragHandle;
	public ImageView          lockedButton;
	public ImageView          unlockedButton;
	public ImageView          protectedButton;
	public ImageView          skippedButton;
	public ImageView          notSkippedButton;

	public void bindViews(View view) {
		leftItems        = view.findViewById(R.id.leftItems);
		centerItems      = view.findViewById(R.id.centerItems);
		checkBox         = view.findViewById(R.id.checkbox);
		channelImage     = view.findViewById(R.id.ChannelImage);
		channelName      = view.findViewById(R.id.ChannelName);
		channelNumber    = view.findViewById(R.id.ChannelNumber);
		dragHandle       = view.findViewById(R.id.drag_handle);
		lockedButton     = view.findViewById(R.id.button_locked);
		unlockedButton   = view.findViewById(R.id.button_unlocked);
		protectedButton  = view.findViewById(R.id.button_xxx);
		skippedButton	 = view.findViewById(R.id.button_skipped);
		notSkippedButton = view.findViewById(R.id.button_not_skipped);
	}

	public View createView(LayoutInflater inflater, ViewGroup parent) {
		View rawView = inflater.inflate(R.layout.list_item_channel_edit, parent, false);

		bindViews(rawView);

		int iconTint = UiHelper.getColorAttr(R.attr.colorFontPrimary, rawView.getContext());
		dragHandle.setImageTintList(ColorStateList.valueOf(iconTint));
		lockedButton.setImageTintList(ColorStateList.valueOf(iconTint));
		unlockedButton.setImageTintList(ColorStateList.valueOf(iconTint));
		protectedButton.setImageTintList(ColorStateList.valueOf(iconTint));
		skippedButton.setImageTintList(ColorStateList.valueOf(iconTint));
		notSkippedButton.setImageTintList(ColorStateList.valueOf(iconTint));

		rawView.setTag(this);

		return rawView;
	}

}
