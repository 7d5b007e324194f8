/*
 * Holds the app's fixed configuration as public static final fields that other classes read
 * directly, with no methods or instance state. The fields are app metadata, request and result
 * codes, intent extra keys, page links, API endpoint addresses, screen labels, tooltip values, and
 * the string keys and operation names used to build API requests. Most values are compile-time
 * constants, so the compiler copies them into each class that references them. Only the values
 * built from SERVER are computed once, when this class is first initialized.
 */
package com.syvador.android.helper;

public class Constants {

    /**
     * As a compile-time constant, this string is copied into every class that references it.
     * Changing it means recompiling those classes, not just this one.
     */
    public static final String APP_VERSION = "2.1";
    public static final String USER_ID = "-1";
    public static final String DEVICE_PLATFORM = "Android";
    public static final int LOGIN_SIGN_UP_RESULT = 321;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 11;
    /**
     * This extra key is written as a full literal, while RECEIVER and RESULT_DATA_KEY below are
     * built by joining PACKAGE_NAME with a suffix. Concatenating two constant strings is still a
     * compile-time constant, so all three are inlined the same way.
     */
    public static final String LOCATION_DATA_EXTRA = "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA";
    public static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    /**
     * The two result codes differ, so a receiver can tell the outcomes apart by comparing the code
     * it gets against either constant.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final int LIMIT_VALUE = 10;
    public static final String INTERNET_MODE_WIFI = "WIFI";
    public static final String INTERNET_MODE_MOBILE = "MOBILE";

    /**
     * This link and the three below are fixed literals and are not derived from SERVER. Overriding
     * the server property does not move them to another host.
     */
    public static final String PRIVACY = "http://www.shop.example/privacy-policy/";

    public static final String TERMS = "http://www.shop.example/terms-of-use/";

    public static final String WHAT_IS_LL_URL = "http://api.shop.example/api2/api/company/about-us.html";

    public static final String FAQ_URL = "http://api.shop.example/api2/api/company/faq.html";

    /**
     * Reads the "syvador.server" system property and falls back to the literal default when the
     * property is absent. Because this call runs at class initialization, the property must be set
     * before any code first touches this class. A later change has no effect on SERVER or on the
     * URLs built from it.
     */
    public static final String SERVER = System.getProperty("syvador.server", "https://api.shop.example");
    public static final String BASE_URL = SERVER + "/api2/api/index.php";
    public static final String KEY = "";
    /**
     * The address ends in a question mark, so callers can append query pairs directly without
     * adding a separator.
     */
    public static final String PAYMENT_URL = SERVER + "/api2/api/payment/index.php?";
    public static final String Image_URL = SERVER + "/api2/api/uploads/customer/index.php";

    // Screen names
    public static final String SCREEN_NEAR_BY_STORES_WITH_DELIVERY = "Android-Nearby stores with delivery";
    public static final String SCREEN_NEAR_BY_STORES_WITH_OUT_DELIVERY = "Android-Nearby stores with out delivery";
    public static final String SCREEN_SIGN_UP = "Android-Sign Up";
    public static final String SCREEN_LOGIN = "Android-Login";
    public static final String SCREEN_DELIVERY_LOCATION = "Android-Delivery location";
    public static final String SCREEN_CHANGE_DELIVERY_LOCATION = "Android-Change Delivery location";
    public static final String SCREEN_LANDING = "Android-LandingPage";
    public static final String SCREEN_CONFIRM_STORE = "Android-Confirm store";
    public static final String SCREEN_SHOP_MY_STORE = "Android-Shop My Store";
    public static final String SCREEN_MENU = "Android-Menu";
    public static final String SCREEN_PRODUCT_GRID = "Android-Product Grid";
    public static final String SCREEN_SORT_FILTER = "Android-Sort and Filter";
    public static final String SCREEN_PRODUCT_DETAIL = "Android-Product Details";
    public static final String SCREEN_CART = "Android-Cart";
    public static final String SCREEN_REVIEW_ORDER = "Android-Review Order";
    public static final String SCREEN_TASTE_PROFILE = "Android-Taste Profile";
    public static final String SCREEN_SUB_CATEGORY_STEP_1 = "Android-Sub Category Step 1";
    public static final String SCREEN_SUB_CATEGORY_STEP_2 = "Android-Sub Category Step 2";
    public static final String SCREEN_SUB_CATEGORY_STEP_3 = "Android-Sub Category Step 3";
    public static final String SCREEN_FILL_ORDER = "Android-Fill Order";
    public static final String SCREEN_ORDER_HISTORY = "Android-Order History";
    public static final String SCREEN_PROFILE = "Android-Profile";
    public static final String SCREEN_CHANGE_BILLING_ADDRESS = "Android-Change Billing Address";
    public static final String SCREEN_CHANGE_PASSWORD = "Android-Change Password";
    public static final String SCREEN_FORGOT_PASSWORD = "Android-Forgot password";
    public static final String SCREEN_CONTACT_US = "Android-Contact Us";
    public static final String SCREEN_SEARCH = "Android-Search";
    public static final String SCREEN_SUPPORT = "Android-Support";
    public static final String SCREEN_NEAR_BY_STORES_WITH_DELIVERY_MAP = "Android-Nearby stores with delivery map";
    public static final String SCREEN_NEAR_BY_STORES_WITH_OUT_DELIVERY_MAP = "Android-Nearby stores with out delivery map";
    public static final String SCREEN_DASHBOARD = "Android-Dashboard";

