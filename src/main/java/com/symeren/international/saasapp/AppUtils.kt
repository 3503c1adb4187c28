/*
 * Stateless helpers that take an Android Context: version name and code from PackageManager, a
 * dotted version comparison that reports whether a newer version exists, a blank check, a manifest
 * meta-data lookup, and process-name and foreground checks through ActivityManager. getVersionName
 * and getVersionCode both go through getPackageInfo, which returns null on any exception, and then
 * dereference with !!, so a null context or failed lookup throws NullPointerException.
 * compareVersions calls isEmpty first to reject blank or literal null input, then parses each
 * dot-separated segment with toInt.
 */
package com.symeren.international.saasapp

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

object AppUtils {
    //获取版本名称
    fun getVersionName(context: Context?): String? {
        val packageInfo = context?.let {
                getPackageInfo(
                    it
                )
            }
        return packageInfo!!.versionName
    }

    //获得版本号
    fun getVersionCode(context: Context?): Int {
        val packageInfo = context?.let {
                getPackageInfo(
                    it
                )
            }
        return packageInfo!!.versionCode
    }

    /*
     * 获取PackageInfo实例，通过其可以获取软件信息，版本名、版本号等
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pi
    }

    /**
     * 比较版本大小
     * @param newVersion    后台最新版本号
     * @param nowVersion 当前版本号
     * @return  true：有新版本    false：无新版本
     */
    fun compareVersions(newVersion: String, nowVersion: String): Boolean {
        // Any segment that is not a plain integer, such as 0-beta, makes toInt throw
        // NumberFormatException, which is not caught here.
        if (!isEmpty(newVersion) && !isEmpty(nowVersion)) {
            val temp1 = newVersion.split(".").toTypedArray()
            val temp2 = nowVersion.split(".").toTypedArray()
            // Equal length: segments are compared left to right, and the first difference decides;
            // for example, 1.2.3 against 1.2.4 stops at index 2 with 3 < 4 and returns false,
            // while fully equal versions fall through to false.
            if (temp1.size == temp2.size) {
                for (i in temp1.indices) {
                    if (temp1[i].toInt() > temp2[i].toInt()) return true else if (temp1[i]
                            .toInt() < temp2[i].toInt()
                    ) return false else if (temp1[i].toInt() == temp2[i].toInt()) {
                        //当前版本是否为beta版
                        val isTestOfBeta = temp2.size == 1
                        if (!isTestOfBeta && i == temp2.size - 1) //网络版本号相同，并且当前版本不是beta
                            return false
                    }
                }
            } else if (temp1.size > temp2.size) {
                for (i in temp2.indices) {
                    if (temp1[i].toInt() > temp2[i].toInt()) return true else if (temp1[i]
                            .toInt() < temp2[i].toInt()
                    ) return false else if (temp1[i].toInt() == temp2[i].toInt()) {
                        if (temp2.size != 1 && i == temp2.size - 1) { //网络版本号相同，并且当前版本不是beta
                            //如果当前版本最大号为0（1.0.0），最新版本不为0：有新版本
                            for (j in i + 1 until temp1.size) {
                                if (temp1[j].toInt() != 0) return true else if (j == temp1.size - 1) return false
                            }
                            return true
                        }
                    }
                }
            } else {
                // New version shorter: equal shared segments return false at the last one, so 1.2
                // against 1.2.5 is false, while 2 against 1.5 is true because 2 > 1 at index 0.
                for (i in temp1.indices) {
                    if (temp1[i].toInt() > temp2[i].toInt()) return true else if (temp1[i]
                            .toInt() < temp2[i].toInt()
                    ) return false else if (temp1[i].toInt() == temp2[i].toInt()) {
                        if (temp1.size == 1 || i != temp1.size - 1) {
                        } else return false //最新版本对象beta版本，但当前并不是beta（beta版比自身相同版本低）
                    }
                }
            }
        }
        return false //除了程序异常或已是最新版本，默认为无新版本
    }

    fun isEmpty(str: String?): Boolean {
        // Null, whitespace-only and the text null in any letter case all count as empty; equals
        // accepts a null argument, so it can run before the null check.
        return "null".equals(str, ignoreCase = true) || str == null || str.trim().length == 0
    }

    fun getUmengChannel(c: Context): String? {
        try {
            val ai = c.packageManager.getApplicationInfo(c.packageName, PackageManager.GET_META_DATA)
            // A manifest without that key yields null; only NameNotFoundException maps to the
            // fallback value channel.
            return ai.metaData.getString("UMENG_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return "channel"
        }
    }


    // 校验当前进程是否为主进程
    fun checkProcess(app: Context): Boolean {
        val processName = getCurrentProcessName(app)
        val packageName = app.packageName
        var flag = false
        // The main process is named exactly like the package, while a process declared with
        // android:process gets a different name, such as the package name followed by :push, so it
        // yields false.
        if (packageName == processName) {
            flag = true
        }
        return flag
    }

    private fun getCurrentProcessName(context: Context): String? {
        // Application.getProcessName exists from API 28; older releases look the name up by pid
        // among the running processes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Application.getProcessName()
        }else{
            getProcessNameByPid(context)
        }
    }

    private fun getProcessNameByPid(context: Context): String {
        val pid = Process.myPid()
        var processName = ""
        try {
            val manager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // When no entry matches, or the lookup throws, for example because the list is null,
            // the result stays an empty string, and checkProcess then returns false.
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
        return processName
    }

    // 进程是否前台运行
    fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.applicationContext.packageName
        // A null process list counts as background. Only the process named exactly like the
        // package is checked, so other processes of the app are ignored.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            // 应用程序处于前台状态
            if (appProcess.processName == packageName &&
                appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }
}
