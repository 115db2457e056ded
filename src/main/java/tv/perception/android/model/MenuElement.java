/*
 * Holds one navigation menu entry: int resource ids for its label and icon, the navigation tab it
 * opens, and its position. Only the position can change after construction, which allows entries
 * to be reordered.
 */
package tv.perception.android.model;

import app.model3.NavigationTab;

public class MenuElement {
    /**
     * An int resource id; getResourceName returns this id, not resolved text.
     */
    private int resourceName;
    private int resourceIcon;
    private NavigationTab resourceAction;
    private int position;

    public MenuElement(int resourceName, int resourceIcon, NavigationTab resourceAction, int position)
    {
        this.resourceName = resourceName;
        this.resourceIcon = resourceIcon;
        this.resourceAction = resourceAction;
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }

    public NavigationTab getResourceAction()
    {
        return resourceAction;
    }

    public int getResourceIcon()
    {
        return resourceIcon;
    }

    public int getResourceName()
    {
        return resourceName;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

}
