/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): the error of a code.
 */
package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

public class AdErrors {
    public static AdError fromCode(int code) {
        return new AdError(code, "Ad error " + code);
    }
}
