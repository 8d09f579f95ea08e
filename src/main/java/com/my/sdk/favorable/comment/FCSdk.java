/*
 * Holds one process-wide static flag that any code may read or set.
 */
package com.my.sdk.favorable.comment;

public class FCSdk {

    /**
     * 是否已绑定微信
     */
    public static boolean isBindWeChat;
}
