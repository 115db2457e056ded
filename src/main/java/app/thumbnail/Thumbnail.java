package app.thumbnail;

import android.net.Uri;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.model3.StreamType;
import app.util2.FileLogger;
import diff.DiffItem;
import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Mask;
import tv.perception.android.player.MaskManager;
import tv.perception.clients.mobile.android.R;

/**
 * Represents a single thumbnail
 * It can be a sprite with more thumbs, so besides the position it keeps the start and end offset as well
 * The signed url will be computed on this class
 */

public class Thumbnail implements Serializable, DiffItem {
    private final StreamType type;
    private final String url;
    private final long position;
    private final long end;
    private final long startOffset; // stream start
    private final long endOffset;   // stream end
    private ArrayList<Mask> masks; // masks for stream
    private boolean restricted; // is thumbnail restricted?
    private final long thumbDurationMillis; // duration of thumbs in sprite
    private final int thumbsPerSprite; // number of thumbs in sprite
    private final long maxDelay;
    private final long minDelay;
    private final int thumbHeight;
    private final int thumbWidth;

    /**
     * The URL is signed from position, not startOffset. Two thumbnails with the same base URL and
     * position therefore get equal URLs and count as the same sorted-list item.
     */
    public Thumbnail(long position, long end, long startOffset, long endOffset, ApiThumbnail apiThumbnail, StreamType streamType, ArrayList<Mask> masks) {
        this.url = buildUrl(apiThumbnail.getBaseUrl(), position);
        this.position = position;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.thumbsPerSprite = apiThumbnail.getThumbsPerSprite();
        this.thumbDurationMillis = apiThumbnail.getDurationOfThumbInSpriteInMillis();
        this.maxDelay = apiThumbnail.getServerMaxDelay();
        this.minDelay = apiThumbnail.getServerMinDelay();
        // We calculate the thumbnail size based on the height that comes from resources
        thumbHeight = (int) App.getAppContext().getResources().getDimension(R.dimen.player_thumbnail_height);;
        // Width is height at 16:9; e.g. a 90 px height gives 160 px.
        thumbWidth = (int) (thumbHeight*1.77777778f);
        this.type = streamType;
        this.masks = masks;

    }

    /**
     * The signature is the lowercase hex MD5 of path + offset + key, 32 characters long. It is
     * null when UTF-8 or MD5 is unavailable, and buildUrl passes that on as it is.
     */
    private String computeSignature(String baseUrl, long offset) {
        String signature = null;

        Uri uri = Uri.parse(baseUrl);
        String path = uri.getPath();

        String secureKey = "THUMBNAIL_SECURE_KEY_PLACEHOLDER";
        // Path, decimal offset and key are joined with no separators in this order; changing the
        // order changes every signed URL.
        String stringToSign = path + offset + secureKey;

        try {
            byte[] bytesOfMessage = stringToSign.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytesOfMessage);
            StringBuffer s = new StringBuffer();
            for (byte b : digest) {
                // Adding 0x100 and dropping the first char keeps leading zeros, so each byte gives
                // two hex digits; e.g. 0x0a gives "10a", then "0a".
                s.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            signature = s.toString();
        } catch (UnsupportedEncodingException use) {
            FileLogger.log("[Thumbnail] UnsupportedEncodingException" + ":" + use.toString());
        } catch (NoSuchAlgorithmException nsae) {
            FileLogger.log("[Thumbnail] NoSuchAlgorithmException" + ":" + nsae.toString());
        }

        return signature;
    }

    private String buildUrl(String baseUrl, long offset) {
        final String signature = computeSignature(baseUrl, offset);

        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        // Parameter t carries the same offset that was signed into parameter a.
        uriBuilder.appendQueryParameter("t", String.valueOf(offset));
        uriBuilder.appendQueryParameter("a", signature);
        return uriBuilder.build().toString();
    }

    // DiffItem Implementation

    @Override
    public boolean isSameItem(DiffItem other) {
        // thumbnails cannot have the same urls, so use them to find the same item
        return getUrl() != null && getUrl().equals(((Thumbnail) other).getUrl());
    }

    /**
     * Same test as isSameItem, because the URL fixes the whole content. other must be a Thumbnail,
     * or the cast throws.
     */
    @Override
    public boolean hasSameContent(DiffItem other) {
        // urls represent the whole content of the thumbnail
        return getUrl() != null && getUrl().equals(((Thumbnail) other).getUrl());
    }

    @Override
    public int compareItem(DiffItem other) {
        // Orders by ascending position; the long difference is cast to int.
        return (int) (getPosition() - ((Thumbnail) other).getPosition());
    }

    // Getters/setters

    public StreamType getType() {
        return type;
    }

