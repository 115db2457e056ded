/*
 * Declares an empty final class that has no members.
 */
package tv.perception.android.views;

public final class ViewBindingStub {
}
