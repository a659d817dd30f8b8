package com.dalrelio.coloringmandala3;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrelio.coloringmandala3.model.CategoryModelsSingleton;
import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;

/**
 * Launcher screen: shown while the catalogue is parsed, then replaced by the category screen.
 */
public class SplashScreenActivity extends AppCompatActivity implements CategoryModelsSingleton.CategorySingletonCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Only the first caller's callback is kept, so a list parsed earlier is used at once.
        if (CategoryModelsSingleton.getInstance(this, this).getmCategoryModels() != null) {
            // Otherwise parseEnd arrives through the callback when parsing ends.
            parseEnd();
        }
    }

    @Override
    public void parseEnd() {
        startActivity(new Intent(this, CategoryActivity.class));
        // Finishing removes the splash, so back from the category screen does not return to it.
        finish();
    }
}
