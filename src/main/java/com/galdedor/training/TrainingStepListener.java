package com.galdedor.training;

import unnamed.ActionStep;

/**
 * Receives training steps and state; several calls also pass the ActionPresenter involved.
 */
public interface TrainingStepListener {
    void reset();

    void showStep(ActionPresenter presenter, ActionStep step);

    void setStep(ActionStep step);

    void setCurrentIndex(int index);

    void bindStep(ActionPresenter presenter, ActionStep step);

    void bindStepWithTiming(ActionPresenter presenter, ActionStep step, float greenTime, boolean init);

    void addStep(ActionStep step);

    void setTitle(String title);

    void setEnabled(boolean enabled);

    void finish2();

    boolean isFinished();

}
