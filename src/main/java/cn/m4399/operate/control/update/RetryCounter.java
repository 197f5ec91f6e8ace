package cn.m4399.operate.control.update;

/**
 * Counts the retries of a failed download: three at most.
 */
public class RetryCounter {
    /**
     * canRetry() is true while retries is 0, 1 or 2, which allows three retries.
     */
    private static final int MAX_RETRIES = 3;
    private int retries;

    public boolean canRetry() {
        return retries < MAX_RETRIES;
    }

    public void addRetry() {
        retries++;
    }
}
