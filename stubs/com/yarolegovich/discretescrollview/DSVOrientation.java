// Stand-in for DiscreteScrollView's orientation setting.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    /**
     * Only HORIZONTAL exists; the library also has VERTICAL.
     */
    HORIZONTAL
}
