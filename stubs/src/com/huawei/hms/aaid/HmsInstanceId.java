// Stand-in for Huawei Mobile Services push (com.huawei.hms), which no registry reached here serves.
// There is no HMS Core here, so asking for a push token fails as it does on a device without it.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        throw new IllegalStateException("HMS Core is not available");
    }
}
