/*
 * Single no-argument callback fired when a JoinSuccessDialog's confirm button is clicked.
 */
package com.zentafen.dialog;

/**
 * 参与排名成功对话框确认监听
 */
public interface JoinSuccessListener {

    void onConfirm();
}
