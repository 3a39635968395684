package unnamed;

import android.content.Context;

import com.walk.steps.mm.R;
import com.zentafen.core.StepMatchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Asks the step-match server for the periods on offer (the current one and the next, for each
 * level). The server's address is the string resource step_match_server_url; while it is empty
 * the request fails with "Url cannot is null" and the contest has no periods.
 * The reply: {"status":"success","data":[{id, add_date "yy-MM-dd", period, sign_up_num, coins,
 * sign_up_first_num, sign_up_first_rate, level 3000|8000}, ...]}. Replies are cached per day.
 */
public class MatchDataRequest extends CacheableRequest<List<StepMatchResult>> {

    private final String day = new SimpleDateFormat("yy-MM-dd", Locale.US).format(new Date());

    public MatchDataRequest() {
        Context context = SdkManager.getInstance().context;
        url = context == null ? "" : context.getString(R.string.step_match_server_url);
    }

    @Override
    public void populateJson(JSONObject json) throws JSONException {
        json.put("add_date", day);
    }

    @Override
    public List<StepMatchResult> parseData(JSONObject result) {
        JSONArray data = result.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return null;
        }
        List<StepMatchResult> periods = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            StepMatchResult period = StepMatchResult.fromJson(data.optJSONObject(i));
            if (period != null) {
                periods.add(period);
            }
        }
        return periods.isEmpty() ? null : periods;
    }

    @Override
    public boolean isParamValid() {
        return true;
    }

    @Override
    public String getCacheKey() {
        return "step_match_periods_" + day;
    }

    @Override
    public String getCacheSubDir() {
        return "step_match";
    }

    @Override
    public String getTag() {
        return "MatchDataRequest";
    }
}
