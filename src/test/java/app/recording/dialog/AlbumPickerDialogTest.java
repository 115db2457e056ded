package app.recording.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.navigation2.RecordingDetailFragmentTest;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 39: put a recording into an album, new or the account's, from its details, then take it out. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerDialogTest extends PlatformTest {

    private static final int EVENING_NEWS = 9001;
    private static final int OPEN_WATER = 9002;

    @Test
    public void newAlbumHoldsTheRecordingUntilItIsUnticked() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        RecordingDetailFragmentTest.openRecordingDetails(harrow, "Open Water");
        View details = harrow.findViewById(R.id.content_frame);
        tapSpan(textShown(details, "Manage albums"));
        settle(500);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        row(picker, "New album").performClick();
        settle(500);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("Holidays");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertEquals(List.of("Films", "Holidays"), albumsOf(OPEN_WATER));
        assertTrue(textShown(details, "Manage albums").getText().toString().contains("Holidays"));

        CheckBox holidays = findCheckBox(row(picker, "Holidays"));
        assertTrue(holidays.isChecked());
        holidays.performClick();
        settle(2000);
        assertEquals(List.of("Films"), albumsOf(OPEN_WATER));
        assertTrue(!textShown(details, "Manage albums").getText().toString().contains("Holidays"));
    }

    @Test
    public void theAccountsAlbumTakesTheRecordingAndGivesItBack() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        RecordingDetailFragmentTest.openRecordingDetails(harrow, "Evening News");
        tapSpan(textShown(harrow.findViewById(R.id.content_frame), "Manage albums"));
        settle(500);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        findCheckBox(row(picker, "Films")).performClick();
        settle(2000);
        assertEquals(List.of("Films"), albumsOf(EVENING_NEWS));
        findCheckBox(row(picker, "Films")).performClick();
        settle(2000);
        assertEquals(List.of(), albumsOf(EVENING_NEWS));
    }

    @Test
    public void aNewAlbumIsMadeAfterANameTheAccountHasIsRefused() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        RecordingDetailFragmentTest.openRecordingDetails(harrow, "Open Water");
        tapSpan(textShown(harrow.findViewById(R.id.content_frame), "Manage albums"));
        settle(500);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (String album : List.of("films", "Deep Sea")) {
            row(picker, "New album").performClick();
            settle(500);
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.editText)).setText(album);
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle(2000);
        }
        assertEquals(List.of("Films", "Deep Sea"), albumsOf(OPEN_WATER));
        assertTrue(findCheckBox(row(picker, "Deep Sea")).isChecked());
    }

    private static List<String> albumsOf(int recording) {
        List<String> names = new ArrayList<>();
        for (PvrAlbum album : ApiClient.getRecordings(new ArrayList<>(List.of(recording)), 100, 100).getRecordings().get(0).getAlbums()) {
            names.add(album.getName());
        }
        return names;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = findCheckBox(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** Taps the link in a text, as the user taps the underlined words. */
    private static void tapSpan(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[links.length - 1].onClick(text);
    }
}
