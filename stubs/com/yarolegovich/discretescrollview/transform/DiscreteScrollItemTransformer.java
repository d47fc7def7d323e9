// Replacement for the unserved DiscreteScrollView library, written for this app.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes how an item looks from its offset to the centre of the list.
 */
public interface DiscreteScrollItemTransformer {
    /**
     * @param item     the item view
     * @param position offset from the centre in item widths: 0 centred, negative left, positive right
     */
    void transformItem(View item, float position);
}
