/*
 * Close control inside the gallery; a click goes from the adapter to its details screen's
 * hideGallery.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

class InnerCloseClickListener implements View.OnClickListener {
    final AndroidGameDetails.GalleryAdapter owner;

    InnerCloseClickListener(AndroidGameDetails.GalleryAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        owner.details.hideGallery();
    }
}
