package com.syvador.android.interfaces;

import android.view.View;

// interface to handle undo button click
public interface OnUndoButtonClickListener
{
    // function to trigger on undo button click
    public void onUndoButtonClick(View view);
}
