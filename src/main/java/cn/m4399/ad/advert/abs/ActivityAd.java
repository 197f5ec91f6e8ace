package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;

/**
 * Base class for ads that are presented in their own activity.
 *
 * @see PreloadedAd
 */
public abstract class ActivityAd implements PreloadedAd {
    public static final String BUNDLE_EXTRA = "ad_data_bundle";
    public static final String ARCHETYPE_EXTRA = "ad_archetype";
    public static final String MATERIAL_EXTRA = "ad_material";
    AdMaterial material;
    AdArchetype archetype;

    /**
     * Get the target activity should launch.
     *
     * @param activity Which shows this.
     * @return The class of activity.
     */
    abstract Class<? extends Activity> getActivityClass(Activity activity);

    @Override
    public void show(final Activity activity, AdListener listener) {
        AdManager.getInstance().init(listener);
        final Class<? extends Activity> cls = getActivityClass(activity);
        AdManager.getInstance().setTestMode(activity.getRequestedOrientation());
        final Intent intent = new Intent(activity, cls);
        intent.putExtra(MATERIAL_EXTRA, this.material);
        intent.putExtra(ARCHETYPE_EXTRA, this.archetype);
        activity.startActivity(intent);
    }

    @Override
    public void destroy() {
        Logger.fatal("Ads presented in Activity do not support such method");
    }
}
