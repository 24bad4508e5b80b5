// Stand-in for the FlowLayout library: a ViewGroup that places its children left to right in rows
// that wrap at the available width.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    private int childSpacing;
    private float rowSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        // No flow attributes are read from XML, so both spacings start at 0 until the setters are
        // called, unlike the library, which takes them from attributes such as flChildSpacing.
        super(context, attrs);
    }

    /** The horizontal gap between children in a row. */
    public void setChildSpacing(int childSpacing) {
        // No special spacing constants are handled; the library's automatic spacing value would be
        // taken here as a plain negative gap.
        this.childSpacing = childSpacing;
        requestLayout();
    }

    /** The vertical gap between rows. */
    public void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0, rowHeight = 0, widest = 0, height = 0, rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = rowWidth == 0 ? childWidth : rowWidth + childSpacing + childWidth;
            if (rowWidth > 0 && needed > maxRowWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight;
                rows++;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
        }
        if (rowWidth > 0) {
            widest = Math.max(widest, rowWidth);
            height += rowHeight;
            rows++;
        }
        if (rows > 1) {
            height += Math.round(rowSpacing * (rows - 1));
        }

        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int x = left;
        float y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > left && x + childWidth > right) {
                x = left;
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            int childLeft = x + lp.leftMargin;
            int childTop = Math.round(y) + lp.topMargin;
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += childWidth + childSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
