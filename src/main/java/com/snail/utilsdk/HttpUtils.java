package com.snail.utilsdk;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Request bodies for OkHttp. */
public class HttpUtils {
    public static final String FORM_FIELD = "data";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /** A form with one field, "data"; encoded says the value is already URL-encoded. */
    public static FormBody createPostData(String data, boolean encoded) {
        FormBody.Builder builder = new FormBody.Builder();
        if (encoded) {
            builder.addEncoded(FORM_FIELD, data);
        } else {
            builder.add(FORM_FIELD, data);
        }
        return builder.build();
    }

    /** The text itself as a form-urlencoded body. */
    public static RequestBody createBody(String data) {
        return RequestBody.create(FORM, data);
    }
}
