/*
 * Serializable image reference in up to four sizes; the three-argument constructor leaves square
 * null.
 */
package com.dalrolor.iot.model;

import java.io.Serializable;

/**
 * 图片
 */
public class Picture implements Serializable {
    /**
     * FeudPost.convert uses this form for each picture piece, so those Pictures have no square
     * size.
     */
    public Picture(String small, String middle, String large) {
        this(small, middle, large, null);
    }

    public Picture(String small, String middle, String large, String square) {
        this.small = small;
        this.middle = middle;
        this.large = large;
        this.square = square;
    }

    public String small;
    public String middle;
    public String large;
    public String square;
}
