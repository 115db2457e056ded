package app.thumbnail;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import hi.DetailItem;
import app.session.UserSession;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.player.MaskManager;
import tv.perception.clients.mobile.android.R;

/**
 * Masks for thumbnails might be Blackouts, Content Restrictions and "Restricted content"
 * It could be more masks on one thumbnail
 * We should choose what's the correct mask type to be displayed.
 */
public class MaskRenderer{

    /**
     * Chooses what parts should be masked: red/black mask or red/black mask + text
     *
     * @param maskView   {@link View} representing the mask
     * @param imageView  {@link ImageView} representing the thumbnail
     * @param maskInfo   information about mask e.g. type of mask, number of thumbs from offset etc
     * @param thumbIndex index of the thumb that currently is being processed
     */
    public static void applyMaskVisibility(View maskView, ImageView imageView, int thumbIndex, Thumbnail.MaskInfo maskInfo) {
        if (maskInfo.getMask() != null) {

            // Get if the thumbnail should be blacked or not based on password
            boolean shouldBeMasked = true;
            DetailItem detailItem = maskInfo.getMask();
            // Stays masked unless hasPasswordExpired() holds and the mask is either not a
            // ContentRestriction or isContentRestricted is true for its age. paintMask applies
            // the same test.
            if (detailItem.hasPasswordExpired() && (!(detailItem instanceof ContentRestriction) || UserSession.isContentRestricted(((ContentRestriction) detailItem).getAge()))) {
                shouldBeMasked = false;
            }

            // Default visibility, which the branches below may overwrite: shown for restricted
            // content or a restricted mask, hidden otherwise.
            imageView.setVisibility(maskInfo.getMaskType() == MaskManager.MaskType.RESTRICTED_CONTENT || maskInfo.isRestricted() ? View.VISIBLE : View.GONE);
            if (maskInfo.getMaskType() == MaskManager.MaskType.RESTRICTED_CONTENT || maskInfo.getAnchor() == Thumbnail.Anchor.CENTER || maskInfo.isRestricted()) {
                if (maskInfo.isRestricted()) {
                    if (shouldBeMasked) {
                        updateMaskState(maskView, imageView, maskInfo, thumbIndex);
                        // updateMaskState can make the image visible, so it is hidden again
                        // afterwards.
                        imageView.setVisibility(View.GONE);
                    } else {
                        if (maskInfo.getAnchor() == Thumbnail.Anchor.END) {
                            // e.g. index 3 hides thumbs 3 and above.
                            imageView.setVisibility(thumbIndex >= maskInfo.getIndex() ? View.GONE : View.VISIBLE);
                        } else if (maskInfo.getAnchor() == Thumbnail.Anchor.START) {
                            // e.g. index 3 hides thumbs 0 to 3.
                            imageView.setVisibility(thumbIndex <= maskInfo.getIndex() ? View.GONE : View.VISIBLE);
                        }
                        setMaskColor(maskView, true);
                    }
                } else if (maskInfo.getMaskType() == MaskManager.MaskType.RESTRICTED_CONTENT) {
                    imageView.setVisibility(shouldBeMasked ? View.GONE : View.VISIBLE);
                    // While still masked, the image is hidden and the mask is transparent;
                    // otherwise the image shows under the mask colour.
                    setMaskColor(maskView, !shouldBeMasked);
                } else {
                    setMaskColor(maskView, true);
                }
            } else if (maskInfo.getAnchor() == Thumbnail.Anchor.END) {
                updateMaskState(maskView, imageView, maskInfo, thumbIndex);
            } else if (maskInfo.getAnchor() == Thumbnail.Anchor.START) {
                updateMaskState(maskView, imageView, maskInfo, thumbIndex);
            }
        } else { // no mask
            imageView.setVisibility(View.GONE);
            setMaskColor(maskView, false);
        }
    }


