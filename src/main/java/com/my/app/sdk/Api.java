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
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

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
        AppThreadPoolUtils.getInstance().runSubThread(() -> post("api/ad/track", map));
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
        return request(new Request.Builder()
                .url(AppConfigUtils.getInstance().getBaseUrl() + path)
                .post(RequestBody.create(new JSONObject(body).toString(), JSON))
                .build());
    }

    /**
     * Every call goes out here: the body of a 2xx answer as data, else the ErrorInfo that fits.
     */
    private Resource<String> request(Request request) {
        SDKLOG.log(TAG, request.method() + " " + request.url());
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                return new Resource<>(ErrorInfo.SERVICE_UNAVAILABLE.getException());
            }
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
