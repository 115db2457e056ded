package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Locale;

import app.session.PlayerSettings;
import tv.perception.android.App;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.R;
import app.image.ColorUtils;

/**
 * Static helpers only; several read resources through the application context rather than a passed
 * context.
 */
public class UiHelper
{
    /**
     * Get a dimension res value in pixels.
     *
     * @param resourceId
     * @return
     */
    public static int getDimensionOffset( int resourceId )
    {
        // Resolved against the application context, so activity theme or configuration overrides
        // do not apply. The fraction is truncated; for example 10.7 px gives 10.
        return App.getAppContext().getResources().getDimensionPixelOffset( resourceId );
    }

    /**
     * Detach a view from its parent.
     *
     * @param view
     */
    public static void detachFromParent( View view )
    {
        // The parent is cast to ViewGroup. A view without a parent is left alone.
        if ( view.getParent() != null )
            ( (ViewGroup)view.getParent() ).removeView( view );
    }

    /**
     * Tint the compound drawables of a text view with the given color resource.
     * Below API 23 every compound drawable is tinted manually.
     *
     * @param view
     * @param tintColorRes
     */
    public static void tintCompoundDrawables( TextView view, int tintColorRes )
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) // since API 23
        {
            ColorStateList tintColors = ColorStateList.valueOf( ContextCompat.getColor( view.getContext(), tintColorRes ) );
            TextViewCompat.setCompoundDrawableTintList( view, tintColors );
        }
        else
        {
            // Slots are left, top, right, bottom; empty slots are null and skipped.
            Drawable[] cds = view.getCompoundDrawables();
            for ( Drawable cd : cds )
            {
                if ( cd != null )
                    ColorUtils.tintWithColorRes( view.getContext(), cd, tintColorRes );
            }
        }
    }

    /**
     * Alpha-based enabled/disabled skin state.
     *
     * @param enabled
     */
    public static void setImageEnabledAlpha( ImageView imageView, boolean enabled )
    {
        // 137/255 is about 54 % and 66/255 about 26 % opacity; the latter matches the 0.26 view
        // alpha below. A null view is ignored.
        if ( imageView != null )
            imageView.setImageAlpha( enabled ? 137 : 66 );
    }

    /**
     * Alpha-based enabled/disabled skin state.
     *
     * @param enabled
     */
    public static void setViewEnabledAlpha( View view, boolean enabled )
    {
        if ( view != null )
            view.setAlpha( enabled ? 1f : 0.26f );
    }

    /**
     * Set a max int length on an EditText.
     *
     * @param editText
     * @param maxLength
     */
    public static void setMaxLength( EditText editText, int maxLength )
    {
        // Replaces every filter already on the editText, not only an earlier length limit.
        InputFilter fa[] = new InputFilter[1];
        fa[0] = new InputFilter.LengthFilter( maxLength );
        editText.setFilters( fa );
    }

    /**
     * Set a drawable with tint to the end of a text view taking into account the layout direction
     * at runtime. This simply calls setCompoundDrawableWithTint.
     *
     * @param textView
     * @param drawableId
     * @param tintId
     */
    public static void setEndDrawableTinted( TextView textView, int drawableId, int tintId )
    {
        // Edge 2 is right; it moves to the left when the text contains RTL characters.
        setCompoundDrawableWithTint( textView, 2, drawableId, tintId );
    }

    /**
     * Set a drawable with tint to the end/start of a text view taking into account the layout direction
     * at runtime and whether the text uses an RTL language. This can be seen as internal method.
     *
     * @param textView
     * @param edge 0 left, 1 top, 2 right, 3 bottom
     * @param drawableId
     * @param tintId
     */
    public static void setCompoundDrawableWithTint( TextView textView, int edge, int drawableId, int tintId )
    {
        // use the default spacing between compound drawable and text
        textView.setCompoundDrawablePadding( App.getAppContext().getResources().getDimensionPixelSize( R.dimen.space_element ) );

        // check for RTL characters set on text view to know how to display it since we don't have left/right compound drawables anymore
        if ( containsRtlChars(textView.getText().toString() ) )
        {
            // Only left and right swap; top and bottom stay. The choice follows the characters of
            // the text at call time, so text set afterwards does not move the drawable.
            if ( edge == 0 ) // force it now
                edge = 2;
            else if ( edge == 2 ) // force it now
                edge = 0;
        }

        // set the drawable based on which edge was requested taking into account rtl chars if present
        int leftDrawable = edge == 0 ? drawableId : 0;
        int topDrawable = edge == 1 ? drawableId : 0;
        int rightDrawable = edge == 2 ? drawableId : 0;
        int bottomDrawable = edge == 3 ? drawableId : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds( leftDrawable, topDrawable, rightDrawable, bottomDrawable );

        // use tint
        ColorUtils.tintWithColorRes( textView.getContext(), textView.getCompoundDrawables()[edge], tintId );
    }

    /**
     * Set a drawable with tint to the start of a text view taking into account the layout direction at runtime.
     *
     * @param textView
     * @param drawableId
     * @param tintId
     */
    public static void setStartDrawableTinted(TextView textView, int drawableId, int tintId )
    {
        // use the default spacing between compound drawable and text
        textView.setCompoundDrawablePadding( App.getAppContext().getResources().getDimensionPixelSize( R.dimen.space_element ) );

        // check RTL
        if ( !containsRtlChars(textView.getText().toString() ) )
        {
            // The index read back must match the slot set here, 0 for left and 2 for right.
            textView.setCompoundDrawablesWithIntrinsicBounds( drawableId, 0, 0, 0 );

            // tint left drawable
            ColorUtils.tintDrawable( textView.getCompoundDrawables()[0], tintId );
        }
        else
        {
            textView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, drawableId, 0 );

            // tint right drawable
            ColorUtils.tintDrawable( textView.getCompoundDrawables()[2], tintId );
        }
    }

    /**
     * Compound drawable based on tint and factoring text direction.
     *
     * @param textView
     * @param edge 0 left, 1 top, 2 right, 3 bottom
     * @param drawableId
     * @param tintId
     * @param setPadding
     */
    public static void setCompoundDrawableTinted( TextView textView, int edge, int drawableId, int tintId, boolean setPadding )
    {
        if ( setPadding )
            textView.setCompoundDrawablePadding( App.getAppContext().getResources().getDimensionPixelSize( R.dimen.space_element ) );

        // Unlike setCompoundDrawableWithTint, the swap here follows the app locale, not the text
        // content.
        if ( UiHelper.isRtl() )
        {
            if ( edge == 0 )
                edge = 2;
            else if ( edge == 2 )
                edge = 0;
        }

        int leftDrawable = edge == 0 ? drawableId : 0;
        int topDrawable = edge == 1 ? drawableId : 0;
        int rightDrawable = edge == 2 ? drawableId : 0;
        int bottomDrawable = edge == 3 ? drawableId : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds( leftDrawable, topDrawable, rightDrawable, bottomDrawable );

        // tint the set drawable
        ColorUtils.tintDrawable( textView.getCompoundDrawables()[edge], tintId );
    }

    /**
     * Compound drawable to current text color.
     *
     * @param textView
     * @param edge
     * @param drawableId
     * @param setPadding
     */
    public static void setCompoundDrawableToText( TextView textView, int edge, int drawableId, boolean setPadding )
    {
        // Passes the current text color itself as the tint value.
        UiHelper.setCompoundDrawableTinted( textView, edge, drawableId, textView.getCurrentTextColor(), setPadding );
    }

    /**
     * Compound drawable at display start to current text color.
     *
     * @param textView
     * @param drawableId
     */
    public static void setStartDrawableTintedToText( TextView textView, int drawableId )
    {
        UiHelper.setStartDrawableTinted( textView, drawableId, textView.getCurrentTextColor() );
    }

    /**
     * Set the text to the RTL right-to-left unicode representation if the current app locale uses the RTL text direction.
     *
     * @param text
     * @return The string as it should be presented in the view
     */
    public static String prependRtlMark( String text )
    {
        String prefix = "";

        if ( isRtl() )
        {
            // U+200F is zero-width; it only sets the base direction of what follows. A null text
            // becomes "null" through concatenation.
            prefix += "\u200f";
        }

        return prefix + text;
    }

    /**
     * Retrieve an integer value from the given group of attributes.
     *
     * @param attributeId
     * @param context
     * @return
     */
    public static int getColorAttr( int attributeId, Context context )
    {
        int[] attr = new int[] { attributeId };
        // The attribute sits at index 0 of the single-element array. Recycling in finally returns
        // the TypedArray even if reading throws. An unset attribute gives 0.
        TypedArray a = context.obtainStyledAttributes( attr );

        try
        {
            return a.getColor( 0, 0 );
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Retrieve a dimension value from the given group of attributes.
     *
     * @param attributeId
     * @param context
     * @return
     */
    public static int getDimensionAttr( int attributeId, Context context )
    {
        int[] attr = new int[] { attributeId };
        TypedArray a = context.obtainStyledAttributes( attr );
        try
        {
            return a.getDimensionPixelSize( 0, 0 );
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Retrieve a drawable value from the given group of attributes.
     *
     * @param attributeId
     * @param context
     * @return
     */
    public static Drawable getDrawableAttr( int attributeId, Context context )
    {
        int[] attr = new int[] { attributeId };
        TypedArray a = context.obtainStyledAttributes( attr );
        try
        {
            // An unset attribute gives null.
            return a.getDrawable( 0 );
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Gets the themed resource ID from an attribute.
     *
     * @param attributeId
     * @param context
     * @return
     */
    public static int getResourceIdAttr( int attributeId, Context context )
    {
        int[] attr = new int[] { attributeId };
        TypedArray a = context.obtainStyledAttributes( attr );
        try
        {
            // 0 means the attribute is unset or not a reference.
            return a.getResourceId( 0, 0 );
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Get the correct activity root container view depending on the host activity.
     *
     * @param activity
     * @return
     */
    public static ViewGroup getContentView( Activity activity )
    {
        // Returns null when the decor view has no content container.
        return activity.getWindow().getDecorView().findViewById( android.R.id.content );
    }

    /**
     * Build an icon string by concatenating arbitrary text with an icon
     * specified by a resource id. The icon needs to be set in parent text.
     *
     * @param context
     * @param iconSize
     * @param parentText
     * @param iconResId
     * @param tintId
     * @return
     */
    public static SpannableString buildIconSpannable( Context context, Integer iconSize, String parentText, int iconResId, int tintId )
    {
        return buildIconSpannableAligned( context, iconSize, parentText, iconResId, tintId, DynamicDrawableSpan.ALIGN_BOTTOM );
    }

    /**
     * Build an icon string by concatenating arbitrary text with an icon
     * specified by a resource id. The icon needs to be set in parent text.
     *
     * @param context
     * @param iconSize
     * @param parentText
     * @param iconResId
     * @param tintId
     * @param alignment vertical alignment of the image span
     * @return
     */
    public static SpannableString buildIconSpannableAligned( Context context, Integer iconSize, String parentText, int iconResId, int tintId, int alignment )
    {
        SpannableString iconSpan = new SpannableString( parentText );

        // check that the mark @@ has been set beforehand
        int index = iconSpan.toString().indexOf( "@@" );
        if ( index != -1 )
        {
            // get the icon from the resource id
            Drawable drawable = ContextCompat.getDrawable( context, iconResId );
            if ( drawable != null )
            {
                // tint the icon with the given color resource
                ColorUtils.tintWithColorRes( context, drawable, tintId );

                // set the correct size
                if ( iconSize != null )
                {
                    // iconSize is in sp, so it scales with the font size; for example 16 sp at a
                    // scaled density of 2.0 gives 32 px, with any fraction truncated.
                    int densityPixels = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, iconSize, context.getResources().getDisplayMetrics() );
                    // ImageSpan sizes and draws from the drawable's bounds, so they must be set
                    // before the span is attached.
                    drawable.setBounds( 0, 0, densityPixels, densityPixels );
                }
                else
                {
                    // Without an explicit size the drawable's own intrinsic size is used.
                    drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
                }

                // set the iconSpan on the parentText spannable string
                iconSpan.setSpan(
                        new ImageSpan( drawable, alignment ),
                        index,
                        index + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
            }
        }

        return iconSpan;
    }

    /**
     * Show and hide the soft input/ime.
     */
    public static void toggleKeyboard( Activity activity )
    {
        if ( activity != null )
        {
            // SHOW_FORCED toggling hides the keyboard when it is already shown.
            InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            if ( imm != null )
                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
        }
    }

    /**
     * Opens the keyboard into focus on a given editable view.
     *
     * @param activity
     * @param view
     */
    public static void showKeyboard( Activity activity, View view )
    {
        if ( activity != null )
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            if ( imm != null )
                imm.showSoftInput( view, InputMethodManager.SHOW_IMPLICIT );
        }
    }

    /**
     * Hide the soft input/ime.
     */
    public static void hideKeyboard( Activity activity, View view )
    {
        if ( activity != null )
        {
            IBinder windowToken = null;
            // The given view's window token wins. Without it the focused view is used, and with
            // neither nothing is hidden.
            if ( view != null )
                windowToken = view.getWindowToken();
            else if ( activity.getCurrentFocus() != null )
                windowToken = activity.getCurrentFocus().getWindowToken();

            if ( windowToken != null )
            {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
                if ( imm != null )
                    imm.hideSoftInputFromWindow( windowToken, 0 );
            }
        }
    }

    /**
     * Check if the dark appearance applies: always in the player, else by the chosen theme mode
     * (MODE_NIGHT_NO light, MODE_NIGHT_YES dark) or, otherwise, by the system night mode.
     *
     * @return
     */
    public static boolean isDarkTheme( Context context )
    {
        // The player always counts as dark, whatever mode was chosen.
        if ( context instanceof PlayerActivity )
            return true;

        // Modes other than MODE_NIGHT_NO and MODE_NIGHT_YES fall through to the system night mode
        // flag.
        int layoutThemeMode = PlayerSettings.getAppThemeMode();
        if ( layoutThemeMode == AppCompatDelegate.MODE_NIGHT_NO )
            return false;
        else if ( layoutThemeMode == AppCompatDelegate.MODE_NIGHT_YES )
            return true;

        return ( context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK ) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl()
    {
        Locale locale = CountryProvider.getLocale();
        return isRtlLocale( locale );
    }

    /**
     * Check if a text direction for a given locale is RTL.
     * This also requires the application to declare RTL support.
     *
     * @param locale
     * @return
     */
    public static boolean isRtlLocale( Locale locale )
    {
        if ( locale != null && CountryProvider.isRtlLanguage( locale ) )
        {
            try
            {
                PackageInfo packageInfo = App.getAppContext().getPackageManager().getPackageInfo( App.getAppContext().getPackageName(), 0 );
                // A true result needs both an RTL locale and FLAG_SUPPORTS_RTL in the package's
                // applicationInfo flags. A failed package lookup is logged and counts as false.
                if ( ( packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SUPPORTS_RTL ) != 0 )
                    return true;
            }
            catch ( PackageManager.NameNotFoundException e )
            {
                FileLogger.log( "[RTL] isRTL packageInfo:" + e.toString() );
            }
        }

        return false;
    }

    /**
     * Check if there are right-to-left chars in the given string.
     *
     * @param text
     * @return
     */
    public static boolean containsRtlChars( String text )
    {
        for ( char c : text.toCharArray() )
        {
            // Checked per UTF-16 char, returning on the first match. An empty string gives false
            // and a null text throws.
            if ( Character.getDirectionality( c ) == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                 Character.getDirectionality( c ) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                 Character.getDirectionality( c ) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                 Character.getDirectionality( c ) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE )
            {
                return true;
            }
        }

        return false;
    }

    public static void setupActionBar( Activity activity, View actionBarView )
    {
        if ( actionBarView == null )
        {
            // getIdentifier returns 0 when the platform has no such id, and then nothing is
            // styled.
            int actionBarId = activity.getResources().getIdentifier( "action_bar", "id", "android" );
            if ( actionBarId != 0 )
                actionBarView = activity.findViewById( actionBarId );
        }

        if ( actionBarView != null )
        {
            Context themeWrapper = actionBarView.getContext();

            // apply correct height so the action bar does not appear collapsed in some situations
            TypedArray styledAttributes = themeWrapper.obtainStyledAttributes( new int[] { android.R.attr.actionBarStyle, android.R.attr.actionBarSize } );
            // Both values are read before recycle, after which the array must not be touched. A
            // missing attribute yields 0 for each.
            int actionBarStyle = styledAttributes.getResourceId( 0, 0 );
            int actionBarSize = styledAttributes.getDimensionPixelSize( 1, 0 );
            styledAttributes.recycle();

            // apply custom height to possible parents
            try
            {
                // change mHeight to the actionBarSize
                View actionBarContainer = (View)actionBarView.getParent();
                // Private fields of the bar's parent and grandparent are overwritten by
                // reflection. Any failure, such as a missing field or a parent that is not a View,
                // is swallowed, and then only the layout height and minimum height set below take
                // effect.
                Field field = actionBarContainer.getClass().getDeclaredField( "mHeight" );
                field.setAccessible( true );
                field.setInt( actionBarContainer, actionBarSize );

                // and mActionBarHeight on the container's parent
                View overlayParent = (View)actionBarContainer.getParent();
                field = overlayParent.getClass().getDeclaredField( "mActionBarHeight" );
                field.setAccessible( true );
                field.setInt( overlayParent, actionBarSize );
            }
            catch ( Exception ignored ) { }

            // change height to the actionBarSize
            actionBarView.getLayoutParams().height = actionBarSize;

            // manually set the min height now regardless of the hack above
            actionBarView.setMinimumHeight( actionBarSize );

            // set custom titleTextStyle and colors on toolbars
            if ( actionBarView instanceof Toolbar )
            {
                // The title style comes from the bar's style resource, while the title and
                // subtitle colors resolve against the activity's theme.
                TypedArray actionbarStyleArray = themeWrapper.obtainStyledAttributes( actionBarStyle, new int[] { android.R.attr.titleTextStyle } );
                int titleTextStyleId = actionbarStyleArray.getResourceId( 0, 0 );

                ( (Toolbar)actionBarView ).setTitleTextAppearance( themeWrapper, titleTextStyleId );
                ( (Toolbar)actionBarView ).setTitleTextColor( UiHelper.getColorAttr( R.attr.actionbarTitleColor, activity ) );
                ( (Toolbar)actionBarView ).setSubtitleTextColor( UiHelper.getColorAttr( R.attr.actionbarSubtitleColor, activity ) );

                actionbarStyleArray.recycle();
            }
        }
    }

    /**
     * Sets the correct themed colors to SwipeRefreshLayouts.
     *
     * @param layout The SwipeRefreshLayout that needs styling.
     */
    public static void styleSwipeRefresh( SwipeRefreshLayout layout )
    {
        int circleColor = UiHelper.getColorAttr( R.attr.colorSwipeRefreshCircleBackground, layout.getContext() );
        layout.setProgressBackgroundColorSchemeColor( circleColor ); // background of the progress circle
        layout.setColorSchemeResources( R.color.skincolor );
    }

    /**
     * Creates a drawable with backgroundColor gradient.
     *
     * @param context
     * @return
     */
    public static PaintDrawable createBackgroundDrawable( Context context )
    {
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory()
        {
            private double easeInOut( double t )
            {
                // For example t = 0.9 gives 1 - 0.2²/2 = 0.98, and t = 0.3 gives 2 · 0.09 = 0.18.
                return t < 0.5 ? 2 * t * t : 1 - ( Math.pow( -2 * t + 2, 2 ) ) / 2; // easeInOutQuad
            }

            @Override
            public Shader resize( int width, int height )
            {
                // Resolved on every resize, so a theme change shows on the next size change.
                int backgroundColor = ContextCompat.getColor( context, UiHelper.getResourceIdAttr( R.attr.backgroundColor, context ) );
                int backgroundColorR = Color.red( backgroundColor );
                int backgroundColorG = Color.green( backgroundColor );
                int backgroundColorB = Color.blue( backgroundColor );
                // 21 evenly spaced stops mirror around the middle: fully opaque at the top and
                // bottom, transparent at the centre. For example easeInOut(0.9) = 0.98 gives alpha
                // 249, 0.5 gives 127, 0.3 gives 0.18 and alpha 45, and 0.0 gives 0. The alpha of
                // the theme color itself is replaced.
                int colors[] = new int[] {
                        Color.argb( (int)( easeInOut( 1.0 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.9 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.8 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.7 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.6 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.5 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.4 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.3 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.2 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.1 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.0 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.1 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.2 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.3 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.4 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.5 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.6 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.7 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.8 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 0.9 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB ),
                        Color.argb( (int)( easeInOut( 1.0 ) * 255 ), backgroundColorR, backgroundColorG, backgroundColorB )
                };
                // Null positions spread the stops evenly, and the gradient spans exactly
                // 0..height, so REPEAT tiling does not show inside the bounds.
                return new LinearGradient( 0, 0, 0, height, colors, (float[])null, Shader.TileMode.REPEAT );
            }
        };

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape( new RectShape() );
        // The factory runs whenever the drawable's size changes, rebuilding the shader for the new
        // height.
        paintDrawable.setShaderFactory( sf );

        return paintDrawable;
    }

    /**
     * Tints the input bitmap with given color.
     * @param bitmap
     * @param color
     * @return A new bitmap that is tinted.
     */
    public static Bitmap tintBitmap( Bitmap bitmap, int color )
    {
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha from the source and replaces its color, so transparent
        // areas stay transparent.
        paint.setColorFilter( new PorterDuffColorFilter( color, PorterDuff.Mode.SRC_IN ) );
        // The result is a new ARGB_8888 bitmap of the same size; the input bitmap is left
        // unchanged.
        Bitmap bitmapResult = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvasResult = new Canvas( bitmapResult );
        canvasResult.drawBitmap( bitmap, 0, 0, paint );

        return bitmapResult;
    }

    /**
     * Tint the given drawable with the given color.
     *
     * @param drawable
     * @param color
     */
    public static void tintDrawable( Drawable drawable, int color )
    {
        if ( null == drawable )
            return;

        drawable.setTint( color );
    }

    /**
     * Mix a color defined in the given context by id with another alpha value.
     *
     * @param context
     * @param colorResId
     * @param inputAlpha
     * @return The color with the new alpha value.
     */
    public static int getColorResWithAlpha( Context context, int colorResId, int inputAlpha )
    {
        // colorResId is passed to ContextCompat.getColor, so it has to be a color resource id, not
        // a theme attribute.
        int resolvedColor = ContextCompat.getColor( context, colorResId );
        return withAlpha( resolvedColor, inputAlpha );
    }

    /**
     * Mix a color with another alpha value.
     *
     * @param baseColor
     * @param inputAlpha
     * @return  The color with the new alpha value.
     */
    public static int withAlpha(int baseColor, int inputAlpha )
    {
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        // For example 300 becomes 255 and -5 becomes 0. The alpha of baseColor is discarded.
        int sanitized = Math.max(Math.min(inputAlpha, 255), 0); // Ensure alpha is between 0..255
        return Color.argb( sanitized, red, green, blue );
    }

    /**
     * Express a velocity relative to the maximum fling velocity.
     *
     * @param velocity
     * @return
     */
    public static float normalizeVelocity( float velocity )
    {
        // For example 4000 px/s against a maximum of 8000 gives 0.5. The sign is kept, and values
        // above the maximum give more than 1.
        return velocity / ViewConfiguration.get( App.getAppContext() ).getScaledMaximumFlingVelocity();
    }

    /**
     * Listen for the Done action.
     *
     * @param onClickListener
     * @param target
     */
    public static void setImeActionButton( String actionLabel, EditText editText, View.OnClickListener onClickListener, View target )
    {
        // KEYCODE_ENTER is passed as the action id that goes with the custom label.
        editText.setImeActionLabel( actionLabel, KeyEvent.KEYCODE_ENTER );
        editText.setOnEditorActionListener( ( v, actionId, event ) -> onImeActionPerformed( onClickListener, target, v, actionId, event ) );
    }

    /**
     * Listen for the Done action.
     *
     * @param target
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    private static boolean onImeActionPerformed( View.OnClickListener onClickListener, View target, TextView v, int actionId, KeyEvent event )
    {
        // an ENTER key press (not its release) or the Done action triggers the listener
        if ( ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP ) ||
             actionId == EditorInfo.IME_ACTION_DONE )
        {
            // Returning true consumes the action so the editor does not handle it further.
            onClickListener.onClick( target );

            return true;
        }

        return false;
    }

    /**
     * Adds a check on positive button state based on input length.
     *
     * @param builder
     * @param input
     * @param activity
     * @param trim
     * @return
     */
    public static AlertDialog createInputDialog( AlertDialog.Builder builder, final EditText input, final Activity activity, boolean trim )
    {
        // The dialog is created first so the listeners below can capture it.
        final AlertDialog dialog = builder.create();

        if ( trim )
        {
            input.addTextChangedListener( new TextWatcher()
            {
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after )
                {
                }

                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count )
                {
                    // Only the length is checked, so whitespace alone enables the button.
                    dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setEnabled( s.length() > 0 );
                }

                @Override
                public void afterTextChanged( Editable s )
                {

                }
            } );
        }
        // Done from the keyboard clicks the positive button, so it goes through the same handler
        // as a tap.
        input.setOnEditorActionListener( ( v, actionId, event ) -> onDialogEditorAction( dialog, v, actionId, event ) );
        dialog.setOnShowListener( (dlg) -> onDialogShown( dialog, trim, input, activity, dlg ) );

        return dialog;
    }

    /**
     * Checks editor action for dialog.
     *
     * @param dialog
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    private static boolean onDialogEditorAction( AlertDialog dialog, TextView v, int actionId, KeyEvent event )
    {
        if ( actionId == EditorInfo.IME_ACTION_DONE )
        {
            dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
            return true;
        }

        return false;
    }

    /**
     * Delayed soft input display.
     *
     * @param imm
     * @param input
     */
    private static void showSoftInputFor( InputMethodManager imm, EditText input )
    {
        imm.showSoftInput( input, InputMethodManager.SHOW_IMPLICIT );
    }

    /**
     * Secondary checks on dialog show.
     *
     * @param dialog
     * @param trim
     * @param input
     * @param activity
     * @param dlg
     */
    private static void onDialogShown( AlertDialog dialog, boolean trim, EditText input, Activity activity, DialogInterface dlg )
    {
        Button button = dialog.getButton( AlertDialog.BUTTON_POSITIVE );

        // set enabled state of the positive button
        // this has to come here after the dialog has been created
        // or the button state won't be respected
        if ( trim )
            button.setEnabled( input.getText().length() > 0 );

        // dialog is opened and keyboard should be raised immediately
        if ( input.requestFocus() )
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            // The keyboard is requested 100 ms later on the input's message queue, and only if the
            // input took focus and the service is available.
            if ( imm != null )
                input.postDelayed( () -> showSoftInputFor( imm, input ), 100 );
        }
    }

    /**
     * Alpha-based enabled/disabled state of a menu item's action view.
     *
     * @param menuItem
     * @param enabled
     */
    public static void setMenuItemEnabledAlpha( MenuItem menuItem, boolean enabled )
    {
        if ( menuItem != null )
        {
            // Items without an action view keep their look.
            if ( menuItem.getActionView() != null )
            {
                setViewEnabledAlpha( menuItem.getActionView(), enabled );
            }
        }
    }
}
