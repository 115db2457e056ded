/*
 * Renders package rows in a RecyclerView, in either a player layout or a standard one chosen once
 * at construction. bindViewHolder attaches the click listener and the package as tag. Then bind
 * fills in the name and the included item names, sets the status icon or action text, and loads
 * the image with Glide. Status follows a fixed order: a billed package shows the active icon,
 * otherwise an active one shows the available icon, otherwise the action text is shown. Only in
 * that last case is the action view visible.
 */
package app.ui.packages;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemDelegate;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.packages.PackageHelper;
import app.util2.TextHelper;
import app.util2.UiHelper;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import com.bumptech.glide.Glide;

import tv.perception.android.model.Package;
import tv.perception.clients.mobile.android.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Delegate that is responsible for handling package items depending on the display type.
 */
public class PackageItemDelegate implements ItemDelegate<List<ContentItem>> {

    private final OnItemClickListener listener;
    /**
     * Chooses the layout and background in createViewHolder and which image corners are rounded in
     * bind.
     */
    private final boolean playerMode;

    public PackageItemDelegate(OnItemClickListener listener, boolean playerMode) {
        this.listener = listener;
        this.playerMode = playerMode;
    }

    private void bind(PackageViewHolder holder, Package pkg, boolean playerMode) {
        Context context = holder.itemView.getContext();
        holder.nameView.setText(pkg.getName());
        List<String> includedTvChannelNames = PackageHelper.getIncludedItems(context, pkg);
        // Names are joined with the Comma string plus a space; for example, names A and B give A,
        // then the Comma string, a space and B.
        holder.detailsView.setText(TextHelper.join(includedTvChannelNames, context.getString(R.string.Comma) + " "));

        // isBilled is checked before isActive, so a package that is both shows the active icon and
        // no action.
        if (pkg.isBilled()) {
            holder.subscribedIcon.setVisibility(View.VISIBLE);
            holder.subscribedIcon.setImageResource(R.drawable.ic_list_status_active_light);
            holder.actionView.setVisibility(View.GONE);
        } else if (pkg.isActive()) {
            holder.subscribedIcon.setVisibility(View.VISIBLE);
            // The dark theme uses a different "available" icon from the light one.
            holder.subscribedIcon.setImageResource(UiHelper.isDarkTheme(context) ? R.drawable.ic_list_status_available_dark_light : R.drawable.ic_list_status_available_light);
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.subscribedIcon.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
            String actionText = PackageHelper.getActionText(context, pkg);
            // When there is no action text, the listener set in bindViewHolder is cleared, so
            // clicks on this row do nothing. bindViewHolder sets the listener again on every bind,
            // so a recycled holder gets it back.
            if (!TextUtils.isEmpty(actionText)) {
                holder.actionView.setText(actionText);
            } else {
                holder.actionView.setText(actionText);
                holder.setListener(null);
            }
        }

        // The corner radius comes from a dimension resource, in pixels.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.package_item_corner_radius);
        // The image is center-cropped and then rounded. In player mode only the corners on one
        // side are rounded (right in RTL, left otherwise); in standard mode all four are.
        Glide.with(context).load(pkg.getImageUrl())
            .bitmapTransform(
                new CenterCrop(context),
                new RoundedCornersTransformation(context, radius, 0, playerMode ? (UiHelper.isRtl() ? RoundedCornersTransformation.CornerType.RIGHT : RoundedCornersTransformation.CornerType.LEFT) : RoundedCornersTransformation.CornerType.ALL))
            .into(holder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // playerMode picks the row layout, and player rows also get their own background drawable.
        View itemView = inflater.inflate(playerMode ? R.layout.package_player_item : R.layout.package_item, parent, false);

        if (playerMode) {
            itemView.setBackgroundResource(R.drawable.package_item_background);
        }

        return new PackageViewHolder(itemView);
    }

    @Override
    public boolean canHandle(List<ContentItem> items, int position) {
        // The size check returns false, instead of letting get throw, when the position is past
        // the end.
        return (position < items.size()) && (items.get(position) instanceof Package);
    }

    @Override
    public void bindViewHolder(List<ContentItem> items, int position, RecyclerView.ViewHolder holder) {
        Package pkg = (Package) items.get(position);
        PackageViewHolder viewHolder = (PackageViewHolder) holder;
        // Listener and tag are set before bind, so bind can clear the listener for packages with
        // no action text.
        viewHolder.setListener(listener);
        viewHolder.setTag(pkg);

        this.bind(viewHolder, pkg, playerMode);
    }
}
