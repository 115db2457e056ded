/*
 * Wraps a navigation tab so it can be a row in content lists.
 */
package moremenu

import app.model.items.ContentItem
import app.model3.NavigationTab

class MoreMenuItemWrapper(val value: NavigationTab) : ContentItem
