package cn.m4399.recharge.provider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the pay channel groups.
 */
public class PayCONST {
    /** SMS channels. */
    public static final Set<Integer> SMS_SET = new HashSet<>(Arrays.asList(79, 80));
    /** Prepaid card channels. */
    public static final Set<Integer> CARD_SET = new HashSet<>(Arrays.asList(72, 73, 74, 75, 222));
    /** The prepaid cards of the card page, in its order. */
    public static final int[] MCARD_ARRAY = {72, 73, 74, 75, 222};
    /**
     * Holds the same ids as MCARD_ARRAY, for lookups; the two must be changed together.
     */
    public static final Set<Integer> MCARD_SET = new HashSet<>(Arrays.asList(72, 73, 74, 75, 222));
    /** An SMS channel that the game's config adds, -1 for none. */
    public static int SMS_EXTENTION = -1;
}
