/*
 * A FrameLayout sized as a 320x48 dp banner that creates a ViewSwitcher with horizontal slide
 * animations. The constructor first checks that the block id and app key are non-empty. If either
 * is empty, it logs and returns early, leaving mAdViewSwitcher null and starting no thread.
 * Otherwise it builds the switcher and starts a background thread whose body is empty.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.content.Context;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.StringUtil;

public class TestBannerView extends FrameLayout {

    private ViewSwitcher mAdViewSwitcher;


    public TestBannerView(Activity activity, String blockId, String appKey) {
        super(activity);

        if (StringUtil.isEmpty(blockId) || StringUtil.isEmpty(appKey)) {
            LogUtil.e(String.format("Banner ADView Constructor params error," +
                    " appKey=%s,blockId=%s,context=%s", blockId, appKey, activity));
            return;
        }

        createViewSwitcher(activity);

        postLoadRequest();
    }

    private void createViewSwitcher(Context context) {
        mAdViewSwitcher = new ViewSwitcher(context);
        // The four-float TranslateAnimation constructor takes absolute pixel offsets. The incoming
        // view moves from 1 px right to 0, and the outgoing view moves from 0 to 1 px left.
        TranslateAnimation inAnimation = new TranslateAnimation(1.0F, 0.0F, 0.0F, 0.0F);
        TranslateAnimation outAnimation = new TranslateAnimation(0.0F, -1.0F, 0.0F, 0.0F);
        mAdViewSwitcher.setInAnimation(inAnimation);
        mAdViewSwitcher.setOutAnimation(outAnimation);
        // At density 2.0 the minimum works out to 640x96 px.
        setMinimumWidth(dp2px(context, 320.0F));
        setMinimumHeight(dp2px(context, 48.0F));
    }

    static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 320 dp at density
        // 1.33 is 425.6, which becomes 426.1 and is truncated to 426.
        return (int) (dpValue * scale + 0.5F);
    }

    private void postLoadRequest() {
        // A new thread is started for each constructor call that passes validation. Its run body
        // is empty, so it ends at once.
        new Thread() {
            @Override
            public void run() {
            }
        }.start();

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured size with 320x48 dp, its minimum, regardless of the measure specs.
        setMeasuredDimension(dp2px(getContext(), 320.0F), dp2px(getContext(), 48.0F));
    }
}
