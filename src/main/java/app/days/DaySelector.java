package app.days;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.dialog.ChannelListAdapter;
import app.dialog.ListPickerDialog;

import tv.perception.clients.mobile.android.R;

public class DaySelector {
    /**
     * today and defaultIndex are -1 when the range misses today or the default day, and they are passed on
     * unchanged. The list type name doubles as the dialog tag.
     */
    private static void showDayDialog(Context context, Fragment fragment, FragmentManager fragmentManager, int dayType, long startTimestamp, long defaultTimestamp, long endTimestamp) {
        ArrayList<Object> dates = DayItem.createDayList(context, dayType, startTimestamp, endTimestamp);
        int today = DayItem.indexOfToday(dates);
        int defaultIndex = DayItem.indexOfTimestamp(dates, defaultTimestamp);
        String title = context.getString(R.string.SelectDay);
        ChannelListAdapter.ListType listType = ChannelListAdapter.ListType.DATES_LIST;
        ListPickerDialog.newInstance(title, listType, dates, -1, today, defaultIndex, fragment).show(fragmentManager, listType.toString());
    }

    /**
     * The fragment must be attached, because both the context and the fragment manager are taken
     * from it.
     */
    public static void showDayPicker(Fragment fragment, int dayType, long startTimestamp, long defaultTimestamp, long endTimestamp) {
        showDayDialog(fragment.getContext(), fragment, fragment.getFragmentManager(), dayType, startTimestamp, defaultTimestamp, endTimestamp);
    }
}
