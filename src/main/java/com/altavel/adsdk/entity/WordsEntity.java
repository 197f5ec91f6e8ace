package com.altavel.adsdk.entity;

import java.io.Serializable;

/**
 * A word that a video ad shows: from its second s, the word w in the colour c.
 */
public class WordsEntity implements Serializable {
    /**
     * Serializable, so a list of words can travel in an Intent or Bundle.
     */
    public final int s;
    public final String w;
    public final String c;

    public WordsEntity(int s, String w, String c) {
        this.s = s;
        this.w = w;
        this.c = c;
    }
}
