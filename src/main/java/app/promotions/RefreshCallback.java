/*
 * When a recording schedule is deleted from the cancel button, this rebuilds that promotion's
 * buttons in the same container, so the schedule button returns; other callbacks keep the
 * inherited defaults.
 */
package app.promotions;

import android.view.ViewGroup;

import pvr.ScheduleFetchTask;

import tv.perception.android.model.Promotion;

class RefreshCallback extends ScheduleFetchTask.DefaultScheduleTaskCallback {

    final PromotionButtons outer;
    final Promotion promotion;
    final ViewGroup group;

    RefreshCallback(PromotionButtons outer, Promotion promotion, ViewGroup group) {
        this.outer = outer;
        this.promotion = promotion;
        this.group = group;
    }

    @Override
    public void onDeleted(int scheduleId) {
        outer.buildButtons(promotion, group);
    }
}
