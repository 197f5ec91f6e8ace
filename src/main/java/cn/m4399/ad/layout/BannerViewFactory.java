/*
 * Builds the banner view for image material. It inflates a RelativeLayout, sizes its image view to
 * the material size computed by the AdSizeCalculator, shows the image, and wires the shared click
 * listener to both the image and the close button. The returned view carries FrameLayout
 * parameters of the ad size, centered, so it expects to be added to a FrameLayout.
 */
package cn.m4399.ad.layout;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.AppInfo;
import cn.m4399.support.ResourceUtils;

/**
 * 横幅广告视图工厂。
 * <pre>
 * 横幅广告可以是任意类型广告物料的展示容器，但广告物料以图片为限；
 * </pre>
 */
public class BannerViewFactory implements AdViewFactory {

    /**
     * Inflated without a parent, so the root's layout parameters from XML are not applied;
     * createImageView sets them afterwards.
     */
    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        return (RelativeLayout) AppInfo.getLayoutInflater()
                .inflate(ResourceUtils.getLayoutId("m4399ad_banner_content"), null);
    }

    @Override
    public View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        AdSizeCalculator.AdRect bkRect = calculator.calculateForImage(imageMaterial);

        // 加载视图，初始化父视图、内容视图、关闭按钮视图
        RelativeLayout bannerView = inflateContent();

        // 加载广告内容
        ImageView adContent = (ImageView) bannerView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        // The parameters are changed in place; this takes effect because the view has not been
        // laid out yet.
        ViewGroup.LayoutParams layoutParams = adContent.getLayoutParams();
        layoutParams.width = bkRect.materialWidth;
        layoutParams.height = bkRect.materialHeight;
        Bitmap bitmap = imageMaterial.getImage();
        adContent.setImageBitmap(bitmap);
        adContent.setOnClickListener(listener);

        // 关闭按钮
        bannerView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad"))
                .setOnClickListener(listener);

        // 父视图位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bkRect.adWidth, bkRect.adHeight);
        params.gravity = Gravity.CENTER;
        bannerView.setLayoutParams(params);
        return bannerView;
    }

    @Override
    public View createVideoView(View.OnClickListener listener, VideoMaterial videoMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        // Banners accept only image material; asking for a video view always throws.
        throw new UnsupportedOperationException(
                BannerViewFactory.class.getSimpleName() + " NOT support this material type");
    }
}
