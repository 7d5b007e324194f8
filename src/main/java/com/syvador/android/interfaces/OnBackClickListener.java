package com.syvador.android.interfaces;

import android.view.View;

/**
 * Callback for a back tap; receives the view that was tapped.
 */
public interface OnBackClickListener
{
    // interface to handle back click
    public void onBackClick(View view);
}
