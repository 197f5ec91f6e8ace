package cn.m4399.ad.api;

import java.io.Serializable;

/**
 * How an ad closes: by the user, or by itself after a delay.
 */
public class AdCloseMode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Closes only on the user's action: not auto-closable, with a delay of 0.
     */
    public static final AdCloseMode Manual = new AdCloseMode(false, 0);

    private final boolean autoClosable;
    private final int delaySeconds;

    /**
     * Package-private, so other packages get a mode only from Manual or the subclasses below.
     */
    AdCloseMode(boolean autoClosable, int delaySeconds) {
        this.autoClosable = autoClosable;
        this.delaySeconds = delaySeconds;
    }

    public boolean isAutoClosable() {
        return autoClosable;
    }

    /**
     * In seconds: 0 for Manual and VideoCloseMode, 5 for DelayedAuto.
     */
    public int getDelaySeconds() {
        return delaySeconds;
    }

    /**
     * Closes by itself five seconds after it shows.
     */
    public static class DelayedAuto extends AdCloseMode {
        public DelayedAuto() {
            super(true, 5);
        }
    }

    /**
     * A video ad that closes by itself when the video ends, or waits for the user.
     */
    public static class VideoCloseMode extends AdCloseMode {
        public VideoCloseMode(boolean autoClose) {
            super(autoClose, 0);
        }
    }
}
