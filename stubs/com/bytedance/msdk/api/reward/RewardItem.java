// Stand-in for GroMore mediation's RewardItem: the reward a custom adapter reports.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    float getAmount();

    String getRewardName();

    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
