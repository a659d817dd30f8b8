/*
 * Builds the category grid: one card per category with its bundled menu image and a localized
 * title, followed by a single footer row that shows promo apps. The constructor starts the promo
 * request with this adapter as the callback. When getPromoModels receives a non-empty list, it
 * stores the list and redraws everything, so the footer is bound again with the promos. Taps on
 * category cards and on promo icons both go out through the same AdapterListener.
 */
package com.dalrelio.coloringmandala3.ui.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.model.CategoryModel;
import com.dalrelio.coloringmandala3.ui.AdapterListener;
import com.dalrelio.coloringmandala3.ui.custom.promo.PromoAdapter;
import com.dalrelio.coloringmandala3.ui.custom.promo.PromoLinearLayout;
import com.dalrelio.coloringmandala3.ui.custom.promo.PromoLoader;
import com.dalrelio.coloringmandala3.util.Common;

import java.util.ArrayList;

public class CategoryRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PromoModelCallback {

    private static final String TAG = CategoryRVAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<CategoryModel> mCategoryModels;
    /**
     * Stays null until a non-empty promo response arrives; while it is null the footer is bound
     * without any promo icons.
     */
    private ArrayList<ItemModel> promoList;
    private AdapterListener adapterListener;

    /**
     * VIEW_TYPE_ONE marks category cards and VIEW_TYPE_TWO the single trailing promo footer.
     */
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_TWO = 2;


    public CategoryRVAdapter(Context context, ArrayList<CategoryModel> mCategoryModels, AdapterListener adapterListener) {
        this.context = context;
        this.mCategoryModels = mCategoryModels;
        this.adapterListener = adapterListener;
        NetworkService service = new NetworkService();
        // The request starts as soon as the adapter is built, so results can arrive after the
        // first layout; they come back through getPromoModels or loadPromoFailed.
        service.initRetrofit(context, "https://promo.apps.example/coloringmandala3/", this);
    }

    @Override
    public void getPromoModels(PromoModel promoModel) {
        Log.d(TAG, "getPromoModels: " + null);
        // An empty response keeps any earlier promo list and causes no redraw.
        if (promoModel.getItems().size() > 0) {
            Log.d(TAG, "getPromoModels: " + promoModel.getItems().size());
            promoList = promoModel.getItems();
            // A full refresh makes RecyclerView bind the footer again, and the footer only fills
            // itself once promoList is set.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void loadPromoFailed(String errorText) {
        // тут можно отобразить диалоговое окно с ошибкой
        // оно на усмотрение программиста, может его и не быть //
        Log.d(TAG, "loadPromoFailed: "+errorText);
    }

    @Override
    public int getItemViewType(int position) {
        if(mCategoryModels != null) {
            // The footer sits one past the last category: with 5 categories, positions 0 to 4 are
            // cards and position 5 is the footer.
            if (position == mCategoryModels.size()) {
                return VIEW_TYPE_TWO;
            }
        }
        else{
            return VIEW_TYPE_TWO;
        }
        return VIEW_TYPE_ONE;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        // create a new view
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than VIEW_TYPE_ONE falls through to the footer layout.
        switch (viewType) {
            case VIEW_TYPE_TWO :
            default:
                view = inflater.inflate(R.layout.share_rate_promo_item, parent, false);
                return new ViewHolder2(view);
            case VIEW_TYPE_ONE:
                view = inflater.inflate(R.layout.recycler_item, parent, false);
                return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ONE:
                ViewHolder defaultHolder = (ViewHolder) holder;
                int numberOfCategory = 0;
                if(mCategoryModels != null){
                    // The category number doubles as the asset folder name: category 3 loads its
                    // menu image from "3/menu".
                    numberOfCategory = mCategoryModels.get(position).getNumberOfCategory();
                }
                Bitmap bitmap = Common.loadBitmapImageFromAsset(context,
                        numberOfCategory + "/menu");
                defaultHolder.imgCategoryItem.setImageBitmap(bitmap);
                defaultHolder.titleCategoryItem.setText(getItemTitle(position));
                // Only categories with a non-zero number get a click handler.
                if (numberOfCategory != 0) {
                    // Copied into an effectively final local so the lambda can capture it.
                    int finalNumberOfCategory = numberOfCategory;
                    defaultHolder.cardView.setOnClickListener(v -> {
                        if (adapterListener != null)
                            adapterListener.onCategoryClick(finalNumberOfCategory);
                    });
                }
                break;
            case VIEW_TYPE_TWO:
                Log.d(TAG, "onBindViewHolder: VIEW_TYPE_TWO");
                if(promoList != null) {
                    ViewHolder2 viewHolder2 = (ViewHolder2) holder;
                    // A new PromoAdapter is built on every footer bind. It gets the same listener,
                    // so promo taps reach the screen, and a PromoLoader that fetches each icon.
                    PromoAdapter promoAdapter = new PromoAdapter(context, promoList)
                            .setListener(adapterListener)
                            .setPromoLoader(new PromoLoader(context));
                    viewHolder2.promoLinearLayout.setAdapter(promoAdapter);
                    // The recommendation heading appears only once there are promos to show.
                    viewHolder2.recommendText.setVisibility(View.VISIBLE);
                }
        }

    }

    //get category item title///
    private String getItemTitle(int position) {
        String title;
        if(mCategoryModels != null){
            title = mCategoryModels.get(position).getNameOfCategory();
        } else {
            title = "simple";
        }
        //get string id by title
        int stringId = context.getResources().getIdentifier(title, "string", context.getPackageName());
        //get string value
        return context.getResources().getString(stringId);
    }

    @Override
    public int getItemCount() {
        if(mCategoryModels != null) {
            // Adds one slot for the promo footer; with no category list the grid shows nothing at
            // all.
            return mCategoryModels.size() + 1;
        }
        else{
            return 0;
        }
    }


    /**
     * Holds the card, image and title views of one category card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imgCategoryItem;
        TextView titleCategoryItem;

        ViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            imgCategoryItem = itemView.findViewById(R.id.imgCategoryItem);
            titleCategoryItem = itemView.findViewById(R.id.titleCategoryItem);
        }
    }


    /**
     * Holds the horizontal promo strip and the heading shown above it.
     */
    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        PromoLinearLayout promoLinearLayout;
        TextView recommendText;

        ViewHolder2(View itemView) {
            super(itemView);

            promoLinearLayout = itemView.findViewById(R.id.promo_layout);
            recommendText = itemView.findViewById(R.id.recommend_text);
        }
    }
}
