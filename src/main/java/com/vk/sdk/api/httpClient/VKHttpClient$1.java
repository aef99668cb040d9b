/*
 * A HashMap that starts with one header entry, Accept-Encoding set to gzip.
 */
package com.vk.sdk.api.httpClient;

import java.util.HashMap;

public final class VKHttpClient$1 extends HashMap<String, String> {
    private static final long serialVersionUID = 200199014417610665L;

    public VKHttpClient$1() {
        put("Accept-Encoding", "gzip");
    }
}
