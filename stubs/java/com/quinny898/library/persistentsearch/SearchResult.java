/*
 * Stand-in for com.quinny898.library.persistentsearch.SearchResult (persistent search library).
 * That library is not served by any repository this build can reach, so this small replacement
 * was written from the app's calls (DashBoardActivity): one suggestion of the SearchBox stand-in.
 */
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {

    public String title;
    public Drawable icon;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
