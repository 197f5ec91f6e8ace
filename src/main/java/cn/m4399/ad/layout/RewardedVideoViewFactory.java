/*
 * Builds the rewarded video view; image material is rejected. The video SurfaceView is sized to
 * the video rectangle from the calculator, the material's ad action inflates its own area into a
 * shared container, and the container, its action button, the close button and the sound control
 * all report to one listener. The root receives the ad rectangle size and is centered in a
 * FrameLayout.
 */
package cn.m4399.ad.layout;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.AppInfo;
import cn.m4399.support.ResourceUtils;

/**
 * 激励视频展示视图工厂。
 *
 * <pre>
 * （1）激励视频不支持图片类型广告物料展示；
 *
 * （2）广告视图类型支持通用广告动作显示；
 *</pre>
 */

public class RewardedVideoViewFactory implements AdViewFactory {
    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        return (RelativeLayout) AppInfo.getLayoutInflater()
                .inflate(ResourceUtils.getLayoutId(
                        "m4399ad_fragment_rewarded_video"), null);
    }

    @Override
    public View createImageView(View.OnClickListener listener, ImageMaterial imageMaterial, AdSizeCalculator calculator,
                                AdCloseMode closeMode) {
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }

    @Override
    public View createVideoView(View.OnClickListener listener, VideoMaterial videoMaterial, AdSizeCalculator
            calculator, AdCloseMode closeMode) {
        AdSizeCalculator.AdRect bkRect = calculator.calculateForVideo(videoMaterial);

        // 加载视图，初始化父视图、内容视图、关闭按钮视图
        View videoView = inflateContent();

        // 调整播放器大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((SurfaceView) videoView.findViewById
                (ResourceUtils.getIdId("m4399ad_id_view_ad_content"))).getLayoutParams();
        layoutParams.width = bkRect.materialWidth;
        layoutParams.height = bkRect.materialHeight;

        // 生成并布局行为按钮
        final LinearLayout adActionContainer = (LinearLayout) videoView.findViewById(
                ResourceUtils.getIdId("m4399ad_id_ad_action_container_shared"));
        // The action area must contain the action button id, otherwise the lookup below returns
        // null and setting its listener throws.
        videoMaterial.getAdAction().inflate(adActionContainer);

        // 允许点击行为按钮跳转
        adActionContainer.setOnClickListener(listener);
        View buttonAction = adActionContainer.findViewById(ResourceUtils.getIdId("m4399ad_id_btn_ad_action"));
        buttonAction.setOnClickListener(listener);

        // 显示关闭按钮
        if (videoMaterial.isClosable()) {
            View buttonClose = videoView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad"));
            buttonClose.setOnClickListener(listener);
        } else {
            videoView.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad")).setVisibility(View
                    .GONE);
        }

        //声音控制按钮
        View buttonVoice = videoView.findViewById(ResourceUtils.getIdId("m4399ad_id_fl_sound_control_container"));
        buttonVoice.setOnClickListener(listener);

        // 父视图位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bkRect.adWidth, bkRect.adHeight);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        return videoView;
    }
}
