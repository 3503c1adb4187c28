/*
 * Appends timestamped lines to text files in an rtcsdk folder under the app cache directory. log
 * writes to a single app_log.txt, and log2File writes to one file per day, named with
 * formatLogTime. Each folder path is worked out on first use and cached in logPath or appLogPath.
 * setContext must therefore run before the first write; otherwise an empty path is cached and
 * every later write is skipped. Write errors are swallowed.
 */
package com.symeren.international.saasapp

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileWriter
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtils {

    private var mAPPVersion = ""
    private var isOpenLog = true
    private var logPath: String? = null
    private var appLogPath: String? = null
    private var mContext: Context? = null

    fun setContext(context: Context) {
        this.mContext = context
    }

    private fun createLogPath(): String {
        if (mContext == null) return ""
        // Both branches give the same cacheDir/rtcsdk folder, and mkdirs leaves an existing folder
        // in place.
        val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Paths.get(mContext!!.cacheDir.absolutePath, "rtcsdk").toFile()
        } else {
            File(mContext!!.cacheDir.absolutePath + "/" + "rtcsdk")
        }
        dir?.mkdirs()
        return dir?.absolutePath ?: ""
    }

    private fun createLogFile(): String {
        if (mContext == null) return ""
        val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Paths.get(mContext!!.cacheDir.absolutePath, "rtcsdk").toFile()
        } else {
            File(mContext!!.cacheDir.absolutePath + "/" + "rtcsdk")
        }
        dir?.mkdirs()
        return dir?.absolutePath ?: ""
    }

    fun log(msg: String) {
        if (!isOpenLog) {
            return
        }
        try {
            if (logPath == null) {
                logPath = createLogPath()
            }
            if (!logPath.isNullOrEmpty()) {
                val file = File(logPath, "app_log.txt")
                // The file is opened in append mode and closed after each line, so nothing stays
                // buffered between calls.
                val fileWrite = FileWriter(file, true)
                fileWrite.append(formatTime(time = System.currentTimeMillis()) + ":" + msg + "\n")
                fileWrite.close()
            }
        } catch (e: Exception) {
        }
    }

    fun log2File(msg: String) {
        try {
            if (appLogPath == null) {
                appLogPath = createLogFile()
            }
            if (!appLogPath.isNullOrEmpty()) {
                // The name uses the yyyyMMdd pattern, so all messages from one day share a file
                // named log followed by eight digits.
                val file = File(appLogPath, "log" + formatLogTime(time = System.currentTimeMillis()) + ".txt")
                val fileWrite = FileWriter(file, true)
                fileWrite.append(formatTime(time = System.currentTimeMillis()) + ":" + msg + "\n")
                fileWrite.close()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Formats a time for log file names; a 10-digit time is taken as seconds
     */
    fun formatLogTime(format: String = "yyyyMMdd", time: Long? = null): String {
        try {
            // A 10-digit value is read as Unix seconds and multiplied by 1000, while a 13-digit
            // currentTimeMillis value takes the else branch. A null time prints as "null", which
            // has 4 characters, so it also falls to the else branch and formats the current
            // moment.
            return if (time.toString().length == 10) {
                SimpleDateFormat(format, Locale.CHINESE).format(if (time == null) Date() else Date(time * 1000))
            } else {
                SimpleDateFormat(format, Locale.CHINESE).format(if (time == null) Date() else Date(time))
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * formatTime
     */
    fun formatTime(format: String = "yyyy-MM-dd HH:mm:ss", time: Long? = null): String {
        // Uses the same digit-count rule as formatLogTime but has no catch, so an invalid pattern
        // throws here.
        return if (time.toString().length == 10) {
            SimpleDateFormat(format, Locale.CHINESE).format(if (time == null) Date() else Date(time * 1000))
        } else {
            SimpleDateFormat(format, Locale.CHINESE).format(if (time == null) Date() else Date(time))
        }
    }
}
