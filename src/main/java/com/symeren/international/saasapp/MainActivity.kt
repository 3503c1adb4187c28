/*
 * Bridges a Flutter UI to native Android code. It passes notification extras, push tokens and IM
 * commands between the two sides over named channels on the engine's binary messenger.
 * configureFlutterEngine builds the three outgoing BasicMessageChannels and the incoming
 * MethodChannel, and onCreate and onNewIntent push data out through them after short main-thread
 * delays. The MethodChannel handler turns Dart calls into IMManager, UpdateBadge and
 * push-initialisation calls, with most IM arguments packed as a JSON string in "body". A
 * SharedPreferences flag records acceptance of the privacy agreement before push is initialised.
 */
package com.symeren.international.saasapp

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.jeremyliao.liveeventbus.LiveEventBus

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.GeneratedPluginRegistrant

import org.json.JSONException
import org.json.JSONObject

/**
 * Flutter activity that owns every native-to-Dart channel, and the only handler for the
 * Dart-to-native method channel declared here.
 */
class MainActivity : FlutterActivity(),BasicMessageChannel.MessageHandler<Any> {
    companion object{
        /**
         * Log tag shared by the intent-handling and channel-setup logs below.
         */
        const val TAG = "ApassHmsMessageService"
    }
    /**
     * Channel names must match the names the Dart side registers, character for character; a
     * mismatch leaves messages with no receiver.
     */
    private val Token_Message_Channel = "native_to_flutter_tokenMessage"
    private val Notify_Message_Channel = "native_to_flutter_notifyMessage"
    private val IM_Message_Channel = "native_to_flutter_imMessage"
    private val Face_Message_Channel = "native_to_flutter_face"
    /**
     * Assigned only in configureFlutterEngine; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var  tokenMessageChannel: BasicMessageChannel<Any>
    lateinit var  notifyMessageChannel: BasicMessageChannel<Any>
    lateinit var  iMMessageChannel: BasicMessageChannel<Any>
    lateinit var  faceChannel : MethodChannel

    //监听deviceToken，收到后通过token频道发送给Flutter
    override fun onCreate(savedInstanceState: Bundle?) {
        // FlutterActivity attaches its engine inside super.onCreate, which calls
        // configureFlutterEngine, so the lateinit channels exist before getIntentData and the
        // token observer use them.
        super.onCreate(savedInstanceState)
        LogUtils.setContext(this)
        // Covers a cold start from a notification tap; onNewIntent covers taps while the activity
        // already exists.
        getIntentData(intent)
        // The observer is bound to this activity's lifecycle, so tokens posted on the
        // "deviceToken" key reach Flutter only while this activity is active.
        LiveEventBus.get<Any>("deviceToken").observe(this,{
            Log.e("zhengchangfen","当前手机${Build.BRAND}====${it}")
            // Null values and values whose string form is empty are ignored, so Flutter never
            // receives a blank token.
            if (it!=null && it.toString().isNotEmpty()){
                // The raw value is sent, not its string form, so its type must be one
                // StandardMessageCodec can encode. The 500 ms deferral runs the send on the main
                // looper after the current callback returns.
                Handler().postDelayed({
                    Log.i("jiazaizhong_push","发送token")
                    tokenMessageChannel.send(it)
                },500)
            }
        })
    }

    /**
     * 获取intent数据
     */
    fun getIntentData(intent: Intent?) {
        Log.e("zhengchangfen","获取到inte"+intent)
        LogUtils.log("intent： "+intent)
        try {
            if (intent != null) {
                val bundle = intent.extras
                // The payload is always wrapped as {"bizData": {...}}. For extras msgId="42" and
                // type=1, Flutter receives the string {"bizData":{"msgId":"42","type":1}}; with no
                // extras it receives {"bizData":{}}.
                val jsonObjectAll = JSONObject()
                val jsonObjectbizData = JSONObject()
                if (bundle != null) {
                    val keys = bundle.keySet()
                    if (keys != null) {
                        for (key in keys) {
                            // Each extra is copied under its own key; org.json's put drops the
                            // mapping when the value is null, so null extras do not appear in
                            // bizData.
                            jsonObjectbizData.put(key, bundle[key])
                        }
                    }
                }
                jsonObjectAll.put("bizData", jsonObjectbizData)
                Log.i(TAG,"点击通知栏： "+ jsonObjectAll)
                LogUtils.log("点击通知栏： "+ jsonObjectAll)
                // Sent 600 ms later as a JSON string, not a map, so the Dart side must decode it.
                // An exception while building the payload reaches the catch below before this
                // post, and nothing is sent.
                Handler().postDelayed({
                    Log.v(TAG, "tokenMessageChannel是否未空$notifyMessageChannel")
                    notifyMessageChannel.send(jsonObjectAll.toString())
                }, 600)
            } else {
                Log.i(TAG, "intent = null")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reached when an already running instance is handed a new intent, for example a further
     * notification tap.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls return this one instead of the
        // launch intent.
        setIntent(intent)
        getIntentData(intent)
        Log.e("zhengchangfen","启动")
    }

    /**
     * The passed-in description is ignored, and the recents entry is always rebuilt from the
     * application label and the launcher icon.
     */
    override fun setTaskDescription(taskDescription: ActivityManager.TaskDescription) {
        val pm = packageManager
        // 获取应用名称
        var icon: Bitmap? = null
        // Stays empty if the package lookup fails, and the task description is still applied with
        // that label.
        var label = ""
        try {
            val appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            label = pm.getApplicationLabel(appInfo).toString() // 应用名称
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }
        val description: ActivityManager.TaskDescription
        // From API 28 the TaskDescription constructor takes a drawable resource id. Older releases
        // need a decoded Bitmap, so the icon is decoded only on those.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            description = ActivityManager.TaskDescription(label, R.mipmap.ic_launcher)
        } else {
            icon = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)
            description = ActivityManager.TaskDescription(label, icon)
        }
        // Only the rebuilt description reaches the system.
        super.setTaskDescription(description)
    }

