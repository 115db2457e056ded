package app.cast;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.home.BaseActivity;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class ThemeHelper {

    public static Context wrapWithDialogTheme(Context baseContext) {
        return new ContextThemeWrapper(baseContext,
                ThemeHelper.isLightTheme(baseContext) ?
                        R.style.ThemeForaDialog : R.style.ThemeForaDialog_Dark);
    }

    public static boolean isLightTheme(Context context) {
        // The dark theme always counts as dark, whatever the theme attribute says.
        if (UiHelper.isDarkTheme(context)) return false;

        TypedValue value = new TypedValue();
        // False when the attribute is missing from the theme or resolves to zero.
        boolean isLightTheme = context.getTheme()
                .resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0;
        // An activity with a back button counts as light regardless of the resolved attribute
        return (context instanceof BaseActivity && ((BaseActivity) context).hasBackButton()) || isLightTheme;

    }

    public static boolean isDialogTheme(Context context) {
        if (UiHelper.isDarkTheme(context)) return false;

        // Only a BaseActivity with a back button counts; any other context never does.
        return context instanceof BaseActivity && ((BaseActivity) context).hasBackButton();

    }

}
