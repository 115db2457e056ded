/*
 * Computes the page a bottom-bar pager opens on: in linear mode, the middle of the adapter's
 * range, moved back by the cached programmes for the current channel beyond the first.
 */
package tv.perception.android.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.session.EpgCache;

import tv.perception.android.model.Epg;

public class BottomBarViewPager extends ViewPager {
    public BottomBarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public int getInitialPage(PlayerController controller) {
        int position = 0;
        if (getAdapter() != null) {
            if (controller.isLinearMode()) {
                ArrayList<Epg> epgs = EpgCache.getEpgs(controller.getCurrentContentId(), controller.getCurrentPosition(), System.currentTimeMillis(), true);

                if (epgs != null) {
                    // E.g. 1000 pages and 3 programmes: 500 - 2 = 498; with no adapter or outside
                    // linear mode the result stays 0.
                    position = getAdapter().getCount() / 2 - (epgs.size() - 1);
                } else {
                    // если список передач не найден
                    position = getAdapter().getCount() / 2;
                }
            }
        }

        return position;
    }
}
