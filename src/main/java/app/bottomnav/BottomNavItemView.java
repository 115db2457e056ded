/*
 * Builds a bottom navigation item as a RelativeLayout holding an icon ImageView and a one-line
 * title TextView, both set up from a BottomNavItemState. Construction fills the state from
 * resource defaults, or from styled attributes when present, then creates the child views, lays
 * them out by icon position and applies the active or inactive colour. After that, activate,
 * deactivate, toggle and setInitialState recolour the icon and title from the state's two colours.
 * setIcon, setText and setIconPosition change the state and the matching view.
 */
package app.bottomnav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class BottomNavItemView extends RelativeLayout {
    /** TODO
     * Make the ImageView as big as weight of item says it should be
     * Make the view asymmetrical if necessary (Height != Width)
     **/
    private boolean active = false;
    /**
     * Must be filled before initViews runs, since both child views are built from its values.
     */
    private BottomNavItemState itemState;
    private ImageView iconView;
    private TextView titleView;

    /**
     * Passes null attributes, so init skips the styled-attribute branch and every value comes from
     * the colour and dimension resources.
     */
    public BottomNavItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void initViews(Context context){
        iconView = new ImageView(context);
        // The id has to exist before updateLayout, because the title's rules point at the icon by
        // this id.
        iconView.setId(ViewCompat.generateViewId());
        iconView.setImageDrawable(itemState.getIcon());

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(itemState.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemState.getTextSize());

        // Runs before addView, so each child is added already carrying its RelativeLayout
        // parameters; both views must exist by now.
        updateLayout();

        addView(iconView);
        addView(titleView);

        setInitialState(active);
    }

    private void init(Context context, AttributeSet attrs) {
        int activeColor = ContextCompat.getColor(context, R.color.bottom_navigation_item_active),
            inactiveColor = ContextCompat.getColor(context, R.color.bottom_navigation_item);
        // Width and height both default to the same icon size, so the icon is square unless
        // attributes give other values.
        float textSize = context.getResources().getDimension(R.dimen.bottom_bar_text_size_smaller), width = context.getResources().getDimension(R.dimen.bottom_bar_icon_size), height = context.getResources().getDimension(R.dimen.bottom_bar_icon_size);
        int padding = (int) context.getResources().getDimension(R.dimen.bottom_bar_icon_padding);
        Drawable icon = null;
        String title = "";

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, tv.perception.clients.mobile.android.R.styleable.BottomNavigationItemView, 0, 0);
            // recycle sits in finally, so the TypedArray is returned even when a read throws.
            try {
                icon = a.getDrawable(3);
                width = a.getDimension(5, width);
                height = a.getDimension(4, height);
                // getString returns null when the attribute is absent, which replaces the empty
                // default.
                title = a.getString(7);
                textSize = a.getDimension(9, textSize);
                activeColor = a.getColor(1, activeColor);
                inactiveColor = a.getColor(2, inactiveColor);
                active = a.getBoolean(0, false);
                // The cast truncates, so a padding of 7.8px becomes 7.
                padding = (int) a.getDimension(8, padding);
            } finally {
                a.recycle();
            }
        }

        // Icon position is never set here, so it stays 0 and a new item places its title after the
        // icon.
        itemState = new BottomNavItemState();
        itemState.setIcon(icon);
        itemState.setTitle(title);
        itemState.setTextSize(textSize);
        itemState.setIconPadding(padding);
        itemState.setActiveColor(activeColor);
        itemState.setInactiveColor(inactiveColor);
        itemState.setWidth(width);
        itemState.setHeight(height);

        setGravity(Gravity.CENTER_VERTICAL);
        if(UiHelper.isRtl())
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        initViews(context);

        setInitialState(active);
    }

    /**
     * Builds fresh layout parameters for both children on each call, so rules from an earlier
     * position are replaced rather than stacked. For example, position 0 with 12px padding puts
     * the title END_OF the icon, centres both vertically and gives the title 12px left and right
     * padding. Positions 3 or 2 stack the two views vertically with no padding.
     */
    private void updateLayout(){
        LayoutParams iconLayoutParams = new LayoutParams((int) itemState.getWidth(), (int) itemState.getHeight()),
                    textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int rowAlignment, columnAlignment, padding;
        // 0: text after the icon, 1: text before the icon, 3: text above the icon, otherwise text below the icon
        switch (itemState.getIconPosition()){
            case 0:
                rowAlignment = RelativeLayout.CENTER_VERTICAL;
                columnAlignment = RelativeLayout.END_OF;
                padding = itemState.getIconPadding();
                break;
            case 1:
                rowAlignment = RelativeLayout.CENTER_VERTICAL;
                columnAlignment = RelativeLayout.START_OF;
                padding = itemState.getIconPadding();
                break;
            case 3:
                rowAlignment = RelativeLayout.CENTER_HORIZONTAL;
                columnAlignment = RelativeLayout.ABOVE;
                padding = 0;
                break;
            default:
                rowAlignment = RelativeLayout.CENTER_HORIZONTAL;
                columnAlignment = RelativeLayout.BELOW;
                padding = 0;
                break;
        }
        textLayoutParams.addRule(columnAlignment, iconView.getId());
        // MATCH_PARENT equals RelativeLayout.TRUE (-1), so this simply switches the centring verb
        // on for both children.
        textLayoutParams.addRule(rowAlignment, ViewGroup.LayoutParams.MATCH_PARENT);
        iconLayoutParams.addRule(rowAlignment, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setPadding(padding, 0, padding, 0);
        iconView.setLayoutParams(iconLayoutParams);
        titleView.setLayoutParams(textLayoutParams);
    }

    /**
     * Tints whatever drawable the icon holds at this moment and colours the title, leaving the
     * background set by setInitialState untouched.
     */
    public void activate() {
        UiHelper.tintDrawable(iconView.getDrawable(), itemState.getActiveColor());
        titleView.setTextColor(itemState.getActiveColor());
        active = true;
    }

    public void deactivate() {
        UiHelper.tintDrawable(iconView.getDrawable(), itemState.getInactiveColor());
        titleView.setTextColor(itemState.getInactiveColor());
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Flips between the two colour states according to the current flag.
     */
    public void toggle() {
        if(!active) activate();
        else deactivate();
    }

    /**
     * Only swaps the drawable; tinting it waits for the next activate, deactivate, toggle or
     * setInitialState call.
     */
    public void setIcon(int resId){
        itemState.setIcon(getContext().getDrawable(resId));
        iconView.setImageDrawable(itemState.getIcon());
    }

    /**
     * Re-runs updateLayout with the new position; for example, 3 moves the title above the icon
     * and drops its padding.
     */
    public void setIconPosition(int iconPosition){
        itemState.setIconPosition(iconPosition);
        updateLayout();
    }

    /**
     * Unlike activate and deactivate, this also sets the theme's borderless selectable background.
     * init reaches it twice, once through initViews and once directly.
     */
    public void setInitialState(boolean active){
        setBackground(UiHelper.getDrawableAttr(R.attr.selectableItemBackgroundBorderless, getContext()));

        if(active) {
            UiHelper.tintDrawable(iconView.getDrawable(), itemState.getActiveColor());
            titleView.setTextColor(itemState.getActiveColor());
            this.active = true;
        }
        else {
            UiHelper.tintDrawable(iconView.getDrawable(), itemState.getInactiveColor());
            titleView.setTextColor(itemState.getInactiveColor());
            this.active = false;
        }
    }

    /**
     * Writes the text to both the state and the TextView, so the stored title matches what is
     * shown.
     */
    public void setText(String text) {
        itemState.setTitle(text);
        titleView.setText(text);
    }
}
