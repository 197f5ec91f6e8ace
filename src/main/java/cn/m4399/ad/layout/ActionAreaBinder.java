/*
 * Fills the action area shown with an ad: each bind method inflates a layout resource looked up by
 * name into the given parent and writes the target's text into it. App and mini-game targets share
 * bindTargetView, which hands the icon URL to the image view along with an ImageLoadListener; that
 * listener calls back into makeCircleBitmap, so the downloaded icon is masked to rounded corners
 * before display. The URL target inflates its own layout and sets only the description.
 */
package cn.m4399.ad.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.model.action.AdAction;
import cn.m4399.support.AppInfo;
import cn.m4399.support.ResourceUtils;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 动作区域数据绑定
 */

public class ActionAreaBinder {

    /**
     * Masks source to a rounded square whose side is the shorter edge, anchored top-left, with the
     * corner radius read from a dimension resource. Example: a 200×120 source gives a 200×120
     * result in which only the left 120×120 square is drawn; the remaining 80 columns stay
     * transparent.
     */
    Bitmap makeCircleBitmap(NetworkImageView networkImageView, Bitmap source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int length = source.getWidth();
        if (length > source.getHeight()) {
            length = source.getHeight();
        }
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, length, length);
        RectF rectF = new RectF(rect);
        float roundPx = networkImageView.getResources().getDimensionPixelOffset(
                ResourceUtils.getDimenId("m4399ad_video_down_app_icon"));
        paint.setAntiAlias(true);
        // Clears to fully transparent so pixels outside the rounded shape stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded shape was painted, so the grey fill
        // acts only as an opaque mask and its colour never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return bitmap;
    }

    private View bindTargetView(String iconUrl, String name, String desc, int res, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent itself, so the lookups below search the
        // whole parent and must find these ids among its views.
        View targetView = AppInfo.getLayoutInflater().inflate(res, parent, true);

        // 填充数据并显示
        NetworkImageView icon = (NetworkImageView) targetView.findViewById(
                ResourceUtils.getIdId("m4399ad_id_iv_target_icon"));
        icon.setImageUrl(iconUrl, new ImageLoadListener(this, icon));

        TextView textAppName = (TextView) targetView.findViewById(ResourceUtils.getIdId
                ("m4399ad_id_tv_target_name"));
        textAppName.setText(name);

        TextView textAppDesc = (TextView) targetView.findViewById(ResourceUtils.getIdId
                ("m4399ad_id_tv_target_desc"));
        textAppDesc.setText(desc);

        return targetView;
    }

    public void bindApkAction(AdAction.TargetApk viewModel, ViewGroup parent) {
        int res = ResourceUtils.getLayoutId("m4399ad_merge_app_action_area");
        View targetView = bindTargetView(viewModel.getAppIcon(), viewModel.getAppName(),
                viewModel.getShortDesc(), res, parent);

        // 已安装时更换按钮文字
        if (viewModel.isAppInstalled()) {
            TextView buttonAction = (TextView) targetView.findViewById(ResourceUtils.getIdId
                    ("m4399ad_id_btn_ad_action"));
            buttonAction.setText(ResourceUtils.getStringId("m4399ad_action_play"));
        }
    }

    public void bindMiniGameAction(AdAction.TargetMiniGame viewModel, ViewGroup parent) {
        int res = ResourceUtils.getLayoutId("m4399ad_merge_minigame_action_area");
        bindTargetView(viewModel.getGameIcon(), viewModel.getGameName(),
                viewModel.getGameDesc(), res, parent);
    }

    public void bindUrlAction(AdAction.TargetUrl viewModel, ViewGroup parent) {
        int res = ResourceUtils.getLayoutId("m4399ad_merge_url_action_area");
        View targetView = AppInfo.getLayoutInflater().inflate(res, parent, true);

        TextView textAppDesc = (TextView) targetView.findViewById(ResourceUtils.getIdId
                ("m4399ad_id_tv_target_desc"));
        textAppDesc.setText(viewModel.getUrlDesc());
    }
}
