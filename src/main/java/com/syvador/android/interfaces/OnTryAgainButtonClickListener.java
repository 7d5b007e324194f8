/*
 * Declares one callback, invoked with the clicked view, for try-again button clicks.
 */
package com.syvador.android.interfaces;

import android.view.View;

public interface OnTryAgainButtonClickListener
{
    public void onTryAgainButtonClick(View view);
}
