package com.velvirix.cricketapp.overflowindicator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class OverflowSnapHelper extends LinearSnapHelper {
    private OverflowPagerIndicator indicator;

    public OverflowSnapHelper(OverflowPagerIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Every computed snap target is also pushed to the indicator before being returned, including
     * whatever value super produced.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        indicator.onPositionChanged(position);
        return position;
    }
}