    // Tool tip hint
    public static final int TOOLTIP_ACTIVATE_DELAY = 800;
    public static final int TOOLTIP_MAX_WIDTH = 500;
    public static final int TOOLTIP_DELAY = 3000;

    /**
     * METHOD_ fields hold operation names, and PARAM_ fields hold request field names. Nothing in
     * this class pairs them, so each caller chooses which keys go with which operation.
     */
    public static final String METHOD_USER_REGISTRATION = "userRegistration";
    public static final String PARAM_USER_EMAIL = "userEmail";
    public static final String PARAM_USER_PASSWORD = "userPassword";
    public static final String PARAM_USER_FIRST_NAME = "userFirstName";
    public static final String PARAM_USER_LAST_NAME = "userLastName";
    public static final String PARAM_USER_GENDER = "userGender";
    /**
     * The identifier has a lowercase d after the underscore, but its value is spelled normally.
     * References must use the identifier exactly as declared.
     */
    public static final String PARAM_USER_dATE_OF_BIRTH = "userDateOfBirth";
    public static final String PARAM_USER_REG_TYPE = "userRegType";
    public static final String PARAM_USER_REG_FACEBOOK_ID = "userRegFacebookID";
    public static final String PARAM_USER_REG_GOOGLE_ID = "userRegGoogleID";
    public static final String PARAM_USER_ZIP_CODE = "userZipcode";
    public static final String PARAM_USER_MOBILE = "userMobile";
    public static final String PARAM_USER_PROFILE_IMAGE_URL = "userProfileImageUrl";

    /**
     * These keys are not tied to any single operation, unlike the groups that follow each METHOD_
     * value.
     */
    public static final String PARAM_DEVICE_TYPE = "deviceType";
    public static final String PARAM_DEVICE_ID = "deviceId";
    public static final String PARAM_APP_VERSION = "appVersion";
    public static final String PARAM_METHOD = "method";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_ISMAP = "isMap";

    public static final String METHOD_LOGIN_USER = "loginUser";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";

    public static final String METHOD_FORGOT_PASSWORD = "forgotPassword";

    public static final String METHOD_GET_DELIVERY_ADDRESS = "getDeliveryAddress";
    public static final String METHOD_GET_BILLING_ADDRESS = "getBillingAddress";
    public static final String PARAM_SEARCH_TEXT = "searchText";

    /**
     * "lat" and "lng" are separate strings from the "lon" key further down and from the map and
     * delivery coordinate keys. Swapping one constant for another would send a different field
     * name.
     */
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LNG = "lng";
    public static final String METHOD_GET_UPCOMING_DELIVERY_WINDOWS = "getUpcomingDeliveryWindows";
    public static final String METHOD_GET_UPCOMING_PICKUP_WINDOWS = "getUpcomingPickupWindows";

    public static final String METHOD_GET_NEAR_BY_STORES = "getNearByStores";
    public static final String PARAM_AUTH = "auth";

