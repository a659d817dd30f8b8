/*
 * Holds one picture's image number and a newT flag, which stays false until setNewT changes it.
 */
package com.dalrelio.coloringmandala3.model;

public class PictureModel {
    private int imgNumber;

    public int getImgNumber() {
        return imgNumber;
    }

    public void setImgNumber(int imgNumber) {
        this.imgNumber = imgNumber;
    }

    public boolean isNewT() {
        return newT;
    }

    public void setNewT(boolean newT) {
        this.newT = newT;
    }

    private boolean newT = false;

    public PictureModel() {
    }
}
