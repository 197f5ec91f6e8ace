/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): told what a native ad load gave.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.c.a;

import java.util.List;

public interface i {
    void onADLoaded(List<s> ads);

    void onNoAD(a error);
}
