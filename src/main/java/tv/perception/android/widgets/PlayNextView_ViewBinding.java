/*
 * Connects a PlayNextView to its inflated children: the constructor finds each of the eight views
 * by id under source and stores it in the view's fields, failing with an IllegalStateException
 * that names the field when a view is missing or of the wrong type. unbind nulls all those fields,
 * and a second unbind throws because target is already null.
 */
package tv.perception.android.widgets;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.android.views.ImageViewLoader;
import tv.perception.clients.mobile.android.R;

public class PlayNextView_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is how a repeated unbind is detected.
   */
  private PlayNextView target;

  /**
   * PlayNextView reaches this through ButterKnife.bind(this), which passes the view itself as both
   * target and source, so the ids are searched among its own inflated children.
   */
  public PlayNextView_ViewBinding(PlayNextView target, View source) {
    this.target = target;

    target.layoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'layoutMain'");
    target.imagePlayNext = Utils.findRequiredViewAsType(source, R.id.image_next_content, "field 'imagePlayNext'", ImageViewLoader.class);
    target.textPlayNextContentTitle = Utils.findRequiredViewAsType(source, R.id.text_next_content_title, "field 'textPlayNextContentTitle'", TextView.class);
    target.layoutButtonPlayNext = Utils.findRequiredView(source, R.id.layout_play_next, "field 'layoutButtonPlayNext'");
    target.progressPlayNextCountdown = Utils.findRequiredViewAsType(source, R.id.progress_autoplay_countdown, "field 'progressPlayNextCountdown'", ProgressBar.class);
    target.layoutButtonClosePlayNext = Utils.findRequiredView(source, R.id.layout_close, "field 'layoutButtonClosePlayNext'");
    target.textPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'textPrice'", TextView.class);
    target.textPackage = Utils.findRequiredViewAsType(source, R.id.text_package, "field 'textPackage'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayNextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMain = null;
    target.imagePlayNext = null;
    target.textPlayNextContentTitle = null;
    target.layoutButtonPlayNext = null;
    target.progressPlayNextCountdown = null;
    target.layoutButtonClosePlayNext = null;
    target.textPrice = null;
    target.textPackage = null;
  }
}
