/*
 * Connects a RecordingDetailsActivity to the views of its layout: the constructor looks up each id
 * under source and writes the view into the matching activity field, and unbind nulls the same
 * fields. Every lookup but one is required and throws during construction if the id is missing or
 * the view has the wrong type. rootLayout is the exception and can end up null, so code using it
 * must check. The binding holds only its target reference, which unbind clears to mark the binding
 * as used.
 */
package tv.perception.android.pvr.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import tv.perception.android.views.ExpandableTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class RecordingDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind.
     */
    private RecordingDetailsActivity target;

    public RecordingDetailsActivity_ViewBinding(RecordingDetailsActivity target, View source) {
        this.target = target;
        // Plain findRequiredView assigns an untyped View. findRequiredViewAsType also checks that
        // the found view is an instance of the given class, and the field-name string only feeds
        // the exception message.
        target.throbber = butterknife.internal.Utils.findRequiredView(source, R.id.throbber, "field 'throbber'");
        target.toolbarShadow = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        // scrollView must be a ScrollViewEvent, not just any scroll view, or binding fails.
        target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollViewEvent.class);
        // A direct findViewById with no required check: if the layout has no rootLayout id, the
        // field is simply null and no exception is raised.
        target.rootLayout = source.findViewById(R.id.rootLayout);
        target.imageBackground = butterknife.internal.Utils.findRequiredView(source, R.id.image_background, "field 'imageBackground'");
        target.imageArtwork = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_artwork, "field 'imageArtwork'", ImageView.class);
        target.textRecordingInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_recording_info, "field 'textRecordingInfo'", TextView.class);
        target.textPlayableError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_error_playable, "field 'textPlayableError'", TextView.class);
        target.layoutPlayable = butterknife.internal.Utils.findRequiredView(source, R.id.layout_playable, "field 'layoutPlayable'");
        target.layoutPlayButton = butterknife.internal.Utils.findRequiredView(source, R.id.layout_play_button, "field 'layoutPlayButton'");
        target.layoutLastPlayback = butterknife.internal.Utils.findRequiredView(source, R.id.layout_last_playback, "field 'layoutLastPlayback'");
        target.textLastPlaybackTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_last_playback_title, "field 'textLastPlaybackTitle'", TextView.class);
        // The field name and id differ here: the view with id text_last_playback_time fills
        // textLastPlaybackRemaining.
        target.textLastPlaybackRemaining = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_last_playback_time, "field 'textLastPlaybackRemaining'", TextView.class);
        target.textName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.layoutKeepRecording = butterknife.internal.Utils.findRequiredView(source, R.id.layout_keep, "field 'layoutKeepRecording'");
        target.bookmarks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bookmarks, "field 'bookmarks'", LinearLayout.class);
        target.layoutShowInfo = butterknife.internal.Utils.findRequiredView(source, R.id.layout_show_info, "field 'layoutShowInfo'");
        target.textShowTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_show_title, "field 'textShowTitle'", TextView.class);
        target.textShowSubtitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_show_subtitle, "field 'textShowSubtitle'", TextView.class);
        target.textShowStartTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_show_start_time, "field 'textShowStartTime'", TextView.class);
        target.textShowEndTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_show_end_time, "field 'textShowEndTime'", TextView.class);
        // The description view is found by the id ExpandableTextView and must be of the
        // ExpandableTextView type; ButtonReadMore is bound next as an untyped View.
        target.textShowDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ExpandableTextView, "field 'textShowDescription'", ExpandableTextView.class);
        target.buttonShowReadMore = butterknife.internal.Utils.findRequiredView(source, R.id.ButtonReadMore, "field 'buttonShowReadMore'");
        // Several ids in this run do not match their field names (layout_description,
        // layout_all_shows, detailsLayout, tableLayoutDetails1), so searching the layout for a
        // field name will not find the view.
        target.layoutShowDescription = butterknife.internal.Utils.findRequiredView(source, R.id.layout_description, "field 'layoutShowDescription'");
        target.layoutAllShows = butterknife.internal.Utils.findRequiredView(source, R.id.layout_all_shows, "field 'layoutAllShows'");
        target.layoutDetails = butterknife.internal.Utils.findRequiredView(source, R.id.detailsLayout, "field 'layoutDetails'");
        target.layoutTableDetails = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tableLayoutDetails1, "field 'layoutTableDetails'", TableLayout.class);
        target.layoutActionsContainer = butterknife.internal.Utils.findRequiredView(source, R.id.layout_actions_container, "field 'layoutActionsContainer'");
        // layoutActions only has to be some ViewGroup, so any container type in the layout passes
        // the check.
        target.layoutActions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_actions, "field 'layoutActions'", ViewGroup.class);
        target.layoutShare = butterknife.internal.Utils.findRequiredView(source, R.id.layout_share, "field 'layoutShare'");
        target.imageShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_share, "field 'imageShare'", ImageView.class);
        target.textShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_share, "field 'textShare'", TextView.class);
        target.layoutRename = butterknife.internal.Utils.findRequiredView(source, R.id.layout_rename, "field 'layoutRename'");
        target.imageRename = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_rename, "field 'imageRename'", ImageView.class);
        target.layoutDelete = butterknife.internal.Utils.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    }

    @Override
    public void unbind() {
        RecordingDetailsActivity target = this.target;
        // Throws on a second call, since target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, including rootLayout even when it was already
        // null, so the activity keeps no view after unbind.
        target.throbber = null;
        target.toolbarShadow = null;
        target.scrollView = null;
        target.rootLayout = null;
        target.imageBackground = null;
        target.imageArtwork = null;
        target.textRecordingInfo = null;
        target.textPlayableError = null;
        target.layoutPlayable = null;
        target.layoutPlayButton = null;
        target.layoutLastPlayback = null;
        target.textLastPlaybackTitle = null;
        target.textLastPlaybackRemaining = null;
        target.textName = null;
        target.layoutKeepRecording = null;
        target.bookmarks = null;
        target.layoutShowInfo = null;
        target.textShowTitle = null;
        target.textShowSubtitle = null;
        target.textShowStartTime = null;
        target.textShowEndTime = null;
        target.textShowDescription = null;
        target.buttonShowReadMore = null;
        target.layoutShowDescription = null;
        target.layoutAllShows = null;
        target.layoutDetails = null;
        target.layoutTableDetails = null;
        target.layoutActionsContainer = null;
        target.layoutActions = null;
        target.layoutShare = null;
        target.imageShare = null;
        target.textShare = null;
        target.layoutRename = null;
        target.imageRename = null;
        target.layoutDelete = null;
    }
}
