package com.example.promo.model;

/**
 * One promoted app: its package and the path of its icon, relative to the promo base address.
 */
public class ItemModel {
    /**
     * Gson fills these from the JSON keys of the same name; they stay null when a key is missing.
     */
    private String app;
    private String icon;

    public String getApp() {
        return app;
    }

    public String getIcon() {
        return icon;
    }
}
