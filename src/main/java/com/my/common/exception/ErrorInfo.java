/*
 * Catalogues the app's error conditions as enum constants, each wrapping one MyAppException built
 * during enum initialisation with a readable message and an integer code. The codes fall into
 * blocks: -1, 401 and 500 are general; 11xxx covers network and request faults, 12xxx missing
 * parameters, 13xxx to 16xxx format, service, authentication and client-setup problems, 17xxx
 * database writes, 18xxx duplicates, 19xxx missing records, 20xxx local configuration and login,
 * 22xxx ads, 23xxx weather data and 24xxx login refusal. The wrapped exception comes from
 * getException and can be thrown or stored in a Resource.
 */
package com.my.common.exception;

public enum ErrorInfo {

    /**
     * No two constants share a code, so a caller can identify the condition from getCode alone.
     */
    UNKNOWN_ERROR(new MyAppException("未知错误", -1)),
    SYSTEM_ERROR(new MyAppException("系统错误", 500)),
    UNAUTHORIZED(new MyAppException("未授权", 401)),

    /**
     * From here on codes have five digits, and the first two digits select the block.
     */
    REQUEST_LIMIT_EXCEPTION(new MyAppException("请求过快，请求稍后在试", 11001)),// 请求频繁
    CONNECTION_FAILED(new MyAppException("连接失败", 11002)),// 连接失败
    CORE_TIMEOUT(new MyAppException("连接超时", 11003)),// 连接超时
    ILLEGAL_REQUEST(new MyAppException("非法请求", 11004)),// 请求非法
    NETWORK_UNAVAILABLE(new MyAppException("网络不可用", 11005)),// 网络不可用
    SERVICE_UNAVAILABLE(new MyAppException("服务不可用", 11006)),// 服务不可用
    REQUEST_FAILURE(new MyAppException("网络请求失败", 11007)),// 请求失败
    NETWORK_SECURITY_POLICY_NOT_PERMITTED(new MyAppException("网络安全策略不允许", 11008)),  // 网络安全策略不允许
    SSL_HANDSHAKE_FAILURE(new MyAppException("证书错误", 11009)),  // 证书错误
    DECRYPTION_FAILED(new MyAppException("解密失败", 11010)),

    /**
     * This block gives one constant per missing input, numbered 12001 to 12015 with no gaps.
     */
    PARAMS_NULL_CONTEXT(new MyAppException("context为空", 12001)),
    PARAMS_NULL_ENCRYPTDATA(new MyAppException("data为空", 12002)),
    PARAMS_NULL_ENCRYPTKEY(new MyAppException("key为空", 12003)),
    PARAMS_NULL_TARGET(new MyAppException("target为空", 12004)),
    PARAMS_NULL_AD_TRACKING_ID(new MyAppException("ad_tracking_id为空", 12005)),
    PARAMS_NULL_DEVICE_TYPE(new MyAppException("device_type为空", 12006)),
    PARAMS_NULL_DEVICE_ID(new MyAppException("device_id为空", 12007)),
    PARAMS_NULL_USERNAME(new MyAppException("username为空", 12008)),
    PARAMS_NULL_PASSWORD(new MyAppException("password为空", 12009)),
    PARAMS_NULL_OS(new MyAppException("os为空", 12010)),
    PARAMS_NULL_FILE_EMPTY(new MyAppException("文件为空", 12011)),
    PARAMS_NULL_ANDROID_ID(new MyAppException("android_id为空", 12012)),
    PARAMS_NULL_CHANNEL_ID(new MyAppException("channel_id为空", 12013)),
    PARAMS_NULL_CLIENT_NAME(new MyAppException("channel_name为空", 12014)),
    PARAMS_NULL_IDIOM(new MyAppException("idiom为空", 12015)),

    ERROR_EVENT_FORMAT(new MyAppException("事件格式错误", 13001)),

    SERVICE_ERROR_HTML(new MyAppException("服务异常HTML", 14001)),
    OS_NOT_SUPPORT(new MyAppException("系统不支持", 14002)),
    ILLEGAL_DEVICE(new MyAppException("非法设备", 14003)),
    CLIENT_SECRET_NOT_MATCH(new MyAppException("客户端密钥不匹配", 14004)),
    USERNAME_PASSWORD_NOT_MATCHES(new MyAppException("用户名密码不匹配", 14005)),
    INVALID_CODE(new MyAppException("code失效", 14006)),
    CREATE_CLIENT_FAILURE(new MyAppException("创建客户端失败", 14007)),

