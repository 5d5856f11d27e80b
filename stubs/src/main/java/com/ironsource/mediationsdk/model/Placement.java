// Stand-in for the ironSource placement (ad service; not rebuilt): every placement rewards one "reward".
package com.ironsource.mediationsdk.model;

public class Placement {
    public String getRewardName() {
        return "reward";
    }

    public int getRewardAmount() {
        return 1;
    }
}
