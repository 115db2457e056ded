/*
 * Builds Crashlytics ProcessDetails records for this app's processes. getAppProcesses asks
 * ActivityManager for the running processes and keeps those sharing the app's uid. It flags as
 * default the process whose name equals the application's default process name.
 * getCurrentProcessInfo picks the entry with this pid. If there is none, it builds a record from
 * getProcessName with importance 0 and not marked default. forProcess and buildProcessInfo wrap
 * the same builder, with zero and false defaults.
 */
package crashreport

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

object ProcessUtils {

    fun forProcess(processName: String, pid: Int, importance: Int): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        return buildProcessInfo(
            processName = processName,
            pid = pid,
            importance = importance
        )
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        return CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()
    }

    fun getAppProcesses(context: Context): List<CrashlyticsReport.Session.Event.Application.ProcessDetails> {
        val uid = context.applicationInfo.uid
        val packageDefaultProcessName = context.applicationInfo.processName

        // A missing ActivityManager or a null process list gives an empty result instead of
        // failing.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses = (manager?.runningAppProcesses ?: emptyList()).filterNotNull()
        // Processes of other apps are dropped by comparing uid with the app's own.
        return runningProcesses.filter { it.uid == uid }
            .map {
                CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
                    .setProcessName(it.processName)
                    .setPid(it.pid)
                    .setImportance(it.importance)
                    .setDefaultProcess(it.processName == packageDefaultProcessName)
                    .build()
            }
    }

    fun getCurrentProcessInfo(context: Context): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        val pid = Process.myPid()
        // If the running list lacks this pid, the fallback record carries only the name and pid.
        return getAppProcesses(context).firstOrNull { it.pid == pid }
            ?: buildProcessInfo(getProcessName(), pid)
    }

    /**
     * Below API 28 no platform call is used, so the name is an empty string.
     */
    private fun getProcessName(): String {
        return when {
            // On devices with API level 33 or higher, use Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            // On devices with API level 28 or higher, use Application.getProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            // Fallback for lower API levels
            else -> ""
        }
    }

}
