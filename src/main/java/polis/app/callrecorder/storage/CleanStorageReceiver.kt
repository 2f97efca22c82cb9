/*
 * Handles the broadcast fired by the cleanup alarm: it logs the event, then runs a storage clean
 * with a StorageCleaner built on the receiving context.
 */
package polis.app.callrecorder.storage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import polis.app.callrecorder.DebugLog

class CleanStorageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DebugLog.debug(TAG, " Storage Broadcast")
        StorageCleaner(context).clean()
    }

    companion object {
        private val TAG: String = "CleanStorageReceiver"
    }
}
