/*
 * Resolves resource ids by name and type within the host app's own package, and reads colors and
 * strings, all through the context stored by Sdk. Most helpers are one-line wrappers that pass a
 * fixed type string to getIdentifier, which returns 0 when no resource matches.
 */
package cn.m4399.support;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    private static Context getContext() {
        return Sdk.getContext();
    }

    public static int getArrayId(String id) {

        return getIdentifier(id, "array");
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static int getDimenId(String id) {
        return getIdentifier(id, "dimen");
    }

    public static int getDrawableId(String id) {
        return getIdentifier(id, "drawable");
    }

    public static int getIdentifier(String id, String from) {
        // Names are resolved only in the current app's package. An unknown name or type gives 0.
        return getResources().getIdentifier(id, from, getContext().getPackageName());
    }

    public static int getIdId(String id) {
        return getIdentifier(id, "id");
    }

    public static int getIntegerId(String id) {
        return getIdentifier(id, "integer");
    }

    public static int getLayoutId(String id) {
        return getIdentifier(id, "layout");
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getStringId(String id) {
        return getIdentifier(id, "string");
    }

    public static String getString(String arg) {
        // An unknown name resolves to id 0, which Context.getString cannot find, so it throws
        // Resources.NotFoundException.
        return getContext().getString(getIdentifier(arg, "string"));
    }

    public static String getString(int id, Object... args) {
        return getContext().getString(id, args);
    }

    public static int getStyleId(String id) {
        return getIdentifier(id, "style");
    }

    public static int getAnimId(String id) {
        return getIdentifier(id, "anim");
    }
}
