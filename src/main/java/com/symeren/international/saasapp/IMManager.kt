/*
 * Offers an IM interface for the Flutter side in which every method except setMessageChannel only
 * writes a debug log line. Each call, from login through messaging to group management, passes its
 * own name to logIgnored, which logs "IM disabled, ignored: <name>" under the IMManager tag. No
 * method reads its arguments, returns data or calls back, so callers get no results, counts or
 * errors. The only state is the message channel held by the lazily created shared instance.
 */
package com.symeren.international.saasapp

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import java.util.ArrayList

class IMManager {
    /**
     * Stays null until setMessageChannel is called, and passing null clears it.
     */
    private var iMMessageChannel: BasicMessageChannel<Any>? = null

    companion object {
        private const val TAG = "IMManager"

        /**
         * Built on first access under a lock, so threads racing on that first call get the same
         * object. The constructor is still public, so other instances can exist.
         */
        val instance: IMManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMManager()
        }
    }

    fun setMessageChannel(messageChannel: BasicMessageChannel<Any>?) {
        iMMessageChannel = messageChannel
    }

    /**
     * Nothing is initialised here, so calling this before loginIm changes no behaviour, and the
     * order of calls among these methods does not matter.
     */
    fun initSdk(application: ApassApplication, host: String?, ws: String?, userId: String?, imToken: String?) {
        logIgnored("initSdk")
    }

    fun loginIm(application: ApassApplication, userId: String?, imToken: String?, imWsAddr: String?, imApiAddr: String?) {
        logIgnored("loginIm")
    }

    fun logout() {
        logIgnored("logout")
    }

    fun imLogout() {
        logIgnored("imLogout")
    }

    fun sendMessage(body: String) {
        logIgnored("sendMessage")
    }

    fun queryConversationList() {
        logIgnored("queryConversationList")
    }

    fun queryHistoryMessages(conversationID: String, isPEER: Boolean) {
        logIgnored("queryHistoryMessages")
    }

    fun queryHistoryMessagesMore(
        conversationID: String,
        isPEER: Boolean,
        localMessageID: String?,
        senderUserNickname: String?,
        createTime: Long,
        timestamp: Long,
        message: String?,
        senderUserID: String?
    ) {
        logIgnored("queryHistoryMessagesMore")
    }

    fun queryHistoryMessagesBySearch(conversationID: String, isPEER: Boolean, localMessageID: String?) {
        logIgnored("queryHistoryMessagesBySearch")
    }

    fun queryConversationWithId(conversationID: String, isPEER: Boolean, messageId: String?) {
        logIgnored("queryConversationWithId")
    }

    fun deleteConversion(conversationID: String, conversationTypeStr: String) {
        logIgnored("deleteConversion")
    }

    fun deleteMessageByConversationID(conversationID: String, conversationTypeStr: String) {
        logIgnored("deleteMessageByConversationID")
    }

    fun removeMessage(conversationID: String, isPEER: Boolean, msgIds: ArrayList<String?>?, sendFail: Boolean) {
        logIgnored("removeMessage")
    }

    fun revokeMessageV2(conversationID: String, isPEER: Boolean, msgId: String) {
        logIgnored("revokeMessageV2")
    }

    fun markMessageAsReadByConID(conversationID: String, isPEER: Boolean) {
        logIgnored("markMessageAsReadByConID")
    }

    fun updateConversation(body: String) {
        logIgnored("updateConversation")
    }

    /**
     * Returns Unit rather than a count, so no unread total reaches the caller.
     */
    fun getTotalUnreadMsgCount() {
        logIgnored("getTotalUnreadMsgCount")
    }

    fun createGroup(
        memberUserIDs: ArrayList<String?>?,
        adminUserIDs: ArrayList<String?>?,
        createUserId: String,
        ownerUserID: String,
        groupName: String?
    ) {
        logIgnored("createGroup")
    }

    fun quitGroup(groupId: String) {
        logIgnored("quitGroup")
    }

    fun inviteUserToGroup(groupId: String, uidList: ArrayList<String?>?, reason: String?) {
        logIgnored("inviteUserToGroup")
    }

    fun kickGroupMember(groupId: String, uidList: ArrayList<String?>?, reason: String?) {
        logIgnored("kickGroupMember")
    }

    fun transferGroupOwner(groupId: String, userId: String) {
        logIgnored("transferGroupOwner")
    }

    fun setGroupInfo(groupId: String, groupName: String?, notification: String?, getGroupInfo: String?) {
        logIgnored("setGroupInfo")
    }

    /**
     * offset and count have no effect, and no member list is fetched.
     */
    fun getGroupMemberList(conversationID: String?, offset: Int, count: Int) {
        logIgnored("getGroupMemberList")
    }

    fun getGroupInfoByGid(gidList: ArrayList<String?>) {
        logIgnored("getGroupInfoByGid")
    }

    fun searchLocalMessages(conversationID: String, isPEER: Boolean, searchKey: String) {
        logIgnored("searchLocalMessages")
    }

    fun searchGroupMembers(key: String) {
        logIgnored("searchGroupMembers")
    }

    /**
     * Logs at debug level only, so where Log.d output is filtered these calls leave no visible
     * trace.
     */
    private fun logIgnored(method: String) {
        Log.d(TAG, "IM disabled, ignored: $method")
    }
}
