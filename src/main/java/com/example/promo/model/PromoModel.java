package com.example.promo.model;

import java.util.ArrayList;

/**
 * The promo list as the promo server sends it: {"items": [{"app": ..., "icon": ...}]}.
 */
public class PromoModel {
    /**
     * Stays empty when the JSON has no "items" key.
     */
    private ArrayList<ItemModel> items = new ArrayList<>();

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
