/*
 * OkHttp interceptor that times each call and reads the whole response body as text without using
 * it up. It reports failed calls to EventTrackSdk as "api_info" events. A call counts as failed
 * when the HTTP status is not 200, or when the status is 200 but the body's JSON "code" is not 0.
 * isJson decides whether the body is parsed for "code" and "msg" at all. Errors raised while
 * building or sending the event are printed and swallowed, so tracking never replaces the response
 * returned to the caller.
 */
package com.my.app.sdk;

import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的跟踪拦截器
 */

public class TrackIntercept implements Interceptor {
    private final static String TAG = "TrackIntercept";

    private final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Text framed by braces is only tried as an object, and text framed by brackets only as an
     * array, so "{...]" or plain text returns false. Parse failures are printed and fall through
     * to false, as do strings that StringUtils.isNull rejects.
     */
    public boolean isJson(String str){
        if (StringUtils.isNull(str)) return false;
        if(str.startsWith("{") && str.endsWith("}")){
            try {
                new JSONObject(str);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(str.startsWith("[") && str.endsWith("]")){
            try {
                new JSONArray(str);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only the proceed call is timed, so the body buffering done further down is not counted
        // in "time".
        long startAt = System.currentTimeMillis();
        Response response =  chain.proceed(request);
        long time = System.currentTimeMillis() - startAt;

        ResponseBody body = response.body();
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        // UTF-8 is used when there is no content type, when it has no charset parameter, or when
        // the named charset is unsupported.
        Charset charset = UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // Reading from a clone leaves the buffered bytes in the source, so whoever receives the
        // response can still read the full body.
        String rBody = buffer.clone().readString(charset);
        SDKLOG.log(TAG,"rBody : " +rBody);

        try{
            HttpUrl httpUrl = response.request().url();
            int responseCode = response.code();
            String responseMessage = response.message();
            String rMsg = null;
            // -1 stays when the body is not JSON or has no "code", so a 200 response with body
            // "ok" still counts as failed and is reported. A non-numeric "code" makes getInt
            // throw, and then nothing is tracked.
            int rCode = -1;
            if(isJson(rBody)){
                JSONObject jsonObject = new JSONObject(rBody);
                if(jsonObject.has("code")) rCode = jsonObject.getInt("code");
                if(jsonObject.has("msg")) rMsg = jsonObject.getString("msg");
            }
            Map<String,Object> trackdata = new HashMap<>();

            trackdata.put("category","api_info");
            trackdata.put("url",httpUrl.toString());
            // With status 200, a call is reported only for an application code other than 0. Any
            // other status is always reported with the same fields.
            if(responseCode ==200){
                if(rCode!=0){
                    trackdata.put("response_code",responseCode);
                    trackdata.put("response_message",responseMessage);
                    trackdata.put("r_msg",rMsg);
                    // r_code is stored as a string, for example "-1" or "500", while response_code
                    // and time stay numeric.
                    trackdata.put("r_code","" +rCode);
                    trackdata.put("time",time);
                   SDKLOG.log(TAG,new JSONObject(trackdata).toString());
                    EventTrackSdk.getInstance().track(trackdata);
                }
            }else{
                trackdata.put("response_code",responseCode);
                trackdata.put("response_message",responseMessage);
                trackdata.put("r_msg",rMsg);
                trackdata.put("r_code","" +rCode);
                trackdata.put("time",time);
                SDKLOG.log(TAG,new JSONObject(trackdata).toString());
                EventTrackSdk.getInstance().track(trackdata);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return response;
    }
}