    public static final String PARAM_DELIVERY_LAT = "deliveryLat";
    public static final String PARAM_DELIVERY_LNG = "deliveryLng";

    public static final String PARAM_DELIVERY_AVAILABLE = "deliveryAvailable";

    /**
     * The map coordinate keys end in "Lat" and "Lon", not "Lng", which differs from the delivery
     * keys above.
     */
    public static final String PARAM_MAPLAT = "mapLat";
    public static final String PARAM_MAPLON = "mapLon";

    public static final String METHOD_GET_TYPE_FILTER = "getTypeFilter";
    public static final String PARAM_PRICE = "price";
    /**
     * This value uses an underscore, unlike the camel-case keys around it. The exact string is
     * what the request carries.
     */
    public static final String PARAM_SELLING_PRICE = "selling_price";
    public static final String PARAM_STORE_ID = "storeID";

    public static final String PARAM_CART_ITEMS_LIST = "cartItemsList";
    public static final String PARAM_DATA = "data";

    public static final String PARAM_PRODUCT_ID = "productID";
    public static final String PARAM_QUANTITY = "quantity";

    public static final String METHOD_ADD_TO_CART = "addToCart";
    public static final String METHOD_REMOVE_FROM_CART = "removeFromCart";

    public static final String PARAM_CART_ITEM_REMOVE = "cartItemRemove";

    public static final String METHOD_GET_CART_DETAILS = "getCartDetails";
    public static final String PARAM_SUB_TYPE_KEY = "subTypeKey";
    public static final String PARAM_SUB_TYPE_VALUE = "subTypeValue";

    public static final String METHOD_GET_TYPE_CATEGORY_FILTER = "getTypeCategoryFilter";

    public static final String METHOD_GET_SUB_TYPE_FILTER = "getSubTypeFilter";
    public static final String PARAM_TYPE_KEY = "typeKey";

    public static final String METHOD_GET_MY_PROFILE = "getMyProfile";
    public static final String METHOD_UPDATE_USER_PROFILE = "updateUserProfile";
    public static final String PARAM_USER_ID = "userID";
    public static final String METHOD_GET_STORE_DETAILS = "getStoreDetails";
    public static final String PARAM_ORDER_TYPE = "orderType";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_ZIP_CODE = "zipcode";
    public static final String PARAM_FIRST_NAME = "firstName";
    public static final String PARAM_LAST_NAME = "lastName";

    // Method to get products list
    public static final String METHOD_GET_PRODUCTS_LISTING = "getProductsListing";

    public static final String PARAM_ORDERED_QUANTITY = "orderedQuantity";

    public static final String PARAM_CURRENT_ADDRESS = "currentAddress";

    // Params for retrieving the products
    public static final String PARAM_FAN_SCORE = "fanScore";
    public static final String PARAM_CRITIC_SCORE = "criticScore";
    public static final String PARAM_POPULARITY = "popularity";
    public static final String PARAM_ALPHABETICAL = "alphabetical";
    public static final String PARAM_SPECIAL = "special";
    public static final String PARAM_MIN_PRICE = "minPrice";
    public static final String PARAM_MAX_PRICE = "maxPrice";
    public static final String PARAM_SEARCH_TERM = "searchTerm";
    public static final String PARAM_SORTING_OPTIONS = "sortingOptions";
    /**
     * The keys ending in 1 are distinct strings from the subTypeKey and subTypeValue keys declared
     * earlier. A request can carry both pairs without either overwriting the other.
     */
    public static final String PARAM_SUB_TYPE_VALUE1 = "subTypeValue1";
    public static final String PARAM_SUB_TYPE_KEY1 = "subTypeKey1";

    public static final String METHOD_GET_PROMO_CODE_DETAILS = "getPromoCodeDetails";
    public static final String METHOD_DO_CHECKOUT = "doCheckout";

    public static final String PARAM_JSON_DATA = "json_data";
    public static final String PARAM_PAYMENT_DETAILS = "paymentDetails";
    public static final String PARAM_DELIVERY_ADDRESS = "deliveryAddress";
    public static final String PARAM_BILLING_ADDRESS = "billingAddress";
    public static final String PARAM_PK_PRODUCT_ID = "pkProductID";

