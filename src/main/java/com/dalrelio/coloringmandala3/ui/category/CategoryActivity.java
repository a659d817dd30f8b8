/*
 * Shows the category grid on the start screen and sets up the features around it: consent-gated
 * ads, the rate prompt, sharing, a sound toggle and a privacy link. onCreate reads the category
 * list from CategoryModelsSingleton and hands it to CategoryRVAdapter, which reports taps back
 * through AdapterListener. The continueMusic flag ties initSoundOnOff, onPause and onCategoryClick
 * together. It keeps music playing across the move to SelectionActivity and lets it pause
 * otherwise.
 */
package com.dalrelio.coloringmandala3.ui.category;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.dalrelio.coloringmandala3.MyApplication;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.model.CategoryModel;
import com.dalrelio.coloringmandala3.model.CategoryModelsSingleton;
import com.dalrelio.coloringmandala3.ui.AdapterListener;
import com.dalrelio.coloringmandala3.ui.selection.SelectionActivity;
import com.dalrelio.coloringmandala3.util.AdultConsentAd;
import com.dalrelio.coloringmandala3.util.FixAppBarLayoutBehavior;
import com.dalrelio.coloringmandala3.util.HideSystemUI;
import com.dalrelio.coloringmandala3.util.InterstitialManager;
import com.dalrelio.coloringmandala3.util.MusicManager;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity implements AdapterListener {
    private boolean continueMusic = true;
    /**
     * This may be null if the singleton's background parse had not finished when onCreate read it.
     * initRV handles that case.
     */
    private ArrayList<CategoryModel> mCategoryModels;
    private ImageView buttonSoundOff, buttonSoundOn;
    private static final int RATE_ME_DAYS = 3;
    private static final int RATE_ME_LAUNCHES = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        getLifecycle().addObserver(new HideSystemUI(this));

        //get all categoryModels
        mCategoryModels = CategoryModelsSingleton.getInstance(this, null).getmCategoryModels();

        buttonSoundOff = findViewById(R.id.buttonSoundOff);
        buttonSoundOn = findViewById(R.id.buttonSoundOn);

        initToolBar();

        initConsent();

        initRateMe();

        showRateMe();

        initLinks();

        initRV();
    }

    private void initToolBar() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarCategory);
        // The cast requires the app bar to sit directly inside a CoordinatorLayout; otherwise it
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
    }

    private void initConsent() {
        // MyApplication's showAds flag records the ad state initAds last saw. onConsentShowed and
        // onConsentClosed call initAds only when they flip that flag, while onConsentInit always
        // enables ads and loads them.
        MyApplication.getInstance().ShowConsentDialogIfNeeded(this, new AdultConsentAd.ConsentCallback() {
            @Override
            public void onConsentInit() {
                MyApplication.getInstance().setShowAds(true);
                initAds();
            }

            @Override
            public void onConsentShowed() {
                // While the consent dialog is visible, ads are switched off. initAds then skips
                // the banner but still initializes MobileAds.
                if (MyApplication.getInstance().getShowAds()) {
                    MyApplication.getInstance().setShowAds(false);
                    initAds();
                }
            }

            @Override
            public void onConsentClosed() {
                if (!MyApplication.getInstance().getShowAds()) {
                    MyApplication.getInstance().setShowAds(true);
                    initAds();
                }
            }
        });
    }

    /**
     * The banner loads only when showAds is true, using the shared AdRequest from MyApplication.
     * MobileAds.initialize runs on every call, and when it completes it creates the
     * InterstitialManager instance.
     */
    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            AdView adView = findViewById(R.id.adView);

            AdRequest adRequest = MyApplication.getInstance().getAdRequest();
            adView.loadAd(adRequest);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // getActivity is needed here because inside the anonymous listener, this refers to
                // the listener and not to the activity.
                InterstitialManager.getInstance(getActivity());
            }
        });
    }

    private void initRateMe() {
        // monitor is called here, before showRateMe checks whether the install-day and launch
        // thresholds have been met.
        AppRate.with(this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }

    private void showRateMe() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the sound state each time the screen returns. With sound on, this restarts
        // the music and resets continueMusic to false.
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is skipped after a category tap has set continueMusic, so the music carries on into
        // SelectionActivity. Leaving the screen any other way with sound on pauses it.
        if (!continueMusic) {
            MusicManager.pause();
        }
    }

    private void initLinks() {

        TextView privacyPolicyLink = findViewById(R.id.privacyPolicyLink);

        privacyPolicyLink.setLinkTextColor(getResources().getColor(R.color.companyText));
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

    }
    /**
     * Each toggle stores the new setting in MusicManager and then refreshes the buttons and
     * playback through initSoundOnOff.
     */
    public void onSoundOffClick(View view){
        MusicManager.setSoundEnable(false);
        initSoundOnOff();
    }

    public void onSoundOnClick(View view){
        MusicManager.setSoundEnable(true);
        initSoundOnOff();
    }

    private void initSoundOnOff(){
        // The visible button is the action that can be taken, so with sound on the off button
        // shows. Music then starts, and continueMusic becomes false so that a later onPause pauses
        // it.
        if (MusicManager.isSoundEnable()){
            buttonSoundOff.setVisibility(View.VISIBLE);
            buttonSoundOn.setVisibility(View.INVISIBLE);
            continueMusic = false;
            MusicManager.start(this, MusicManager.MUSIC_BACKGROUND);
        } else {
            buttonSoundOn.setVisibility(View.VISIBLE);
            buttonSoundOff.setVisibility(View.INVISIBLE);
            // Pauses only when continueMusic is false. If it is still true from an earlier
            // category tap, playback is left as it is.
            if (!continueMusic) {
                MusicManager.pause();
            }
        }
    }

    private void initRV() {
        RecyclerView rvCategory = findViewById(R.id.rvCategory);
        // Two columns. The position equal to the list size, one past the last category, spans
        // both. With 5 categories, positions 0 to 4 take one column each and position 5 takes the
        // full row. A null list makes every position span both columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mCategoryModels != null) {
                    if (position == mCategoryModels.size()) {
                        return 2;
                    }
                    return 1;
                }
                return 2;
            }
        });
        rvCategory.setLayoutManager(gridLayoutManager);
        rvCategory.setAdapter(new CategoryRVAdapter(this, mCategoryModels, this));
    }

    public void onShareClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String textSubject = getString(R.string.share_subject);
        String textBody = getString(R.string.share_body);
        // The store link is the market prefix string followed by this app's package name, appended
        // to the body after a space.
        String url = getString(R.string.market_url_details_prefix) + getPackageName();
        textBody += " " + url;
        intent.putExtra(Intent.EXTRA_SUBJECT, textSubject);
        intent.putExtra(Intent.EXTRA_TEXT, textBody);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    public void onRateClick(View view) {
        // Two-step flow: answering No to the like question opens a mail dialog, and answering Yes
        // opens a store dialog. Each first-level handler shows the next dialog before dismissing
        // its own.
        AlertDialog.Builder likeBuilder = new AlertDialog.Builder(this);
        likeBuilder.setMessage(R.string.rate_like);
        likeBuilder.setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AlertDialog.Builder mailBuilder = new AlertDialog.Builder(CategoryActivity.this);
                mailBuilder.setMessage(R.string.rate_mail);
                mailBuilder.setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                mailBuilder.setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showMail();
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = mailBuilder.create();
                alertDialog.show();
                dialogInterface.dismiss();
            }
        });

        likeBuilder.setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AlertDialog.Builder marketBuilder = new AlertDialog.Builder(CategoryActivity.this);
                marketBuilder.setMessage(R.string.rate_market);
                marketBuilder.setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                marketBuilder.setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showMarket(getPackageName());
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = marketBuilder.create();
                alertDialog.show();
                dialogInterface.dismiss();


            }
        });

        AlertDialog alertDialog = likeBuilder.create();
        alertDialog.show();
    }

    private void showMail() {
        // Subject and body are URI-encoded so that spaces and characters such as & do not break
        // the mailto query. ACTION_SENDTO with a mailto URI limits the choice to apps that handle
        // email.
        Uri uri = Uri.parse("mailto:" + getString(R.string.mail_email) + "?subject=" + Uri.encode(getString(R.string.mail_subject)) + "&body=" + Uri.encode(getString(R.string.mail_body)));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * android_id is either this package name or a promo link. It goes into the toID parameter of a
     * redirect URL, with this package as fromID, and the URL is opened with ACTION_VIEW.
     */
    private void showMarket(String android_id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://redirect.example/redirect.php?toID=" + android_id + "&fromID=" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onCategoryClick(int nCategory) {
        Intent intent = new Intent(getApplicationContext(), SelectionActivity.class);
        // The category number travels under the nCategory key. continueMusic is set before
        // startActivity so that the onPause which follows keeps the music playing.
        intent.putExtra("nCategory", nCategory);
        continueMusic = true;
        startActivity(intent);
    }

    @Override
    public void onPictureClick(int imgNumber) {

    }

    @Override
    public void onPromoClick(String androidLink) {
        showMarket(androidLink);
    }

    private Activity getActivity() {
        return this;
    }
}
