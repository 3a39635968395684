/*
 * Single no-argument callback fired when StepMatchResultDialog's next-period button is clicked.
 */
package com.zentafen.dialog;

/**
 * 点击弹窗内下一期的监听
 */
public interface NextPeriodListener {

    void onNextPeriodClick();
}
