/*
 * Callbacks a list adapter uses to report category, picture and promo taps.
 */
package com.dalrelio.coloringmandala3.ui;

public interface AdapterListener {
    void onCategoryClick(int number);

    void onPictureClick(int number);

    void onPromoClick(String androidLink);
}
