/*
 * Gson target for store theme colors for header background, header title, store title and labels,
 * each kept as an unparsed String.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class ThemeFontColor {

    @SerializedName("storeHeaderBgColor")
    public String storeHeaderBgColor;
    @SerializedName("storeHeaderTitleColor")
    public String storeHeaderTitleColor;
    @SerializedName("storeTitleColor")
    public String storeTitleColor;
    @SerializedName("storeLabelColor")
    public String storeLabelColor;
}
