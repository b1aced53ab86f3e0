package com.cdnbye.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CDNBye P2P engine (a P2P CDN for HLS): it shares nothing with peers, so
 * parseStreamUrl hands the URL on unchanged. getInstance returns the one engine (the real SDK
 * returns null before its init).
 */
public final class P2pEngine {
    private static final P2pEngine INSTANCE = new P2pEngine();
    private final Map<String, String> httpHeadersForHls = new HashMap<>();

    private P2pEngine() {
    }

    public static P2pEngine getInstance() {
        return INSTANCE;
    }

    public void setHttpHeadersForHls(Map<String, String> headers) {
        httpHeadersForHls.clear();
        if (headers != null) httpHeadersForHls.putAll(headers);
    }

    public String parseStreamUrl(String url) {
        return url;
    }
}
