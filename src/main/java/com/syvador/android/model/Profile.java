/*
 * Gson target for a profile response, holding the response-level code and message alongside user
 * details bound to their annotated keys.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class Profile {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("userID")
    public String userID;
    @SerializedName("userFirstname")
    public String userFirstname;
    @SerializedName("userLastName")
    public String userLastName;
    @SerializedName("userMobile")
    public String userMobile;
    @SerializedName("userEmail")
    public String userEmail;
    @SerializedName("userZipcode")
    public String userZipcode;
    @SerializedName("userProfileImage")
    public String userProfileImage;
    @SerializedName("userProfileImageUrl")
    public String userProfileImageUrl;
    /**
     * No annotation, so its key comes from Gson's field naming policy.
     */
    public String userGender;
    @SerializedName("userDateOfBirth")
    public String userDateOfBirth;
    /**
     * Boxed Integer, so it stays null when the key is missing and must be null-checked before
     * unboxing.
     */
    @SerializedName("userBillingAddressStatus")
    public Integer userBillingAddressStatus;
    @SerializedName("userRegType")
    public String userRegType;
    @SerializedName("profileImagePath")
    public String profileImagePath;

}
