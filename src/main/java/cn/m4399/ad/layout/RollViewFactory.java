/*
 * Builds the roll ad view for image material, scaling the image by a ratio fixed at construction
 * while the root keeps the unscaled ad rectangle. The close button stub gets its margins, and for
 * manual close its size, from that same ratio in layoutCloseButton before it is inflated, so the
 * close control shrinks with the image. Image and close control share one listener; the root is
 * centered in a FrameLayout.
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
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

/**
 * 滚屏广告视图工厂。
 * <pre>
 * （1）滚屏广告可以是任意类型广告物料的展示容器，但广告物料以图片为限；
 *
 * （2）广告支持关闭按钮两种显示方式：一种为广告计时触发关闭，另一种为手动关闭按钮。其中手动关闭时根据广告缩放比例调整关闭按钮大
 * 小；
 * </pre>
 */
public class RollViewFactory implements AdViewFactory {

    /**
     * 广告相对于物料的缩放比例
     */
    private final double ratio;

    /**
     * 滚屏广告视图工厂构造器
     */
    public RollViewFactory(double ratio) {
        // The ratio is not range-checked here: 0 gives a zero-size image and zero margins, while
        // the manual close button is still clamped to 0.7 of its size.
        this.ratio = ratio;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        return (RelativeLayout) AppInfo.getLayoutInflater()
                .inflate(ResourceUtils.getLayoutId("m4399ad_roll_content"), null);
    }

    /**
     * 布局关闭按钮：设置类型、大小、与边界距离
     */
    private void layoutCloseButton(ViewStub closeButtonStub, AdSizeCalculator.AdRect calculator,
                                   AdCloseMode closeMode) {
        // These parameters are handed to the inflated close view, so this method must run before
        // closeButtonStub.inflate().
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeButtonStub
                .getLayoutParams();

        // 关闭按钮与广告图片上、右间距
        layoutParams.rightMargin = layoutParams.topMargin = (int)
                (calculator.materialHeight * ratio / 18.0);
        if (closeMode.isAutoClosable()) {
            closeButtonStub.setLayoutResource(
                    ResourceUtils.getLayoutId("m4399ad_tv_delay_auto_close"));
        } else {
            closeButtonStub.setLayoutResource(
                    ResourceUtils.getLayoutId("m4399ad_img_btn_manual_close"));
            // 关闭按钮缩放比例限制在 0.7 到 1.0 之间
            double closeButtonRatio = ratio;
            if (closeButtonRatio < 0.7) {
                closeButtonRatio = 0.7;
            } else if (closeButtonRatio > 1) {
                closeButtonRatio = 1;
            }

            // 设置关闭按钮大小
            int closeSize = ResourceUtils.getResources().getDimensionPixelSize(
                    ResourceUtils.getDimenId("m4399ad_imgBtn_close_size"));
            // Example: a 60 px base size with ratio 0.5 clamps to 0.7 and gives 42 px; ratio 1.3
            // clamps to 1 and keeps 60 px. Auto close keeps its XML size and only gets the
            // margins.
            layoutParams.height = layoutParams.width = (int) (closeSize * closeButtonRatio);
        }
    }

    @Override
    public View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial,
                                AdSizeCalculator calculator, AdCloseMode closeMode) {
        AdSizeCalculator.AdRect bkRect = calculator.calculateForImage(imageMaterial);

        // 加载视图，初始化父视图、内容视图、关闭按钮视图
        View bannerView = inflateContent();
        Logger.debug("Roll ad measure: %s, %s", bkRect, ratio);

        // 按缩放比例加载圆角广告内容
        AdRoundedImageView adContent = (AdRoundedImageView) bannerView
                .findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        ViewGroup.LayoutParams layoutParams = adContent.getLayoutParams();
        // The image is scaled here, unlike in the other factories; for example width 301 with
        // ratio 0.5 becomes 150 after truncation.
        layoutParams.width = (int) (bkRect.materialWidth * ratio);
        layoutParams.height = (int) (bkRect.materialHeight * ratio);
        Bitmap bitmap = imageMaterial.getImage();
        adContent.setRoundedBitmap(bitmap, ResourceUtils.getDimenId("m4399ad_roll_image_corner_radius"));
        adContent.setOnClickListener(listener);

        // 显示关闭按钮
        ViewStub closeButtonStub = (ViewStub) bannerView
                .findViewById(ResourceUtils.getIdId("m4399ad_id_close_view_stub"));
        layoutCloseButton(closeButtonStub, bkRect, closeMode);
        closeButtonStub.inflate();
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
    public View createVideoView(View.OnClickListener listener, VideoMaterial videoMaterial, AdSizeCalculator
            calculator, AdCloseMode closeMode) {
        return null;
    }
}
