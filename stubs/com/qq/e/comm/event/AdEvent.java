/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): an ad's event: its type and values.
 */
package com.qq.e.comm.event;

public class AdEvent {
    private final int type;
    private final Object[] params;

    public AdEvent(int type, Object... params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public Object[] getParams() {
        return params;
    }
}
