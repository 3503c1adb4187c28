/*
 * Robolectric tests of MainActivity as the Dart app sees it. Each test launches the activity with
 * string extras, attaches a DartApp to the engine and advances the main looper's clock. It then
 * checks the channel messages, method replies, notifications, preferences, log files and logs that
 * result. Timings are pinned by idling exactly to them: 600 ms for the launch message and 800 ms
 * for the push token.
 */
package com.symeren.international.saasapp

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun forgetLogFolders() {
        // LogUtils keeps its folder for the process; each test here has a cache folder of its own.
        ReflectionHelpers.setStaticField(LogUtils::class.java, "logPath", null)
        ReflectionHelpers.setStaticField(LogUtils::class.java, "appLogPath", null)
    }

    /**
     * DartApp is attached after setup, so only what the app sends later is recorded; the launch
     * message comes 600 ms later.
     */
    private fun launch(vararg extras: Pair<String, String>): Pair<ActivityController<MainActivity>, DartApp> {
        val intent = Intent(app, MainActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller to DartApp(controller.get())
    }

    /**
     * Advances the clock by millis and runs every post that falls due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun imMessage(method: String, body: String) =
        mapOf("method" to method, "body" to body)

    @Test
    fun launchSendsItsExtrasAsBizData600msLater() {
        val launchedAt = SystemClock.uptimeMillis()
        val (_, dart) = launch("type" to "chat", "id" to "5")
        // Measured from before launch, so time spent in setup counts: this stops 1 ms short of
        // 600.
        idle(launchedAt + 599 - SystemClock.uptimeMillis())
        assertEquals(emptyList<Any?>(), dart.messages(DartApp.NOTIFY))
        idle(1)
        val bizData = JSONObject(dart.messages(DartApp.NOTIFY).single() as String).getJSONObject("bizData")
        assertEquals("chat", bizData.getString("type"))
        assertEquals("5", bizData.getString("id"))
        // Only the launch extras, with nothing added.
        assertEquals(2, bizData.length())
    }

    @Test
    fun launchWithoutExtrasSendsEmptyBizData() {
        val (_, dart) = launch()
        idle(600)
        assertEquals(listOf("{\"bizData\":{}}"), dart.messages(DartApp.NOTIFY))
    }

    @Test
    fun notificationTapWhileRunningForwardsItsExtras() {
        val (controller, dart) = launch()
        idle(600)
        // A tap while the app is running arrives through onNewIntent and is forwarded after the
        // same 600 ms.
        controller.newIntent(Intent().putExtra("type", "order"))
        idle(600)
        assertEquals(listOf("{\"bizData\":{}}", "{\"bizData\":{\"type\":\"order\"}}"), dart.messages(DartApp.NOTIFY))
    }

    @Test
    fun agreePrivacyStoresConsentThenSendsThePushToken() {
        val (_, dart) = launch()
        // The reply is a success with null; the second call, without arguments, must not undo the
        // stored consent.
        assertEquals(listOf<Any?>(null), dart.call("agreePrivacy", mapOf("method" to "agree")))
        dart.call("agreePrivacy", null)
        assertTrue(app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).getBoolean("isFirstStart", false))
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        // Firebase is set up after a delay, by 300 ms, and its init is logged once although
        // agreePrivacy ran twice.
        idle(300)
        assertEquals(1, FirebaseApp.getApps(app).size)
        assertEquals(1, logs("FCM").count { it == "初始化" })
        assertEquals(emptyList<Any?>(), dart.messages(DartApp.TOKEN))
        idle(500)
        // By 800 ms the token has gone out twice, both times with the same value.
        val token = FirebaseMessaging.getInstance().token.result
        assertTrue(token.isNotEmpty())
        assertEquals(listOf(token, token), dart.messages(DartApp.TOKEN))
    }

    @Test
    fun setBadgeShowsTheCountOnANotificationAndZeroTakesItAway() {
        val (_, dart) = launch()
        assertEquals(listOf(mapOf("badgeResult" to true)), dart.call("setBadge", mapOf("value" to 3)))
        // The count becomes the notification's number.
        assertEquals(3, notifications.allNotifications.single().number)
        assertEquals(listOf(mapOf("badgeResult" to true)), dart.call("setBadge", mapOf("value" to 0)))
        assertEquals(0, notifications.size())
    }

    @Test
    fun setBadgeWithoutValueRepliesTrueAndPostsNothing() {
        val (_, dart) = launch()
        assertEquals(listOf(mapOf("badgeResult" to true)), dart.call("setBadge", emptyMap<String, Any>()))
        assertEquals(0, notifications.size())
    }

    @Test
    fun setBadgeRepliesFalseWhereTheMakersWayIsMissingOrOff() {
        val (_, dart) = launch()
        // The brand is read on each call, so setting it after launch is enough; Robolectric's
        // package manager has no Huawei launcher provider, hence false.
        ShadowBuild.setBrand("HUAWEI")
        assertEquals(listOf(mapOf("badgeResult" to false)), dart.call("setBadge", mapOf("value" to 3)))
        ShadowBuild.setBrand("xiaomi")
        // With notifications off, any other brand also gets false.
        notifications.setNotificationsEnabled(false)
        assertEquals(listOf(mapOf("badgeResult" to false)), dart.call("setBadge", mapOf("value" to 3)))
    }

    @Test
    fun logMessagesAndLog2FileAppendToTheLogFolder() {
        val (_, dart) = launch()
        dart.call("handImMessage", imMessage("log", "hello"))
        LogUtils.log2File("daily")
        val folder = File(app.cacheDir, "rtcsdk")
        // Only the end is checked, since the text before the colon is not fixed here.
        assertTrue(File(folder, "app_log.txt").readText().endsWith(":打印log： hello\n"))
        // The daily file is named from the current day as LogUtils formats it.
        val day = LogUtils.formatLogTime(time = System.currentTimeMillis())
        assertTrue(File(folder, "log$day.txt").readText().endsWith(":daily\n"))
    }

    @Test
    fun imActionsReachTheDisabledIMManager() {
        val (_, dart) = launch()
        // initImSdk succeeds with null; each action then only logs that IM is off.
        assertEquals(listOf<Any?>(null), dart.call("handImMessage", imMessage("initImSdk", """{"userId":"u1","imToken":"t1"}""")))
        dart.call("handImMessage", imMessage("getGroupInfo", """{"gidList":"[\"g1\"]"}"""))
        // imLoginOut needs no body.
        dart.call("handImMessage", mapOf("method" to "imLoginOut"))
        assertEquals(
            listOf("initSdk", "getGroupInfoByGid", "imLogout").map { "IM disabled, ignored: $it" },
            logs("IMManager")
        )
    }

    @Test
    fun imActionsStopWhereTheBodyFailsItsChecks() {
        val (_, dart) = launch()
        // a missing key, an empty key, an empty body, a list that doesn't parse, an unknown method
        dart.call("handImMessage", imMessage("createGroup", """{"createUserId":"u1","memberUserIDs":"[\"a\"]"}"""))
        dart.call("handImMessage", imMessage("quitGroup", """{"groupId":""}"""))
        dart.call("handImMessage", imMessage("sendMessage", ""))
        dart.call("handImMessage", imMessage("removeMessage", """{"conversationID":"c1","msgIds":"m1"}"""))
        // None of these reach IMManager, so it logs nothing.
        dart.call("handImMessage", imMessage("noSuchMethod", "{}"))
        assertEquals(emptyList<String>(), logs("IMManager"))
    }

    @Test
    fun taskDescriptionAlwaysShowsTheAppLabelAndIcon() {
        val (controller, _) = launch()
        val activity = controller.get()
        // Whatever description is set, the activity puts its label and launcher icon back.
        activity.setTaskDescription(ActivityManager.TaskDescription("other"))
        // Read by reflection from the Activity field that holds the description.
        val description = ReflectionHelpers.getField<ActivityManager.TaskDescription>(activity, "mTaskDescription")
        assertEquals(app.getString(R.string.app_name), description.label)
        assertEquals(R.mipmap.ic_launcher, description.iconResource)
    }
}
