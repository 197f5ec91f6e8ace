/*
 * Gathers integer drawable identifiers as constants in a nested Drawable class, so callers write
 * ResourceIds.Drawable.NAME; both classes have private constructors and serve only as namespaces.
 */
package com.mintegral.msdk;

/**
 * <p>Title:广告中引入的资源定义类</p>
 *
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Drawable 资源ID
     *
     */
    public static final class Drawable {
        /**
         * Each value is a fixed literal that nothing here computes, so it stays right only while
         * it matches the identifier the running app gives that drawable; as static final ints they
         * are also copied into callers at compile time.
         */
        public static final int mintegral_cm_exits = 0x7f0700de;
        public static final int mintegral_cm_forward = 0x7f0700e1;
        public static final int mintegral_cm_backward = 0x7f0700d9;
        public static final int mintegral_cm_refresh = 0x7f0700e8;
        public static final int mintegral_cm_head = 0x7f0700e5;
        public static final int mintegral_cm_tail = 0x7f0700eb;
        public static final int mintegral_cm_highlight = 0x7f0700e6;
        public static final int mintegral_cm_backward_disabled = 0x7f0700da;
        public static final int mintegral_cm_forward_disabled = 0x7f0700e2;
        public static final int mintegral_cm_progress = 0x7f0700e7;
        public static final int mintegral_cm_forward_nor = 0x7f0700e3;
        public static final int mintegral_cm_backward_nor = 0x7f0700db;
        public static final int mintegral_cm_backward_selected = 0x7f0700dc;
        public static final int mintegral_cm_end_animation = 0x7f0700dd;
        public static final int mintegral_cm_forward_selected = 0x7f0700e4;
        public static final int mintegral_cm_exits_nor = 0x7f0700df;
        public static final int mintegral_cm_refresh_nor = 0x7f0700e9;
        public static final int mintegral_cm_exits_selected = 0x7f0700e0;
        public static final int mintegral_cm_refresh_selected = 0x7f0700ea;

        private Drawable() {
        }
    }
}
