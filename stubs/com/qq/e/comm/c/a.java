/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): a load failure: code a(), message b().
 */
package com.qq.e.comm.c;

public class a {
    private final int code;
    private final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
