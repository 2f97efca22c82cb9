/*
 * Drives cleanup scheduling and deletion through Robolectric. The period is written straight into
 * the default shared preferences, broadcasts run by idling the main looper, and alarms are read
 * from the shadow alarm manager. Package replacement must set one daily wake-up alarm at 22:10
 * today for CleanStorageReceiver, or none when the period is 0 or the action differs. Firing that
 * alarm must delete only recordings older than the period.
 */
package polis.app.callrecorder.storage

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CleanStorageSchedulerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun setCleanupPeriod(days: Int) {
        // commit() writes synchronously, so the value is stored before the broadcast or alarm
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cleanup_period", days).commit()
    }

    private fun getAlarms(): List<ShadowAlarmManager.ScheduledAlarm> {
        return shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).getScheduledAlarms()
    }

    private fun deliver(intent: Intent) {
        context.sendBroadcast(intent)
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun upgradeSchedulesOneDailyCleanupAt2210() {
        setCleanupPeriod(3)
        deliver(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))

        val alarms: List<ShadowAlarmManager.ScheduledAlarm> = getAlarms()
        assertEquals(1, alarms.size)
        assertEquals(AlarmManager.RTC_WAKEUP, alarms[0].getType())
        assertEquals(AlarmManager.INTERVAL_DAY, alarms[0].getIntervalMs())
        val trigger: Calendar = Calendar.getInstance()
        trigger.setTimeInMillis(alarms[0].getTriggerAtMs())
        assertEquals(22, trigger.get(Calendar.HOUR_OF_DAY))
        assertEquals(10, trigger.get(Calendar.MINUTE))
        // The trigger must fall on today's date, not tomorrow's.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR))
        assertEquals(ComponentName(context, CleanStorageReceiver::class.java),
                shadowOf(alarms[0].operation).getSavedIntent().getComponent())

        // Scheduling again must replace the alarm, not add a second one.
        CleanStorageScheduler.scheduleCleanup(context)
        assertEquals(1, getAlarms().size)
    }

    @Test
    fun upgradeWithNoPeriodOrAnotherActionSchedulesNothing() {
        setCleanupPeriod(0)
        deliver(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertEquals(0, getAlarms().size)

        setCleanupPeriod(3)
        // BOOT_COMPLETED sent explicitly to AppUpgradeReceiver must still schedule nothing.
        deliver(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, AppUpgradeReceiver::class.java))
        assertEquals(0, getAlarms().size)
    }

    private fun makeRecording(name: String, daysOld: Int): File {
        val file: File = File(context.getExternalFilesDir(null), name)
        file.writeText(name)
        // An extra minute keeps each age clear of whole days, so no file lands exactly on the
        // cutoff.
        file.setLastModified(System.currentTimeMillis() - daysOld * AlarmManager.INTERVAL_DAY - 60 * 1000L)
        return file
    }

    private fun fireCleanupAlarm() {
        CleanStorageScheduler.scheduleCleanup(context)
        // The scheduled PendingIntent is sent directly, so cleanup runs without waiting for 22:10.
        getAlarms()[0].operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cleanupAlarmDeletesRecordingsOlderThanThePeriod() {
        setCleanupPeriod(3)
        val fiveDays: File = makeRecording("five.3gp", 5)
        val fourDays: File = makeRecording("four.3gp", 4)
        val twoDays: File = makeRecording("two.3gp", 2)
        val today: File = makeRecording("today.3gp", 0)

        fireCleanupAlarm()

        assertFalse(fiveDays.exists())
        assertFalse(fourDays.exists())
        // With a 3-day period, the 2-day file and today's file are newer than the cutoff and stay.
        assertTrue(twoDays.exists())
        assertTrue(today.exists())
    }

    @Test
    fun cleanupAlarmWithNoPeriodDeletesNothing() {
        setCleanupPeriod(0)
        val old: File = makeRecording("old.3gp", 30)

        fireCleanupAlarm()

        assertTrue(old.exists())
    }
}
