package com.my.app.sdk;

import com.my.common.data.CommonData;
import com.my.common.exception.ErrorInfo;
import com.my.common.resource.Resource;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.AppConfigUtils;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 后台接口: each call returns the response body as data, or an ErrorInfo exception.
 */
public class Api {
    private static final String TAG = "Api";
    /**
     * Sent as the Content-Type of every POST body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built Api.
     */
    private static volatile Api instance;
    private final OkHttpClient client;

    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    private Api() {
        // A connect or read that takes more than 10 seconds ends as CORE_TIMEOUT in request().
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new TrackIntercept())
                .build();
    }

    /**
     * 设备注册: deviceId, registerTime, phoneId, code, userState, Control
     */
    public Resource<String> registered() {
        // Both registrations send the same device() map; only the path differs.
        return post("api/device/register", device());
    }

    /**
     * 网关设备注册: UserId, UserState, RegisterTime, Control
     */
    public Resource<String> gatewayRegistered() {
        return post("gateway/device/register", device());
    }

    /**
     * 远程配置, AcsAppAES hex of InReview, SkipAdWarning, SkipAdTxt, RealName
     */
    public Resource<String> getConf() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", CommonData.getInstance().getUserId());
        map.put("channel", CommonData.getInstance().getChannelId());
        map.put("pkg", ApkUtils.getInstance().getPackageName());
        map.put("vn", ApkUtils.getInstance().getVersionName());
        return post("api/config", map);
    }

    /**
     * 广告上报: an ad event with its network, price and bidding type, sent off the caller's thread.
     */
    public void adTrack(String event, String msg, String adType, String ecpm, String platform, String ritId, int biddingType) {
        // Ad types other than the reward video send 0 for customAdId and rewardType.
        adTrack(event, msg, adType, ecpm, platform, ritId, biddingType, 0, 0);
    }

    /**
     * The reward video's form, also with the load's custom ad id and the reward type.
     */
    public void adTrack(String event, String msg, String adType, String ecpm, String platform, String ritId,
                        int biddingType, long customAdId, int rewardType) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", CommonData.getInstance().getUserId());
        map.put("event", event);
        map.put("msg", msg);
        map.put("adType", adType);
        map.put("ecpm", ecpm);
        map.put("platform", platform);
        map.put("ritId", ritId);
        map.put("biddingType", biddingType);
        map.put("customAdId", customAdId);
        map.put("rewardType", rewardType);
        // The Resource is thrown away, so a failed report is not retried and the caller never
        // hears of it.
        AppThreadPoolUtils.getInstance().runSubThread(() -> post("api/ad/track", map));
    }

    /**
     * 微信绑定: the body is {"param": AcsAppAES hex of the code and device}; answers code, data
     * (AcsAppAES hex of access_token, expires_in, refresh_token, openid, scope, unionid), or
     * code -1 and msg for a banned account.
     */
    public Resource<String> wechat(String json) {
        return post("api/wechat/login", json);
    }

    /**
     * 网关微信登录: answers code, data (AcsAppAES hex of Unwelcome, Msg, Access_token, Openid).
     */
    public Resource<String> gatewayWeChatLogin(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userId", CommonData.getInstance().getUserId());
        return post("gateway/wechat/login", map);
    }

    /**
     * 微信用户信息, from the WeChat API: headimgurl, nickname, openid.
     */
    public Resource<String> getWeChatUserInfo(String accessToken, String openid) {
        // The path is appended directly, so getWeChatApiUrl() must end with "/" before "userinfo".
        HttpUrl url = HttpUrl.get(AppConfigUtils.getInstance().getWeChatApiUrl() + "userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openid)
                .build();
        return request(new Request.Builder().url(url).get().build());
    }

    /**
     * 更新关卡: answers data, AcsAppAES hex of what the backend keeps for the user's levels.
     */
    public Resource<String> updateLevel(int level) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", CommonData.getInstance().getUserId());
        map.put("level", level);
        return post("api/level/update", map);
    }

    /**
     * 提现: the backend's answer goes to the game as it is.
     */
    public Resource<String> transfer(Map<String, Object> params) {
        // Copied, so the caller's map is left unchanged; any userId in params is replaced by
        // CommonData's.
        Map<String, Object> map = new HashMap<>(params);
        map.put("userId", CommonData.getInstance().getUserId());
        return post("api/transfer", map);
    }

    /**
     * 网关提现: answers Code, Msg.
     */
    public Resource<String> gatewayTransfer(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>(params);
        map.put("userId", CommonData.getInstance().getUserId());
        return post("gateway/transfer", map);
    }

    private Map<String, Object> device() {
        CommonData data = CommonData.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("udid", data.getUdid());
        map.put("oaid", data.getUmengOaid());
        map.put("android_id", data.getAndroidId());
        map.put("device_token", data.getAliyunDeviceToken());
        map.put("channel", data.getChannelId());
        map.put("pkg", ApkUtils.getInstance().getPackageName());
        map.put("vn", ApkUtils.getInstance().getVersionName());
        map.put("mobinfo", data.getMobinfo());
        return map;
    }

    /**
     * POSTs the map as JSON to a path of the backend's base URL.
     */
    private Resource<String> post(String path, Map<String, Object> body) {
        return post(path, new JSONObject(body).toString());
    }

    private Resource<String> post(String path, String json) {
        // The path is appended directly, so getBaseUrl() must end with "/" for "api/config" to
        // become its last segments.
        return request(new Request.Builder()
                .url(AppConfigUtils.getInstance().getBaseUrl() + path)
                .post(RequestBody.create(json, JSON))
                .build());
    }

    /**
     * Every call goes out here: the body of a 2xx answer as data, else the ErrorInfo that fits.
     */
    private Resource<String> request(Request request) {
        SDKLOG.log(TAG, request.method() + " " + request.url());
        // try-with-resources closes the Response, so the body has to be read inside this block.
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            // Any status outside 200–299 is SERVICE_UNAVAILABLE, whatever the code, and its body
            // is dropped.
            if (!response.isSuccessful()) {
                return new Resource<>(ErrorInfo.SERVICE_UNAVAILABLE.getException());
            }
            // A 2xx body that starts with "<" after trimming is taken as an HTML page, not data. A
            // missing body passes as "".
            if (body.trim().startsWith("<")) {
                return new Resource<>(ErrorInfo.SERVICE_ERROR_HTML.getException());
            }
            return new Resource<>(body);
        } catch (SocketTimeoutException e) {
            return new Resource<>(ErrorInfo.CORE_TIMEOUT.getException());
        } catch (ConnectException e) {
            return new Resource<>(ErrorInfo.CONNECTION_FAILED.getException());
        } catch (SSLHandshakeException e) {
            return new Resource<>(ErrorInfo.SSL_HANDSHAKE_FAILURE.getException());
        } catch (IOException | RuntimeException e) {
            SDKLOG.log(TAG, "request failed: " + e);
            return new Resource<>(ErrorInfo.REQUEST_FAILURE.getException());
        }
    }
}
