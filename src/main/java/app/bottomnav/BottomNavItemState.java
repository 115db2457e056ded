/*
 * Holds the plain settings of one bottom navigation item: title, two colours, icon drawable, icon
 * size, text size, icon padding and icon position. BottomNavItemView reads and writes them through
 * package-level getters and setters.
 */
package app.bottomnav;

import android.graphics.drawable.Drawable;

class BottomNavItemState {
    /**
     * The title starts empty rather than null, while the numeric fields start at 0 and the icon at
     * null until set.
     */
    private String title = "";
    /**
     * BottomNavItemView.updateLayout reads iconPosition: 0 puts the title after the icon, 1 before
     * it, 3 above it, and any other value below it.
     */
    private int activeColor, inactiveColor, iconPadding, iconPosition;
    private float height, width, textSize;
    private Drawable icon;

    int getActiveColor() {
        return activeColor;
    }

    int getInactiveColor() {
        return inactiveColor;
    }

    Drawable getIcon() {
        return icon;
    }

    float getHeight() {
        return height;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    float getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getIconPadding() {
        return iconPadding;
    }

    float getTextSize() {
        return textSize;
    }

    void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    void setHeight(float height) {
        this.height = height;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    void setWidth(float width) {
        this.width = width;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
