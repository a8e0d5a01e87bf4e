/*
 * Pairs an image's path with its bitmap; getCopy makes a new holder that shares the same path and
 * bitmap.
 */
package com.cyteto.collage2.DataStruct;

import android.graphics.Bitmap;

public class CollageImage {
    private String imagePath;
    private Bitmap imageBMP;

    public CollageImage(String imagePath, Bitmap imageBMP) {
        this.imagePath = imagePath;
        this.imageBMP = imageBMP;
    }

    public CollageImage getCopy() {
        return new CollageImage(imagePath, imageBMP);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageBMP() {
        return imageBMP;
    }

    public void setImageBMP(Bitmap imageBMP) {
        this.imageBMP = imageBMP;
    }
}
