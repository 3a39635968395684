/*
 * Holds one process-wide DialogActionListener in a static field. Setting it replaces any previous
 * listener, and it is null until set.
 */
package com.zentafen.dialog;

/**
 * 弹窗动作监听持有器
 */
public final class DialogListenerHolder {

    private static DialogActionListener listener;

    public static final DialogActionListener getListener() {
        return listener;
    }

    public static final void setListener(DialogActionListener listener) {
        DialogListenerHolder.listener = listener;
    }
}
