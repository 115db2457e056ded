package hi;

/**
 * An activity that shows an item which may be protected by the profile password. BaseActivity
 * hands the item to RestrictedService when such an activity finishes.
 */
public interface RestrictionHolder {

    DetailItem getRestrictedItem();
}
