/*
 * Stores local messages as JSON in a CountStorage named "local_push", one entry per id plus a set
 * of all ids, and schedules an exact alarm for each that later reaches LocalMsgReceiver1. start
 * creates the first message, due a day ahead, and saveMessage persists a message and records its
 * id. After boot the receiver calls init, which reads the id set once and reschedules every
 * message still enabled on a background thread. The receiver also uses loadMessage to rebuild a
 * message from the id carried by its alarm.
 */
package com.cytarel.push.local

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.quadavel.base.MainApp
import com.cytarel.push.local.bean.LocalMsgBean
import com.snail.utilsdk.CountStorage
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import unnamed.BillingManager
import unnamed.ThreadUtil

class LocalMsgManager private constructor() {

    companion object {
        /**
         * Resolves to the one LocalMsgManager held by SingletonHolder's companion.
         */
        val instance = SingletonHolder.instance.instance
    }

    private var store = CountStorage(MainApp.getAppContext(), "local_push")
    /**
     * Never reset, so only the first init in a process reschedules anything.
     */
    private var initialized = false

    fun init() {
        if (initialized) return
        initialized = true

        restoreMessages()
    }

    private fun restoreMessages() {
        // No id set means nothing was ever saved, so no thread is started.
        val messageIds = store.getStringSet("key_msg_ids", null) ?: return
        ThreadUtil.execute {
            for (id in messageIds) {
                loadMessage(id.toInt())?.let {
                    // Missing or unparsable entries come back null and are skipped; disabled ones
                    // were already shown by the receiver.
                    if (it.isEnable) {
                        scheduleMessage(it)
                    }
                }
            }
        }
    }

    private fun scheduleMessage(msg: LocalMsgBean) {
        if (LogUtil.isEnabled()) LogUtil.log("LocalMsg", "[initSetMsg] ${msg.id} init set msg")
        setAlarm(msg)
    }

    /**
     * At the app's start, when no message is stored and the user is not subscribed: the message
     * whose tap opens the questionnaire, a day later.
     */
    fun start(context: Context) {
        // A stored id set means a message was saved before, so this first message is created at
        // most once per storage.
        if (store.getStringSet("key_msg_ids", null) != null || BillingManager.instance.isVip) return
        // id 1 and type 0, the only type the receiver shows; due 24 * 3,600,000 = 86,400,000 ms
        // after now.
        val msg = LocalMsgBean(1, 0, context.getString(R.string.local_msg_come_back), System.currentTimeMillis() + 24 * 3600_000L)
        saveMessage(msg, true)
        scheduleMessage(msg)
    }

    fun saveMessage(bean: LocalMsgBean, commit: Boolean) {
        val msgJson = Gson().toJson(bean)
        store.putString("key_msg_${bean.id}", msgJson, commit)
        // restoreMessages reads the ids back at boot.
        val ids = store.getStringSet("key_msg_ids", HashSet())!!
        ids.add(bean.id.toString())
        // Saving an id again, as the receiver does after showing, leaves the set unchanged.
        store.putStringSet("key_msg_ids", ids, commit)
    }

    // alarm
    private fun setAlarm(msg: LocalMsgBean): Boolean {
        val context = MainApp.getAppContext()
        val contextApp = context.applicationContext

        val intent = Intent(contextApp, LocalMsgReceiver1::class.java)
        intent.action = LocalMsgReceiver1.actionMsgReceived
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.addCategory(LocalMsgReceiver1.actionMsgManager)
        intent.setPackage(contextApp.packageName)
        intent.putExtra(LocalMsgReceiver1.extraMsgId, msg.id)

        // The message id is the request code, so scheduling the same id again replaces its earlier
        // alarm.
        return LocalNotifier.scheduleAlarm(contextApp, msg.id, msg.timeStamp, intent)
    }

    fun loadMessage(id: Int): LocalMsgBean? {
        val json = loadMessageJson(id)
        // Blank means no entry for this id, since loadMessageJson defaults to "".
        if (json.isBlank()) return null
        try {
            return Gson().fromJson(json, LocalMsgBean::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    private fun loadMessageJson(id: Int): String {
        return store.getString("key_msg_$id", "")
    }

    // holder
    private class SingletonHolder {
        companion object {
            val instance = SingletonHolder()
        }

        val instance = LocalMsgManager()
    }
}
