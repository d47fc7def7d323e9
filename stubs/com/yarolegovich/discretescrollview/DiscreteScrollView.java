// Replacement for the unserved DiscreteScrollView library, written for this app.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * Horizontal RecyclerView that keeps room for half the free width before its first and after its
 * last card, so that every card, scrolled to or swiped to, can stand at the centre. It passes each
 * child's offset from the centre to an item transformer after every layout and scroll. Snapping
 * to the centre is left to a SnapHelper attached by the caller.
 */
public class DiscreteScrollView extends RecyclerView {

    private DiscreteScrollItemTransformer itemTransformer;
    private int clampTransformProgressAfter = Integer.MAX_VALUE;
    private boolean slideOnFling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CenteringLayoutManager(context));
    }

    public void setSlideOnFling(boolean slideOnFling) {
        // Only stored: the caller's PagerSnapHelper already settles a fling on one item.
        this.slideOnFling = slideOnFling;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransform();
    }

    /**
     * Limits the offset given to the transformer to ±items.
     */
    public void setClampTransformProgressAfter(int items) {
        this.clampTransformProgressAfter = items;
        applyItemTransform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransform();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransform();
    }

    // Offset of each child centre from the centre of the padded area, in child widths.
    private void applyItemTransform() {
        if (itemTransformer == null) {
            return;
        }
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            if (width == 0) {
                continue;
            }
            float position = (child.getLeft() + width / 2f - centerX) / width;
            position = Math.max(-clampTransformProgressAfter, Math.min(clampTransformProgressAfter, position));
            itemTransformer.transformItem(child, position);
        }
    }

    /**
     * Lays the cards out side by side within padding of half the width that a card leaves free,
     * so that a card scrolled to lines up with the centre and the end cards can reach it.
     */
    private static class CenteringLayoutManager extends LinearLayoutManager {

        private int cardWidth;

        CenteringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            if (getChildCount() == 0 && state.getItemCount() > 0) {
                View card = recycler.getViewForPosition(0);
                measureChildWithMargins(card, 0, 0);
                cardWidth = getDecoratedMeasuredWidth(card);
                recycler.recycleView(card);
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public int getPaddingLeft() {
            return Math.max(0, (getWidth() - cardWidth) / 2);
        }

        @Override
        public int getPaddingRight() {
            return getPaddingLeft();
        }
    }
}
