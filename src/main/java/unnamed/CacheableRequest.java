/*
 * Base class for asynchronous POST requests that send a JSON payload and answer through a
 * Callback, with a time-limited cache held in memory and on disk. run() checks the parameters,
 * then returns a fresh cached result or calls sendRequest(). sendRequest() merges the base
 * parameters and device details under "basic", encrypts the JSON and posts it with OkHttp.
 * onResponse() decrypts the reply, then caches and parses it when its status is "success". Every
 * failure goes through onError(), which re-runs the whole request while retries remain. Subclasses
 * supply the payload, parsing, validity check, cache key and cache subdirectory.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.snail.utilsdk.AppUtils;
import com.snail.utilsdk.FileUtils;
import com.snail.utilsdk.HttpUtils;
import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CacheableRequest<T> implements Runnable, okhttp3.Callback {

    public String url;

    public String backupUrl;

    /**
     * Number of retries already made; nothing here resets it, so a reused instance carries its
     * count over.
     */
    public int retryCount;

    /**
     * Per-request copy of the base parameters; every entry is sent inside the "basic" object.
     */
    public Bundle params;

    public boolean retryEnabled = true;

    public Callback<T> callback;

    /**
     * Upper bound on retries; at its default of 0 the first failure goes straight to the callback.
     */
    public int maxRetries;

    /**
     * Connect timeout in milliseconds; 0 or less keeps the 30 second default.
     */
    public long connectTimeout;

    /**
     * Only governs writing responses to the cache; reads depend on cacheValidityMillis alone.
     */
    public boolean cacheEnabled = true;

    /**
     * Eight hours, 28,800,000 ms; a value of 0 or less skips the cache lookup in run().
     */
    public long cacheValidityMillis = 8  * 60 * 60 * 1000L;

    public CacheStore cacheStore;
    public CacheableRequest() {
        initParams();
    }

    public CacheableRequest(Context context) {
        SdkManager.init(context);
        initParams();
    }

    /**
     * Clones the base bundle so parameters put on this request do not change the shared store's
     * bundle.
     */
    private void initParams() {
        cacheStore = SdkManager.getInstance().getCacheStore();
        params = (Bundle) cacheStore.getBaseParams().clone();
    }

    public CacheableRequest setMediaSource(String mediaSource) {
        putParam("media_source", mediaSource);
        return this;
    }

    public CacheableRequest setCampaign(String campaign) {
        putParam("campaign", campaign);
        return this;
    }

    public CacheableRequest setGoogleAid(String googleAid) {
        putParam("google_aid", googleAid);
        return this;
    }

    /**
     * Null and empty values are both stored as "", so the key is still sent inside the "basic"
     * object.
     */
    public void putParam(String key, String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        params.putString(key, value);
    }

    public CacheableRequest setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void enqueue() {
        ThreadUtil.execute(this);
    }

    /** Sets the callback and runs the request on the network pool. */
    public void fetch(Callback<T> callback) {
        setCallback(callback);
        enqueue();
    }

    /**
     * A retry re-runs the entire request on the pool, cache lookup included; with maxRetries 2 the
     * first two failures retry and the third reaches the callback, three attempts in all.
     */
    void onError(int code, String msg) {
        if (retryEnabled && retryCount < maxRetries) {
            retryCount++;
            enqueue();
            return;
        }

        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    void onSuccess(T result, boolean fromCache) {
        if (callback != null) {
            callback.onSuccess(result, fromCache);
        }
    }

    public abstract void populateJson(JSONObject json) throws JSONException;

    public abstract T parseData(JSONObject result);

    public abstract boolean isParamValid();

    public abstract String getCacheKey();

    public abstract String getCacheSubDir();

    // Retries go to the backup URL when one is set.
    private String getActiveUrl() {
        // After one failure with an empty backupUrl, the primary url is used again.
        return retryEnabled && retryCount > 0 ?
                (TextUtils.isEmpty(backupUrl) ? url : backupUrl)
                : url;
    }

    public okhttp3.Cache cache;

    /**
     * Read and write timeouts are in milliseconds; 0 or less keeps the 30 second default.
     */
    public long readTimeout;

    public long writeTimeout;

    @Override
    public void run() {
        // Invalid parameters report code 4 through onError, which still retries while retries
        // remain.
        if (!isParamValid()) {
            new IllegalArgumentException("Id cannot 0 or Ids is null").printStackTrace();
            onError(4, "Id cannot 0 or Ids is null");
            return;
        }

        // A fresh cached result ends the run with fromCache true and no network call.
        if (cacheValidityMillis > 0) {
            T data = loadFromCache(cacheValidityMillis);
            if (data != null) {
                onSuccess(data, true);
                return;
            }
        }
        sendRequest();
    }

    private void sendRequest() {
        Context context = SdkManager.getInstance().context;
        int  days = AppUtils.getInstallDays(context, System.currentTimeMillis());
        try {
            // Device details are written into params on every attempt, replacing earlier values;
            // an exception skips the remaining ones but the request still goes out.
            params.putInt("install_days", days);
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            params.putString("os_language", language);
            String netType = NetworkUtils.getNetworkType(context);
            params.putString("net", netType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        JSONObject basicNJson = new JSONObject();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            try {
                Object val = params.get(key);
                basicNJson.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // populateJson runs first, so any "basic" key it sets is replaced by the parameter
            // object.
            populateJson(json);
            json.put("basic", basicNJson);
            log("start request:%s", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // real params
        String reqJson = json.toString();
        LogUtil.print("ResSdk", "加密前=请求参数= " + reqJson);
        // encrypt reqJson
        try {
            // If encryption throws, the unencrypted JSON is sent.
            reqJson = CipherUtils.encrypt(reqJson, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        okhttp3.FormBody postData = HttpUtils.createPostData(reqJson, true);
        okhttp3.RequestBody body = HttpUtils.createBody(reqJson);
        log("加密后=请求参数= %s", reqJson);
        LogUtil.print("ResSdk", "加密后=请求参数= " + reqJson);
        Request.Builder builder = new Request.Builder();
        String url = getActiveUrl();
        // An empty URL reports code 1 straight to the callback and bypasses retries.
        if(TextUtils.isEmpty(url)){
            if (callback != null) {
                callback.onError(1, "Url cannot is null！");
            }
            return;
        }
        LogUtil.print("ResSdk", "请求URL= " +url );
        builder.url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(postData);
        Request request = builder.post(body).build();
        // A new client is built for each attempt; fields above zero override these defaults in
        // milliseconds.
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retryEnabled);

        if (cache != null) {
            okClientBuilder.cache(cache);
        }
        if (connectTimeout > 0) {
            okClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            okClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (writeTimeout > 0) {
            okClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }

        OkHttpClient client = okClientBuilder.build();
        Call call = client.newCall(request);
        // The outcome arrives later on this object's onFailure or onResponse, called from OkHttp's
        // threads.
        call.enqueue(this);
    }


    @Override
    public void onFailure(Call call, final IOException e) {
        e.printStackTrace();
        onError(1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response res) throws IOException {

        // All double quotes are stripped before decryption; if decryption throws, the stripped raw
        // text is parsed instead.
        String response = res.body().string().replace("\"", "");
        try {
            response = CipherUtils.decrypt(response, "UTF-8");
            log("onResponse=%s", response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("返回网络数据():%s", TextUtils.isEmpty(response) ? "null" : response);
        LogUtil.print("ResSdk", "返回网络数据解密后= " + response);
        try {

            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String status = json.optString("status");
                // Status is compared case-insensitively; any other value reports code 3.
                if ("success".equalsIgnoreCase(status)) {
                    // Caching happens before parsing, so a reply whose parseData returns null is
                    // still cached, and the JSON passed to parseData already holds
                    // cache_create_time.
                    cacheResponse(json);
                    T result = parseData(json);
                    if (result != null) {
                        log("onResponse():success");
                        onSuccess(result, false);
                    } else {
                        log("onResponse():data is null");
                        onError(2, "data is null");
                    }
                } else {
                    log("onResponse():data status no success");
                    onError(3, "data status no success");
                }

            } else {
                log("onResponse():data is null");
                onError(2, "data is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log("onResponse():%s", e.getMessage());
            onError(2, e.getMessage());
        }
    }

    /**
     * Concatenates root directory, subdirectory and separator with nothing between the first two;
     * returns "" when either part is empty, which disables the file cache.
     */
    String getCacheDir() {
        String appName = StorageUtils.Paths.getRootDir(SdkManager.getInstance().context);
        if (TextUtils.isEmpty(appName)) {
            return "";
        }
        String subDir = getCacheSubDir();
        if (TextUtils.isEmpty(subDir)){
            return "";
        }
        return appName + subDir + File.separator;
    }

    // Falls back to the file cache when the in-memory cache has no entry.
    private T loadFromCache(long cacheValidityMillis) {
        // A value read from file is copied into the in-memory store, so the next lookup skips the
        // disk.
        String key = getCacheKey();
        if (TextUtils.isEmpty(key)){
            return null;
        }
        String cacheValue = readCache(key);
        if (TextUtils.isEmpty(cacheValue)) {
            String dir = getCacheDir();
            if (TextUtils.isEmpty(dir)){
                return null;
            }
            cacheValue = FileUtils.readString(dir, key, true);
            putCache(key, cacheValue);
        }

        if (TextUtils.isEmpty(cacheValue)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(cacheValue);
            long cacheCreateTime = json.optLong("cache_create_time");
            // A missing cache_create_time reads as 0, so the age equals the current epoch time and
            // the entry is stale; abs also accepts timestamps up to one window in the future.
            if (Math.abs(System.currentTimeMillis() - cacheCreateTime) < cacheValidityMillis) {
                T result = parseData(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In-memory entries are scoped by the runtime subclass as well as the key.
     */
    protected String readCache(String key) {
        return cacheStore.get(getClass(), key);
    }

    protected void putCache(String key, String value) {
        cacheStore.put(getClass(), key, value);
    }

    /**
     * Needs both a key and a cache directory; when either is empty nothing is stored, not even in
     * memory.
     */
    private void cacheResponse(JSONObject json) {
        if (!cacheEnabled){
            return;
        }

        try {
            json.put("cache_create_time", System.currentTimeMillis());
            String key = getCacheKey();
            String value = json.toString();
            String externalDir = getCacheDir();
            if (TextUtils.isEmpty(externalDir) || TextUtils.isEmpty(key)){
                return;
            }
            putCache(key, value);
            FileUtils.writeString(externalDir, key, value, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public abstract String getTag();

    // Callback
    public interface Callback<T> {

        void onSuccess(T result, boolean isLocalCache);

        void onError(int status, String msg);
    }

    /**
     * Puts getTag() first in the arguments, so log("onResponse=%s", r) prints
     * "<tag>,onResponse=r"; nothing is formatted unless debug logging is on.
     */
    void log(String format, Object... args) {
        if (LogUtil.isDebug() && args != null) {
            Object[] formatArgs = new Object[args.length + 1];
            formatArgs[0] = getTag();
            System.arraycopy(args, 0, formatArgs, 1, args.length);
            LogUtil.debug("ResSdk", String.format("%s," + format, formatArgs));
        }
    }
}
