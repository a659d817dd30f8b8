/*
 * A horizontal LinearLayout that builds all of its children from a PromoAdapter in one pass, with
 * no recycling or scrolling. Each constructor forces horizontal orientation, so any orientation
 * set in XML is overridden.
 */
package com.dalrelio.coloringmandala3.ui.custom.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PromoLinearLayout extends LinearLayout {

    public PromoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public PromoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public PromoLinearLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private PromoAdapter adapter;
    public void setAdapter(PromoAdapter adapter){
        // Passing the same adapter instance again is ignored, while a new instance always rebuilds
        // the children.
        if(this.adapter==adapter){
            return;
        }
        this.adapter=adapter;
        reloadChildViews();
    }

    private void reloadChildViews(){
        // Old children are cleared first, so setting a null adapter leaves the layout empty.
        this.removeAllViews();
        if(this.adapter==null){
            return;
        }
        int size = this.adapter.getCount();
        for(int i=0;i<size;i++){
            View view =this.adapter.getView(i, null, this);
            // Null views from the adapter are skipped rather than added.
            if(view!=null){
                this.addView(view);
            }
        }
        this.requestLayout();
    }
}