    // Constants to get the orders
    public static final String METHOD_GET_MY_ORDERS_LIST = "getMyOrdersList";
    public static final String METHOD_MAKE_REORDER = "makeReorder";
    /**
     * Offset-based paging keys. The pageNumber and pageSize keys declared further down are a
     * separate pair with different strings.
     */
    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_OFFSET = "offset";
    public static final String METHOD_GET_MY_ORDER_DETAILS = "getMyOrderDetails";
    public static final String PARAM_ORDER_ID = "orderID";
    public static final String METHOD_UPDATE_DELIVERY_ADDRESS = "updateDeliveryAddress";
    public static final String METHOD_UPDATE_BILLING_ADDRESS = "updateBillingAddress";

    public static final String PARAM_BILLING_FIRST_NAME = "billingFirstName";
    public static final String PARAM_BILLING_LAST_NAME = "billingLastName";
    public static final String PARAM_BILLING_CITY = "billingCity";
    public static final String PARAM_BILLING_STATE = "billingState";
    public static final String PARAM_BILLING_ZIP = "billingZip";
    public static final String PARAM_BILLING_PHONE = "billingPhone";
    /**
     * Holds the same string as PARAM_CC_NUMBER at the end of the class. Putting both constants
     * into one key-value map would leave a single entry, with the second write replacing the
     * first.
     */
    public static final String PARAM_BILLING_CCNUMBER = "ccNumber";
    public static final String PARAM_BILLING_SAME_AS_DELIVERY_ADD = "billingSameAsDeliveryAddr";

    public static final String PARAM_STATE = "state";

    public static final String METHOD_CHANGE_PASSWORD = "changePassword";
    public static final String PARAM_OLD_PASSWORD = "oldPassword";
    public static final String PARAM_NEW_PASSWORD = "newPassword";

    public static final String METHOD_GET_PRODUCT_DETAILS = "getProductDetails";

    public static final String PARAM_IS_ALL = "isAll";

    public static final String METHOD_GET_HOME_STORE = "getHomeStore";
    public static final String PARAM_PAGE_NUMBER = "pageNumber";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    /**
     * These keys are spelled differently from PARAM_USER_FIRST_NAME, PARAM_USER_LAST_NAME,
     * PARAM_FIRST_NAME and PARAM_LAST_NAME, so each constant names its own field.
     */
    public static final String PARAM_USERFNAME = "userfName";
    public static final String PARAM_USERLNAME = "userlName";
    /**
     * "lon" is a third longitude spelling, distinct from "lng" and "mapLon".
     */
    public static final String PARAM_LON = "lon";
    public static final String METHOD_SET_DEFAULT_HOME_STORE = "setDefaultHomestore";

    public static final String METHOD_GET_AUTO_SUGGEST_SEARCH = "getAutoSuggestSearch";

    /**
     * Order field keys. Amounts, tip, fee, tax and quantity are only names here; this class does
     * no formatting, checking or arithmetic on them.
     */
    public static final String PARAM_ORDER_DETAILS = "orderDetails";
    public static final String PARAM_ORDER_ADDRESS = "orderAddress";
    public static final String PARAM_ORDER_DRIVER_INSTRUCTIONS = "orderDriverInstructions";
    public static final String PARAM_ORDER_DELIVERY_DATE = "orderDeliveryDate";
    public static final String PARAM_ORDER_DELIVERY_WINDOW = "orderDeliveryWindow";
    public static final String PARAM_ORDER_DELIVERY_FEE = "orderDeliveryFee";
    public static final String PARAM_ORDER_TIP = "orderTip";
    public static final String PARAM_ORDER_SUB_TOTAL_AMOUNT = "orderSubTotalAmount";
    public static final String PARAM_ORDER_TOTAL_QUANTITY = "orderTotalQuantity";
    public static final String PARAM_ORDER_TOTAL_TAX_AMOUNT = "orderTotalTaxAmount";
    public static final String PARAM_ORDER_TOTAL_AMOUNT = "orderTotalAmount";
    public static final String PARAM_PROMO_CODE = "promoCode";
    public static final String PARAM_PAYMENT_METHOD = "paymentMethod";
    /**
     * Same value as PARAM_BILLING_CCNUMBER, so either constant names the same request field.
     */
    public static final String PARAM_CC_NUMBER = "ccNumber";
}
