// Stand-in for GroMore mediation's PangleNetworkRequestInfo: the splash fallback network. The
// stand-in serves units from its mediation config only, so it just keeps the two ids.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    final String appId;
    final String adUnitId;

    public PangleNetworkRequestInfo(String appId, String adUnitId) {
        this.appId = appId;
        this.adUnitId = adUnitId;
    }
}
