/*
 * Shows a row of dots under a DiscreteScrollView, with one dot enlarged for the current page.
 * attachScrollView registers an OverflowAdapterObserver on the adapter and scroll listeners on the
 * view, then builds one dot per item. The observer calls onItemCountChanged, which rebuilds the
 * dots when the count changes. The scroll listener calls onPositionChanged while dragging and at
 * scroll end. setSelectedDot uses the shared selectedDot index to restore the previous dot and
 * enlarge the new one, and attachScrollView must be called after the view has its adapter.
 */
package com.velvirix.cricketapp.overflowindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class OverflowPagerIndicator extends LinearLayout {

    /**
     * Null until attachScrollView runs; setupDots and onItemCountChanged read its adapter and
     * assume it is set.
     */
    private DiscreteScrollView scrollView;
    private OverflowAdapterObserver adapterObserver;
    /**
     * Child index of the enlarged dot, or -1 when no dot has been selected since the dots were
     * last rebuilt.
     */
    private int selectedDot;
    /**
     * Last position passed to onPositionChanged; the scroll listener compares against it so it
     * does not reselect the dot already shown.
     */
    private int selectedPosition = 0;
    private int itemCount;
    private int dotSpacing;
    private int dotSize;

    public OverflowPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 12 dp dots with 2 dp margins on each side to pixels once. At density 2.0 that
        // gives 24 px dots that are 8 px apart.
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        adapterObserver = new OverflowAdapterObserver(this);
    }

    private void createDots(int dotSize, int dotSpacing) {
        removeAllViews();
        // With zero or one item the row stays empty. The later selection of dot 0 then finds no
        // child, and the null check and catches in setSelectedDot absorb that.
        if (itemCount <= 1) return;

        int initDot = 0;
        while (initDot < itemCount) {
            addDot(itemCount > 9, dotSize, dotSpacing);
            initDot++;
        }
    }

    private void animateScale(View view, float scaleValue) {
        if (null == view) {
            return;
        }
        view.animate().scaleX(scaleValue).scaleY(scaleValue);
    }

    private void addDot(boolean isMultiDigit, int dotSize, int dotSpacing) {
        View dot = new View(getContext());
        dot.setBackgroundResource(AppUtils.getThemeResource(R.attr.dot_fill, getContext()));
        // New dots start at 60% scale; only the selected dot is animated up to 90%.
        animateScale(dot, 0.6f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(dotSize, dotSize);
        params.leftMargin = dotSpacing;
        params.rightMargin = dotSpacing;
        addView(dot, params);
    }

    private void setupDots() {
        // Reset before rebuilding, so that setSelectedDot does not try to restore a dot from the
        // set that createDots is about to remove.
        selectedDot = -1;
        itemCount = scrollView.getAdapter().getItemCount();
        createDots(dotSize, dotSpacing);
        // After each rebuild the first dot is selected, whatever page the scroll view is showing.
        onPositionChanged(0);
    }

    private void setSelectedDot(int position) {
        if (selectedDot != -1) {
            // The previous dot goes back to the themed fill and 60% scale. Failures here, such as
            // a child that no longer exists, are ignored.
            View previous = getChildAt(selectedDot);
            try {
                previous.setBackgroundResource(AppUtils.getThemeResource(R.attr.dot_fill, getContext()));
            } catch (Exception e) {
            }
            animateScale(previous, 0.6f);
        }
        View selectedDot = getChildAt(position);

        try {
            // The selected dot uses the dot_fill drawable directly rather than the theme
            // attribute, and it grows to 90%.
            selectedDot.setBackgroundResource(R.drawable.dot_fill);
        } catch (Exception e) {
        }

        animateScale(selectedDot, 0.9f);
        this.selectedDot = position;
    }

    void onItemCountChanged() {
        // Only a changed item count triggers a rebuild. Content changes that keep the count leave
        // the dots and the selection as they are.
        if (itemCount != scrollView.getAdapter().getItemCount()) {
            setupDots();
        }
    }

    public void onPositionChanged(int position) {
        this.selectedPosition = position;
        setSelectedDot(position);
    }

    public void attachScrollView(DiscreteScrollView scrollView) {
        this.scrollView = scrollView;

        // getAdapter() is used here and in setupDots, so the scroll view must already have an
        // adapter.
        scrollView.getAdapter().registerAdapterDataObserver(adapterObserver);
        scrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder itemView, int adapterPosition) {

            }
        });
        scrollView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder item, RecyclerView.ViewHolder item2) {
                // Positive and negative scrollPosition are treated alike: 0.7 or -0.7 selects
                // newPosition, and 0.3 or -0.3 selects currentPosition. Exactly 0, ±0.5, and
                // values at or beyond ±1 select nothing.
                try {
                    // Select whichever page is closer to the centre while scrolling
                    if (scrollPosition < 1f && scrollPosition > 0.5) {
                        if (selectedPosition == newPosition)
                            return;
                        onPositionChanged(newPosition);
                    }
                    else if (scrollPosition > 0.0f && scrollPosition < 0.5) {
                        if (selectedPosition == currentPosition)
                            return;
                        onPositionChanged(currentPosition);
                    }
                    else if (scrollPosition > -1f && scrollPosition < -0.5) {
                        if (selectedPosition == newPosition)
                            return;
                        onPositionChanged(newPosition);
                    }
                    else if (scrollPosition > -0.5 && scrollPosition < 0.0f) {
                        if (selectedPosition == currentPosition)
                            return;
                        onPositionChanged(currentPosition);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder item, int pos) {
                // When scrolling stops, the settled position is selected even if it equals
                // selectedPosition, which replays the animation on that dot.
                onPositionChanged(pos);
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder item, int pos) {

            }
        });

        setupDots();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A RecyclerView adapter throws IllegalStateException when asked to unregister an observer
        // it does not hold; that exception is swallowed here.
        if (scrollView != null) {
            try {
                scrollView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
            } catch (IllegalStateException ignore) {

            }
        }
        super.onDetachedFromWindow();
    }
}
