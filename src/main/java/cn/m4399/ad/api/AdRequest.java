package cn.m4399.ad.api;

import cn.m4399.ad.model.provider.RequestBuilder;

/**
 * The request that ads are loaded with; its provider builds the ad server's request.
 */
public class AdRequest {
    /**
     * Created once per AdRequest; getProvider always returns this same builder.
     */
    private final RequestBuilder provider = new RequestBuilder();

    public RequestBuilder getProvider() {
        return provider;
    }
}
