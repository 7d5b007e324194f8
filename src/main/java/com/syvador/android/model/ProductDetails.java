/*
 * Holds one product's details as Gson reads them from JSON, with each annotated field bound to the
 * key named in its @SerializedName, and lets the object cross Android component boundaries as a
 * Parcelable. Every scalar is a String, so prices, ratings, counts and flags must be parsed by
 * callers. The Parcel constructor and writeToParcel mirror each other field for field, and CREATOR
 * hands parceled data back to that constructor.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails implements Parcelable {

    @SerializedName("pkProductID")
    public String pkProductID;
    @SerializedName("storeName")
    public String storeName;
    @SerializedName("name")
    public String name;
    @SerializedName("short_name")
    public String shortName;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("image")
    public String image;
    @SerializedName("is_featured")
    public String isFeatured;
    @SerializedName("selling_price")
    public String sellingPrice;
    @SerializedName("regular_price")
    public String regularPrice;
    @SerializedName("class")
    public String _class;
    @SerializedName("brand")
    public String brand;
    @SerializedName("carbs")
    public String carbs;
    @SerializedName("country")
    public String country;
    @SerializedName("region_1")
    public String region1;
    @SerializedName("size")
    public String size;
    @SerializedName("alcohol")
    public String alcohol;
    @SerializedName("staff_pick")
    public String staffPick;
    @SerializedName("fanciful_name")
    public String fancifulName;
    @SerializedName("specific_class")
    public String specificClass;
    @SerializedName("rating")
    public String rating;
    @SerializedName("total_reviews")
    public String totalReviews;
    @SerializedName("is_Wished")
    public String isWished;
    /**
     * The empty-list initializer covers only construction paths that run field initializers; the
     * Parcel constructor replaces it with whatever was unparceled.
     */
    @SerializedName("flavorList")
    public List<FlavorList> flavorList = new ArrayList<>();
    @SerializedName("calories")
    public String calories;
    @SerializedName("price")
    public String price;

    public String abv;
    public String productImageUrl;

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, which is not declaration
     * order: abv and productImageUrl come after flavorList and before calories and price. Moving a
     * read or a write on only one side shifts every later value into the wrong field.
     */
    protected ProductDetails(Parcel in) {
        pkProductID = in.readString();
        storeName = in.readString();
        name = in.readString();
        shortName = in.readString();
        quantity = in.readString();
        image = in.readString();
        isFeatured = in.readString();
        sellingPrice = in.readString();
        regularPrice = in.readString();
        _class = in.readString();
        brand = in.readString();
        carbs = in.readString();
        country = in.readString();
        region1 = in.readString();
        size = in.readString();
        alcohol = in.readString();
        staffPick = in.readString();
        fancifulName = in.readString();
        specificClass = in.readString();
        rating = in.readString();
        totalReviews = in.readString();
        isWished = in.readString();
        // Returns null rather than an empty list when a null list was written, so flavorList can
        // be null after unparceling.
        flavorList = in.createTypedArrayList(FlavorList.CREATOR);
        abv = in.readString();
        productImageUrl = in.readString();
        calories = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkProductID);
        dest.writeString(storeName);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(quantity);
        dest.writeString(image);
        dest.writeString(isFeatured);
        dest.writeString(sellingPrice);
        dest.writeString(regularPrice);
        dest.writeString(_class);
        dest.writeString(brand);
        dest.writeString(carbs);
        dest.writeString(country);
        dest.writeString(region1);
        dest.writeString(size);
        dest.writeString(alcohol);
        dest.writeString(staffPick);
        dest.writeString(fancifulName);
        dest.writeString(specificClass);
        dest.writeString(rating);
        dest.writeString(totalReviews);
        dest.writeString(isWished);
        // Writes a length prefix and then each FlavorList through its own parceling; a null list
        // is recorded as null.
        dest.writeTypedList(flavorList);
        dest.writeString(abv);
        dest.writeString(productImageUrl);
        dest.writeString(calories);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild instances; createFromParcel
     * delegates to the protected constructor and newArray allocates typed arrays of null slots.
     */
    public static final Creator<ProductDetails> CREATOR = new Creator<ProductDetails>() {
        @Override
        public ProductDetails createFromParcel(Parcel in) {
            return new ProductDetails(in);
        }

        @Override
        public ProductDetails[] newArray(int size) {
            return new ProductDetails[size];
        }
    };
}
