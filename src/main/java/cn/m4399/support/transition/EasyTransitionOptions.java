/*
 * Records where given views sit on screen and how big they are, as parcelable records that can
 * travel in an Intent. getViewAttrs returns null until captureAttrs has run, and it stays null if
 * no views were given. ViewAttrs writes its five fields to a Parcel and reads them back in the
 * same order, so the two methods must change together.
 */
package cn.m4399.support.transition;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {
    private ArrayList<ViewAttrs> viewAttrs;

    private Activity activity;
    private View[] views;

    public EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    public static EasyTransitionOptions of(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    /**
     * Each call builds a new list that replaces the previous one, so positions reflect the moment
     * of the call.
     */
    public void captureAttrs() {
        if (views == null) {
            return;
        }

        viewAttrs = new ArrayList<>();
        for (View v : views) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Width and height are the laid-out size, which is 0 for a view not yet laid out.
            viewAttrs.add(new ViewAttrs(v.getId(), location[0], location[1], v.getWidth(),
                    v.getHeight()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<ViewAttrs> getViewAttrs() {
        return viewAttrs;
    }

    public static class ViewAttrs implements android.os.Parcelable {
        public int viewId;
        public float x;
        public float y;
        public float width;
        public float height;

        public ViewAttrs(int viewId, float x, float y, float width, float height) {
            this.viewId = viewId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * The fields must be read in the exact order writeToParcel writes them: id, x, y, width,
         * height.
         */
        protected ViewAttrs(Parcel in) {
            viewId = in.readInt();
            x = in.readFloat();
            y = in.readFloat();
            width = in.readFloat();
            height = in.readFloat();
        }

        @Override
        public int describeContents() {
            // No special contents such as file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(viewId);
            parcel.writeFloat(x);
            parcel.writeFloat(y);
            parcel.writeFloat(width);
            parcel.writeFloat(height);
        }

        /**
         * The platform looks up this static CREATOR field to rebuild the records from a Parcel.
         */
        public static final Creator<ViewAttrs> CREATOR = new ViewAttrsCreator();
    }
}
