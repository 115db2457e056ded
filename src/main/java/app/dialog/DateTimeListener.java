/*
 * Callback that receives a picked timestamp along with the caller's tag.
 */
package app.dialog;

public interface DateTimeListener {
    void onDateTimeSet(long timestamp, int tag);
}
