package cn.m4399.support.videoplay;

/**
 * A video that can't be played.
 */
public class MPlayerException extends Exception {
    public MPlayerException(Throwable cause) {
        // The cause must not be null; its message becomes this exception's message.
        super(cause.getMessage(), cause);
    }
}
