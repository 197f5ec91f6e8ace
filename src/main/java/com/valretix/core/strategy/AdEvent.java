package com.valretix.core.strategy;

/**
 * A platform's event: 1 loaded (with the platform), 2 failed (with its error), 4 shown (with the
 * ad), -1 refused (with its error).
 */
public class AdEvent {
    private final int type;
    private final Object[] extras;

    /**
     * The varargs array is kept as passed, and getExtras returns that same array without copying
     * it.
     */
    public AdEvent(int type, Object... extras) {
        this.type = type;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public Object[] getExtras() {
        return extras;
    }
}
