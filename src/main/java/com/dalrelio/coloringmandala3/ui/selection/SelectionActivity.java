/*
 * Shows the pictures of one category in a two-column grid and opens the coloring screen for the
 * tapped picture. onCreate reads the category number from the launching intent before it builds
 * the grid, because the adapter needs both that number and the category's picture list. Background
 * music follows the sound toggle. The continueMusic flag decides whether onPause stops the music:
 * it is true while switching to the coloring screen and false once the music has been started
 * here.
 */
package com.dalrelio.coloringmandala3.ui.selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.dalrelio.coloringmandala3.ColoringActivity;
import com.dalrelio.coloringmandala3.MyApplication;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.model.CategoryModel;
import com.dalrelio.coloringmandala3.model.CategoryModelsSingleton;
import com.dalrelio.coloringmandala3.model.PictureModel;
import com.dalrelio.coloringmandala3.ui.AdapterListener;
import com.dalrelio.coloringmandala3.util.FixAppBarLayoutBehavior;
import com.dalrelio.coloringmandala3.util.HideSystemUI;
import com.dalrelio.coloringmandala3.util.MusicManager;

import java.util.ArrayList;

public class SelectionActivity extends AppCompatActivity implements AdapterListener {

    private RecyclerView mRecyclerView;
    private SelectionRVAdapter mAdapter;
    /**
     * True while moving to ColoringActivity so the music keeps playing across the switch. It is
     * set to false whenever the music is started here, so leaving the screen any other way pauses
     * it.
     */
    private boolean continueMusic = true;
    /**
     * One-based category number; stays 1 when the intent carries no extras.
     */
    private int nCategory = 1;
    private ArrayList<PictureModel> myPictureModels;

    private ImageView buttonSoundOff;
    private ImageView buttonSoundOn;

    private RelativeLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        getLifecycle().addObserver(new HideSystemUI(SelectionActivity.this));

        progressBarLayout = findViewById(R.id.progressBarLayout);
        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        // initIntent must run before initRV, because the adapter is built from nCategory and
        // myPictureModels.
        initToolBar();
        initAds();
        initIntent();
        initRV();
    }

    private void initToolBar() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarSelection);
        AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(behavior);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the loading overlay that onPictureClick shows, once the user comes back from
        // coloring.
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the sound state on every return, which also restarts the music when sound is
        // enabled.
        initSoundOnOff();
        if (mRecyclerView != null) {
            // Rebinds every thumbnail so a picture that was just colored shows its saved version.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!continueMusic) {
            MusicManager.pause();
        }
    }

    private void initAds() {
        // The banner ad loads only when the application reports that ads are shown.
        if(MyApplication.getInstance().getShowAds()) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = MyApplication.getInstance().getAdRequest();
            mAdView.loadAd(adRequest);
        }
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nCategory = extras.getInt("nCategory");
        }

        ArrayList<CategoryModel> myCategoryModels = CategoryModelsSingleton.getInstance(this, null).getmCategoryModels();
        if(myCategoryModels != null){
            // Categories are numbered from 1 but the list is zero-based, so category 3 reads index
            // 2.
            myPictureModels = myCategoryModels.get(nCategory-1).getPictureModels();
        }
    }


    public void onSoundOffClick(View view) {
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }

    public void onSoundOnClick(View view) {
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }

    private void initSoundOnOff() {
        // Only one toggle is visible at a time: the off button while sound plays and the on button
        // while muted.
        if (MusicManager.isSoundEnable()) {
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);
            continueMusic = false;
            MusicManager.start(SelectionActivity.this, MusicManager.MUSIC_BACKGROUND);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            // Muting pauses the music unless a move to the coloring screen is under way.
            if (!continueMusic) {
                MusicManager.pause();
            }
        }
    }

    private void initRV() {
        mRecyclerView = findViewById(R.id.rvSelection);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SelectionRVAdapter(SelectionActivity.this, nCategory, myPictureModels, this);
        mRecyclerView.setAdapter(mAdapter);
    }


    public void goBackCategory(View view) {
        finish();
    }

    @Override
    public void onPictureClick(int nPictureNumber) {
        // Shows the loading overlay while the coloring screen starts; onStart hides it again on
        // return.
        progressBarLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(SelectionActivity.this, ColoringActivity.class);
        intent.putExtra("picI", nPictureNumber);
        // Passes the category's line-art asset folder (category 2 gives "2/pic_b/") along with the
        // picture and category numbers.
        intent.putExtra("sCategoryNumber", nCategory + "/" + "pic_b" + "/");
        intent.putExtra("nCategoryNumber", nCategory);
        // Keeps the music playing through the onPause that follows startActivity.
        continueMusic = true;
        startActivity(intent);
    }

    /**
     * This screen's adapter only reports picture clicks, so the category and promo handlers stay
     * empty.
     */
    @Override
    public void onCategoryClick(int categoryNumber) {

    }

    @Override
    public void onPromoClick(String appURL) {

    }
}
