/*
 * Robolectric tests of the application's start and of the utility objects AppUtils, GsonUtil and
 * LogUtils, each checking results on fixed inputs. Robolectric builds the application from the
 * manifest and runs its onCreate once before each test. The first test then stores consent and
 * runs onCreate again to see push set up.
 */
package com.symeren.international.saasapp

import android.content.Context
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.JsonParser
import com.symeren.international.saasapp.service.FCMService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The cast holds because Robolectric instantiates the application class named in the manifest.
     */
    private val app = RuntimeEnvironment.getApplication() as ApassApplication

    /**
     * Every parameter has a default, so Kotlin adds a no-argument constructor, which Gson uses; a
     * missing count then reads as 0.
     */
    class Item(val name: String? = null, val count: Int = 0)

    @Test
    fun startRegistersTheAppAndSetsUpPushOnlyOnceConsentIsStored() {
        assertSame(app, LocalData.instance.apassApplication)
        /**
         * There is no Firebase app while consent is not stored, although onCreate has already run
         * once.
         */
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        /**
         * commit writes at once, so the flag is in place when onCreate runs.
         */
        app.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", true).commit()
        app.onCreate()
        assertEquals(1, FirebaseApp.getApps(app).size)
    }

    @Test
    fun pushServiceLogsNewTokensAndEachMessagesSender() {
        val token = Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1")
        val message = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "sender-1")
        Robolectric.buildService(FCMService::class.java, token).create().startCommand(0, 1)
        Robolectric.buildService(FCMService::class.java, message).create().startCommand(0, 2)
        // Both starts log under one tag; the token's value does not appear, only the fact that one
        // came.
        assertEquals(listOf("fcm==token received", "From: --sender-1"), ShadowLog.getLogsForTag("FCMService").map { it.msg })
    }

    @Test
    fun appInfoComesFromTheManifestAndTheProcess() {
        assertEquals(BuildConfig.VERSION_NAME, AppUtils.getVersionName(app))
        assertEquals(BuildConfig.VERSION_CODE, AppUtils.getVersionCode(app))
        assertEquals("google", AppUtils.getUmengChannel(app))
        assertTrue(AppUtils.checkProcess(app))
        assertTrue(AppUtils.isAppOnForeground(app))
    }

    @Test
    fun compareVersionsSaysWhetherTheNewVersionIsNewer() {
        // Parts compare as numbers, so 10 beats 9 where string order would not.
        assertTrue(AppUtils.compareVersions("1.2.10", "1.2.9"))
        assertFalse(AppUtils.compareVersions("1.2.9", "1.3.0"))
        assertFalse(AppUtils.compareVersions("1.2.7", "1.2.7"))
        // longer new version: only a nonzero extra part is newer
        assertTrue(AppUtils.compareVersions("1.0.1", "1.0"))
        assertFalse(AppUtils.compareVersions("1.0.0", "1.0"))
        // shorter new version: an equal prefix is not newer
        assertFalse(AppUtils.compareVersions("1.2", "1.2.3"))
        assertTrue(AppUtils.compareVersions("1.3", "1.2.3"))
        // one-part versions
        assertFalse(AppUtils.compareVersions("1", "1"))
        assertFalse(AppUtils.compareVersions("1.1", "1"))
    }

    @Test
    fun isEmptyTakesBlankAndTheWordNullAsEmpty() {
        assertTrue(AppUtils.isEmpty(null))
        assertTrue(AppUtils.isEmpty(" "))
        assertTrue(AppUtils.isEmpty("NULL"))
        assertFalse(AppUtils.isEmpty("0"))
        // compareVersions gives false when the new version is the word null.
        assertFalse(AppUtils.compareVersions("null", "1.0"))
    }

    @Test
    fun gsonUtilReadsAndWritesJson() {
        val text = GsonUtil.toJson(Item("a", 2))
        // Fields come out in declaration order with no spaces.
        assertEquals("{\"name\":\"a\",\"count\":2}", text)
        assertEquals("a", GsonUtil.fromJson(text, Item::class.java)!!.name)
        assertEquals(2, GsonUtil.fromJson(JsonParser.parseString(text), Item::class.java)!!.count)
        assertEquals(listOf("a", "b"), GsonUtil.jsonToArray("[$text,{\"name\":\"b\"}]", Item::class.java).map { it.name })
        assertEquals(listOf("x", "y"), GsonUtil.jsonToList("[\"x\",\"y\"]"))
        // Numbers come back as Int, so they equal listOf(1, 2) rather than Doubles.
        assertEquals(listOf(1, 2), GsonUtil.jsonToListInt("[1,2]"))
    }

    @Test
    fun gsonUtilGivesNullForTextThatIsNoList() {
        // Malformed text, an object and an empty string all give null instead of throwing.
        assertNull(GsonUtil.fromJson("{bad", Item::class.java))
        assertNull(GsonUtil.jsonToList("{\"a\":1}"))
        assertNull(GsonUtil.jsonToList(""))
    }

    @Test
    fun logTimesTakeTenDigitsAsSecondsAndThirteenAsMilliseconds() {
        val zone = TimeZone.getDefault()
        // UTC fixes the expected text; the finally block restores the machine's zone for later
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Ten digits are seconds and thirteen are milliseconds, so 1700000000 and
            // 1700000000000 are one instant and format alike.
            assertEquals("20231114", LogUtils.formatLogTime(time = 1700000000))
            assertEquals("20231114", LogUtils.formatLogTime(time = 1700000000000))
            assertEquals("2023-11-14 22:13:20", LogUtils.formatTime(time = 1700000000))
            assertEquals("2023-11-14 22:13:20", LogUtils.formatTime(time = 1700000000000))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
