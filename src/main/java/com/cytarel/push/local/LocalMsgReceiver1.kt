/*
 * Handles the alarm broadcast scheduled by LocalMsgManager and the boot broadcast. For an alarm it
 * loads the message named by the id extra and, for type 0, shows it through LocalNotifier. Only
 * after a successful show does it save the message as disabled and report it, so a later restore
 * will not schedule it again. After boot it calls LocalMsgManager.init to reschedule stored
 * messages.
 */
package com.cytarel.push.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cytarel.push.local.bean.LocalMsgBean
import com.part7.PushConstants
import com.snail.utilsdk.LogUtil

import unnamed.EventReporter

class LocalMsgReceiver1 : BroadcastReceiver() {

    companion object {
        val actionMsgReceived = "${PushConstants.PREFIX}.MSG_RECEIVED"
        val actionMsgManager = "${PushConstants.PREFIX}.MSG_MANAGER"
        val extraMsgId = "${PushConstants.PREFIX}.MSG_ID"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // msg received
        intent?.action?.let {
            if (actionMsgReceived == it) {
                // -1 if the extra is missing; loadMessage then finds nothing unless a message was
                // saved with id -1.
                val msgId = intent.getIntExtra(extraMsgId, -1)
                if (LogUtil.isEnabled()) LogUtil.log("LocalMsg", "[LocalMsgReceiver1] $msgId msg receive")

                // get msg
                val msg = LocalMsgManager.instance.loadMessage(msgId) ?: return

                // show local notification
                context?.let { dispatchMessage(it, msg) }
            }

            // boot complete
            else if (Intent.ACTION_BOOT_COMPLETED == it) {
                if (LogUtil.isEnabled()) LogUtil.log("LocalMsg", "[LocalMsgReceiver1] boot complete receive")
                LocalMsgManager.instance.init()
            }
        }
    }

    // 分发投递消息
    private fun dispatchMessage(context: Context, msg: LocalMsgBean) {
        // Other types are ignored and stay enabled.
        when (msg.type) {
            0 -> {
                val showSuccess = LocalNotifier.showNotification(context, msg)
                if (showSuccess) {
                    // 投递成功之后直接设置为失效
                    msg.isEnable = false
                    LocalMsgManager.instance.saveMessage(msg, true)
                    // 上报
                    EventReporter.reportMsgSent(msg.id.toString())
                }
            }
        }
    }
}
