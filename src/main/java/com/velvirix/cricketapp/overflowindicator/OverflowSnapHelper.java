package com.velvirix.cricketapp.overflowindicator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class OverflowSnapHelper extends LinearSnapHelper {
    private OverflowPagerIndicator indicator;

    public OverflowSnapHelper(OverflowPagerIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Every computed snap target is also pushed to the indicator before being returned; without
     * one the indicator keeps its dot.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (position != RecyclerView.NO_POSITION) indicator.onPositionChanged(position);
        return position;
    }
}
