/*
 * Shares an EPG programme or a VOD item as text. A localized template is filled with the item's
 * fields and a web link, the item's image is fetched through FileCache, and the callback then
 * starts an ACTION_SEND intent with the text and, when an image came back, a content URI for it.
 * Each public share also sends an analytics event.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import tv.perception.android.App;
import tv.perception.android.helper.LibraryContentProvider;
import tv.perception.android.model.Epg;
import tv.perception.android.model.vod.VodContent;
import tv.perception.clients.mobile.android.R;

public class ShareHelper {

    private static void startShareIntent(Intent intent, Context context, Pair downloadedImage) {
        // A null pair means no image was obtained, and the intent then carries text only. The
        // pair's second element is appended as a path after the provider's content_image segment.
        if (downloadedImage != null) {
            String imagePath = (String) downloadedImage.second;
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + LibraryContentProvider.authority + "/content_image" + imagePath));
        }
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // app accepts the intent.
        if (DeviceUtils.canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            FileLogger.log("[INTENT] No Intent available to handle action");  // Handle no intent available
        }
    }

    private static void shareText(Context context, String textToShare, String imageUrl) {
        final Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sharingIntent.setType("text/plain");
        FileCache.downloadImage(context, "content_image", imageUrl, downloadedImage -> startShareIntent(sharingIntent, context, downloadedImage));
    }

    public static void shareEpg(Context context, Epg epg) {
        // replace leaves any placeholder missing from the template untouched, and a null channel
        // name becomes an empty string. The link has the form
        // base/tv/epg/<channelId>/time/<start>, for example base/tv/epg/12/time/5000 for channel
        // 12 with start 5000.
        String textToShare = context.getString(R.string.ShareShowTemplate)
                .replace("${show}", epg.getNameSingleLine())
                .replace("${channel}", epg.getChannelName() == null ? "" : epg.getChannelName())
                .replace("${date}", DateTimeText.formatLongDate(context, epg.getStart()))
                .replace("${time}", DateTimeText.formatTime(epg.getStart()))
                .replace("${link}", context.getString(R.string.ShareBaseUrl) + "/tv/epg/" + epg.getChannelId() + "/time/" + epg.getStart());
        shareText(context, textToShare, epg.getImageUrl(false, true));
        App.sendEventWithLong(R.string.GaCategoryShare, R.string.GaSahreTvShow);
    }

    public static void shareVodContent(Context context, VodContent vodContent) {
        String textToShare = context.getString(vodContent.getYear(context) != null ? R.string.ShareMovieTemplate : R.string.ShareMovieTemplateNoYear)
                .replace("${title}", vodContent.getName());
        // The template was chosen by the same year check, so ${year} is replaced only when the
        // template that contains it is in use.
        if (vodContent.getYear(context) != null) {
            textToShare = textToShare.replace("${year}", vodContent.getYear(context));
        }
        textToShare = textToShare.replace("${link}", context.getString(R.string.ShareBaseUrl) + "/vod/asset/" + vodContent.getId());
        shareText(context, textToShare, vodContent.getImageUrl());
        App.sendEventWithLong(R.string.GaCategoryShare, R.string.GaSahreVodContent);
    }
}
