/*
 * Checks MatchDataRequest's cache rule. A reply stored under its cache key with a
 * cache_create_time one hour old is delivered from the cache. One nine hours old makes the request
 * go out instead. The callback records each outcome as a string, so the order and the count of
 * deliveries are asserted together. Stored replies carry a status and data shape holding two
 * periods.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.zentafen.core.StepMatchResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheableRequestTest {

    /**
     * Each callback appends one entry here; the final size check shows the stale run produced only
     * the error and no cached success.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void aCachedReplyIsServedWithinItsValidityAndAStaleOneGoesToTheServer() throws Exception {
        SdkManager.init(RuntimeEnvironment.getApplication());
        MatchDataRequest request = new MatchDataRequest();
        request.setCallback(new CacheableRequest.Callback<List<StepMatchResult>>() {
            @Override
            public void onSuccess(List<StepMatchResult> result, boolean isLocalCache) {
                answers.add("periods " + result.size() + " cache " + isLocalCache);
            }

            @Override
            public void onError(int status, String msg) {
                answers.add("error " + status);
            }
        });
        JSONArray periods = new JSONArray()
                .put(new JSONObject().put("period", 12).put("add_date", "26-03-01").put("coins", 50).put("level", 3000))
                .put(new JSONObject().put("period", 13).put("add_date", "26-03-02").put("coins", 50).put("level", 8000));
        JSONObject reply = new JSONObject().put("status", "success").put("data", periods);

        // an hour-old reply is within the 8 hours: served from the cache, no request made
        reply.put("cache_create_time", System.currentTimeMillis() - 60 * 60 * 1000L);
        // The reply is stored under the request's class and its cache key.
        SdkManager.getInstance().getCacheStore().put(MatchDataRequest.class, request.getCacheKey(), reply.toString());
        request.run();
        assertEquals("periods 2 cache true", answers.get(0));

        // a nine-hour-old one is not: the request goes out, and with no server address set it fails
        request.url = "";
        reply.put("cache_create_time", System.currentTimeMillis() - 9 * 60 * 60 * 1000L);
        SdkManager.getInstance().getCacheStore().put(MatchDataRequest.class, request.getCacheKey(), reply.toString());
        request.run();
        assertEquals("error 1", answers.get(1));
        // Exactly two answers: the stale entry was not delivered before the failed request.
        assertEquals(2, answers.size());
    }
}
