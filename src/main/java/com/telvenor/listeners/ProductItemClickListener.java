/*
 * Callback that passes a clicked view and its list position.
 */
package com.telvenor.listeners;

import android.view.View;

public interface ProductItemClickListener {
    void onClick(View view, int position);
}
