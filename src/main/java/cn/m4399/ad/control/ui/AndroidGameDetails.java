/*
 * Shows the details page of the app an ad downloads, from the material serialized into the
 * launching intent. onCreate binds the icon, name, back view and the screenshot gallery at once.
 * The action button and the rest of the content are bound right away only when the intent has no
 * transition options; otherwise binding is left to the listener handed to the enter transition.
 * The gallery is the shared state: a thumbnail tap opens it at that screenshot, and the back key
 * hides it before it may leave the page.
 */
package cn.m4399.ad.control.ui;

import static cn.m4399.support.ResourceUtils.getIdId;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.ad.advert.abs.ActivityAd;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.network.VolleyHolder;
import cn.m4399.support.transition.EasyTransition;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The details page of an ad's app: its icon and name, then (once the icon has moved into place)
 * its size, downloads, labels, description, screenshots, which open in a gallery, and the action
 * button.
 */
public class AndroidGameDetails extends Activity {
    AdMaterial material;
    private AdAction.TargetApk app;
    private Gallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("m4399ad_activity_game_details"));
        // A missing extra makes getSerializableExtra return null, and the next line then throws
        // NullPointerException.
        material = (AdMaterial) getIntent().getSerializableExtra(ActivityAd.MATERIAL_EXTRA);
        // The material's action must be a TargetApk; any other action type throws
        // ClassCastException here.
        app = (AdAction.TargetApk) material.getAdAction();

        ((NetworkImageView) findViewById(getIdId("m4399ad_id_iv_target_icon")))
                .setImageUrl(app.getAppIcon(), VolleyHolder.getImageLoader());
        ((TextView) findViewById(getIdId("m4399ad_id_tv_target_name"))).setText(app.getAppName());
        findViewById(getIdId("m4399ad_id_view_back")).setOnClickListener(new DetailsBackClickListener(this));
        gallery = (Gallery) findViewById(getIdId("m4399ad_id_gallery"));
        // The adapter is set before any thumbnail exists, so showScreenshot always has items to
        // select.
        gallery.setAdapter(new GalleryAdapter(this));

        if (getIntent().hasExtra("easy_transition_options")) {
            // In this branch bindActionButton and bindContent are not called here; only the
            // listener given with the 300 value can bind them.
            EasyTransition.startEnterWithListener(this, 300, new DetailsAnimationAdapter(this));
        } else {
            bindActionButton();
            bindContent();
        }
    }

    void bindActionButton() {
        TextView action = (TextView) findViewById(getIdId("m4399ad_id_btn_ad_action"));
        action.setText(app.getActionText());
        action.setOnClickListener(new DetailsActionClickListener(this));
    }

    void bindContent() {
        StringBuilder labels = new StringBuilder();
        // Each label is prefixed with a space and the result trimmed, so ["RPG","Online"] gives
        // "RPG Online" and an empty array gives "".
        for (int i = 0; i < app.getLabels().length(); i++) {
            labels.append(' ').append(app.getLabels().optString(i));
        }
        ((TextView) findViewById(getIdId("m4399ad_id_tv_game_info"))).setText(getString(
                ResourceUtils.getStringId("m4399ad_fmt_game_info"),
                app.getSizeInByte() / 1048576.0, app.getAmountDownload(), labels.toString().trim()));
        ((TextView) findViewById(getIdId("m4399ad_id_tv_target_desc"))).setText(app.getLongDesc());

        LinearLayout screenshots = (LinearLayout) findViewById(getIdId("m4399ad_id_ll_screenshots"));
        // The row's height must be a fixed pixel size in the layout, since each thumbnail takes it
        // and a width of height * 9 / 16 (320 gives 180, integer division).
        int height = screenshots.getLayoutParams().height;
        for (int i = 0; i < app.getScreenShots().length(); i++) {
            NetworkImageView shot = new NetworkImageView(this);
            shot.setImageUrl(app.getScreenShots().optString(i), VolleyHolder.getImageLoader());
            // Each thumbnail's listener carries its own index, which matches the gallery's
            // position for the same URL.
            shot.setOnClickListener(new DetailsPositionClickListener(this, i));
            screenshots.addView(shot, new LinearLayout.LayoutParams(height * 9 / 16, height));
        }
    }

    void showScreenshot(int position) {
        gallery.setVisibility(View.VISIBLE);
        gallery.setSelection(position);
    }

    void hideGallery() {
        gallery.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With the gallery open, back only hides it; a second back leaves the page.
        if (gallery.getVisibility() == View.VISIBLE) {
            hideGallery();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The screenshots in full; a tap closes the gallery.
     */
    static class GalleryAdapter extends BaseAdapter {
        final AndroidGameDetails details;

        GalleryAdapter(AndroidGameDetails details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // Count and items read the same screenshot array as the thumbnails, so positions line
            // up one to one.
            return details.app.getScreenShots().length();
        }

        @Override
        public Object getItem(int position) {
            return details.app.getScreenShots().optString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call builds a fresh view that fills the gallery.
            NetworkImageView shot = new NetworkImageView(details);
            shot.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            shot.setImageUrl((String) getItem(position), VolleyHolder.getImageLoader());
            shot.setOnClickListener(new InnerCloseClickListener(this));
            return shot;
        }
    }
}
