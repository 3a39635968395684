package com.galdedor.training;

import unnamed.TrainingAction;

/**
 * Receives training steps and state; several calls also pass the ActionPresenter involved.
 */
public interface TrainingStepListener {
    void reset();

    void showStep(ActionPresenter presenter, TrainingAction step);

    void setStep(TrainingAction step);

    void setCurrentIndex(int index);

    void bindStep(ActionPresenter presenter, TrainingAction step);

    void bindStepWithTiming(ActionPresenter presenter, TrainingAction step, float greenTime, boolean init);

    void addStep(TrainingAction step);

    void setTitle(String title);

    void setEnabled(boolean enabled);

    void finish2();

    boolean isFinished();

}
