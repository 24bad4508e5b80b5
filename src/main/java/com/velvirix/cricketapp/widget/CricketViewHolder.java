/*
 * Plain ViewHolder base with no behaviour of its own; CommentaryListBase creates its child rows
 * through subclasses of it.
 */
package com.velvirix.cricketapp.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row in a CommentaryListBase list.
 */
public class CricketViewHolder extends RecyclerView.ViewHolder {
    public CricketViewHolder(View itemView) {
        super(itemView);
    }
}
