/*
 * Stand-in for the Baidu ad SDK's express native ad, as loaded for one slot.
 */
package com.baidu.mobads.sdk.api;

public class ExpressResponse extends BdAd {

    ExpressResponse(String slotId) {
        super(slotId);
    }
}
