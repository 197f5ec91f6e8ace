/*
 * Builds the canvas ad view for image material: the image view is sized to the material rectangle,
 * and a ViewStub is filled with one of two close layouts depending on whether the close mode
 * closes automatically. Image and close control report to the same listener, and the whole view is
 * given the ad rectangle size, centered in a FrameLayout.
 */
package cn.m4399.ad.layout;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
 * 画布式广告视图工厂
 * <pre>
 * （1）画布广告可以是任意类型广告物料的展示容器，但广告物料以图片为限；
 *
 * （2）广告支持关闭按钮两种显示方式：一种为广告计时触发关闭，另一种为手动关闭按钮；
 * </pre>
 */
public class CanvasViewFactory implements AdViewFactory {

    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        return (RelativeLayout) AppInfo.getLayoutInflater()
                .inflate(ResourceUtils.getLayoutId("m4399ad_canvas_content"), null);
    }

    @Override
    public View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        AdSizeCalculator.AdRect bkRect = calculator.calculateForImage(imageMaterial);

        // 加载视图
        View bannerView = inflateContent();

        // 加载广告内容
        ImageView adContent = (ImageView) bannerView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        ViewGroup.LayoutParams layoutParams = adContent.getLayoutParams();
        layoutParams.width = bkRect.materialWidth;
        layoutParams.height = bkRect.materialHeight;
        Bitmap bitmap = imageMaterial.getImage();
        adContent.setImageBitmap(bitmap);
        adContent.setOnClickListener(listener);

        // 显示关闭按钮
        ViewStub closeButtonStub = (ViewStub) bannerView
                .findViewById(ResourceUtils.getIdId("m4399ad_id_close_view_stub"));
        if (closeMode.isAutoClosable()) {
            closeButtonStub.setLayoutResource(ResourceUtils.getLayoutId("m4399ad_tv_delay_auto_close"));
        } else {
            closeButtonStub.setLayoutResource(ResourceUtils.getLayoutId("m4399ad_img_btn_manual_close"));
            // The stub's parameters are handed to the inflated view, so the manual button wraps
            // its content while the auto-close text keeps the stub size from XML.
            closeButtonStub.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            closeButtonStub.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        closeButtonStub.inflate();
        // Looked up only after inflation, since the close view does not exist before; both close
        // layouts must use this id or the next line throws a NullPointerException.
        View closeAd = bannerView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad"));
        closeAd.setOnClickListener(listener);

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
        return null;
    }
}
