/*
 * Registers a repeating wake-up alarm that sends a broadcast to CleanStorageReceiver once a day in
 * the evening.
 */
package polis.app.callrecorder.storage

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

class CleanStorageScheduler {
    companion object {
        // Schedules a daily storage cleanup broadcast at about 22:10
        fun scheduleCleanup(context: Context) {
            // Keeps today's date and overrides only hour and minute; seconds stay from now, and
            // after 22:10 the first trigger time lies in the past.
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(System.currentTimeMillis())
            calendar.set(Calendar.HOUR_OF_DAY, 22)
            calendar.set(Calendar.MINUTE, 10)
            val am: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent: Intent = Intent(context, CleanStorageReceiver::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call,
            // so rescheduling replaces the earlier alarm instead of adding a second one.
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Repeats once a day. Inexact repeating lets the system shift each delivery.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    pendingIntent)
        }
    }
}
