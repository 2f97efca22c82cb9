/*
 * Sends tagged log messages to Android Logcat and, for info and debug, can also append them to a
 * text file in the external storage root. Two flags control the outputs: logEnabled gates Logcat
 * and fileLogging gates the file, while error only ever goes to Logcat.
 */
package polis.app.callrecorder

import android.os.Environment
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

object DebugLog {
    /**
     * Gates every Logcat call here; being private, it can only be changed inside DebugLog.
     */
    private var logEnabled = false
    private val fileLogging = false

    fun getFileLogging(): Boolean {
        return fileLogging
    }

    @JvmStatic
    fun info(tag: String, text: String?) {
        if (logEnabled) Log.i(tag, text)
        if (fileLogging) {
            val sdCard = Environment.getExternalStorageDirectory()
            val file: File = File(sdCard, "call_recorder.log")
            // Creates the file before writing; a failure is only printed, and the append below is
            // still attempted.
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                // Append mode keeps earlier lines; each call opens, writes one "tag text" line and
                // closes, which flushes the buffer.
                val f: FileWriter = FileWriter(file, true)
                val bf: BufferedWriter = BufferedWriter(f)
                bf.append("$tag $text")
                bf.newLine()
                bf.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun error(tag: String, text: String?) {
        if (logEnabled) Log.e(tag, text)
    }

    @JvmStatic
    fun debug(tag: String, text: String?) {
        if (logEnabled) Log.d(tag, text)
        if (fileLogging) {
            val sdCard = Environment.getExternalStorageDirectory()
            val file: File = File(sdCard, "call_recorder.log")
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                val f: FileWriter = FileWriter(file, true)
                val bf: BufferedWriter = BufferedWriter(f)
                bf.append("$tag $text")
                bf.newLine()
                bf.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
