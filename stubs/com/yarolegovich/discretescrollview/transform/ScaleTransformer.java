// Stand-in for DiscreteScrollView's scale transformer: items shrink as they move away from the
// centre, from full size at the centre down to the smallest scale one item away.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {

    private final float minScale;
    /**
     * Fixed at 1 here; the library's builder can also change the largest scale.
     */
    private final float maxScale = 1f;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    /**
     * position is the item's distance from the centre in item sizes: 0 at the centre, -1 and 1
     * one item before and after.
     */
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private float minScale = 0.8f;

        /** Sets the smallest scale. */
        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        /** Builds the transformer. */
        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
