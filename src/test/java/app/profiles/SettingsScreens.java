package app.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model3.NavigationTab;
import app.session.UserSession;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** The steps of the settings jobs as the user takes them: the Settings tab, its rows, its dialogs. */
public final class SettingsScreens extends PlatformTest {

    private SettingsScreens() {
    }

    /** Opens the Settings tab as its bottom-navigation item does. */
    public static SettingsFragment open(Harrow app) {
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);
        return (SettingsFragment) app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the first row of the list that shows this text and lets the screen load. */
    public static void tapRow(ListView list, String text) {
        int row = rowWith(list, text);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle(2000);
    }

    /** Taps the child of this group (a radio button of a choice) that shows the label. */
    public static void tap(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(label)) {
                group.getChildAt(i).performClick();
                settle(500);
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + texts(group));
    }

    /** The texts all rows of the list show, in order. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    public static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in the list");
    }

    /** The screen the settings list opened (its full-screen child). */
    public static Fragment shown(SettingsFragment settings) {
        return settings.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The showing dialog of the dialog fragment with this tag, looked up in this manager and its fragments' ones. */
    public static AlertDialog dialog(FragmentManager fm, String tag) {
        fm.executePendingTransactions();
        Fragment found = fm.findFragmentByTag(tag);
        if (found instanceof DialogFragment && ((DialogFragment) found).getDialog() != null
                && ((DialogFragment) found).getDialog().isShowing()) {
            return (AlertDialog) ((DialogFragment) found).getDialog();
        }
        for (Fragment child : fm.getFragments()) {
            if (child.isAdded()) {
                AlertDialog inner = dialogOrNull(child.getChildFragmentManager(), tag);
                if (inner != null) {
                    return inner;
                }
            }
        }
        throw new AssertionError("no dialog " + tag + " showing");
    }

    private static AlertDialog dialogOrNull(FragmentManager fm, String tag) {
        try {
            return dialog(fm, tag);
        } catch (AssertionError e) {
            return null;
        }
    }

    /** Types into a field key by key, as the keyboard does. */
    public static void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** Types into the dialog's text field and taps its positive button. */
    public static void answer(AlertDialog dialog, String text) {
        EditText field = dialog.findViewById(R.id.editText);
        assertTrue("the dialog has no text field", field != null);
        type(field, text);
        press(dialog, Dialog.BUTTON_POSITIVE);
    }

    public static void press(AlertDialog dialog, int button) {
        View shown = dialog.getButton(button);
        assertTrue("the button is disabled", shown.isEnabled());
        shown.performClick();
        settle(2500);
    }

    /** The names of the profiles the stand-in now holds, as the app lists them. */
    public static List<String> platformProfiles() {
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        List<String> names = new ArrayList<>();
        for (Profile profile : UserSession.getProfiles()) {
            names.add(profile.getName());
        }
        return names;
    }
}
