/*
 * Holds a fixed width and height; -1 and -2 match Android's MATCH_PARENT and WRAP_CONTENT layout
 * values.
 */
package com.elvatix.adunion.model;

public class AdSize {

    public static final int MATCH_PARENT = -1;

    public static final int WRAP_CONTENT = -2;

    private int width;

    private int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