    /**
     * Called when mask bitmap should be rendered
     *
     * @param thumbnail {@link Thumbnail} to be masked
     * @param holder    {@link ThumbnailAdapter.ThumbnailHolder} representing the thumbnail
     * @param bitmap    {@link Bitmap} containing the image of the thumbnail
     */
    public static void applyMaskBitmap(Thumbnail thumbnail, ThumbnailAdapter.ThumbnailHolder holder, Bitmap bitmap) {
        final int maskColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.player_thumbnail_mask);
        final int transparentColor = ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent);
        paintMask(thumbnail, holder.maskView, bitmap, maskColor, transparentColor);
    }



    /**
     * When the mask bitmap is loaded we use the thumbnail info to decide how to render the mask
     * We choose what part should be covered by mask (should we cover it fully or just part of it like among two masks)
     *
     * @param thumbnail   {@link Thumbnail} to be masked
     * @param maskView    {@link View} the mask view that should be renderer
     * @param bitmap      {@link Bitmap} the bitmap containing the thumbnail that is used for positioning the mask properly
     * @param maskColor   the color that we want to mask to have
     * @param transparent the color that we want to have transparent mask
     */
    private static void paintMask(final Thumbnail thumbnail, View maskView, Bitmap bitmap, int maskColor, int transparent) {

        // findActiveMask also reorders the thumbnail's mask list in place.
        Thumbnail.MaskInfo information = thumbnail.findActiveMask();
        DetailItem mask = information.getMask();

        boolean thumbnailShouldBeMasked = mask != null;
        int maskIndex = information.getIndex();

        int thumbsPerSprite = thumbnail.getThumbsPerSprite();
        // Integer division, so thumbsPerSprite must not be zero; e.g. a 1600 px sprite with 10
        // thumbs gives 160 px per thumb.
        int thumbnailWidth = bitmap.getWidth() / thumbsPerSprite; // if there are no sprites the width should be that of the bitmap

        // Get the layout params for cutting the mask to the right dimensions
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) maskView.getLayoutParams();

        // If the thumbnail should be covered by mask we do
        if (thumbnailShouldBeMasked) {
            // If the Mask should be covered or not is also depending on if the password is active or not
            boolean shouldBeMasked = true;
            if (mask.hasPasswordExpired() && (!(mask instanceof ContentRestriction) || UserSession.isContentRestricted(((ContentRestriction) mask).getAge()))) {
                shouldBeMasked = false;
            }

            // We show the mask with the text
            if (information.getMaskType() == MaskManager.MaskType.RESTRICTED_CONTENT) {
                // Restricted content always spans the full thumbnail. The background is
                // transparent while still masked and the mask colour otherwise.
                lp.setMargins(0, 0, 0, 0);
                if (shouldBeMasked) {
                    maskView.setBackgroundColor(transparent);
                } else {
                    maskView.setBackgroundColor(maskColor);
                }
            } else if (information.getMaskType() == MaskManager.MaskType.BLACKOUT) {
                maskView.setBackgroundColor(maskColor);
                Thumbnail.Anchor anchor = information.getAnchor();
                // When the mask is restricted and the password is filled the mask covers the whole thumbnail
                if (information.isRestricted() && !shouldBeMasked) {
                    lp.setMargins(0, 0, 0, 0);
                } else if (anchor == Thumbnail.Anchor.END) { // The mask starts at the mask index
                    // The left margin skips the thumbs before the index; e.g. 160 px and index 3
                    // give 480, covering thumbs 3 to the end.
                    lp.setMargins(thumbnailWidth * maskIndex, 0, 0, 0);
                } else if (anchor == Thumbnail.Anchor.START) { // The mask ends after the mask index
                    // The right margin skips the thumbs after the index; e.g. 10 thumbs, index 3
                    // and 160 px give 160 * 6 = 960, covering thumbs 0 to 3.
                    lp.setMargins(0, 0, thumbnailWidth * (thumbsPerSprite - (maskIndex + 1)), 0);
                } else if (anchor == Thumbnail.Anchor.CENTER) { // The mask covers the whole thumbnail
                    lp.setMargins(0, 0, 0, 0);
                }
            }
        } else { // If the thumbnail was not covered previously
            // Margins and colour are reset because the mask view is reused across bindings.
            lp.setMargins(0, 0, 0, 0);
            maskView.setBackgroundColor(transparent);
        }
    }



    /**
     * Called when the mask is rendered just with a color
     *
     * @param maskView {@link View} mask view to be rendered
     * @param masked flag showing if the view has mask; true - it has masks, false otherwise
     */
    private static void setMaskColor(View maskView, boolean masked) {
        if (masked) {
            maskView.setBackgroundColor(ContextCompat.getColor(maskView.getContext(), R.color.player_thumbnail_mask));
        } else {
            maskView.setBackgroundColor(ContextCompat.getColor(maskView.getContext(), android.R.color.transparent));
        }
    }

    /**
     * Colors the mask depending on where the thumb lies relative to the mask index
     *
     * @param maskView   {@link View} representing the mask
     * @param imageView  {@link View} representing the thumbnail
     * @param maskInfo   information about mask e.g. type of mask, number of thumbs from offset etc
     * @param thumbIndex index of the thumb that currently is being processed
     */
    private static void updateMaskState(View maskView, View imageView, Thumbnail.MaskInfo maskInfo, int thumbIndex) {
        if (maskInfo.getAnchor() == Thumbnail.Anchor.END) {
            // Masks the thumb at the index and every later one; e.g. index 3 masks thumbs 3 and
            // above.
            boolean bigger = thumbIndex >= maskInfo.getIndex();
            if (bigger) {
                setMaskColor(maskView, true);
            } else {
                setMaskColor(maskView, false);
            }
            imageView.setVisibility(maskInfo.getMaskType() == MaskManager.MaskType.RESTRICTED_CONTENT || maskInfo.isRestricted() ? View.VISIBLE : View.GONE);
        } else if (maskInfo.getAnchor() == Thumbnail.Anchor.START) {
            // Masks thumbs up to and including the index. Unlike END, this branch leaves the image
            // visibility as the caller set it.
            if (thumbIndex <= maskInfo.getIndex()) {
                setMaskColor(maskView, true);
            } else {
                setMaskColor(maskView, false);
            }
        } else if (maskInfo.getAnchor() == Thumbnail.Anchor.CENTER) {
            setMaskColor(maskView, true);
        }
    }

}
