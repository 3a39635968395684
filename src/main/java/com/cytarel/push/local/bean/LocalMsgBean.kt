/*
 * Local message stored as JSON; isEnable turns false once shown.
 */
package com.cytarel.push.local.bean

data class LocalMsgBean(
    val id: Int,
    val type: Int,
    val action: String,
    val timeStamp: Long,
    var isEnable: Boolean = true
)
