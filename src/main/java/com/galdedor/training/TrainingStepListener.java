/*
 * Callbacks that let action presenters move between training steps, report step progress, speak
 * prompts, open a step's video or detail, toggle music, and request or query pausing.
 */
package com.galdedor.training;

import android.support.annotation.StringRes;

import unnamed.TrainingAction;

public interface TrainingStepListener {
    void back();

    void next(ActionPresenter presenter, TrainingAction step);

    void showDetail(TrainingAction step);

    void speak(@StringRes int resId);

    void previous(ActionPresenter presenter, TrainingAction step);

    void updateProgress(ActionPresenter presenter, TrainingAction step, float progress, boolean init);

    void openVideo(TrainingAction step);

    void speak(String text);

    void setMusicOn(boolean on);

    void pause();

    boolean isNotPaused();

}
