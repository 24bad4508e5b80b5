/*
 * Relays the adapter's change, range-change, insert and remove notifications to its
 * OverflowPagerIndicator, whose onItemCountChanged rebuilds the dots only when the adapter's item
 * count has changed.
 */
package com.velvirix.cricketapp.overflowindicator;

import androidx.recyclerview.widget.RecyclerView;

class OverflowAdapterObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Set once at construction. The indicator passes itself in, registers this observer when it
     * attaches to a scroll view, and unregisters it on detach.
     */
    private OverflowPagerIndicator indicator;

    OverflowAdapterObserver(OverflowPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        indicator.onItemCountChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        indicator.onItemCountChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        indicator.onItemCountChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        indicator.onItemCountChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        indicator.onItemCountChanged();
    }
}
