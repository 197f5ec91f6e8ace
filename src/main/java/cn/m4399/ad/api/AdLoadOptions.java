package cn.m4399.ad.api;

/**
 * What an ad is loaded with.
 */
public interface AdLoadOptions {
    /**
     * Both return options for chaining. MobileAds.load casts them to AdArchetype.
     */
    AdLoadOptions withRequest(AdRequest request);

    AdLoadOptions withUnitId(String adUnitId);
}
