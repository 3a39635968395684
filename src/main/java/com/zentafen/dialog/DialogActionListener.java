/*
 * Single no-argument callback for signalling that a dialog action happened.
 */
package com.zentafen.dialog;

/**
 * 弹窗动作监听
 */
public interface DialogActionListener {

    void onDialogAction();
}
