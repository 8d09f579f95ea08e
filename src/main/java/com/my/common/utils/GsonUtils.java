/*
 * Lazily created singleton holding two Gson instances, one compact and one pretty-printing, both
 * built without HTML escaping so characters such as < and = stay literal in the JSON output.
 */
package com.my.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile GsonUtils instance;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson gsonFormatJson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    public static GsonUtils getInstance() {
        if (instance == null) {
            synchronized (GsonUtils.class) {
                if (instance == null) {
                    instance = new GsonUtils();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * 格式化输出
     */
    public Gson getGsonFormatJson() {
        return gsonFormatJson;
    }
}
