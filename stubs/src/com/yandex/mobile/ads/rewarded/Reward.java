// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry serves: plain value holders.
package com.yandex.mobile.ads.rewarded;

public class Reward {
    private final String type;
    private final int amount;

    public Reward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
