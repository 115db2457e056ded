/*
 * Contract for the screen that hosts an EPG list. EpgExpandAnimator uses it to get the list view
 * and to look up neighbouring rows by index, and calls reload after a collapse.
 */
package app.epg;

import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.home.BaseFragment;
import app.reporting.EventType;

import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.ImageZoomer;
import tv.perception.android.model.Epg;

public interface EpgScreen {

    ListView getListView();

    BaseFragment getHostFragment();


    void reload();

    void setImageZoomer(ImageZoomer listener);

    FragmentManager getScreenFragmentManager();

    void onEvent(EventType eventType);


    EpgItemView getItemView(int index);

    int getContainerId();

    Epg getExpandedEpg();


}
