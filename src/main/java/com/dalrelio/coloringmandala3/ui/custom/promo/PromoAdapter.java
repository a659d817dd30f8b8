/*
 * Supplies one clickable icon view per promo item to PromoLinearLayout, which requests every view
 * at once instead of scrolling through them. Builder-style setters attach the click listener and
 * the icon loader after construction. Without a listener the icons ignore taps, and without a
 * loader they never load an image.
 */
package com.dalrelio.coloringmandala3.ui.custom.promo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.promo.model.ItemModel;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.ui.AdapterListener;

import java.util.ArrayList;

public class PromoAdapter extends BaseAdapter {
    private LayoutInflater lInflater;
    private ArrayList<ItemModel> promoList;
    private AdapterListener categoryImageListener;
    private PromoLoader promoLoader;

    public PromoAdapter(Context context, ArrayList<ItemModel> promoList) {
        this.promoList = promoList;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns this so the setters can be chained after the constructor.
     */
    public PromoAdapter setListener(AdapterListener categoryImageListener){
        this.categoryImageListener=categoryImageListener;
        return this;
    }

    public PromoAdapter setPromoLoader(PromoLoader promoLoader){
        this.promoLoader=promoLoader;
        return this;
    }

    @Override
    public int getCount() {
        return promoList.size();
    }

    @Override
    public Object getItem(int position) {
        return promoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no ids of their own here, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View promoView = view;
        // A passed-in view is reused, but PromoLinearLayout always passes null, so each call
        // inflates a new view.
        if(promoView == null){
            promoView = lInflater.inflate(R.layout.promo_item, viewGroup, false);
        }
        ItemModel itemModel = promoList.get(position);
        ImageView promoImage = promoView.findViewById(R.id.promoImage);
        promoImage.setOnClickListener(view1 -> {
            if(categoryImageListener != null){
                // Hands the item's app value to the listener on tap.
                categoryImageListener.onPromoClick(itemModel.getApp());
            }
        });
        if(promoLoader != null){
            // Icon paths from the item are appended to promoBaseUrl to form the full image
            // address.
            promoLoader.loadPromoIconFromOnline(promoImage, Uri.parse(this.promoBaseUrl+itemModel.getIcon()));
        }
        return promoView;
    }

    /**
     * A system property named by NetworkService.BASE_URL_PROPERTY can override the base address;
     * otherwise the built-in default applies. Field initializers run before the constructor body,
     * so the value is ready before getView is ever called.
     */
    private String promoBaseUrl=System.getProperty(com.example.promo.RetrofitCustom.NetworkService.BASE_URL_PROPERTY, "https://promo.apps.example/coloringmandala3/");
}
