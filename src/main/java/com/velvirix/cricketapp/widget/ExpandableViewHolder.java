/*
 * Base for group-row holders. CommentaryListBase attaches the tap listener to itemView and calls
 * both arrow hooks; the hooks do nothing unless a subclass overrides them.
 */
package com.velvirix.cricketapp.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a group row in a CommentaryListBase list. A tap on the row expands or collapses it;
 * subclasses turn their arrow in the two methods below.
 */
public class ExpandableViewHolder extends RecyclerView.ViewHolder {
    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called after a tap, with the new state.
     */
    public void animateArrow(boolean rotated) {
    }

    /**
     * Called on every bind, with the group's current state.
     */
    public void setArrowRotation(boolean rotated) {
    }
}
