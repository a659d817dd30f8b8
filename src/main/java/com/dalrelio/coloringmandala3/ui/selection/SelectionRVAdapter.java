/*
 * Fills the picture grid for one category. Each cell shows the user's saved colored version of a
 * picture if one exists, or else the bundled thumbnail. Tapping a cell reports its picture number
 * to the listener. The category number fixed at construction sets both the saved file name and the
 * asset folder, and the item count is zero when the picture list is null.
 */
package com.dalrelio.coloringmandala3.ui.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.model.PictureModel;
import com.dalrelio.coloringmandala3.ui.AdapterListener;
import com.dalrelio.coloringmandala3.util.Common;

import java.util.ArrayList;

public class SelectionRVAdapter extends RecyclerView.Adapter<SelectionRVAdapter.ViewHolder> {

    private ArrayList<PictureModel> mPictureModels;
    private int categoryNumber;
    private Context context;
    private AdapterListener adapterListener;

    public SelectionRVAdapter(Context context, int categoryNumber, ArrayList<PictureModel> mPictureModels, AdapterListener adapterListener){
        this.context = context;
        this.categoryNumber = categoryNumber;
        this.mPictureModels = mPictureModels;
        this.adapterListener = adapterListener;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses the category card layout; the title view in it is hidden on bind.
        View view = inflater.inflate(R.layout.recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        int imgNumber = 0;
        if(mPictureModels != null) {
            // With no picture list this stays 0, but getItemCount then returns 0, so no binding
            // happens.
            imgNumber = mPictureModels.get(position).getImgNumber();
        }
        holder.imgSelectionItem.setImageBitmap(loadBitmap(imgNumber));
        // Picture cells show only the image, so the shared layout's title is hidden.
        holder.titleCategoryItem.setVisibility(View.GONE);

        // Only pictures with a non-zero number get a click handler.
        if (imgNumber != 0) {
            int finalPictureNumber = imgNumber;
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterListener != null){
                        adapterListener.onPictureClick(finalPictureNumber);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(mPictureModels == null){
            return 0;
        }
        return mPictureModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imgSelectionItem;
        TextView titleCategoryItem;

        ViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            imgSelectionItem = itemView.findViewById(R.id.imgCategoryItem);
            titleCategoryItem = itemView.findViewById(R.id.titleCategoryItem);
        }
    }

    // prefers the saved colored version, falls back to the bundled asset
    private Bitmap loadBitmap(int picI) {
        // The saved file name combines category and picture: category 2, picture 7 gives
        // "2_pic_7m.png" in the "bitmaps" directory.
        Bitmap image = new ImageSaver(context)
                .setFileName(categoryNumber + "_pic_" + picI + "m.png")
                .setDirectoryName("bitmaps")
                .load();
        if (image == null) {
            // The bundled fallback for the same example is the asset "2/pic_m/7".
            return Common.loadBitmapImageFromAsset(context,
                    categoryNumber + "/pic_m/" + picI);
        } else {
            return image;
        }
    }
}
