/*
 * Builds the interstitial view for image material. The image goes into an AdRoundedImageView sized
 * to the material rectangle, with its corner radius taken from a dimension resource, and a
 * ViewStub is filled with either the auto-close text or the manual close button according to the
 * close mode. One listener receives clicks from the image and from the close control; the root
 * gets the ad rectangle size and is centered in a FrameLayout.
 */
package cn.m4399.ad.layout;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.AppInfo;
import cn.m4399.support.ResourceUtils;

/**
 * 插屏广告视图工厂
 * <pre>
 * （1）插屏广告可以是任意类型广告物料的展示容器，但广告物料以图片为限；
 *
 * （2）广告支持关闭按钮两种显示方式：一种为广告计时触发关闭，另一种为手动关闭按钮；
 * </pre>
 */
public class InterstitialViewFactory implements AdViewFactory {

    /**
     * No parent at inflation, so the XML root layout parameters are dropped and replaced at the
     * end of createImageView.
     */
    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        return (RelativeLayout) AppInfo.getLayoutInflater()
                .inflate(ResourceUtils.getLayoutId("m4399ad_interstitial_content"), null);
    }

    @Override
    public View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        AdSizeCalculator.AdRect bkRect = calculator.calculateForImage(imageMaterial);

        // 加载视图，初始化父视图、内容视图、关闭按钮视图
        View interstitialView = inflateContent();

        // 加载圆角广告内容
        AdRoundedImageView adContent = (AdRoundedImageView) interstitialView
                .findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        ViewGroup.LayoutParams layoutParams = adContent.getLayoutParams();
        layoutParams.width = bkRect.materialWidth;
        layoutParams.height = bkRect.materialHeight;
        Bitmap bitmap = imageMaterial.getImage();
        // The dimension resource id is passed, not a pixel value; converting it is left to
        // AdRoundedImageView.
        adContent.setRoundedBitmap(bitmap, ResourceUtils
                .getDimenId("m4399ad_interstitial_image_corner_radius"));
        adContent.setOnClickListener(listener);

        // 显示关闭按钮
        ViewStub closeButtonStub = (ViewStub) interstitialView
                .findViewById(ResourceUtils.getIdId("m4399ad_id_close_view_stub"));
        if (closeMode.isAutoClosable()) {
            closeButtonStub.setLayoutResource(ResourceUtils.getLayoutId("m4399ad_tv_delay_auto_close"));
        } else {
            closeButtonStub.setLayoutResource(ResourceUtils.getLayoutId("m4399ad_img_btn_manual_close"));
            // The stub's parameters carry over to the inflated view, so only the manual button is
            // forced to wrap its content.
            closeButtonStub.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            closeButtonStub.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Must follow setLayoutResource; a stub inflates once, which is fine because every call
        // works on a freshly inflated tree.
        closeButtonStub.inflate();
        View closeAd = interstitialView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad"));
        closeAd.setOnClickListener(listener);

        // 父视图位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bkRect.adWidth, bkRect.adHeight);
        params.gravity = Gravity.CENTER;
        interstitialView.setLayoutParams(params);
        return interstitialView;
    }

    @Override
    public View createVideoView(View.OnClickListener listener, VideoMaterial videoMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        return null;
    }
}
