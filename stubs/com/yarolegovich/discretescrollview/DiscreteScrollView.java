// Stand-in for the DiscreteScrollView library: a RecyclerView carousel that centres its items and
// settles on one of them.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling is left to RecyclerView and to any snap helper attached from outside; this view sets
 * no fling listener of its own. When scrolling stops it settles the item nearest the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    /** Told when the current item changes. */
    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(T holder, int adapterPosition);
    }

    /** Told when a scroll starts, while it moves and when it ends. */
    public interface ScrollStateChangeListener<T extends RecyclerView.ViewHolder> {
        /**
         * scrollPosition is how far the list has moved from currentPosition towards newPosition,
         * from -1 to 1; it is positive when moving towards the next item.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newHolder);

        /** The scroll ended with the item at position in the centre. */
        void onScrollEnd(T holder, int position);

        /** A scroll started from the item at position. */
        void onScrollStart(T holder, int position);
    }

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    private int transitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;
    private boolean scrolling;
    private boolean settleStarted;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain horizontal LinearLayoutManager lays the items out, where the library uses its
        // own layout manager that places items around the current one.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        addItemDecoration(new CentringDecoration());
        addOnScrollListener(new ScrollTracker());
    }

    /** Only the horizontal orientation exists here, and the list starts with it. */
    public void setOrientation(DSVOrientation orientation) {
    }

    public void setItemTransitionTimeMillis(int millis) {
        // Only the settling scroll after a stop uses this time, and any value under 1 counts as 1
        // ms.
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            currentPosition = NO_POSITION;
        } else if (!scrolling && (currentPosition == NO_POSITION || currentPosition >= count)) {
            View centre = findCentreChild();
            if (centre != null) {
                setCurrentPosition(getChildAdapterPosition(centre));
            }
        }
        applyItemTransformer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settle);
        super.onDetachedFromWindow();
    }

    private int parentCentre() {
        return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
    }

    private int childCentre(View child) {
        return (child.getLeft() + child.getRight()) / 2;
    }

    /** The distance between the centres of neighbouring items, taken from this child. */
    private int childSpacing(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getWidth() + lp.leftMargin + lp.rightMargin;
    }

    private View findCentreChild() {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        int centre = parentCentre();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == NO_POSITION) {
                continue;
            }
            int distance = Math.abs(childCentre(child) - centre);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        int centre = parentCentre();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int spacing = childSpacing(child);
            if (spacing > 0) {
                itemTransformer.transformItem(child, (childCentre(child) - centre) / (float) spacing);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setCurrentPosition(int position) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollStart() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScrollStart(holder, currentPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScrollEnd(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScrollEnd(holder, position);
        }
    }

    /** Reports how far the list has moved from the current item towards its neighbour. */
    @SuppressWarnings("unchecked")
    private void notifyScrollProgress() {
        View centreChild = findCentreChild();
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (centreChild == null || currentPosition == NO_POSITION || scrollStateListeners.isEmpty()) {
            return;
        }
        int spacing = childSpacing(centreChild);
        if (spacing <= 0) {
            return;
        }
        float scrolledTo = getChildAdapterPosition(centreChild)
                + (parentCentre() - childCentre(centreChild)) / (float) spacing;
        // After passing whole items the report continues from the last one passed, so the
        // fraction always stays between -1 and 1.
        int from = currentPosition + (int) (scrolledTo - currentPosition);
        float fraction = scrolledTo - from;
        int to = fraction > 0 ? from + 1 : fraction < 0 ? from - 1 : from;
        if (from < 0 || from >= count || to < 0 || to >= count) {
            return;
        }
        ViewHolder fromHolder = findViewHolderForAdapterPosition(from);
        ViewHolder toHolder = findViewHolderForAdapterPosition(to);
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateListeners)) {
            listener.onScroll(fraction, from, to, fromHolder, toHolder);
        }
    }

    /**
     * Runs after the other scroll listeners have seen the stop, so a snap helper that starts its
     * own settling scroll goes first. Otherwise the nearest item is scrolled to the centre once,
     * and the scroll ends when the list stops again.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (getScrollState() != SCROLL_STATE_IDLE || !scrolling) {
                return;
            }
            View centreChild = findCentreChild();
            if (centreChild == null) {
                scrolling = false;
                return;
            }
            if (childCentre(centreChild) != parentCentre() && !settleStarted) {
                settleStarted = true;
                CentringScroller scroller = new CentringScroller(getContext());
                scroller.setTargetPosition(getChildAdapterPosition(centreChild));
                layoutManager.startSmoothScroll(scroller);
                return;
            }
            scrolling = false;
            settleStarted = false;
            int position = getChildAdapterPosition(centreChild);
            notifyScrollEnd(position);
            setCurrentPosition(position);
        }
    };

    /**
     * Only the scroll states RecyclerView reports drive these callbacks, so a fling can pass
     * several items, where the library by default moves one item per fling.
     */
    private class ScrollTracker extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == SCROLL_STATE_IDLE) {
                removeCallbacks(settle);
                post(settle);
            } else {
                if (newState == SCROLL_STATE_DRAGGING) {
                    settleStarted = false;
                }
                if (!scrolling) {
                    scrolling = true;
                    notifyScrollStart();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            applyItemTransformer();
            if (scrolling) {
                notifyScrollProgress();
            }
        }
    }

    /** Moves a visible item to the centre in the item transition time. */
    private class CentringScroller extends LinearSmoothScroller {

        CentringScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            return parentCentre() - childCentre(view);
        }

        @Override
        protected int calculateTimeForDeceleration(int distance) {
            return Math.max(1, transitionTimeMillis);
        }
    }

    /**
     * Gives the first and last items room before and after them, so that they too can scroll to
     * the centre.
     */
    private class CentringDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position == NO_POSITION || count == 0) {
                return;
            }
            int space = layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
            int offset = Math.max(0, (space - itemSize(view, space)) / 2);
            if (position == 0) outRect.left = offset;
            if (position == count - 1) outRect.right = offset;
        }

        /** The item's size along the scroll, margins included; decorations run before measuring. */
        private int itemSize(View view, int space) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int size = lp.width;
            if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
                size = space;
            } else if (size < 0) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                size = view.getMeasuredWidth();
            }
            return size + lp.leftMargin + lp.rightMargin;
        }
    }
}
