/*
 * After this app's package is replaced, reloads Config from the context and re-registers the daily
 * cleanup alarm, but only when the configured cleanup period is above zero.
 */
package polis.app.callrecorder.storage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import polis.app.callrecorder.config.Config

class AppUpgradeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getAction() == Intent.ACTION_MY_PACKAGE_REPLACED) {
            val config: Config = Config.getInstance()
            config.initialize(context)
            if (config.getCleanupPeriod() > 0) {
                CleanStorageScheduler.scheduleCleanup(context)
            }
        }
    }
}
