package unnamed;

import com.zentafen.core.StepMatchResult;

import java.util.List;

/**
 * Answer of StepMatchManager.loadMatches: the server's periods, or why they could not be had.
 */
public interface StepMatchDataCallback {

    void onStepDataReady(List<StepMatchResult> periods);

    void onDataError(String msg);
}
