/*
 * A RecyclerView adapter for a product detail screen that shows one header row and then one row
 * per look-alike product. Position 0 shows the activity's mProductDetails, and each later position
 * shows mCopyCatProductLists entry position - 1. getItemViewType picks the header, featured or
 * plain type from the position and the entry's isFeatured text. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder sends each holder to one of three binders. The header's
 * stepper and add-to-cart listeners share the adapter's mQuantity and mTotal fields, while cart,
 * login, navigation and tooltip actions are handed to the activity.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.ProductDetailsActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.CopyCatProductList;
import com.syvador.android.model.ProductDetails;

public class ProductDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * View type codes: getItemViewType returns only these three, and onCreateViewHolder maps each
     * to a layout and holder class.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FEATURED_ITEM = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * mContext is used for image loading, string lookup and colour lookup, not for inflation,
     * which uses the parent's context.
     */
    Context mContext;
    /**
     * The activity supplies the data (mProductDetails, mCopyCatProductLists, mUser) and the action
     * callbacks; binders read these fields live on every bind rather than keeping copies.
     */
    ProductDetailsActivity mInstance;


    /**
     * mQuantity is the quantity the user has picked. mTotal is that quantity times the
     * selling price. Both are adapter fields, so they survive a rebind of the header, and that bind
     * redraws them from here.
     */
    int mQuantity = 0;
    double mTotal = 0.0;

    public ProductDetailListAdapter(Context c, ProductDetailsActivity instance) {
        mInstance = instance;
        mContext = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false, as RecyclerView requires, since
        // RecyclerView attaches the row itself.
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_product_detail, parent, false);
            holder = new VHHeader(view); //inflate your layout and pass it to view holder
        } else if (viewType == TYPE_ITEM) {
            // Plain rows use the featured card layout and featured rows use the "with header"
            // layout; VHItem and VHFeaturedItem look up the same view ids in both.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_featured_product_detail, parent, false);
            holder = new VHItem(itemView);
        } else if (viewType == TYPE_FEATURED_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured_product_with_header_detail, parent, false);
            holder = new VHFeaturedItem(itemView);
        } else {
            // Reached only for a code other than the three constants, which getItemViewType never
            // returns.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by holder class rather than view type; the unchanged adapter position is
        // passed on, and each item binder subtracts 1 itself.
        if (holder instanceof VHHeader) {
            //cast holder to VHHeader and set data for header.
            setHedearDetails(holder, position);
        } else if (holder instanceof VHItem) {
            setItemDetails(holder, position);
        } else if (holder instanceof VHFeaturedItem) {
            setFeaturedDetails(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, so 3 look-alikes give 4 rows: 0 is the header and 1
        // to 3 map to list indices 0 to 2. The list must be non-null here, or the size call
        // throws.
        return mInstance.mCopyCatProductLists.size() + 1;
    }


    @Override
    public void onClick(View v) {

    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFeatured(int position) {
        // Called only for positions of 1 or more, because getItemViewType tests for the header
        // first, so position - 1 is a valid list index. A null list element counts as not
        // featured.
        if (mInstance.mCopyCatProductLists.get(position - 1) != null) {
            CopyCatProductList item = mInstance.mCopyCatProductLists.get(position - 1);
            // Featured when the text contains "1" and does not contain "null": "1" is featured,
            // "0" and null are not, and "10" also counts as featured because contains matches any
            // substring.
            if (item.isFeatured != null
                    && !item.isFeatured.contains("null")
                    && item.isFeatured.contains("1")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header test must come first: at position 0, isPositionFeatured would call get(-1)
        // and throw.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFeatured(position) ? TYPE_FEATURED_ITEM : TYPE_ITEM;
    }


    public void setHedearDetails(final RecyclerView.ViewHolder holder, int position) {
        // The whole header bind sits in a try with an empty catch, so an exception stops the bind
        // partway, and the views after the failing step keep whatever a previous bind set.
        try {

            final VHHeader headerHolder = (VHHeader) holder;
            // With no product details loaded yet, the header is left as inflated; the header will
            // only fill if mProductDetails is set first and the adapter is then notified.
            if (headerHolder != null && mInstance.mProductDetails != null) {

                final ProductDetails mProductDetails = mInstance.mProductDetails;

                // Null fields are written as empty text rather than skipped, so a rebind clears
                // old values.
                if (mProductDetails.name != null) {
                    headerHolder.mHeaderProductName_tv.setText(mProductDetails.name);
                } else {
                    headerHolder.mHeaderProductName_tv.setText("");
                }

                if (mProductDetails.brand != null) {
                    headerHolder.mHeaderProductBrandName_tv.setText(mProductDetails.brand);
                } else {
                    headerHolder.mHeaderProductBrandName_tv.setText("");
                }

                if (mProductDetails.size != null) {
                    headerHolder.mHeaderProductQuantity_tv.setText(mProductDetails.size);
                } else {
                    headerHolder.mHeaderProductQuantity_tv.setText("");
                }

                if (mProductDetails.region1 != null) {
                    headerHolder.mHeaderProductPlace_tv.setText(mProductDetails.region1);
                } else {
                    headerHolder.mHeaderProductPlace_tv.setText("");
                }

                if (mProductDetails.abv != null) {
                    headerHolder.mHeaderProductAbv_tv.setText(mProductDetails.abv);
                } else {
                    headerHolder.mHeaderProductAbv_tv.setText("");
                }

                if (mProductDetails.carbs != null) {
                    headerHolder.mHeaderProductCarbs_tv.setText(mProductDetails.carbs);
                } else {
                    headerHolder.mHeaderProductCarbs_tv.setText("");
                }

                // Both prices come from strings, are parsed by Utils.convertStringToDouble,
                // formatted by Utils.setDecimalFormat and prefixed with "$".
                headerHolder.mHeaderProductPrice_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(mProductDetails.sellingPrice)));

                headerHolder.mHeaderProductOriginalPrice_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(mProductDetails.regularPrice)));

                // The struck-through original price shows only when the regular price is higher
                // than the selling price: regular 20 and selling 15 gives 5 > 0, so it shows;
                // equal prices hide it.
                if (Utils.convertStringToDouble(mProductDetails.regularPrice) - Utils.convertStringToDouble(mProductDetails.sellingPrice) > 0) {
                    headerHolder.mHeaderProductOriginalPrice_tv.setVisibility(View.VISIBLE);
                    headerHolder.mHeaderProductOriginalPrice_tv.setPaintFlags(headerHolder.mHeaderProductOriginalPrice_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    headerHolder.mHeaderProductOriginalPrice_tv.setVisibility(View.GONE);
                }

                // Same featured test as isPositionFeatured, applied to the header product.
                if (mProductDetails.isFeatured != null
                        && !mProductDetails.isFeatured.contains("null")
                        && mProductDetails.isFeatured.contains("1")) {
                    headerHolder.mHeaderFeatured_tv.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.mHeaderFeatured_tv.setVisibility(View.GONE);
                }

                // Utils.picassoFitImageLoading receives the progress bar along with the image view
                // and the image URL.
                Utils.picassoFitImageLoading(mContext, headerHolder.mHeaderProduct_iv, mProductDetails.productImageUrl, headerHolder.mProgressBar);


                // The taste-profile control is enabled only when flavorList has at least one
                // entry; the disabled branch also greys the layout background and the button text.
                if (mProductDetails.flavorList != null && mProductDetails.flavorList.size() > 0) {
                    headerHolder.mViewTasteProfile_lyt.setEnabled(true);
                    headerHolder.mViewTasteProfile_btn.setEnabled(true);
                } else {
                    headerHolder.mViewTasteProfile_lyt.setEnabled(false);
                    headerHolder.mViewTasteProfile_btn.setEnabled(false);
                    headerHolder.mViewTasteProfile_lyt.setBackgroundResource(R.color.grey2);
                    headerHolder.mViewTasteProfile_btn.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                }

                // Concatenating with "" turns calories into text whatever its field type is.
                headerHolder.mHeaderProductCalories_tv.setText("" + mProductDetails.calories);

                // The count and total are redrawn from the adapter fields, not from the product,
                // so a scroll that rebinds the header keeps the user's choice.
                headerHolder.mHeaderProductQuantityCount_tv.setText("" + mQuantity);

                // At zero the total is the fixed text "$0.0" instead of a formatted mTotal.
                if (mQuantity > 0) {
                    headerHolder.mHeaderProductTotal_tv.setText("$" + Utils.setDecimalFormat(mTotal));
                } else {
                    headerHolder.mHeaderProductTotal_tv.setText("$0.0");
                }
                // Listeners are replaced on every bind and capture this bind's headerHolder and
                // mProductDetails, so taps always act on the product shown at the last bind.
                headerHolder.mHeaderProductQuantityMinus_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decrements stop at 0, so the count never goes negative.
                        if (mQuantity > 0) {
                            mQuantity = mQuantity - 1;
                            headerHolder.mHeaderProductQuantityCount_tv.setText("" + mQuantity);
                            // The total is price times count, formatted and then parsed back, so
                            // mTotal holds the value as Utils.setDecimalFormat rounds it; for
                            // example, price "12.50" with count 3 gives 37.5 before that round
                            // trip.
                            mTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(Utils.convertStringToDouble(mProductDetails.sellingPrice) * mQuantity));
                            headerHolder.mHeaderProductTotal_tv.setText("$" + Utils.setDecimalFormat(mTotal));
                        }
                    }
                });

                headerHolder.mHeaderProductQuantityPlus_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mProductDetails.quantity is the cap: with quantity "2" the count goes 0,
                        // 1, 2, and a third tap calls noMoreItemsAvailable(2) and leaves the count
                        // and total unchanged.
                        if (mQuantity >= Utils.convertStringToInt(mProductDetails.quantity)) {
                            mInstance.noMoreItemsAvailable(Utils.convertStringToInt(mProductDetails.quantity));
                        } else {
                            mQuantity = mQuantity + 1;
                            headerHolder.mHeaderProductQuantityCount_tv.setText("" + mQuantity);
                            mTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(Utils.convertStringToDouble(mProductDetails.sellingPrice) * mQuantity));
                            headerHolder.mHeaderProductTotal_tv.setText("$" + Utils.setDecimalFormat(mTotal));
                        }
                    }
                });

                headerHolder.mHeaderAddCart_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInstance != null) {
                            // A user ID of "-1" sends the user to the login/sign-up screen
                            // whatever the count is; any other ID adds to the cart, but only when
                            // at least one unit is chosen, so tapping at zero does nothing.
                            if (!mInstance.mUser.userID.equals("-1")) {
                                if (mQuantity > 0) {
                                    mInstance.addToCart(mQuantity);
                                }
                            } else {
                                mInstance.goToLoginSignUpScreen();
                            }
                        }
                    }
                });

                // A disabled view does not deliver clicks, so this listener fires only when
                // flavorList enabled the layout above.
                headerHolder.mViewTasteProfile_lyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInstance != null) {
                            mInstance.goToTasteProfileScreen();
                        }
                    }
                });

                // The "recommendations" heading inside the header shows only when at least one
                // look-alike row follows it.
                if (mInstance.mCopyCatProductLists != null && mInstance.mCopyCatProductLists.size() > 0) {
                    headerHolder.mReplicaRecommendationsHeader_lyt.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.mReplicaRecommendationsHeader_lyt.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }
    }


    public void setItemDetails(final RecyclerView.ViewHolder holder, int position) {
        // As in the header bind, any exception ends this row's bind silently, leaving the
        // remaining views as the recycled holder last had them.
        try {
            final VHItem itemHolder = (VHItem) holder;
            // position - 1 turns the adapter position into a list index; a null list element
            // leaves the recycled row unchanged.
            if (itemHolder != null && mInstance.mCopyCatProductLists.get(position - 1) != null) {

                final CopyCatProductList mProductDetails = mInstance.mCopyCatProductLists.get(position - 1);

                // These texts are set without null checks, and TextView shows a null text as
                // empty.
                itemHolder.mProductName_tv.setText(mProductDetails.name);
                itemHolder.mProductBrandName_tv.setText(mProductDetails.brand);

                itemHolder.mProductQuantity_tv.setText(mProductDetails.size);

                itemHolder.mProductPlace_tv.setText(mProductDetails.region1);

                itemHolder.mProductAbv_tv.setText(mProductDetails.abv);

                itemHolder.mProductCarbs_tv.setText(mProductDetails.carbs);

                // Prices here are shown as the raw strings from the model with "$" prefixed, not
                // parsed and reformatted as in the header.
                itemHolder.mProductPrice_tv.setText("$" + mProductDetails.sellingPrice);

                // The original-price view holds the R.string.save text followed by the regular
                // price, not a struck-through price.
                itemHolder.mProductOriginalPrice_tv.setText(mContext.getString(R.string.save) + " $" + mProductDetails.regularPrice);

                // The badge is hidden on every plain row, whatever isFeatured holds.
                itemHolder.mFeatured_tv.setVisibility(View.GONE);

                Utils.picassoFitImageLoading(mContext, itemHolder.mProduct_iv, mProductDetails.productImageUrl, itemHolder.mProgressBar);

                itemHolder.mProductCalories_tv.setText("" + mProductDetails.calories);

                itemHolder.mFeaturedProductPercent_tv.setText(mProductDetails.matchingPercentage + "%");

                // Tapping the match area asks the activity to show a tooltip anchored to the
                // tapped view.
                itemHolder.mReplica_lyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInstance != null) {
                            mInstance.showToolTip(v);
                        }
                    }
                });

                // Same rule as the header: the "save" text shows only when the regular price is
                // higher than the selling price.
                if (Utils.convertStringToDouble(mProductDetails.regularPrice) - Utils.convertStringToDouble(mProductDetails.sellingPrice) > 0) {
                    itemHolder.mProductOriginalPrice_tv.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mProductOriginalPrice_tv.setVisibility(View.GONE);
                }

                setPriceLabel(itemHolder.mGreatValue_btn, mProductDetails);

            }
        } catch (Exception e) {
        }
    }


    /**
     * Binds a featured look-alike row from list index position - 1. Only the label colour has a
     * try block here (in setPriceLabel), unlike the other two binders.
     */
    public void setFeaturedDetails(final RecyclerView.ViewHolder holder, int position) {
        final VHFeaturedItem itemHolder = (VHFeaturedItem) holder;
        if (itemHolder != null && mInstance.mCopyCatProductLists.get(position - 1) != null) {

            final CopyCatProductList mProductDetails = mInstance.mCopyCatProductLists.get(position - 1);

            itemHolder.mProductName_tv.setText(mProductDetails.name);
            itemHolder.mProductBrandName_tv.setText(mProductDetails.brand);

            itemHolder.mProductQuantity_tv.setText(mProductDetails.size);

            // Unlike plain rows, the place comes from country rather than region1.
            itemHolder.mProductPlace_tv.setText(mProductDetails.country);

            itemHolder.mProductAbv_tv.setText(mProductDetails.abv);

            itemHolder.mProductCarbs_tv.setText(mProductDetails.carbs);

            itemHolder.mProductPrice_tv.setText("$" + mProductDetails.sellingPrice);

            // The regular price is shown as its raw string with no "$" and no "save" text, and its
            // visibility is not changed here, so it keeps the state the layout or an earlier bind
            // gave it.
            itemHolder.mProductOriginalPrice_tv.setText(mProductDetails.regularPrice);

            itemHolder.mFeatured_tv.setVisibility(View.GONE);

            Utils.picassoFitImageLoading(mContext, itemHolder.mProduct_iv, mProductDetails.productImageUrl, itemHolder.mProgressBar);

            itemHolder.mProductCalories_tv.setText("" + mProductDetails.calories);

            // The match percentage is appended with "%", so a value of 85 shows as "85%".
            itemHolder.mFeaturedProductPercent_tv.setText(mProductDetails.matchingPercentage + "%");

            itemHolder.mReplica_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInstance != null) {
                        mInstance.showToolTip(v);
                    }
                }
            });

            setPriceLabel(itemHolder.mGreatValue_btn, mProductDetails);
        }
    }

    /**
     * Shows a look-alike's staff pick or price label on its label button. Color.parseColor throws
     * on a null or unparsable priceLabelColor; the catch keeps that from ending the row's bind,
     * leaving the label text set but its background unchanged.
     */
    private void setPriceLabel(Button label, CopyCatProductList productDetails) {
        try {
            // A non-empty staffPick takes priority over priceLabel, and a staff pick always gets
            // the fixed "#444444" background.
            if (productDetails.staffPick != null && !productDetails.staffPick.equals("")) {
                label.setText(productDetails.staffPick);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor("#444444"));
                label.setBackground(shape);
            } else {
                // Otherwise the label shows priceLabel on a background parsed from
                // priceLabelColor, which must be a colour string such as "#RRGGBB".
                label.setText(productDetails.priceLabel);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor(productDetails.priceLabelColor));
                label.setBackground(shape);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Header holder: the header views are found by id once when the row is created, so the binders
     * can set them without further lookups.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView mHeaderProductName_tv, mHeaderProductBrandName_tv, mHeaderProductQuantity_tv, mHeaderProductPlace_tv, mHeaderProductAbv_tv, mHeaderProductCalories_tv,
                mHeaderProductCarbs_tv, mHeaderProductPrice_tv, mHeaderProductOriginalPrice_tv, mHeaderFeatured_tv, mHeaderProductQuantityCount_tv, mHeaderProductTotal_tv;

        ImageView mHeaderProduct_iv, mHeaderProductQuantityMinus_iv, mHeaderProductQuantityPlus_iv;
        Button mHeaderAddCart_btn, mViewTasteProfile_btn;

        RelativeLayout mViewTasteProfile_lyt, mReplicaRecommendationsHeader_lyt;

        ProgressBar mProgressBar;

        public VHHeader(View v) {
            super(v);
            mHeaderProductName_tv = (TextView) v.findViewById(R.id.product_name_id);
            mHeaderProductBrandName_tv = (TextView) v.findViewById(R.id.product_brand_name_id);
            mHeaderProductQuantity_tv = (TextView) v.findViewById(R.id.product_quantity_id);
            mHeaderProductPlace_tv = (TextView) v.findViewById(R.id.product_place_id);
            mHeaderProductAbv_tv = (TextView) v.findViewById(R.id.product_abv_id);
            mHeaderProductCalories_tv = (TextView) v.findViewById(R.id.product_calories_id);
            mHeaderProductCarbs_tv = (TextView) v.findViewById(R.id.product_carbs_id);
            mHeaderProductPrice_tv = (TextView) v.findViewById(R.id.product_price_id);
            mHeaderProductOriginalPrice_tv = (TextView) v.findViewById(R.id.product_original_price_id);
            mHeaderProduct_iv = (ImageView) v.findViewById(R.id.product_image_id);
            mHeaderFeatured_tv = (TextView) v.findViewById(R.id.featured_id);
            mHeaderProductQuantityCount_tv = (TextView) v.findViewById(R.id.product_quantity_count_id);
            mHeaderProductTotal_tv = (TextView) v.findViewById(R.id.product_total_id);
            mHeaderProductQuantityMinus_iv = (ImageView) v.findViewById(R.id.product_quantity_minus_id);
            mHeaderProductQuantityPlus_iv = (ImageView) v.findViewById(R.id.product_quantity_plus_id);
            mHeaderAddCart_btn = (Button) v.findViewById(R.id.add_cart_id);
            mViewTasteProfile_lyt = (RelativeLayout) v.findViewById(R.id.view_taste_profile_id);
            mReplicaRecommendationsHeader_lyt = (RelativeLayout) v.findViewById(R.id.replica_recommendations_header_lyt_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            mViewTasteProfile_btn = (Button) v.findViewById(R.id.view_taste_profile_btn_id);
        }
    }

    /**
     * Holder for featured look-alike rows; it handles taps on the whole card itself.
     */
    class VHFeaturedItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mProductCalories_tv, mFeaturedProductPercent_tv, mProductName_tv, mProductBrandName_tv, mProductQuantity_tv, mProductPlace_tv, mProductAbv_tv, mProductCarbs_tv,
                mProductPrice_tv, mProductOriginalPrice_tv, mFeatured_tv;
        ImageView mProduct_iv;
        RelativeLayout mRelativeLayout;
        LinearLayout mReplica_lyt;
        ProgressBar mProgressBar;
        Button mGreatValue_btn;

        public VHFeaturedItem(View v) {
            super(v);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.featured_product_layout_id);
            mProductCalories_tv = (TextView) v.findViewById(R.id.product_calories_id);
            mFeaturedProductPercent_tv = (TextView) v.findViewById(R.id.featured_product_percent_id);
            mProductName_tv = (TextView) v.findViewById(R.id.product_name_id);
            mProductBrandName_tv = (TextView) v.findViewById(R.id.product_brand_name_id);
            mProductQuantity_tv = (TextView) v.findViewById(R.id.product_quantity_id);
            mReplica_lyt = (LinearLayout) v.findViewById(R.id.replica_layout_id);
            mProductPlace_tv = (TextView) v.findViewById(R.id.product_place_id);
            mProductAbv_tv = (TextView) v.findViewById(R.id.product_abv_id);
            mProductCarbs_tv = (TextView) v.findViewById(R.id.product_carbs_id);
            mProductPrice_tv = (TextView) v.findViewById(R.id.product_price_id);
            mProductOriginalPrice_tv = (TextView) v.findViewById(R.id.product_original_price_id);
            mProduct_iv = (ImageView) v.findViewById(R.id.product_image_id);
            mFeatured_tv = (TextView) v.findViewById(R.id.featured_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            mGreatValue_btn = (Button) v.findViewById(R.id.great_value_id);

            // Only the card's root layout is registered with this holder as its listener; the
            // replica area gets its listener in setFeaturedDetails instead.
            mRelativeLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.featured_product_layout_id:
                    if (mInstance != null) {
                        // getAdapterPosition() - 1 turns the row back into a list index, so the
                        // card at position 3 opens look-alike index 2.
                        mInstance.goToProductDetailScreen(getAdapterPosition() - 1);
                    }
                    break;
                case R.id.replica_layout_id:
                    if (mInstance != null) {
                        mInstance.showToolTip(v);
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Holder for plain look-alike rows; it looks up the same ids and has the same click handling
     * as VHFeaturedItem, but is built from a different layout.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mProductCalories_tv, mFeaturedProductPercent_tv, mProductName_tv, mProductBrandName_tv, mProductQuantity_tv, mProductPlace_tv, mProductAbv_tv, mProductCarbs_tv,
                mProductPrice_tv, mProductOriginalPrice_tv, mFeatured_tv;
        ImageView mProduct_iv;
        RelativeLayout mRelativeLayout;
        LinearLayout mReplica_lyt;
        ProgressBar mProgressBar;
        Button mGreatValue_btn;

        public VHItem(View v) {
            super(v);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.featured_product_layout_id);
            mProductCalories_tv = (TextView) v.findViewById(R.id.product_calories_id);
            mFeaturedProductPercent_tv = (TextView) v.findViewById(R.id.featured_product_percent_id);
            mProductName_tv = (TextView) v.findViewById(R.id.product_name_id);
            mProductBrandName_tv = (TextView) v.findViewById(R.id.product_brand_name_id);
            mProductQuantity_tv = (TextView) v.findViewById(R.id.product_quantity_id);
            mReplica_lyt = (LinearLayout) v.findViewById(R.id.replica_layout_id);
            mProductPlace_tv = (TextView) v.findViewById(R.id.product_place_id);
            mProductAbv_tv = (TextView) v.findViewById(R.id.product_abv_id);
            mProductCarbs_tv = (TextView) v.findViewById(R.id.product_carbs_id);
            mProductPrice_tv = (TextView) v.findViewById(R.id.product_price_id);
            mProductOriginalPrice_tv = (TextView) v.findViewById(R.id.product_original_price_id);
            mProduct_iv = (ImageView) v.findViewById(R.id.product_image_id);
            mFeatured_tv = (TextView) v.findViewById(R.id.featured_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            mGreatValue_btn = (Button) v.findViewById(R.id.great_value_id);
            // The whole card opens the product detail screen through onClick below.
            mRelativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.featured_product_layout_id:
                    if (mInstance != null) {
                        // As in the featured holder, position - 1 maps the row back to its index
                        // in mCopyCatProductLists.
                        mInstance.goToProductDetailScreen(getAdapterPosition() - 1);
                    }
                    break;
                case R.id.replica_layout_id:
                    if (mInstance != null) {
                        mInstance.showToolTip(v);
                    }
                    break;
                default:
                    break;

            }
        }
    }

}
