/*
 * Connects a VodDetails instance to its layout: the constructor looks up each view by resource id
 * inside the given root view and stores it in the matching field of the target, and unbind later
 * sets every one of those fields back to null. The two steps must run in that order, and unbind
 * may run only once, since a second call throws. Between them, the target's view fields refer to
 * views inside that one root.
 */
package tv.perception.android.vod.mvp.contentDetails.mvp.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.android.views.ExpandableTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Holds the target between binding and unbinding; one instance serves one target and one root
 * view.
 */
public class VodDetails_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; the null value is what marks the
   * binding as already cleared.
   */
  private VodDetails target;

  /**
   * Must run after the layout holding all these ids has been inflated into source, because each
   * required lookup fails on a missing id with an IllegalStateException whose message names the
   * field, such as field 'throbber'. Typed lookups also check the class and fail when, for
   * example, the ScrollView id holds something other than a ScrollViewEvent.
   */
  public VodDetails_ViewBinding(VodDetails target, View source) {
    this.target = target;

    // Each lookup is independent of the others, so an assignment can be removed or moved together
    // with its field without affecting the rest; plain lookups leave the field typed as View.
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.throbber = Utils.findRequiredView(source, R.id.throbber, "field 'throbber'");
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.infoLayout = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.seasonsLayout = Utils.findRequiredView(source, R.id.seasonsLayout, "field 'seasonsLayout'");
    // The string argument is used only in the failure message, so it should keep naming the field
    // it fills.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollViewEvent.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", ViewGroup.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.optionsDivider = Utils.findRequiredView(source, R.id.options_divider, "field 'optionsDivider'");
    target.rentedLayout = Utils.findRequiredView(source, R.id.rentedLayout, "field 'rentedLayout'");
    target.rentedUntilText = Utils.findRequiredViewAsType(source, R.id.rentedUntilText, "field 'rentedUntilText'", TextView.class);
    target.imageBackground = Utils.findRequiredView(source, R.id.image_background, "field 'imageBackground'");
    target.image = Utils.findRequiredViewAsType(source, R.id.contentImage, "field 'image'", ImageView.class);
    target.titleSmall = Utils.findRequiredViewAsType(source, R.id.titleTablet, "field 'titleSmall'", TextView.class);
    target.titleMain = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleMain'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.descriptionLayout, "field 'descriptionLayout'", ViewGroup.class);
    target.expandableTextView = Utils.findRequiredViewAsType(source, R.id.ExpandableTextView, "field 'expandableTextView'", ExpandableTextView.class);
    target.btnReadMore = Utils.findRequiredView(source, R.id.ButtonReadMore, "field 'btnReadMore'");
    target.tableLayoutDetails1 = Utils.findRequiredViewAsType(source, R.id.tableLayoutDetails1, "field 'tableLayoutDetails1'", TableLayout.class);
    target.tableLayoutDetails2 = Utils.findRequiredViewAsType(source, R.id.tableLayoutDetails2, "field 'tableLayoutDetails2'", TableLayout.class);
    target.detailsDivider = Utils.findRequiredView(source, R.id.detailsDivider, "field 'detailsDivider'");
    target.detailsLayout = Utils.findRequiredViewAsType(source, R.id.detailsLayout, "field 'detailsLayout'", ViewGroup.class);
    target.vodOptionsLayout = Utils.findRequiredView(source, R.id.vodOptionsLayout, "field 'vodOptionsLayout'");
    target.lastPlaybackLayout = Utils.findRequiredView(source, R.id.lastPlaybackLayout, "field 'lastPlaybackLayout'");
    target.lastPlaybackTime = Utils.findRequiredViewAsType(source, R.id.text_resume, "field 'lastPlaybackTime'", TextView.class);
    // Optional lookup: a layout without text_until_end leaves lastPlaybackRemain null instead of
    // failing, so code reading this field has to allow null.
    target.lastPlaybackRemain = Utils.findOptionalViewAsType(source, R.id.text_until_end, "field 'lastPlaybackRemain'", TextView.class);
    target.layoutSesaons = Utils.findRequiredView(source, R.id.layoutSesaons, "field 'layoutSesaons'");
    target.seasonsDivider = Utils.findRequiredView(source, R.id.seasonsDivider, "field 'seasonsDivider'");
    target.recyclerSeasons = Utils.findRequiredViewAsType(source, R.id.recycler_seasons, "field 'recyclerSeasons'", RecyclerView.class);
    target.recyclerEpisodes = Utils.findRequiredViewAsType(source, R.id.recycler_contents, "field 'recyclerEpisodes'", RecyclerView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.text_content_title, "field 'tvContentTitle'", TextView.class);
    // Both provider views are optional in the same way, so a layout may omit image_provider or
    // text_provider and the matching field then stays null.
    target.imageProvider = Utils.findOptionalViewAsType(source, R.id.image_provider, "field 'imageProvider'", ImageView.class);
    target.textProvider = Utils.findOptionalViewAsType(source, R.id.text_provider, "field 'textProvider'", TextView.class);
    target.sharingLayout = Utils.findRequiredViewAsType(source, R.id.sharingLayout, "field 'sharingLayout'", ViewGroup.class);
    target.sharingSwitch = Utils.findRequiredViewAsType(source, R.id.sharingSwitch, "field 'sharingSwitch'", SwitchCompat.class);
    target.sharingSwitchImage = Utils.findRequiredViewAsType(source, R.id.sharingSwitchImage, "field 'sharingSwitchImage'", ImageView.class);
    target.campaignBanner = Utils.findRequiredView(source, R.id.campaignBanner, "field 'campaignBanner'");
    target.campaignPrice = Utils.findRequiredViewAsType(source, R.id.campaignPrice, "field 'campaignPrice'", TextView.class);
    target.campaignDescription = Utils.findRequiredViewAsType(source, R.id.campaignDescription, "field 'campaignDescription'", TextView.class);
    target.btnWatchLater = Utils.findRequiredViewAsType(source, R.id.buttonWatchLater, "field 'btnWatchLater'", TextView.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.buttonRate, "field 'btnRate'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.buttonShare, "field 'btnShare'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the field can be nulled first and the
    // lines below still reach the target.
    VodDetails target = this.target;
    // A second unbind call lands here because the first one nulled the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every view field listed here reads null on the target, so code on the
    // target that runs after unbinding must not assume these views exist.
    target.toolbarShadow = null;
    target.throbber = null;
    target.rootLayout = null;
    target.infoLayout = null;
    target.seasonsLayout = null;
    target.scrollView = null;
    target.actionLayout = null;
    target.errorText = null;
    target.optionsDivider = null;
    target.rentedLayout = null;
    target.rentedUntilText = null;
    target.imageBackground = null;
    target.image = null;
    target.titleSmall = null;
    target.titleMain = null;
    target.subtitle = null;
    target.descriptionLayout = null;
    target.expandableTextView = null;
    target.btnReadMore = null;
    target.tableLayoutDetails1 = null;
    target.tableLayoutDetails2 = null;
    target.detailsDivider = null;
    target.detailsLayout = null;
    target.vodOptionsLayout = null;
    target.lastPlaybackLayout = null;
    target.lastPlaybackTime = null;
    // Optional fields are cleared too, even when the lookup had already left them null.
    target.lastPlaybackRemain = null;
    target.layoutSesaons = null;
    target.seasonsDivider = null;
    target.recyclerSeasons = null;
    target.recyclerEpisodes = null;
    target.tvContentTitle = null;
    target.imageProvider = null;
    target.textProvider = null;
    target.sharingLayout = null;
    target.sharingSwitch = null;
    target.sharingSwitchImage = null;
    target.campaignBanner = null;
    target.campaignPrice = null;
    target.campaignDescription = null;
    target.btnWatchLater = null;
    target.btnRate = null;
    target.btnShare = null;
  }
}
