/*
 * Loads promo icons from a URI into an ImageView with Glide and shows a spinning progress drawable
 * until each image arrives. Every load reuses the same request options built at construction. This
 * object is the listener for every request and forwards success or failure to an optional
 * IPromoLoadCallback.
 */
package com.dalrelio.coloringmandala3.ui.custom.promo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class PromoLoader implements RequestListener{
    private Context context;
    /**
     * Null when the single-argument constructor is used; load events are then dropped.
     */
    private IPromoLoadCallback promoLoadCallback;
    private RequestOptions requestOptions;

    public PromoLoader(Context context){
        this.context=context;
        initRequestOptions();
    }

    public PromoLoader(Context context,IPromoLoadCallback promoLoadCallback){
        this.context=context;
        this.promoLoadCallback =promoLoadCallback;
        initRequestOptions();
    }

    private void initRequestOptions(){
        requestOptions = new RequestOptions();
        // A load gives up after 2000 ms. DiskCacheStrategy.ALL keeps both the original and the
        // transformed data on disk, so repeat loads can skip the network.
        requestOptions.timeout(2000);
        requestOptions.placeholder(getProgressDrawable());
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void loadPromoIconFromOnline(ImageView promoImage, Uri uri){
        Glide.with(promoImage)
                .load(uri)
                .apply(requestOptions)
                .listener(this)
                .into(promoImage);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if(promoLoadCallback!=null){
            promoLoadCallback.onLoadFailed();
        }
        // Returning false lets Glide continue its normal failure handling on the target; true
        // would mean this listener had taken care of it.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if(promoLoadCallback!=null){
            promoLoadCallback.onResourceReady();
        }
        // Returning false lets Glide put the loaded image into the target itself.
        return false;
    }

    private Drawable getProgressDrawable() {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(15f);
        circularProgressDrawable.setColorSchemeColors(Color.BLACK);
        // Started here so the spinner is already animating whenever it appears as the placeholder.
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }

    public interface IPromoLoadCallback {
          void onResourceReady();
          void onLoadFailed();
    }

}
