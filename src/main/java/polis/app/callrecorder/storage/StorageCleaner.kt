/*
 * Deletes files in the app's external files folder that were last changed before the configured
 * period. It reloads the setting on every run and stops when cleanup is off or the folder is
 * unavailable.
 */
package polis.app.callrecorder.storage

import android.app.AlarmManager
import android.content.Context
import polis.app.callrecorder.DebugLog
import polis.app.callrecorder.config.Config
import java.io.File

/**
 * Deletes the recordings older than the cleanup period.
 */
class StorageCleaner(private val context: Context) {
    fun clean() {
        val config: Config = Config.getInstance()
        config.initialize(context)
        val days: Int = config.getCleanupPeriod()
        if (days <= 0) {
            DebugLog.debug(TAG, "Cleanup off")
            return
        }
        val dir: File = context.getExternalFilesDir(null) ?: return
        // Int times Long gives a Long, so with 3 days the cutoff is now minus 259,200,000 ms, with
        // no overflow.
        val oldest: Long = System.currentTimeMillis() - days * AlarmManager.INTERVAL_DAY
        for (file: File in dir.listFiles() ?: arrayOf<File>()) {
            // Subfolders are neither deleted nor searched.
            if (file.isFile() && file.lastModified() < oldest) {
                DebugLog.debug(TAG, "Deleting " + file.getName() + ": " + file.delete())
            }
        }
    }

    companion object {
        private val TAG: String = "StorageCleaner"
    }
}
