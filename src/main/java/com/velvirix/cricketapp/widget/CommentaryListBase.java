/*
 * Adapter that flattens groups and their children into one row sequence. Every row position is
 * mapped back to a group and child index by walking the groups in order, counting one row per
 * group plus its children when the group is expanded. Subclasses supply the holders and the
 * binding. The base class wires a tap on a group row to toggleGroup, which updates the expanded
 * set and tells RecyclerView exactly which rows appeared or vanished. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.velvirix.cricketapp.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Two-level list over SectionItem groups. Each group is one row; an expanded group is followed by
 * one row per entry of its getItems(). Groups are kept expanded by their index, so a list that is
 * refilled with new items keeps the same groups open.
 */
public abstract class CommentaryListBase<G extends ExpandableViewHolder, C extends CricketViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private List<? extends SectionItem> itemList;
    /**
     * Indexes of expanded groups; a group not in the set shows no children, whatever its
     * getItems() holds.
     */
    private Set<Integer> expandedGroups = new HashSet<>();

    public CommentaryListBase(List<? extends SectionItem> itemList) {
        this.itemList = itemList;
        // After a full change, groups past the end of the list are no longer expanded.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // With groups 0 and 4 expanded and the list refilled to 3 groups, only group 0
                // stays open. This runs only for a full onChanged, not for range notifications.
                expandedGroups.removeIf(group -> group >= CommentaryListBase.this.itemList.size());
            }
        });
    }

    public abstract G onCreateGroupViewHolder(ViewGroup parent);

    public abstract C onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(G holder, int position, SectionItem item);

    public abstract void onBindChildViewHolder(C holder, int groupPosition, Object object);

    private int childCount(int group) {
        return expandedGroups.contains(group) ? itemList.get(group).getItems().size() : 0;
    }

    /**
     * Gives the first row of a group. For group 0 expanded with 2 children, group 1 collapsed and
     * group 2 expanded with 1 child, the rows before group 2 are 1+2 + 1 = 4. Only earlier groups
     * count, so the group's own state never moves its row.
     */
    private int groupRow(int group) {
        int row = 0;
        for (int i = 0; i < group; i++) {
            row += 1 + childCount(i);
        }
        return row;
    }

    /**
     * Returns the group of a row and the index of the child in it, or -1 for the group row itself.
     */
    private int[] locate(int row) {
        // Over the same groups, row 4 steps past group 0 and its two children (leaving 1), then
        // past group 1 (leaving 0), and lands on group 2's own row, giving {2, -1}; row 5 gives
        // {2, 0}.
        for (int group = 0; group < itemList.size(); group++) {
            if (row == 0) {
                return new int[]{group, -1};
            }
            row--;
            if (row < childCount(group)) {
                return new int[]{group, row};
            }
            row -= childCount(group);
        }
        // Reached for a row at or past getItemCount(), which includes any row of an empty list.
        throw new IndexOutOfBoundsException("No row " + row);
    }

    private boolean toggleGroup(int group) {
        int row = groupRow(group);
        // The child count is read from getItems() whatever the group's state, so expanding inserts
        // the same count that collapsing removes; the group's items must not change size while it
        // is open.
        int children = itemList.get(group).getItems().size();
        // remove reports whether the group was open, and that picks the notification and the
        // return value: true means the group is now expanded.
        if (expandedGroups.remove(group)) {
            notifyItemRangeRemoved(row + 1, children);
            return false;
        }
        expandedGroups.add(group);
        notifyItemRangeInserted(row + 1, children);
        return true;
    }

    public void expandItem(int group) {
        // A group that is already open is left alone. Otherwise its children are inserted and its
        // own row is rebound, which sets its arrow through onBindViewHolder.
        if (!expandedGroups.contains(group)) {
            toggleGroup(group);
            notifyItemChanged(groupRow(group));
        }
    }

    @Override
    public int getItemCount() {
        // One row per group plus the children of open groups; 0 for an empty list.
        int count = 0;
        for (int group = 0; group < itemList.size(); group++) {
            count += 1 + childCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call walks the groups from the start, so the cost grows with the number of groups.
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(parent);
        }
        final G holder = onCreateGroupViewHolder(parent);
        // Only group holders get this listener; child rows get no click handling here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION appears while the holder is being removed or before layout catches
                // up with a change; the tap is dropped then.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean expanded = toggleGroup(locate(position)[0]);
                // The arrow is first set to the new state and then animated.
                holder.setArrowRotation(expanded);
                holder.animateArrow(expanded);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        SectionItem item = itemList.get(at[0]);
        // getItemViewType chose the holder type from the same locate result, so the casts hold;
        // the arrow is reset on every bind so a recycled holder shows its new group's state.
        if (at[1] == -1) {
            ((G) holder).setArrowRotation(expandedGroups.contains(at[0]));
            onBindGroupViewHolder((G) holder, at[0], item);
        } else {
            // A child is bound with its group index and the raw object from getItems().
            onBindChildViewHolder((C) holder, at[0], item.getItems().get(at[1]));
        }
    }
}
