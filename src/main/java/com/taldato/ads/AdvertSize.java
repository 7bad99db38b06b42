package com.taldato.ads;

/**
 * One size an ad slot accepts, in dp.
 */
public class AdvertSize {

    private int width;
    private int height;

    public AdvertSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