    public long getThumbDurationMillis() {
        return thumbDurationMillis;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public long getMaxDelay() {
        return maxDelay;
    }

    public long getMinDelay() {
        return minDelay;
    }

    public int getThumbsPerSprite() {
        return thumbsPerSprite;
    }

    public long getEnd() {
        return end;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getPosition() {
        return position;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getUrl() {
        return url;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Returns the last matching mask in the reordered list, so a matching blackout overrides a
     * matching restriction. With no masks or no match it returns a MaskInfo with null mask and
     * index 0.
     */
    public MaskInfo findActiveMask() {
        MaskInfo info = new MaskInfo(null,null,null,false,0);
        if(masks != null) {
            List<ContentRestriction> restrictions = new ArrayList<>();
            List<Blackout> blackouts = new ArrayList<>();
            for (Mask mask : masks) {
                if (mask instanceof Blackout) {
                    blackouts.add((Blackout) mask);
                } else if (mask instanceof ContentRestriction) {
                    restrictions.add((ContentRestriction) mask);
                }
            }
            // We reorganize the list so the restrictions come first and the blackouts after
            masks.clear();
            // This reorders the caller's list object in place, so every holder of that list sees
            // the new order; masks that are neither type are dropped.
            masks.addAll(restrictions);
            masks.addAll(blackouts);

            // This local shadows the field. Once a restriction fully covers the thumbnail, later
            // partial-coverage masks are built with restricted true.
            boolean restricted = false;
            for (Mask mask : masks) {
                // Mask times are relative to startOffset; e.g. startOffset 5000 and mask start
                // 2000 give 7000.
                long maskStartOffset = startOffset + mask.getStartTime();
                long maskEndOffset = startOffset + mask.getEndTime();
                // In case the time was negative it means it was unbounded so we set start to min long and end to max long
                maskStartOffset = maskStartOffset < 0 ? Long.MIN_VALUE : maskStartOffset;
                // e.g. startOffset 1000 and end time -5000 give -4000, which is stored as
                // Long.MAX_VALUE.
                maskEndOffset = maskEndOffset < 0 ? Long.MAX_VALUE : maskEndOffset;

                MaskManager.MaskType maskType = mask instanceof Blackout ? MaskManager.MaskType.BLACKOUT : MaskManager.MaskType.RESTRICTED_CONTENT;

                // Case when the thumbnail is in the middle of the mask (full coverage)
                if (getPosition() >= maskStartOffset && getEnd() <= maskEndOffset) {
                    if (!restricted && maskType == MaskManager.MaskType.RESTRICTED_CONTENT) {
                        restricted = true;
                    }
                    // Full coverage always uses index 0 and passes restricted false.
                    info = new MaskInfo(mask, maskType, Anchor.CENTER, false, 0);
                    // Case when the mask starts in the middle of the thumbnail
                } else if (getPosition() < maskStartOffset && getEnd() > maskStartOffset) {
                    int index = ThumbnailController.getThumbIndex(mask.getStartTime(), getThumbsPerSprite(), getThumbDurationMillis());
                    // If a mask both starts and ends inside the thumbnail, only this start case is
                    // taken. END means the mask covers the thumb at this index and everything to
                    // its right.
                    info = new MaskInfo(mask, maskType, Anchor.END, restricted, index);
                    // Case when the mask ends in the middle of the thumbnail
                } else if (getPosition() < maskEndOffset && getEnd() > maskEndOffset) {
                    int index = ThumbnailController.getThumbIndex(mask.getEndTime(), getThumbsPerSprite(), getThumbDurationMillis());
                    // START means the mask covers thumbs from the left edge up to and including
                    // this index.
                    info = new MaskInfo(mask, maskType, Anchor.START, restricted, index);
                }
            }
        }
        return info;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setMasks(ArrayList<Mask> masks) {
        this.masks = masks;
    }

    /**
     * CENTER covers the whole thumbnail, END covers from the index to the right edge, and START
     * covers from the left edge through the index.
     */
    public enum Anchor {
        CENTER, START, END
    }

    /**
     * Immutable result of findActiveMask; index is only meaningful for START and END anchors.
     */
    public static class MaskInfo implements Serializable {
        private final Mask mask; // Masks could be ContentRestrictions and/or Blackouts
        private final MaskManager.MaskType maskType; // type of the mask
        private final Anchor anchor;
        private final boolean restricted;
        private final int index; // represents the position of the timestamp in sprite (if it is sprite)

        MaskInfo(Mask mask, MaskManager.MaskType maskType, Anchor anchor, boolean restricted, int index) {
            this.mask = mask;
            this.maskType = maskType;
            this.anchor = anchor;
            this.restricted = restricted;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public Mask getMask() {
            return mask;
        }

        public MaskManager.MaskType getMaskType() {
            return maskType;
        }

        public Anchor getAnchor() {
            return anchor;
        }

        public boolean isRestricted() {
            return restricted;
        }

        @Override
        public String toString() {
            return "MaskType:" + maskType +
                    " propertyType:" + anchor +
                    " restricted:" + restricted +
                    " idx:" + index;
        }
    }

}
