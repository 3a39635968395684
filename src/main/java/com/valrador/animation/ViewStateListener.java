/*
 * Callbacks for a view being shown, hidden, or given new bounds.
 */
package com.valrador.animation;

/**
 * 动画生命周期回调
 */
public interface ViewStateListener {
    void onShow();
    void onHide();
    void onBoundsChanged(int left, int top, int right, int bottom);
}
