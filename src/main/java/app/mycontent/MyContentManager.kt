/*
 * Keeps an in-memory cache of the current profile's saved items, both programme (Epg) entries and
 * on-demand (VodContent) titles, and drives one reminder alarm from it. Mutations made here run
 * under the companion's lock. The reminder changes in setContents, insertEpg and removeEpg end
 * with rescheduleAlarms, which arms an exact alarm for the earliest reminder still ahead. Add,
 * remove and update actions build a MyContentViewModel with the shared MyContentRequests. Their
 * success callbacks first notify the caller's ResultListener, then update the cache, post a sticky
 * RelayRecord on EventBus and show a toast.
 */
package app.mycontent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.async.Result2
import app.async.ResultListener
import app.model.items.ContentItem
import app.model3.Feature
import app.model3.HomeSection
import app.relay.RelayRecord
import app.session.SessionConfig
import app.session.UserSession
import app.util2.PendingIntentFlags
import app.util2.TextHelper
import app.util2.ToastHelper
import tv.perception.android.App
import tv.perception.android.model.ApiContent
import tv.perception.android.model.Epg
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.receivers.NotificationsAlarmReceiver
import tv.perception.clients.mobile.android.R
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class MyContentManager {
    companion object MyContentOps {
        /**
         * Holds every item from the last setContents plus later inserts; getMixedContent and
         * vodContents read it under the lock and return copies.
         */
        val contents = ArrayList<ContentItem>()
        /**
         * Non-dismissed Epg entries taken from contents, kept sorted by start so rescheduleAlarms
         * can arm the first future one.
         */
        private val reminders = ArrayList<Epg>()
        var profileId = 0
        private val requests = MyContentRequests()
        /**
         * Null when the service is not an AlarmManager, in which case every alarm call is skipped
         * through the safe-call operator.
         */
        private val alarmManager = App.getAppContext().getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        /**
         * Guards contents and reminders; JVM monitors are reentrant, so clearAll and
         * removeContentById can call methods that take this lock again.
         */
        private val lock = Any()

        /**
         * Replaces the whole cache, and null empties it. E.g. Epg items at 21:00, 19:00
         * (dismissed) and 20:00 give reminders [20:00, 21:00], and VOD items never enter
         * reminders.
         */
        fun setContents(list: List<ApiContent>?) {
            synchronized(lock) {
                contents.clear()
                if (list != null) {
                    contents.addAll(ApiContent.getContentObjects(list))
                }
                reminders.clear()
                for (item in contents) {
                    if (item is Epg && (!item.isDismissed)) {
                        reminders.add(item)
                    }
                }
                // Sorting is required because rescheduleAlarms stops at the first future trigger
                // in list order.
                if (reminders.size > 1) {
                    reminders.sortWith(Comparator<Epg> { first, second ->
                        compareValues(first.start, second.start)
                    })
                }
                rescheduleAlarms()
            }
        }

        /**
         * Every caller holds lock. At most one alarm is armed: with reminders at 10:00 and 11:00,
         * a 300000 ms lead and the time now 9:57, the 10:00 trigger (9:55) has passed, so only
         * 11:00 is armed, for 10:55.
         */
        private fun rescheduleAlarms() {
            if (!reminders.isEmpty()) {
                for (epg in reminders) {
                    // Fires defaultReminderTime ms before start, e.g. start 10:00 with 300000 ms
                    // gives 9:55. Reminders whose trigger time has already passed are skipped.
                    if (System.currentTimeMillis() < epg.start - UserSession.getDefaultReminderTime()) {
                        scheduleAlarm(epg.start - UserSession.getDefaultReminderTime(), epg)
                        break
                    }
                }
            } else {
                // Cancel matches the armed alarm because PendingIntent identity depends on the
                // intent's target class and request code 1000, not on its extras.
                alarmManager?.cancel(createPendingIntent(createAlarmIntent()))
            }
        }

        /**
         * Empties both lists and, through rescheduleAlarms, cancels the pending reminder alarm.
         */
        fun clearAll() {
            synchronized(lock) {
                setContents(null)
            }
        }

        val actions = Actions()

        /**
         * Public entry points onto the companion's state; the internal constructor limits creation
         * to this module.
         */
        class Actions internal constructor() {
            /**
             * Schedules the reminder alarms again, e.g. after the default reminder time changed.
             */
            fun refresh() {
                synchronized(lock) {
                    rescheduleAlarms()
                }
            }

            fun setMyContent(list: List<ApiContent>?) {
                setContents(list)
            }
        }

        /**
         * Returns a copy of all cached items, built under the lock.
         */
        fun getMixedContent(): List<ContentItem> {
            synchronized(lock) {
                return ArrayList(contents)
            }
        }

        /**
         * Posted as sticky so subscribers that register later still get the last change record,
         * keyed by the content category name and this class's name.
         */
        fun postContentChanged() {
            EventBus.getDefault().postSticky(RelayRecord(HomeSection.CONTENT_CATEGORY.toString() + "", MyContentManager::class.java.name))
        }

        /**
         * Builds a new list on every access, filtered to VodContent while the lock is held.
         */
        val vodContents: ArrayList<VodContent?>
            get() {
                val result = ArrayList<VodContent?>()
                synchronized(lock) {
                    for (item in contents) {
                        if (item is VodContent) {
                            result.add(item)
                        }
                    }
                }

                return result
            }

        /**
         * Each read builds the full VOD copy only to count it.
         */
        val vodCount: Int
            get() = vodContents.size

        /**
         * The listener ignores every callback, so nothing here reads the loaded categories.
         */
        fun loadCategories() {
            MyContentViewModel(object : ResultListener<ApiResponse?> {
                override fun onLoading(loading: Boolean) {
                }

                override fun onError(result: Result2.Error<out ApiResponse?>) {
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse?>) {
                }
            }, requests).loadCategories()
        }

        /**
         * Builds "added" text and, if asked, appends the reminder wording from the current
         * profile's reminder time.
         */
        fun showAddedToast(withReminder: Boolean) {
            var message = App.getAppContext().getString(R.string.AddedToMyContent)
            if (withReminder) {
                val profile = UserSession.getCurrentProfile()
                // A missing profile counts as 0, which selects the at-time-of-show wording.
                val reminderTime: Long = if (profile != null) profile.defaultReminderTime else 0L
                if (reminderTime == 0L) {
                    message = message + " " + App.getAppContext().getString(R.string.NotificationAtTimeOfShow)
                } else {
                    // E.g. 600000 ms becomes 10 minutes, which both chooses the plural form and
                    // fills the ${minute} placeholder.
                    message = message + " " + TextHelper.pluralize(
                        "NotificationMinutesBeforeShow",
                        TimeUnit.MILLISECONDS.toMinutes(reminderTime).toInt(),
                        false
                    ).replace(
                        "\${minute}",
                        TimeUnit.MILLISECONDS.toMinutes(reminderTime).toString() + "",
                        false
                    )
                }
            }

            ToastHelper.getInstance().show(message, Toast.LENGTH_SHORT)
        }

        /**
         * The Epg goes under my_content_tag for NotificationsAlarmReceiver; with
         * FLAG_UPDATE_CURRENT and the fixed request code, each new schedule replaces the previous
         * alarm and its extras.
         */
        private fun scheduleAlarm(triggerAtMillis: Long, epg: Epg) {
            val intent: Intent = createAlarmIntent().putExtra("my_content_tag", MyContentEpgPayload(epg))
            val pendingIntent = createPendingIntent(intent)

            // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            } else {
                alarmManager?.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            }
        }

        private fun createAlarmIntent(): Intent {
            return Intent(App.getAppContext(), NotificationsAlarmReceiver::class.java)
        }

        /**
         * On success, removes the item locally only when isMyContent is true, then posts a change
         * event in either case; errors and loading are ignored.
         */
        fun updateProfileContent(profileContentId: Int, isMyContent: Boolean) {
            MyContentViewModel(object : ResultListener<ApiResponse?> {
                override fun onLoading(loading: Boolean) {
                }

                override fun onError(result: Result2.Error<out ApiResponse?>) {
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse?>) {
                    if (isMyContent) {
                        removeContentById(profileContentId)
                    }

                    postContentChanged()
                }
            }, requests).updateMyContent(profileContentId, isMyContent)
        }

        /**
         * Appends without a duplicate check; a dismissed Epg is cached but gets no reminder.
         */
        private fun insertEpg(epg: Epg) {
            synchronized(lock) {
                contents.add(epg)
                if (!epg.isDismissed) {
                    reminders.add(epg)
                }

                if (reminders.size > 1) {
                    reminders.sortWith(Comparator<Epg> { first, second ->
                        compareValues(first.start, second.start)
                    })
                }
                rescheduleAlarms()
            }
        }

        private fun insertVodContent(content: VodContent) {
            synchronized(lock) {
                contents.add(content)
            }
        }

        /**
         * Reminders are matched by channel, start and end rather than by identity, so an equal
         * copy still removes them; contents.remove relies on the item's equals.
         */
        private fun removeEpg(epg: Epg) {
            synchronized(lock) {
                reminders.removeAll { reminder ->
                    reminder.channelId == epg.channelId && reminder.start == epg.start && reminder.end == epg.end
                }
                rescheduleAlarms()
                contents.remove(epg)
            }
        }

        private fun removeVodContent(content: VodContent) {
            synchronized(lock) {
                contents.remove(content)
            }
        }

        /**
         * The caller's listener hears success before the cache changes, so reading getMixedContent
         * inside its onSuccess still shows the old state.
         */
        private fun requestAddEpg(epg: Epg, listener: ResultListener<ApiResponse?>) {
            MyContentViewModel(object : ResultListener<ApiResponse?> {
                override fun onLoading(loading: Boolean) {
                    listener.onLoading(loading)
                }

                override fun onError(result: Result2.Error<out ApiResponse?>) {
                    listener.onError(result)
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse?>) {
                    listener.onSuccess(result)
                    insertEpg(epg)
                    postContentChanged()
                    // Only programmes not marked as in the future get a toast on this path.
                    if (!epg.isShowInFuture) {
                        ToastHelper.getInstance().show(
                            App.getAppContext().getString(R.string.AddedToMyContent),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            }, requests).addEpgToMyContent(epg)
        }

        private fun requestAddVod(content: VodContent, listener: ResultListener<ApiResponse?>) {
            MyContentViewModel(object : ResultListener<ApiResponse?> {
                override fun onLoading(loading: Boolean) {
                    listener.onLoading(loading)
                }

                override fun onError(result: Result2.Error<out ApiResponse?>) {
                    listener.onError(result)
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse?>) {
                    listener.onSuccess(result)
                    insertVodContent(content)
                    postContentChanged()
                    ToastHelper.getInstance().showResource(R.string.AddedToMyContent, Toast.LENGTH_SHORT)
                }
            }, requests).addVodToMyContent(content)
        }

        /**
         * Serves both Epg and VodContent; the local item is looked up by profileContentId only
         * after the request succeeds.
         */
        private fun requestRemove(profileContentId: Int, listener: ResultListener<ApiResponse?>) {
            MyContentViewModel(object : ResultListener<ApiResponse?> {
                override fun onLoading(loading: Boolean) {
                    listener.onLoading(loading)
                }

                override fun onError(result: Result2.Error<out ApiResponse?>) {
                    listener.onError(result)
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse?>) {
                    listener.onSuccess(result)
                    removeContentById(profileContentId)
                    postContentChanged()
                    ToastHelper.getInstance().showResource(R.string.RemovedFromMyContent, Toast.LENGTH_SHORT)
                }
            }, requests).removeFromMyContent(profileContentId)
        }

        /**
         * Drops reminders with this id first, then removes the last matching item in contents;
         * only the Epg branch reschedules the alarm.
         */
        private fun removeContentById(profileContentId: Int) {
            synchronized(lock) {
                reminders.removeAll { reminder ->
                    reminder.profileContentId == profileContentId
                }
                var found: ContentItem? = null
                for (item in contents) {
                    if ((item is Epg && item.profileContentId == profileContentId) || (item is VodContent && item.profileContentId == profileContentId)) {
                        found = item
                    }
                }

                if (found is Epg) {
                    removeEpg(found)
                } else if (found is VodContent) {
                    removeVodContent(found)
                }
            }
        }

        /**
         * The fixed request code 1000 makes every call address the same PendingIntent, so only one
         * reminder alarm exists at a time.
         */
        private fun createPendingIntent(intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(
                App.getAppContext(),
                1000,
                intent,
                PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }

        /**
         * Returns false without any request when the MY_CONTENT feature is off or the object is
         * neither Epg nor VodContent. Returns true only when an add request starts; starting a
         * remove also returns false.
         */
        fun toggleMyContent(any: Any, listener: ResultListener<ApiResponse?>): Boolean {
            if (SessionConfig.isFeatureEnabled(Feature.MY_CONTENT)) {
                if (any is Epg) {
                    val epg = any
                    if (!epg.isMyContent) {
                        requestAddEpg(epg, listener)
                        return true
                    }

                    requestRemove(epg.profileContentId, listener)
                } else if (any is VodContent) {
                    val content = any
                    if (!content.isMyContent) {
                        requestAddVod(content, listener)
                        return true
                    }

                    requestRemove(content.profileContentId, listener)
                }
            }
            return false
        }
    }
}
