package com.syvador.android.interfaces;

import android.view.View;

/**
 * Callback for a retry tap; receives the view that was tapped.
 */
public interface OnRetryButtonClickListener
{
    // interface to handle retry button click
    public void onRetryButtonClick(View view);
}