    /**
     * Builds all channels on one binary messenger and installs the method-call handler; the
     * Flutter embedding runs this during super.onCreate, before the first frame.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // All three BasicMessageChannels use StandardMessageCodec, so payloads must be strings,
        // numbers, booleans, lists, maps or byte arrays.
        tokenMessageChannel = BasicMessageChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            Token_Message_Channel,
            StandardMessageCodec()
        )
        notifyMessageChannel = BasicMessageChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            Notify_Message_Channel,
            StandardMessageCodec()
        )
        iMMessageChannel = BasicMessageChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            IM_Message_Channel,
            StandardMessageCodec()
        )
        // The only channel with an incoming handler here; every Dart-to-native request in this
        // class arrives through it, dispatched on call.method.
        faceChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger,Face_Message_Channel)

        faceChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            if (call.method == "setBadge") {
                // "value" must arrive as a Dart int. A missing argument yields null and takes the
                // else branch.
                val shuliang: Int? = call.argument("value")
                Log.e("zhengchangfen", "xiaoxinshuliang:${shuliang}")
                if (shuliang != null) {
                    // UpdateBadge's return value is sent back unchanged, so Dart receives
                    // {"badgeResult": <that value>}.
                    val badgeResult = UpdateBadge.setBadge(
                        this,
                        shuliang,
                        R.mipmap.ic_launcher
                    )
                    val map = LinkedHashMap<String, Any>()
                    map["badgeResult"] = badgeResult
                    result.success(map)
                } else {
                    // A missing count is not treated as an error: Dart receives {"badgeResult":
                    // true} and no badge call is made.
                    val map = LinkedHashMap<String, Any>()
                    map["badgeResult"] = true
                    result.success(map)
                }
            } else if (call.method == "handImMessage") {
                // IM requests come with two string arguments: "method" names the action and "body"
                // carries its parameters as a JSON text. A null "method" skips the whole dispatch
                // but still gets the null reply below.
                var method = call.argument<String>("method")
                Log.e("zhengchangfen", "method${method}")
                if (method != null) {
                    val body = call.argument<String>("body")
                    when (method) {
                        "initImSdk" -> {

                            // A body that is present but not valid JSON makes the JSONObject
                            // constructor throw before any IMManager call. Missing keys read by
                            // optString become empty strings.
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                 val imWsAddr = jsonObject.optString("imWsAddr")
                                val imApiAddr = jsonObject.optString("imApiAddr")
                                Log.e("UmiIMSdkManager","imWsAddr"+imWsAddr +",,,,"+imApiAddr)
                                val userId = jsonObject.optString("userId")
                                val imToken = jsonObject.optString("imToken")
                                Log.e("UmiIMSdkManager", "imToken:::${if (imToken.isEmpty()) "" else "***"}")
                                // IMManager is only initialised once LocalData holds the
                                // application instance; otherwise the request is dropped silently.
                                val appliction = LocalData.instance.apassApplication
                                if (appliction != null) {
                                    IMManager.instance
                                        .initSdk(appliction, imApiAddr,imWsAddr,userId, imToken)
                                }
                            }
                        }
                        "loginIm" -> {
                            // Reads the same four keys as initImSdk but passes them in a different
                            // order: userId and imToken before the two addresses.
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val userId = jsonObject.optString("userId")
                                val imToken = jsonObject.optString("imToken")
                                val imWsAddr = jsonObject.optString("imWsAddr")
                                val imApiAddr = jsonObject.optString("imApiAddr")
                                Log.e("UmiIMSdkManager", "imToken:::${if (imToken.isEmpty()) "" else "***"}")
                                val appliction = LocalData.instance.apassApplication
                                if (appliction != null) {
                                    IMManager.instance
                                        .loginIm(appliction, userId, imToken,imWsAddr,imApiAddr)
                                }
                            }
                        }
                        "backgroundLogout" ->{
                            IMManager.instance.logout()
                        }
                        "imLoginOut" -> {
                            IMManager.instance.imLogout()
                        }
                        "sendMessage" -> {
                            // Only a non-null, non-empty body is forwarded, and it is passed as
                            // raw JSON text without being parsed here.
                            if (body != null) {
                                if (body.isNotEmpty()) {
                                    IMManager.instance.sendMessage(body)
                                }
                            }
                        }
                        "queryConversationList" ->{
                          IMManager.instance.queryConversationList()
                        }
                        "queryHistoryMessagesMore" -> {
                            // optLong returns 0 for missing or non-numeric createTime and
                            // timestamp, and optBoolean returns false for a missing isPEER. Only
                            // an empty conversationID stops the call.
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val isPEER = jsonObject.optBoolean("isPEER")
                                val localMessageID = jsonObject.optString("localMessageID")
                                val senderUserNickname =
                                    jsonObject.optString("senderUserNickname")
                                val createTime = jsonObject.optLong("createTime")
                                val timestamp = jsonObject.optLong("timestamp")
                                val message = jsonObject.optString("message")
                                val senderUserID = jsonObject.optString("senderUserID")
                                if (conversationID.isNotEmpty()) {
                                    IMManager.instance.queryHistoryMessagesMore(
                                        conversationID,
                                        isPEER,
                                        localMessageID,
                                        senderUserNickname,
                                        createTime,
                                        timestamp,
                                        message,
                                        senderUserID
                                    )
                                }
                            }
                        }
                        "getGroupInfo" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val gidList = jsonObject.optString("gidList")
                                if (gidList.isNotEmpty()) {
                                    // "gidList" is itself a JSON array encoded as a string inside
                                    // the body, for example {"gidList":"[\"g1\",\"g2\"]"}, so it
                                    // is parsed a second time by GsonUtil.jsonToList.
                                    val list = GsonUtil.jsonToList(gidList)
                                    if (!list.isNullOrEmpty()) {
                                        IMManager.instance.getGroupInfoByGid(list)
                                    }
                                }
                            }
                        }
                        "searchLocalMessagesByConversationID" -> {
                            Log.e("zhengchangfen","body。。。${body}")
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationId")
                                val keywords = jsonObject.optString("keywords")
                                // The conversation kind arrives as an int, and only 0 maps to a
                                // peer conversation. Because optInt defaults to 0, a body without
                                // "conversationType" is treated as peer; {"conversationType":1}
                                // gives isPeer false.
                                val conversationType = jsonObject.optInt("conversationType")
                                var isPeer:Boolean = false
                                if (conversationType == 0){
                                    isPeer = true
                                }
                                // This branch reads "conversationId" with a lowercase "d", unlike
                                // most branches, and needs both a conversation and keywords before
                                // searching.
                                if (conversationID.isNotEmpty()&&keywords.isNotEmpty()) {
                                    IMManager.instance.searchLocalMessages(conversationID,isPeer,keywords)
                                }
                            }
                        }
                        "searchGroupAndMembers" ->{
                            Log.e("zhengchangfen","body...${body}")
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val keywords = jsonObject.optString("keywords")
                                if (keywords.isNotEmpty()) {
                                    IMManager.instance.searchGroupMembers(keywords)
                                }
                            }
                        }
                        "markMessageAsReadByConID" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val isPEER = jsonObject.optBoolean("isPEER")
                                if (conversationID.isNotEmpty()) {
                                    IMManager.instance.markMessageAsReadByConID(conversationID, isPEER)
                                }
                            }
                        }
                        "createGroup" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                var createUserId = jsonObject.optString("createUserId")
                                val ownerUserID = jsonObject.optString("ownerUserID")
                                val memberUserIDsStr = jsonObject.optString("memberUserIDs")
                                val adminUserIDsStr = jsonObject.optString("adminUserIDs")
                                val groupName = jsonObject.optString("groupName")
                                Log.e("UmiIMSdkManager","createGroup999:::"+createUserId +"memberUserIDsStr"+memberUserIDsStr)
                                // memberUserIDs and adminUserIDs are JSON arrays encoded as
                                // strings. Only the member list must be non-empty, and the admin
                                // string is parsed whatever it holds.
                                if (memberUserIDsStr.isNotEmpty()) {
                                    val memberUserIDs = GsonUtil.jsonToList(memberUserIDsStr) //群成员
                                        val adminUserIDs = GsonUtil.jsonToList(adminUserIDsStr)//群管理员
                                    Log.e("UmiIMSdkManager","创建群1:::")
                                    // Both creator and owner ids are required, while groupName may
                                    // be empty.
                                    if (createUserId.isNotEmpty()&& ownerUserID.isNotEmpty()) {
                                        IMManager.instance
                                            .createGroup(memberUserIDs, adminUserIDs,createUserId,ownerUserID,groupName)
                                    }
                                }
                            }
                        }
                        "inviteUserToGroup" -> { //邀请成员入群
                            if (body != null && body.isNotEmpty()) {
                               val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                val uidListStr = jsonObject.optString("uidList")
                                // The uid list is a JSON array string. Nothing is sent unless the
                                // group id is set and the parsed list has at least one entry; a
                                // fixed reason text goes with the call.
                                if (uidListStr.isNotEmpty()){
                                    val uidList = GsonUtil.jsonToList(uidListStr)
                                    if (groupId.isNotEmpty()&&!uidList.isNullOrEmpty()){
                                        IMManager.instance.inviteUserToGroup(groupId,uidList,"申请加入群组")
                                    }
                                }

                            }
                        }
                        "kickGroupMember" -> { //踢成员
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                val uidListStr = jsonObject.optString("uidList")
                                //json转list
                                if (uidListStr.isNotEmpty()){
                                    val uidList = GsonUtil.jsonToList(uidListStr)
                                    if (groupId.isNotEmpty()&&!uidList.isNullOrEmpty()){
                                        IMManager.instance.kickGroupMember(groupId,uidList,"移出群组")
                                    }
                                }
                            }
                        }
                        "setGroupInfo" ->{
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                val groupName = jsonObject.optString("groupName")
                                val notification = jsonObject.optString("notification")
                                // The group-info value is read from the key "getGroupInfo", so
                                // Dart must send it under that name. Name and notification may be
                                // empty.
                                val groupInfo = jsonObject.optString("getGroupInfo")
                                if (groupId.isNotEmpty()){
                                    IMManager.instance.setGroupInfo(groupId,groupName,notification,groupInfo)
                                }
                            }
                        }
                        "transferGroupOwner" ->{
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                val userId = jsonObject.optString("userId")
                                if (groupId.isNotEmpty()&&userId.isNotEmpty()){
                                    IMManager.instance.transferGroupOwner(groupId,userId)
                                }
                            }
                        }
                        "getGroupMemberList" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                // groupId is forwarded even when optString returned an empty
                                // string, and the last two arguments are fixed at 0 and 10000.
                                IMManager.instance.getGroupMemberList(groupId, 0, 10000)
                            }
                        }
                        "queryHistoryMessages" ->{
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationId = jsonObject.optString("conversationID")
                                val isPeer = jsonObject.optBoolean("isPEER")
                                if (conversationId.isNotEmpty()){
                                    IMManager.instance.queryHistoryMessages(conversationId,isPeer)
                                }
                            }
                        }

                        "quitGroup" ->{
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val groupId = jsonObject.optString("groupId")
                                if (groupId.isNotEmpty()) {
                                    IMManager.instance.quitGroup(groupId)
                                }
                            }
                        }
                         "queryConversationWithId" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationId = jsonObject.optString("conversationId")
                                val messageId = jsonObject.optString("messageId")
                                // Same 0-means-peer mapping as the local-message search; messageId
                                // may be empty and is passed through as is.
                                val conversationType = jsonObject.optInt("conversationType")
                                var isPeer : Boolean = false
                                if (conversationType == 0){
                                    isPeer = true
                                }
                                Log.e("zhengchangfen","conversationID" + conversationId +"...."+ conversationType)
                                if (conversationId.isNotEmpty()) {
                                    IMManager.instance.queryConversationWithId(conversationId, isPeer,messageId)
                                }
                            }
                           }
                        "revokeMessageV2" -> {
                            // Revoking needs both the conversation and the message id; isPEER
                            // defaults to false when absent.
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val msgId = jsonObject.optString("msgId")
                                val isPEER = jsonObject.optBoolean("isPEER")
                                if (conversationID.isNotEmpty() && msgId.isNotEmpty()) {
                                    IMManager.instance.revokeMessageV2(conversationID,isPEER, msgId)
                                }
                            }
                        }
                        "queryHistoryMessagesBySearch" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val isPEER = jsonObject.optBoolean("isPEER")
                                val localMessageID = jsonObject.optString("localMessageID")
                                if (conversationID.isNotEmpty()) {
                                    IMManager.instance
                                        .queryHistoryMessagesBySearch(conversationID, isPEER,localMessageID)
                                }
                            }
                        }
                        "updateConversation" -> {
                            // The whole body string goes to IMManager unparsed, as with
                            // sendMessage.
                            if (body != null && body.isNotEmpty()) {
                              IMManager.instance.updateConversation(body)
                            }
                        }

                        "deleteMessageByConversationID" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                // The conversation type is read as a string here, while other
                                // branches use an int or a boolean, and both values must be
                                // non-empty.
                                val conversationsType = jsonObject.optString("conversationsType")
                                if (conversationID.isNotEmpty() && conversationsType.isNotEmpty()) {
                                    IMManager.instance.deleteMessageByConversationID(conversationID, conversationsType)
                                }
                            }
                        }
                        "log" -> {
                            if (body != null && body.isNotEmpty()) {
                                LogUtils.log("打印log： " + body)
                            }
                        }
                        "removeMessage" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val isPeer = jsonObject.optBoolean("isPEER")
                                val sendFail = jsonObject.optBoolean("sendFail")
                                // "msgIds" is a JSON array string of message ids. sendFail
                                // defaults to false, and nothing is removed unless the parsed list
                                // is non-empty.
                                val msgIds = jsonObject.optString("msgIds")
                                if (msgIds.isNotEmpty()){
                                   val sendBody = GsonUtil.jsonToList(msgIds)
                                    if (conversationID.isNotEmpty() && !sendBody.isNullOrEmpty()){
                                        IMManager.instance.removeMessage(conversationID,isPeer,sendBody,sendFail)
                                    }
                                }
                            }
                        }
                        "getMessageCountCallback" -> {
                            // No body is needed; the request only triggers IMManager, and nothing
                            // is returned in the reply below.
                            IMManager.instance.getTotalUnreadMsgCount()
                        }

                        "removeConversation" -> {
                            if (body != null && body.isNotEmpty()) {
                                val jsonObject = JSONObject(body)
                                val conversationID = jsonObject.optString("conversationID")
                                val conversationsType = jsonObject.optString("conversationsType")
                                if (conversationID.isNotEmpty()&& conversationsType.isNotEmpty()) {
                                    IMManager.instance.deleteConversion(conversationID, conversationsType)
                                }
                            }
                        }

                    }
                }

                // Every handImMessage request is answered with null, including unknown sub-methods
                // and ones rejected by the checks above, so Dart learns nothing of the outcome
                // from this reply.
                result.success(null)
            }else if (call.method == "agreePrivacy") {
                var method = call.argument<String>("method")
                Log.e("FCM", "method${method}")
                // The consent flag is written before push setup is scheduled; apply() persists it
                // asynchronously.
                setFirstStart()//第一次调授权协议
                // Push initialisation is deferred 300 ms on the main looper. It is skipped
                // silently if LocalData holds no application instance at that moment, while Dart
                // has already been answered.
                Handler().postDelayed({
                    Log.i("FCM", "初始化推送")
                    val app = LocalData.instance.apassApplication
                    Log.e("FCM","app"+app)
                    if (app != null) {
                        Log.e("FCM","111app"+app)
                        app.initPush()
                    }
                }, 300)
                result.success(null)
            }
        }
        Log.v(TAG, "tokenMessageChannel初始化了")
        // Must run after iMMessageChannel is assigned above, or the lateinit read would throw;
        // from here IMManager holds the channel that leads to the Dart IM listener.
        IMManager.instance.setMessageChannel(iMMessageChannel)
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {
    }
    /**
     * Stores true under "isFirstStart" in a private preferences file of the same name, and the
     * value never changes back to false here.
     */
    private fun setFirstStart() {
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("isFirstStart", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("isFirstStart", true) //存入boolean类型的数据
        editor.apply() //提交修改
    }
    /**
     * Returns false until setFirstStart has run once on this install, then true, since both use
     * the same file and key.
     */
    private fun isFirstStart(): Boolean {
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("isFirstStart", Context.MODE_PRIVATE)
        //false是默认值,首次运行不包含数据时返回false
        return sharedPreferences.getBoolean("isFirstStart", false)
    }
    /**
     * Flattens only the top level of a JSON object into a HashMap: for {"a":1,"b":{"c":2}} it
     * gives a=1 and b as a JSONObject. A string that does not parse gives null instead of an empty
     * map.
     */
    private fun getMap(jsonString: String?): HashMap<String, Any>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val iterator = jsonObject.keys()
            var key: String
            var value: Any
            val valueMap = HashMap<String, Any>()
            while (iterator.hasNext()) {
                key = iterator.next()
                // The indexing operator uses JSONObject.get, which returns the stored value
                // without conversion, so numbers keep the type org.json parsed them as.
                value = jsonObject[key]
                valueMap[key] = value
            }
            return valueMap
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only logs. The deviceToken observer is tied to this activity's lifecycle and needs no manual
     * removal here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.v("jiazaizhong_android", "onDestroy===")
    }
}
