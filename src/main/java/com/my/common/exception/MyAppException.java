/*
 * A runtime exception that carries its own message and integer code, and builds getMessage and
 * toString from those fields.
 */
package com.my.common.exception;

import org.json.JSONObject;

public class MyAppException extends RuntimeException {

    private String message;

    private int code;

    /**
     * The message is not passed to super, so the overriding getMessage is what reports it.
     */
    public MyAppException(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
            jsonObject.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message == null ? "" : message;
    }
}
