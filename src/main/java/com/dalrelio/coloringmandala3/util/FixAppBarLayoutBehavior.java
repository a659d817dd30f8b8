/*
 * Extends the app bar behavior to check each non-touch (fling) scroll step. Once the bar has
 * reached its fully expanded or fully collapsed offset in the fling's direction, the target's
 * fling is stopped. Touch scrolls pass through unchanged.
 */
package com.dalrelio.coloringmandala3.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Stops a fling of the list once the bar is fully shown or fully hidden, so the bar does not
 * jump back when the fling goes on.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type, consumed);
        // Called after super, so the offset already includes this step's movement.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            // Offset 0 means fully expanded and -getTotalScrollRange() fully collapsed. dy < 0
            // moves toward expanding and dy > 0 toward collapsing. For example, with a range of
            // 200, a fling with dy > 0 is stopped once the offset is -200.
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
