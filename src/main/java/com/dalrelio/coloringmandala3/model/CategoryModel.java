/*
 * Holds one category of pictures: its name, number, an online flag and a growable list of
 * PictureModel entries. The list starts empty, so addpicture works at once. setPictureModels swaps
 * in the given list by reference, and getPictureModels returns that same list, so changes made
 * through it show up in the model.
 */
package com.dalrelio.coloringmandala3.model;

import java.util.ArrayList;

public class CategoryModel {
    private ArrayList<PictureModel> pictureModels = new ArrayList<>();
    private String nameOfCategory;
    private int numberOfCategory;
    private boolean online;

    public CategoryModel() {
    }

    public ArrayList<PictureModel> getPictureModels() {
        return pictureModels;
    }

    public void setPictureModels(ArrayList<PictureModel> pictureModels) {
        this.pictureModels = pictureModels;
    }

    public String getNameOfCategory() {
        return nameOfCategory;
    }

    public void setNameOfCategory(String nameOfCategory) {
        this.nameOfCategory = nameOfCategory;
    }

    public int getNumberOfCategory() {
        return numberOfCategory;
    }

    public void setNumberOfCategory(int numberOfCategory) {
        this.numberOfCategory = numberOfCategory;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void addpicture(PictureModel pictureModel) {
        pictureModels.add(pictureModel);
    }
}
