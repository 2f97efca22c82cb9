/*
 * Keeps the cleanup period from the default shared preferences in one shared object: callers get
 * it, call initialize to load the value, then read it; every initialize call reloads and
 * overwrites it.
 */
package polis.app.callrecorder.config

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's settings, read from its default SharedPreferences. One instance is shared.
 */
class Config private constructor() {
    private var cleanupPeriod: Int = 0

    /**
     * Reads the settings; call it before any getter.
     */
    fun initialize(context: Context) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key gives 0, so cleanup stays off until a period is stored.
        cleanupPeriod = preferences.getInt(CLEANUP_PERIOD, 0)
    }

    /**
     * Days a recording is kept; 0 or less means no cleanup.
     */
    fun getCleanupPeriod(): Int {
        return cleanupPeriod
    }

    companion object {
        const val CLEANUP_PERIOD: String = "cleanup_period"
        private val instance: Config = Config()

        fun getInstance(): Config {
            return instance
        }
    }
}