    NOT_ENABLED_CLIENT_CHANNEL(new MyAppException("客户端渠道未启用", 15001)),
    NOT_ENABLE_CLIENT(new MyAppException("客户端未开启", 15002)),
    NOT_CONFIG_CLIENT_WECHAT_AUTH(new MyAppException("客户端没有配置微信登录", 16001)),

    DB_INSERT_ERROR(new MyAppException("数据库创建失败", 17001)),
    DB_UPDATE_ERROR(new MyAppException("数据库更新失败", 17002)),
    DB_DELETE_ERROR(new MyAppException("数据库更新失败", 17003)),

    EXISTS_USERNAME(new MyAppException("用户名已存在", 18001)),
    EXISTS_SIGNIN(new MyAppException("今天已经签到过了", 18002)),

    NOT_EXISTS_EVENT(new MyAppException("事件不存在", 19001)),
    NOT_EXISTS_CLIENT(new MyAppException("客户端ID不存在", 19002)),
    NOT_EXISTS_CLIENT_CHANNEL(new MyAppException("渠道不存在", 19003)),
    NOT_EXISTS_USER(new MyAppException("用户不存在", 19004)),
    NOT_EXISTS_DEVICE(new MyAppException("设备不存在", 19005)),
    NOT_EXISTS_IDIOM(new MyAppException("成语不存在", 19006)),
    NOT_EXISTS_UUID(new MyAppException("UUID不存在", 19007)),

    NOT_CONFIG_CORE_SERVER(new MyAppException("未配置平台服务器地址", 20001)),
    NOT_CONFIG_EVENT_SERVER(new MyAppException("未配置统计服务器地址", 20002)),
    NOT_INTEGRATED_SDK_IMPL(new MyAppException("SDK实现未集成", 20003)),
    DISAGREE_USER_AGREEMENT(new MyAppException("不同意用户协议", 20004)),
    PERMISSION_DENIED(new MyAppException("没有权限", 20005)),
    NOT_INSTALL_WECHAT(new MyAppException("未安装微信", 20006)),
    NOT_CONFIG_WECHAT_APPID(new MyAppException("未配置微信APPID", 20007)),
    WECHAT_VERSION_NOT_SUPPORTED(new MyAppException("微信版本不支持登录，请下载最新版本", 20008)),
    WECHAT_AUTH_FAILURE(new MyAppException("微信登录失败", 20009)),
    LOGIN_OTHER_DEVICES(new MyAppException("在其他设备登录", 20010)),
    LOGIN_CANCEL(new MyAppException("登录取消", 20011)),

    CLIENT_NOT_CONFIG_AD_SDK(new MyAppException("客户端未配置广告SDK", 22001)),
    AD_UNIT_NOT_EXISTS(new MyAppException("广告位ID不存在", 22002)),
    AD_ALL_AD_UNIT_ID_LOAD_FAILURE(new MyAppException("全部代码位加载失败", 22003)),
    REWARDED_VIDEO_VERIFY_FAILURE(new MyAppException("激励视屏验证失败", 22004)),

    GET_WEATHER_CITY_INFORMATION_DATA_FAILURE(new MyAppException("获取城市信息失败", 23001)),
    GET_WEATHER_NOW_DATA_FAILURE(new MyAppException("获取天气数据失败", 23002)),

    /**
     * The semicolon ends the constant list; a new constant needs a code that is not already taken,
     * or codes stop being distinct.
     */
    LOGIN_NOT_ALLOWED(new MyAppException("不允许登录", 24001));

    /**
     * Holds the single instance created for this constant, and every getException call returns
     * this same object rather than a new one.
     */
    MyAppException exception;

    /**
     * Runs once per constant during enum class initialisation.
     */
    ErrorInfo(MyAppException exception) {
        this.exception = exception;
    }

    /**
     * The instance is shared, and Throwable records its stack trace when it is constructed, so a
     * thrown instance carries the trace of enum initialisation rather than the throw site.
     */
    public MyAppException getException() {
        return exception;
    }
}
