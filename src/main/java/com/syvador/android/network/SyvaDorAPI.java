/*
 * Declares the app's remote calls as Retrofit 1 form posts that all target the same path "/"
 * relative to the adapter's base endpoint. Each call sends one form field, json_data, whose string
 * holds the whole request. Because the path and field name never change, the server can tell the
 * calls apart only by the content of that string, so choosing a method here decides just which
 * model type the reply is converted into. Callers build the JSON string, obtain an implementation
 * from a RestAdapter, and receive results asynchronously through the Callback argument.
 */
package com.syvador.android.network;

import com.syvador.android.model.AddToCart;
import com.syvador.android.model.BillingAddress;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.ChangePassword;
import com.syvador.android.model.DateAndTime;
import com.syvador.android.model.DeliveryAddress;
import com.syvador.android.model.DeliveryAndPickup;
import com.syvador.android.model.GetAutoSuggestion;
import com.syvador.android.model.GetProduct;
import com.syvador.android.model.GetStoreDetails;
import com.syvador.android.model.HomeStore;
import com.syvador.android.model.OrderDetail;
import com.syvador.android.model.OrderDetails;
import com.syvador.android.model.OrderHistory;
import com.syvador.android.model.Profile;
import com.syvador.android.model.PromoCode;
import com.syvador.android.model.SearchProducts;
import com.syvador.android.model.SelectProduct;
import com.syvador.android.model.SetHomeStore;
import com.syvador.android.model.SubCategoryWithFeaturedList;
import com.syvador.android.model.SubCategoryWithOutFeaturedList;
import com.syvador.android.model.User;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SyvaDorAPI {
	
	@FormUrlEncoded
	@POST("/")
	void RegisterUser(@Field("json_data") String ApiRequestString,
			Callback<User> ApiGetRegister);

	@FormUrlEncoded
	@POST("/")
	void forgotPassword(@Field("json_data") String ApiRequestString,
			Callback<DeliveryAddress> ApiGetForgotPassword);
	
	@FormUrlEncoded
	@POST("/")
	void getSelectBrand(@Field("json_data") String ApiRequestString,
			Callback<SubCategoryWithOutFeaturedList> ApiGetSelectBrand);
	
	@FormUrlEncoded
	@POST("/")
	void getTypeFilter(@Field("json_data") String ApiRequestString,
			Callback<SubCategoryWithOutFeaturedList> ApiGetTypeFilter);
	
	@FormUrlEncoded
	@POST("/")
	void getTypeCategoryFilter(@Field("json_data") String ApiRequestString,
			Callback<SubCategoryWithFeaturedList> ApiGetTypeCategoryFilter);
	
	@FormUrlEncoded
	@POST("/")
	void getSelectProduct(@Field("json_data") String ApiRequestString,
			Callback<SelectProduct> ApiGetSelectProduct);
	
	@FormUrlEncoded
	@POST("/")
	void getProductDetails(@Field("json_data") String ApiRequestString,
			Callback<GetProduct> ApiGetProductDetails);
	
	/**
	 * Login replies are converted into the same User type as registration, so code that reads a
	 * User serves both calls.
	 */
	@FormUrlEncoded
	@POST("/")
	void getUser(@Field("json_data") String ApiRequestString,
			Callback<User> ApiGetLogin);
	
	@FormUrlEncoded
	@POST("/")
	void changePassword(@Field("json_data") String ApiRequestString,
			Callback<ChangePassword> ApiGetChangePassword);
	
	@FormUrlEncoded
	@POST("/")
	void getMyProfile(@Field("json_data") String ApiRequestString,
			Callback<Profile> ApiGetMyProfile);
	
	@FormUrlEncoded
	@POST("/")
	void getMyOrdersList(@Field("json_data") String ApiRequestString,
			Callback<OrderHistory> ApiGetOrderHistory);
	
	@FormUrlEncoded
	@POST("/")
	void getMyOrderDetails(@Field("json_data") String ApiRequestString,
			Callback<OrderDetails> ApiGetOrderDetail);
	
	@FormUrlEncoded
	@POST("/")
	void setHomeStore(@Field("json_data") String ApiRequestString,
			Callback<SetHomeStore> ApiGetSetAsStore);
	
	@FormUrlEncoded
	@POST("/")
	void getHomeStore(@Field("json_data") String ApiRequestString,
			Callback<HomeStore> ApiGetHomeStore);
	
	/**
	 * Updating the profile returns the same Profile type as getMyProfile, so one handler can
	 * process both replies.
	 */
	@FormUrlEncoded
	@POST("/")
	void updateUserProfile(@Field("json_data") String ApiRequestString,
			Callback<Profile> ApiGetMyProfile);
	
	@FormUrlEncoded
	@POST("/")
	void getPromoCodeDetails(@Field("json_data") String ApiRequestString,
			Callback<PromoCode> ApiGetPromoCodeList);

	@FormUrlEncoded
	@POST("/")
	void getStoreDetails(@Field("json_data") String ApiRequestString,
			Callback<GetStoreDetails> ApiGetStoreDetails);
	
	/**
	 * Adding and removing an item both reply with AddToCart, so one handler type can take the
	 * reply of either call.
	 */
	@FormUrlEncoded
	@POST("/")
	void addToCart(@Field("json_data") String ApiRequestString,
			Callback<AddToCart> ApiGetAddToCart);
	
	@FormUrlEncoded
	@POST("/")
	void removeFromCart(@Field("json_data") String ApiRequestString,
			Callback<AddToCart> ApiGetAddToCart);
	
	@FormUrlEncoded
	@POST("/")
	void getCartDetails(@Field("json_data") String ApiRequestString,
			Callback<CartDetails> ApiGetCartDetails);
	
	@FormUrlEncoded
	@POST("/")
	void getBillingAddress(@Field("json_data") String ApiRequestString,
			Callback<BillingAddress> ApiGetBillingAddress);
	
	/**
	 * Each update call for billing and delivery addresses replies with the same type as its
	 * matching get call.
	 */
	@FormUrlEncoded
	@POST("/")
	void updateBillingAddress(@Field("json_data") String ApiRequestString,
			Callback<BillingAddress> ApiGetBillingAddress);
	
	@FormUrlEncoded
	@POST("/")
	void getDeliveryAddress(@Field("json_data") String ApiRequestString,
			Callback<DeliveryAddress> ApiGetDeliveryAddress);
	
	@FormUrlEncoded
	@POST("/")
	void updateDeliveryAddress(@Field("json_data") String ApiRequestString,
			Callback<DeliveryAddress> ApiGetDeliveryAddress);
	
	@FormUrlEncoded
	@POST("/")
	void deliveryAndPickup(@Field("json_data") String ApiRequestString,
			Callback<DeliveryAndPickup> ApiGetDeliveryPickup);
	
	/**
	 * Delivery and pickup windows are both converted into DateAndTime, so the caller has to keep
	 * track of which call a reply belongs to.
	 */
	@FormUrlEncoded
	@POST("/")
	void getUpcomingDeliveryWindows(@Field("json_data") String ApiRequestString,
			Callback<DateAndTime> ApiUpcomingDeliveryWindows);
	
	@FormUrlEncoded
	@POST("/")
	void getUpcomingPickupWindows(@Field("json_data") String ApiRequestString,
			Callback<DateAndTime> ApiUpcomingPickupWindows);
	
	/**
	 * Checkout replies with OrderDetail, a different type from the OrderDetails returned by
	 * getMyOrderDetails.
	 */
	@FormUrlEncoded
	@POST("/")
	void doCheckout(@Field("json_data") String ApiRequestString,
			Callback<OrderDetail> ApiDoCheckout);
	
	@FormUrlEncoded
	@POST("/")
	void getSearchProducts(@Field("json_data") String ApiRequestString,
			Callback<SearchProducts> ApiGetSearchProducts);
	
	@FormUrlEncoded
	@POST("/")
	void getAutoSuggestSearch(@Field("json_data") String ApiRequestString,
			Callback<GetAutoSuggestion> ApiGetAutoSuggestSearch);
}
