package com.dalrelio.coloringmandala3;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensCategoryScreenWithTheCatalogue() {
        CategoryActivity activity = AppDriver.startCategoryScreen().get();

        assertEquals(List.of("Animals", "Creative", "Detail", "Flowers", "Geometric"), shownTitles(activity));
    }

    /** The titles of the category cards on screen, in order. */
    static List<String> shownTitles(CategoryActivity activity) {
        RecyclerView rvCategory = activity.findViewById(R.id.rvCategory);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rvCategory.getChildCount(); i++) {
            TextView title = rvCategory.getChildAt(i).findViewById(R.id.titleCategoryItem);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
