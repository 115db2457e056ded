/*
 * Copies views from an inflated epg item layout into the fields of an EpgItemView, and clears
 * those fields again on unbind. The constructor finds each view under the given root by resource
 * id and writes it straight into the target's fields. unbind() must be called at most once, since
 * a second call throws. Every lookup except one is required, so the layout must contain each of
 * those ids with a matching view type.
 */
package tv.perception.android.epg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.android.views.ExpandableTextView;
import tv.perception.clients.mobile.android.R;

public class EpgItemView_ViewBinding implements Unbinder {
  /**
   * The bound EpgItemView; a null value here means unbind() has already run.
   */
  private EpgItemView target;

  /**
   * Lookups run top to bottom, and the first required id that is missing or has the wrong type
   * throws, leaving the fields assigned before it set and the rest untouched.
   */
  public EpgItemView_ViewBinding(EpgItemView target, View view) {
    this.target = target;

    // Found as plain View, so no type check applies to these containers.
    target.basicView = Utils.findRequiredView(view, R.id.BasicEpg, "field 'basicView'");
    target.fullView = Utils.findRequiredView(view, R.id.ExpandedEpg, "field 'fullView'");
    target.basicViewPress = Utils.findRequiredView(view, R.id.BasicEpgPress, "field 'basicViewPress'");
    // The AsType variants also cast the found view to the given class and fail if the layout holds
    // a different type.
    target.basicTime = Utils.findRequiredViewAsType(view, R.id.EpgListTime, "field 'basicTime'", TextView.class);
    target.basicTitle = Utils.findRequiredViewAsType(view, R.id.EpgListTitle, "field 'basicTitle'", TextView.class);
    // Field name and id differ here: basicDescription is read from the EpgListSubtitle view.
    target.basicDescription =
        Utils.findRequiredViewAsType(view, R.id.EpgListSubtitle, "field 'basicDescription'", TextView.class);
    target.watchIcon = Utils.findRequiredViewAsType(view, R.id.watchTV, "field 'watchIcon'", ImageView.class);
    target.throbber = Utils.findRequiredView(view, R.id.throbber, "field 'throbber'");
    target.basicViewBottomLine = Utils.findRequiredView(view, R.id.BasicEpgBottomLine, "field 'basicViewBottomLine'");
    target.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", ImageView.class);
    target.imageLogo = Utils.findRequiredViewAsType(view, R.id.imageLogo, "field 'imageLogo'", ImageView.class);
    target.mainInfo = Utils.findRequiredView(view, R.id.mainInfo, "field 'mainInfo'");
    target.startTime = Utils.findRequiredViewAsType(view, R.id.startTime, "field 'startTime'", TextView.class);
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(view, R.id.endTime, "field 'endTime'", TextView.class);
    target.textPlayableError =
        Utils.findRequiredViewAsType(view, R.id.text_error_playable, "field 'textPlayableError'", TextView.class);
    target.layoutActions = Utils.findRequiredView(view, R.id.layout_actions, "field 'layoutActions'");
    target.layoutPlay = Utils.findRequiredView(view, R.id.layout_play, "field 'layoutPlay'");
    target.layoutCatchUp = Utils.findRequiredView(view, R.id.layout_catch_up, "field 'layoutCatchUp'");
    target.textCatchUp = Utils.findRequiredViewAsType(view, R.id.text_catch_up, "field 'textCatchUp'", TextView.class);
    target.layoutWatch = Utils.findRequiredView(view, R.id.layout_watch, "field 'layoutWatch'");
    target.textWatch = Utils.findRequiredViewAsType(view, R.id.text_watch, "field 'textWatch'", TextView.class);
    target.layoutRemind = Utils.findRequiredView(view, R.id.layout_remind, "field 'layoutRemind'");
    target.imageRemind = Utils.findRequiredViewAsType(view, R.id.image_remind, "field 'imageRemind'", ImageView.class);
    target.textRemind = Utils.findRequiredViewAsType(view, R.id.text_remind, "field 'textRemind'", TextView.class);
    target.layoutRecord = Utils.findRequiredView(view, R.id.layout_record, "field 'layoutRecord'");
    target.layoutResumeContainer = Utils.findRequiredView(view, R.id.layout_resume_container, "field 'layoutResumeContainer'");
    target.layoutResume = Utils.findRequiredView(view, R.id.layout_resume, "field 'layoutResume'");
    target.imageResume = Utils.findRequiredViewAsType(view, R.id.image_resume, "field 'imageResume'", ImageView.class);
    target.textResume = Utils.findRequiredViewAsType(view, R.id.text_resume, "field 'textResume'", TextView.class);
    // The only optional lookup in this binding: when the layout has no text_until_end view,
    // textResumeRemaining is set to null, so code in EpgItemView that uses it must allow for null.
    target.textResumeRemaining = Utils.findOptionalViewAsType(view, R.id.text_until_end, "field 'textResumeRemaining'", TextView.class);
    target.buttonShowBookmarks = Utils.findRequiredViewAsType(view, R.id.buttonShowBookmarks, "field 'buttonShowBookmarks'", Button.class);
    target.bookmarks = Utils.findRequiredViewAsType(view, R.id.bookmarks, "field 'bookmarks'", LinearLayout.class);
    target.textShare = Utils.findRequiredViewAsType(view, R.id.text_share, "field 'textShare'", TextView.class);
    target.textFavourites = Utils.findRequiredViewAsType(view, R.id.text_favourite, "field 'textFavourites'", TextView.class);
    target.detailsTitle = Utils.findRequiredView(view, R.id.text_title_details, "field 'detailsTitle'");
    target.showLayout = Utils.findRequiredViewAsType(view, R.id.showLayout, "field 'showLayout'", ViewGroup.class);
    target.descriptionLayout = Utils.findRequiredViewAsType(view, R.id.descriptionLayout, "field 'descriptionLayout'", ViewGroup.class);
    // The ExpandableTextView id must hold the custom ExpandableTextView class, not a plain
    // TextView, or binding fails here.
    target.description = Utils.findRequiredViewAsType(view, R.id.ExpandableTextView, "field 'description'", ExpandableTextView.class);
    target.moreButton = Utils.findRequiredView(view, R.id.ButtonReadMore, "field 'moreButton'");
    target.detailsDivider = Utils.findRequiredView(view, R.id.detailsDivider, "field 'detailsDivider'");
    target.detailsLayout = Utils.findRequiredViewAsType(view, R.id.detailsLayout, "field 'detailsLayout'", ViewGroup.class);
    // The id ends in 1 while the field does not; renaming either side must keep this pairing.
    target.tableLayoutDetails = Utils.findRequiredViewAsType(view, R.id.tableLayoutDetails1, "field 'tableLayoutDetails'", TableLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target before the fields are nulled is what makes a
    // repeated unbind() hit the guard below.
    EpgItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor, including the optional one, is nulled here; a field added
    // to the constructor needs a matching line in this list.
    target.basicView = null;
    target.fullView = null;
    target.basicViewPress = null;
    target.basicTime = null;
    target.basicTitle = null;
    target.basicDescription = null;
    target.watchIcon = null;
    target.throbber = null;
    target.basicViewBottomLine = null;
    target.image = null;
    target.imageLogo = null;
    target.mainInfo = null;
    target.startTime = null;
    target.title = null;
    target.subtitle = null;
    target.endTime = null;
    target.textPlayableError = null;
    target.layoutActions = null;
    target.layoutPlay = null;
    target.layoutCatchUp = null;
    target.textCatchUp = null;
    target.layoutWatch = null;
    target.textWatch = null;
    target.layoutRemind = null;
    target.imageRemind = null;
    target.textRemind = null;
    target.layoutRecord = null;
    target.layoutResumeContainer = null;
    target.layoutResume = null;
    target.imageResume = null;
    target.textResume = null;
    target.textResumeRemaining = null;
    target.buttonShowBookmarks = null;
    target.bookmarks = null;
    target.textShare = null;
    target.textFavourites = null;
    target.detailsTitle = null;
    target.showLayout = null;
    target.descriptionLayout = null;
    target.description = null;
    target.moreButton = null;
    target.detailsDivider = null;
    target.detailsLayout = null;
    target.tableLayoutDetails = null;
  }
}
