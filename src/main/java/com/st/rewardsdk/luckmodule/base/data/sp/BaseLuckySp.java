/*
 * Keeps a module's data in a CountStorage file whose name each subclass supplies, and turns keys
 * and values into strings through CipherUtils and back. The constructor opens the storage at once,
 * so the file name must be known at construction time. getKey resolves a storage key through
 * KeyCache before it encrypts. The encode methods and the decode methods are meant to be used in
 * pairs on the same value. All helpers are synchronized on the instance, so calls from different
 * threads run one at a time.
 */
package com.st.rewardsdk.luckmodule.base.data.sp;

import android.content.Context;
import android.text.TextUtils;

import com.snail.utilsdk.CountStorage;
import com.snail.utilsdk.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.CipherUtils;

/**
 * 描    述: 支持外部传入KEY值 进行加密保存
 */
public abstract class BaseLuckySp implements IBaseLuckySp {
    public static final String TAG = "LuckyController";
    public static final String TAG_KEY = "LuckyKey";
    /**
     * Charset name passed on every CipherUtils call, so encoding and decoding use the same bytes.
     */
    private final String ENCOD_TYPE = "UTF-8";
    //Key 缓存
    protected ConcurrentHashMap<String,String> KeyCache;
    /**
     * Kept as given; it is used to open the CountStorage file.
     */
    protected Context mApplicationContext;
    private CountStorage mModleNoClearSp;

    /**
     * KeyCache is created before initNoClearSp runs. The abstract file-name method is called from
     * here, before any subclass constructor body, so it must not read subclass instance fields.
     */
    public BaseLuckySp(Context context) {
        mApplicationContext = context;
        KeyCache = new ConcurrentHashMap<String, String>();
        initNoClearSp();
    }

    private void initNoClearSp(){
        final String SP_FILE_NAME = getModleNoClearSpFileName();
        // A null or empty name throws here, so the object is never built without its storage.
        if(TextUtils.isEmpty(SP_FILE_NAME)){
            throw new NullPointerException("缓存文件名称不能为空");
        }
        mModleNoClearSp = new CountStorage(mApplicationContext, SP_FILE_NAME);
    }

    /**
     * 返回需要用来存储业务数据的缓存的 文件名称
     */
    protected abstract String getModleNoClearSpFileName();

    @Override
    public CountStorage getModleNoClearSp() {
        return mModleNoClearSp;
    }

    /**
     * 从缓存中获取KEY,取不到则加密生成,加密失败时返回原KEY
     */
    protected synchronized String getKey(String key){
        String mKey = null;
        if(KeyCache != null){
            mKey = KeyCache.get(key);
        }
        // A cache miss, or a cached empty string, falls through to encryption.
        if(TextUtils.isEmpty(mKey)){
            mKey = encodeString(key);
        }
        // If encryption threw or gave an empty result, the plain key is returned so reads and
        // writes still go ahead. For example, "coin" that fails to encrypt is stored as "coin".
        if(TextUtils.isEmpty(mKey)){
            return key;
        }
        LogUtil.d(TAG_KEY,"Key加密： "+key +">> "+mKey);
        return mKey;
    }

    /**
     * key/value 加密
     */
    protected synchronized String encodeString(String s){
        String mKey = null;
        try {
            // Any exception is swallowed and null is returned, so callers must handle null.
            mKey = CipherUtils.encrypt(s, ENCOD_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }

    /**
     * 加密int
     */
    protected synchronized String encodeInt(int s){
        String mKey = null;
        try {
            // The int becomes its decimal text first (42 becomes "42"), which decodeToInt parses
            // back after decrypting.
            mKey = CipherUtils.encrypt(String.valueOf(s), ENCOD_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }
    /**
     * 加密long
     */
    protected synchronized String encodeLong(long s){
        String mKey = null;
        try {
            // The long becomes its decimal text first, which decodeToLong parses back.
            mKey = CipherUtils.encrypt(Long.toString(s), ENCOD_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }



    /**
     * 解密String
     */
    protected synchronized String decodeToString(String s){
        String mKey = null;
        try {
            // Returns null if decryption throws.
            mKey = CipherUtils.decrypt(s, ENCOD_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }

    /**
     * 解密int
     */
    protected synchronized int  decodeToInt(String s){
        // 0 is returned when decryption or parsing fails. For example, decrypted text "abc" gives
        // NumberFormatException and then 0, which looks the same as a stored 0.
        int mKey = 0;
        try {
            mKey = Integer.parseInt(CipherUtils.decrypt(s, ENCOD_TYPE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }

    /**
     * 解密long
     */
    protected synchronized long decodeToLong(String s){
        // Same fallback as decodeToInt: any failure yields 0L.
        long mKey = 0;
        try {
            mKey = Long.parseLong(CipherUtils.decrypt(s, ENCOD_TYPE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mKey;
    }
}
