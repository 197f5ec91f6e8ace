/*
 * Exposes four accessors, each passing one of four static bitmap slots and a fixed string to the
 * inherited two-argument a method and returning whatever that method gives back.
 */
package com.baidu.mobad.b.a;

import android.graphics.Bitmap;

import com.baidu.mobads.interfaces.n;
import com.baidu.mobads.m.q;

public class a extends q implements n {
    /**
     * Static, so each slot is shared by every instance of this class; all four start null and are
     * passed to the inherited method as they stand.
     */
    static Bitmap e = null;
    final String a = "";
    static Bitmap f = null;
    final String b = "";
    static Bitmap g = null;
    final String c = "";
    static Bitmap h = null;
    final String d = "";

    @Override
    public Bitmap a() {
        return a(e, "");
    }

    @Override
    public Bitmap b() {
        return a(f, "");
    }

    @Override
    public Bitmap c() {
        return a(g, "");
    }

    @Override
    public Bitmap d() {
        return a(h, "");
    }
}
