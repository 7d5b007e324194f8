package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The shop's state and the 30 operations of the json_data protocol, for ShopServer. Seeded from
 * /shop-data.json; every answer is computed from the state here. ShopServer serialises the calls.
 */
final class Shop {

    static final class Address {
        String firstName = "", lastName = "", address = "", city = "", state = "", zip = "", phone = "";
        double lat = Double.NaN, lng = Double.NaN;

        String oneLiner() {
            return address + ", " + city + ", " + state + " " + zip;
        }
    }

    /** Field names match the "users" entries of the data file. */
    static final class User {
        String id, email = "", password = "", firstName = "", lastName = "", mobile = "", zip = "", dob = "", gender = "";
        String regType = "1", facebookId = "", googleId = "", homeStore = "", image = "";
        Address delivery, billing;
        Set<String> keys = new HashSet<>();
        boolean cardSaved;
        int resetRequests;
    }

    static final class Item {
        int productId, quantity;
        String name, brand, size;
        double price;
    }

    static final class Order {
        int id;
        String userId, storeId, type, date, window, deliveryAddress = "", instructions = "", promo = "", status = "Pending payment";
        Address billing = new Address();
        final List<Item> items = new ArrayList<>();
        double subTotal, discount, tax, fee, tip, total;

        boolean isDelivery() {
            return type.toLowerCase(Locale.US).contains("deliver");
        }
    }

    private static final Set<String> NO_SESSION_CHECK = Set.of("userRegistration", "loginUser", "forgotPassword");
    private static final Set<String> ATTRIBUTES = Set.of("type", "category", "brand", "country", "region", "size");
    private static final String[][] FACETS = {{"category", "Categories"}, {"brand", "Brands"}, {"country", "Countries"}, {"size", "Sizes"}};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private final JsonObject data;
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> promos = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, Integer>> carts = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUserId = 1, nextOrderId = 1001, nextUpload = 1;
    private String root = "";

    Shop() {
        try (Reader r = new InputStreamReader(Shop.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /shop-data.json from the class path", e);
        }
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject store = data.getAsJsonObject("storeDefaults").deepCopy();
            e.getAsJsonObject().entrySet().forEach(f -> store.add(f.getKey(), f.getValue()));
            stores.put(text(store, "id"), store);
        }
        data.getAsJsonArray("products").forEach(e -> products.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject()));
        data.getAsJsonArray("promoCodes").forEach(e -> promos.put(text(e.getAsJsonObject(), "code").toUpperCase(Locale.US), e.getAsJsonObject()));
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = new Gson().fromJson(e, User.class);
            if (u.delivery != null) {
                locate(u.delivery);
            }
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            User u = users.get(text(o, "user"));
            JsonObject store = stores.get(text(o, "store"));
            Order order = new Order();
            order.id = o.get("id").getAsInt();
            order.userId = u.id;
            order.storeId = text(store, "id");
            order.type = text(o, "type");
            order.date = text(o, "date");
            order.window = text(o, "window");
            order.promo = text(o, "promo");
            order.billing = u.billing != null ? u.billing : new Address();
            order.deliveryAddress = order.isDelivery() && u.delivery != null ? u.delivery.oneLiner() : "";
            for (JsonElement line : o.getAsJsonArray("items")) {
                order.items.add(item(store, products.get(line.getAsJsonArray().get(0).getAsInt()), line.getAsJsonArray().get(1).getAsInt()));
            }
            price(order, store, number(text(o, "tip"), 0));
            order.status = "Paid";
            orders.put(order.id, order);
            nextOrderId = Math.max(nextOrderId, order.id + 1);
        }
    }

    // ---------------------------------------------------------------- dispatch

    JsonObject call(JsonObject req, String rootUrl) {
        root = rootUrl;
        String method = text(req, "method"), uid = text(req, "userID");
        if (!NO_SESSION_CHECK.contains(method) && !uid.isEmpty() && !uid.equals("-1")
                && (!users.containsKey(uid) || !users.get(uid).keys.contains(text(req, "key")))) {
            return reply("206", "Your session has expired. Please sign in again.");
        }
        switch (method) {
            case "userRegistration": return userRegistration(req);
            case "loginUser": return loginUser(req);
            case "forgotPassword": return forgotPassword(req);
            case "getDeliveryAddress": return getDeliveryAddress(req);
            case "updateDeliveryAddress": return updateDeliveryAddress(req);
            case "getNearByStores": return getNearByStores(req);
            case "getStoreDetails": return getStoreDetails(req);
            case "setDefaultHomestore": return setDefaultHomestore(req);
            case "getHomeStore": return getHomeStore(req);
            case "getTypeFilter": return !req.has("subTypeKey1") && !text(req, "subTypeKey").isEmpty()
                    ? grouped(req, text(req, "subTypeKey"), "", "") : facets(req, text(req, "subTypeKey1"), text(req, "subTypeValue1"));
            case "getTypeCategoryFilter": return facets(req, text(req, "subTypeKey"), text(req, "subTypeValue"));
            case "getSubTypeFilter": return grouped(req, text(req, "subTypeKey"), text(req, "subTypeKey1"), text(req, "subTypeValue1"));
            case "getProductsListing": return getProductsListing(req);
            case "getProductDetails": return getProductDetails(req);
            case "getAutoSuggestSearch": return getAutoSuggestSearch(req);
            case "addToCart": return addToCart(req);
            case "removeFromCart": return removeFromCart(req);
            case "getCartDetails": return getCartDetails(req);
            case "getPromoCodeDetails": return getPromoCodeDetails(req);
            case "getUpcomingDeliveryWindows": return windows(req, true);
            case "getUpcomingPickupWindows": return windows(req, false);
            case "getBillingAddress": return getBillingAddress(req);
            case "updateBillingAddress": return updateBillingAddress(req);
            case "doCheckout": return doCheckout(req);
            case "getMyOrdersList": return getMyOrdersList(req);
            case "getMyOrderDetails": return getMyOrderDetails(req);
            case "makeReorder": return makeReorder(req);
            case "getMyProfile": return profile(signedIn(req), "Profile");
            case "updateUserProfile": return updateUserProfile(req);
            case "changePassword": return changePassword(req);
            default: return reply("201", "Unknown method: " + method);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject userRegistration(JsonObject req) {
        JsonObject d = obj(req, "data");
        String type = text(d, "userRegType").toLowerCase(Locale.US), email = text(d, "userEmail").trim().toLowerCase(Locale.US);
        boolean facebook = type.equals("facebook"), google = type.equals("google");
        if (facebook || google) {
            String socialId = facebook ? text(d, "userRegFacebookID") : text(d, "userRegGoogleID");
            if (socialId.isEmpty()) {
                return reply("201", "The sign-in details are missing.");
            }
            for (User u : users.values()) {
                if (socialId.equals(facebook ? u.facebookId : u.googleId)) {
                    return signIn(u, req, "Signed in");
                }
            }
            if (byEmail(email) != null) {
                return reply("202", "This e-mail is already registered. Please sign in with your e-mail and password.");
            }
            if (text(d, "userMobile").isEmpty() || text(d, "userZipcode").isEmpty()) {
                return reply("201", "Please complete your sign-up.");
            }
        } else if (!email.contains("@") || text(d, "userPassword").length() < 6) {
            return reply("201", "Please enter a valid e-mail and a password of at least 6 characters.");
        } else if (byEmail(email) != null) {
            return reply("201", "An account with this e-mail already exists.");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.email = email;
        u.password = text(d, "userPassword");
        u.firstName = text(d, "userFirstName");
        u.lastName = text(d, "userLastName");
        u.mobile = text(d, "userMobile");
        u.dob = text(d, "userDateOfBirth");
        u.zip = text(d, "userZipcode");
        u.regType = facebook ? "2" : google ? "3" : "1";
        u.facebookId = facebook ? text(d, "userRegFacebookID") : "";
        u.googleId = google ? text(d, "userRegGoogleID") : "";
        users.put(u.id, u);
        return signIn(u, req, "Welcome, your account has been created");
    }

    private JsonObject loginUser(JsonObject req) {
        JsonObject auth = obj(req, "auth");
        User u = byEmail(text(auth, "username").trim());
        if (u == null || u.password.isEmpty() || !u.password.equals(text(auth, "password"))) {
            return reply("201", "Invalid e-mail or password.");
        }
        return signIn(u, req, "Signed in");
    }

    /** Takes over the store and delivery address the device chose as a guest, and issues a key. */
    private JsonObject signIn(User u, JsonObject req, String message) {
        if (stores.containsKey(text(req, "storeID"))) {
            u.homeStore = text(req, "storeID");
        }
        if (!text(req, "deliveryAddress").isEmpty() && !text(req, "city").isEmpty()) {
            Address a = new Address();
            a.address = text(req, "deliveryAddress").trim();
            a.city = text(req, "city").trim();
            a.state = text(req, "state").trim();
            a.zip = text(req, "zipcode").trim();
            if (!locate(a)) {
                a.lat = number(text(req, "lat"), Double.NaN);
                a.lng = number(text(req, "lng"), Double.NaN);
            }
            u.delivery = a;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        u.keys.add(key);
        return reply("200", message, "userID", u.id, "userFirstname", u.firstName, "userLastName", u.lastName,
                "userMobile", u.mobile, "userEmail", u.email, "userZipcode", u.zip, "fkHomestoreID", u.homeStore,
                "currentAddress", u.delivery != null ? u.delivery.address : "", "userIdProof", "", "key", key,
                "deviceType", text(req, "deviceType"));
    }

    private JsonObject forgotPassword(JsonObject req) {
        User u = byEmail(text(obj(req, "auth"), "userEmail").trim());
        if (u == null) {
            return reply("201", "No account is registered with this e-mail.");
        }
        u.resetRequests++;
        return reply("200", "We have sent password reset instructions to " + u.email + ".");
    }

    private JsonObject getDeliveryAddress(JsonObject req) {
        User u = signedIn(req);
        JsonObject r = reply("200", "Delivery address", "userID", u != null ? u.id : "-1", "key", u != null ? text(req, "key") : "",
                "deliveryStates", states());
        if (u != null && u.delivery != null) {
            Address a = u.delivery;
            put(r, "deliveryFirstName", u.firstName, "deliveryLastName", u.lastName, "deliveryAddress", a.address,
                    "deliveryCity", a.city, "deliveryState", a.state, "deliveryZip", a.zip, "deliveryMobile", u.mobile,
                    "userCurrentAddress", a.oneLiner());
        }
        return r;
    }

    private JsonObject updateDeliveryAddress(JsonObject req) {
        User u = signedIn(req);
        Address a = new Address();
        a.address = text(req, "deliveryAddress").trim();
        a.city = text(req, "city").trim();
        a.state = text(req, "state").trim();
        a.zip = text(req, "zipcode").trim();
        if (a.address.isEmpty() || a.city.isEmpty()) {
            return reply("201", "Please enter your street address and city.");
        }
        if (!locate(a)) {
            return reply("201", "We could not find this address. Please check the city and zip code.");
        }
        if (u != null) {
            u.delivery = a;
        }
        return reply("200", "Delivery address updated", "userID", u != null ? u.id : "-1", "key", u != null ? text(req, "key") : "",
                "userCurrentAddress", a.oneLiner(), "latitude", String.valueOf(a.lat), "longitude", String.valueOf(a.lng));
    }

    // ---------------------------------------------------------------- stores

    private JsonObject getNearByStores(JsonObject req) {
        JsonObject d = obj(req, "data");
        double lat = number(text(d, "lat"), Double.NaN), lon = number(text(d, "lon"), Double.NaN);
        double mapLat = number(text(d, "mapLat"), Double.NaN), mapLon = number(text(d, "mapLon"), Double.NaN);
        boolean map = text(d, "isMap").equals("true") && valid(mapLat, mapLon);
        boolean wantDelivery = !text(req, "deliveryAvailable").equals("false");
        if (!valid(lat, lon) && !map) {
            return reply("201", "Please enter your delivery address first.");
        } else if (!valid(lat, lon)) {
            lat = mapLat;
            lon = mapLon;
        }
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>(), order = new HashMap<>();
        for (JsonObject store : stores.values()) {
            double miles = miles(lat, lon, store), key = map ? miles(mapLat, mapLon, store) : miles;
            if (deliversTo(store, lat, lon) == wantDelivery && miles <= 100 && (!map || key <= 50)) {
                found.add(store);
                distance.put(store, miles);
                order.put(store, key);
            }
        }
        if (found.isEmpty()) {
            return reply("201", wantDelivery ? "No store delivers to this address yet. Try pickup." : "No stores near this address.");
        }
        found.sort(Comparator.comparing(order::get));
        JsonArray list = new JsonArray();
        for (JsonObject store : map ? found : page(found, req)) {
            list.add(json("pkStoreID", text(store, "id"), "storeName", text(store, "name"), "storeAddress", text(store, "address"),
                    "distance", round1(distance.get(store)), "totalProducts", products.size(),
                    "storeLogoUrl", image("store-" + text(store, "id")), "storeLatitude", store.get("lat"), "storeLongitude", store.get("lng")));
        }
        return reply("200", list.size() + " stores", "currentAddress", text(d, "currentAddress"), "latitude", lat, "longitude", lon,
                "nearByStores", list);
    }

    private JsonObject getStoreDetails(JsonObject req) {
        JsonObject d = obj(req, "data"), store = stores.get(text(d, "storeID"));
        if (store == null) {
            return reply("201", "Store not found.");
        }
        double lat = number(text(d, "deliveryLat"), Double.NaN), lng = number(text(d, "deliveryLng"), Double.NaN);
        JsonObject o = json("pkStoreID", text(store, "id"), "storeName", text(store, "name"), "storeAddress", text(store, "address"),
                "storeOwnerEmail", text(store, "email"), "storeOwnerContactNumber", text(store, "phone"),
                "storeDescription", text(store, "description"), "storeLogoUrl", image("store-" + text(store, "id")),
                "totalProducts", products.size(), "openingTime", hoursToday(store),
                "freeDeliveryAmount", money(number(text(store, "freeDelivery"), 0)), "minimumDeliveryAmount", money(number(text(store, "minimum"), 0)),
                "distance", valid(lat, lng) ? round1(miles(lat, lng, store)) : null);
        List<String[]> next = slots(store, true);
        if (store.get("delivery").getAsBoolean() && !next.isEmpty()) {
            put(o, "nextDeliveryDate", next.get(0)[0], "nextDeliveryStartTime", next.get(0)[0].substring(0, 5) + " " + next.get(0)[1],
                    "nextDeliveryEndTime", next.get(0)[2]);
        }
        return reply("200", "Store details", "storeDetails", o);
    }

    private JsonObject setDefaultHomestore(JsonObject req) {
        User u = signedIn(req);
        String storeId = text(obj(req, "data"), "storeID");
        if (u == null || !stores.containsKey(storeId)) {
            return reply("201", u == null ? "Please sign in first." : "Store not found.");
        }
        u.homeStore = storeId;
        return reply("200", "Your home store is " + text(stores.get(storeId), "name"), "fkHomestoreID", storeId);
    }

    private JsonObject getHomeStore(JsonObject req) {
        JsonObject d = obj(req, "data"), store = stores.get(text(d, "storeID"));
        if (store == null) {
            return reply("201", "Please choose a store first.");
        }
        User u = signedIn(req);
        double lat = number(text(d, "deliveryLat"), Double.NaN), lng = number(text(d, "deliveryLng"), Double.NaN);
        if (!valid(lat, lng) && u != null && u.delivery != null) {
            lat = u.delivery.lat;
            lng = u.delivery.lng;
        }
        boolean delivery = valid(lat, lng) ? deliversTo(store, lat, lng) : store.get("delivery").getAsBoolean();
        JsonArray types = new JsonArray(), banners = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("types")) {
            String key = text(e.getAsJsonObject(), "key");
            types.add(json("typeKey", key, "typeName", text(e.getAsJsonObject(), "name"), "typeImageUrl", image("type-" + key.toLowerCase(Locale.US))));
        }
        for (int i = 1; i <= 3; i++) {
            banners.add(json("storeImageUrl", image("banner-" + text(store, "id") + "-" + i)));
        }
        return reply("200", "Home store", "pkStoreID", text(store, "id"), "storeName", text(store, "name"),
                "storeLogoUrl", image("store-" + text(store, "id")), "deliveryAvailable", delivery ? "1" : "0",
                "cartItemsCount", u != null ? units(cart(u, store)) : 0, "totalProducts", products.size(),
                "freeDeliveryAmount", money(number(text(store, "freeDelivery"), 0)), "minimumDeliveryAmount", money(number(text(store, "minimum"), 0)),
                "types", types, "storeImageUrls", banners);
    }

    // ---------------------------------------------------------------- catalogue

    /** Counts of products per value of one attribute (e.g. the brands of the red wines). */
    private JsonObject grouped(JsonObject req, String key, String filterKey, String filterValue) {
        if (!stores.containsKey(text(req, "storeID")) || !ATTRIBUTES.contains(key)) {
            return reply("201", !stores.containsKey(text(req, "storeID")) ? "Store not found." : "Unknown filter: " + key);
        }
        Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        select(text(req, "typeKey"), filterKey, filterValue, "", "", "").forEach(p -> counts.merge(text(p, key), 1, Integer::sum));
        if (counts.isEmpty()) {
            return reply("201", "No products found.");
        }
        JsonArray list = new JsonArray();
        counts.forEach((value, n) -> list.add(json("subType", value, "subTypeValue", value, "subTypeKey", key, "number", n)));
        return reply("200", list.size() + " found", "typeKey", text(req, "typeKey"), "counts", list);
    }

    /** The "All" row, one row per attribute that can narrow the choice further, and the featured strip. */
    private JsonObject facets(JsonObject req, String filterKey, String filterValue) {
        JsonObject store = stores.get(text(req, "storeID"));
        List<JsonObject> found = select(text(req, "typeKey"), filterKey, filterValue, "", "", "");
        if (store == null || found.isEmpty()) {
            return reply("201", store == null ? "Store not found." : "No products found.");
        }
        JsonArray rows = new JsonArray(), featured = new JsonArray();
        rows.add(json("subType", "All", "subTypeValue", "", "subTypeKey", "", "number", found.size()));
        for (String[] facet : FACETS) {
            if (!(facet[0].equals(filterKey) && !filterValue.isEmpty())) {
                long n = found.stream().map(p -> text(p, facet[0]).toLowerCase(Locale.US)).distinct().count();
                rows.add(json("subType", facet[1], "subTypeValue", "", "subTypeKey", facet[0], "number", n));
            }
        }
        for (JsonObject p : found) {
            if (p.get("featured").getAsInt() == 1) {
                featured.add(json("pkProductID", p.get("id"), "productName", text(p, "name"), "brand", text(p, "brand"),
                        "price", money(price(store, p)), "productImageUrl", image("product-" + text(p, "id"))));
            }
        }
        return reply("200", found.size() + " products", "typeKey", text(req, "typeKey"), "counts", rows, "featuredProducts", featured);
    }

    private JsonObject getProductsListing(JsonObject req) {
        JsonObject store = stores.get(text(req, "storeID")), sort = obj(req, "sortingOptions");
        if (store == null) {
            return reply("201", "Store not found.");
        }
        List<JsonObject> found = select(text(req, "typeKey"), text(req, "subTypeKey"), text(req, "subTypeValue"),
                text(req, "subTypeKey1"), text(req, "subTypeValue1"), text(req, "searchText"));
        double min = number(text(sort, "minPrice"), 0), max = number(text(sort, "maxPrice"), -1);
        double low = found.stream().mapToDouble(p -> price(store, p)).min().orElse(0);
        double high = found.stream().mapToDouble(p -> price(store, p)).max().orElse(0);
        found.removeIf(p -> price(store, p) < min || (max > 0 && price(store, p) > max));
        if (found.isEmpty()) {
            return reply("201", "No products found.");
        }
        // Sort codes from the sort screen: alphabetical 1 = by name; alphabetical 0 with price 0 = low to high, price 1 = high to low.
        Comparator<JsonObject> byName = Comparator.comparing(p -> text(p, "name").toLowerCase(Locale.US));
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> price(store, p));
        boolean alphabetical = number(text(sort, "alphabetical"), 1) == 1;
        double priceOrder = number(text(sort, "price"), -1);
        found.sort(alphabetical || (priceOrder != 0 && priceOrder != 1) ? byName
                : priceOrder == 0 ? byPrice.thenComparing(byName) : byPrice.reversed().thenComparing(byName));
        Map<String, double[]> taste = tasteProfile(signedIn(req));
        JsonArray list = new JsonArray();
        for (JsonObject p : page(found, req)) {
            double[] profile = taste.get(text(p, "type"));
            list.add(json("pkProductID", text(p, "id"), "name", text(p, "name"), "brand", text(p, "brand"), "size", text(p, "size"),
                    "selling_price", money(price(store, p)), "regular_price", money(regular(store, p)),
                    "quantity", stock(store, p), "productImageUrl", image("product-" + text(p, "id")),
                    "tasteMatch", profile == null ? 0 : similarity(profile, taste(p))));
        }
        return reply("200", found.size() + " products", "listCount", found.size(), "minPrice", money(low), "maxPrice", money(high),
                "productList", list);
    }

    private JsonObject getProductDetails(JsonObject req) {
        JsonObject store = stores.get(text(req, "storeID")), p = products.get((int) number(text(req, "productID"), -1));
        if (store == null || p == null) {
            return reply("201", store == null ? "Store not found." : "Product not found.");
        }
        JsonArray flavours = new JsonArray(), copies = new JsonArray();
        JsonArray names = data.getAsJsonObject("flavours").getAsJsonArray(text(p, "type"));
        double[] taste = taste(p);
        for (int i = 0; i < names.size() && i < taste.length; i++) {
            flavours.add(json("name", names.get(i).getAsString(), "value", taste[i]));
        }
        JsonObject details = put(productJson(store, p, "pkProductID"), "quantity", stock(store, p), "storeName", text(store, "name"),
                "flavorList", flavours);
        List<JsonObject> alike = new ArrayList<>();
        for (JsonObject q : products.values()) {
            if (q != p && text(q, "type").equals(text(p, "type")) && similarity(taste, taste(q)) >= 70) {
                alike.add(q);
            }
        }
        alike.sort(Comparator.comparingInt((JsonObject q) -> -similarity(taste, taste(q))).thenComparing(q -> q.get("id").getAsInt()));
        for (JsonObject q : alike.subList(0, Math.min(3, alike.size()))) {
            double diff = price(store, q) - price(store, p);
            copies.add(put(productJson(store, q, "productID"), "matching_percentage", similarity(taste, taste(q)),
                    "priceLabel", diff < 0 ? "Great value" : diff > 0 ? "Premium pick" : "Same price",
                    "priceLabelColor", diff < 0 ? "#2E7D32" : diff > 0 ? "#6A1B9A" : "#1565C0"));
        }
        return reply("200", "Product details", "productDetails", details, "copyCatProductList", copies);
    }

    private JsonObject getAutoSuggestSearch(JsonObject req) {
        String term = text(req, "searchTerm").trim().toLowerCase(Locale.US);
        if (!stores.containsKey(text(req, "storeID"))) {
            return reply("201", "Store not found.");
        }
        Set<String> starts = new LinkedHashSet<>(), contains = new LinkedHashSet<>();
        for (JsonObject p : products.values()) {
            for (String text : new String[]{text(p, "name"), text(p, "brand"), text(p, "category")}) {
                String lower = text.toLowerCase(Locale.US);
                if (!term.isEmpty() && lower.contains(term)) {
                    (lower.startsWith(term) ? starts : contains).add(text);
                }
            }
        }
        starts.addAll(contains);
        if (starts.isEmpty()) {
            return reply("201", "No suggestions for \"" + term + "\".");
        }
        JsonArray list = new JsonArray();
        starts.stream().limit(10).forEach(text -> list.add(json("suggestions", text)));
        return reply("200", list.size() + " suggestions", "autoSuggestions", list);
    }

    // ---------------------------------------------------------------- cart

    private JsonObject addToCart(JsonObject req) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID")), p = products.get((int) number(text(req, "productID"), -1));
        int quantity = (int) number(text(req, "quantity"), 0);
        if (u == null || store == null || p == null || quantity < 1) {
            return reply("201", u == null ? "Please sign in to add items to your cart." : "This item cannot be added.");
        }
        Map<Integer, Integer> cart = cart(u, store);
        int now = cart.getOrDefault(p.get("id").getAsInt(), 0);
        if (now + quantity > stock(store, p)) {
            return reply("201", "Sorry only " + (stock(store, p) - now) + " items available");
        }
        cart.put(p.get("id").getAsInt(), now + quantity);
        return cartReply(u, store, quantity + " added to your cart");
    }

    private JsonObject removeFromCart(JsonObject req) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID"));
        if (u == null || store == null) {
            return reply("201", u == null ? "Please sign in first." : "Store not found.");
        }
        Map<Integer, Integer> cart = cart(u, store);
        int id = (int) number(text(req, "productID"), -1);
        if (text(req, "isAll").equals("true")) {
            cart.clear();
            return cartReply(u, store, "Your cart is empty");
        }
        if (!cart.containsKey(id)) {
            return reply("201", "This item is not in your cart.");
        }
        int left = text(req, "cartItemRemove").equals("true") ? 0 : cart.get(id) - Math.max(1, (int) number(text(req, "quantity"), 1));
        if (left > 0) {
            cart.put(id, left);
        } else {
            cart.remove(id);
        }
        return cartReply(u, store, "Removed from your cart");
    }

    /** AddToCart: totalItems feeds the cart badge; freeDeliveryAmount is what is still missing for free delivery. */
    private JsonObject cartReply(User u, JsonObject store, String message) {
        JsonObject details = cartJson(u, store);
        double subTotal = number(text(details, "subTotal"), 0), missing = number(text(store, "freeDelivery"), 0) - subTotal;
        return reply("200", message, "totalItems", units(cart(u, store)), "subTotal", subTotal,
                "freeDeliveryAmount", store.get("delivery").getAsBoolean() && missing > 0 ? money(missing) : null, "cartDetails", details);
    }

    private JsonObject getCartDetails(JsonObject req) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID"));
        if (u == null || store == null) {
            return reply("201", u == null ? "Please sign in to see your cart." : "Store not found.");
        }
        return put(cartJson(u, store), "code", "200", "message", cart(u, store).isEmpty() ? "Your cart is empty" : "Cart");
    }

    private JsonObject cartJson(User u, JsonObject store) {
        JsonArray list = new JsonArray();
        boolean special = false;
        for (Map.Entry<Integer, Integer> e : cart(u, store).entrySet()) {
            JsonObject p = products.get(e.getKey());
            special |= price(store, p) < regular(store, p);
            list.add(json("productID", e.getKey(), "name", text(p, "name"), "brand", text(p, "brand"), "size", text(p, "size"),
                    "country", text(p, "country"), "price", money(price(store, p)), "productSubTotal", money(price(store, p) * e.getValue()),
                    "quantity", e.getValue(), "availableQuantity", stock(store, p), "productImageUrl", image("product-" + e.getKey())));
        }
        return json("subTotal", money(subTotal(cart(u, store), store)), "tax", text(store, "tax"), "tax_type", text(store, "taxType"),
                "totalItems", units(cart(u, store)), "minimumDeliveryAmount", money(number(text(store, "minimum"), 0)),
                "freeDeliveryAmount", money(number(text(store, "freeDelivery"), 0)), "deliveryCharges", money(number(text(store, "deliveryFee"), 0)),
                "isSpecialAvailbale", special ? "1" : "0", "userFirstName", u.firstName, "userLastName", u.lastName,
                "userDeliveryAddrOneLiner", u.delivery != null ? u.delivery.oneLiner() : "", "productsList", list);
    }

    private JsonObject getPromoCodeDetails(JsonObject req) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID"));
        if (u == null || store == null) {
            return reply("201", u == null ? "Please sign in first." : "Store not found.");
        }
        String refusal = promoRefusal(text(req, "promoCode"), subTotal(cart(u, store), store));
        if (refusal != null) {
            return reply("201", refusal);
        }
        JsonObject promo = promos.get(text(req, "promoCode").trim().toUpperCase(Locale.US));
        return reply("200", "Promo code " + text(promo, "code") + " applied", "promoCodeDetails", json("promoCodeName", text(promo, "code"),
                "promoCodeValue", text(promo, "value"), "promoCodeValueType", text(promo, "type"),
                "promoCodeOnMinimumOrderAmount", money(number(text(promo, "minOrder"), 0))));
    }

    private String promoRefusal(String code, double subTotal) {
        JsonObject promo = promos.get(code.trim().toUpperCase(Locale.US));
        if (promo == null) {
            return "This promo code is not valid.";
        }
        double minimum = number(text(promo, "minOrder"), 0);
        return subTotal < minimum ? "This promo code needs an order of at least $" + money(minimum) + "." : null;
    }

    // ---------------------------------------------------------------- checkout

    private JsonObject windows(JsonObject req, boolean delivery) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID"));
        if (u == null || store == null) {
            return reply("201", u == null ? "Please sign in first." : "Store not found.");
        }
        if (delivery && !store.get("delivery").getAsBoolean()) {
            return reply("201", "This store does not deliver. Please choose pickup.");
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        slots(store, delivery).forEach(slot -> days.computeIfAbsent(slot[0], k -> new JsonArray()).add(slot[1] + " - " + slot[2]));
        if (days.isEmpty()) {
            return reply("201", "No windows are available in the next days.");
        }
        JsonArray dates = new JsonArray(), times = new JsonArray();
        days.forEach((date, list) -> {
            dates.add(date);
            times.add(list);
        });
        return reply("200", (delivery ? "Delivery" : "Pickup") + " windows", "deliveryWindows", json("deliveryDates", dates, "deliveryTime", times));
    }

    /** [date, start, end] for the next three days with windows: 2 h for delivery, 1 h for pickup, from an hour from now. */
    private List<String[]> slots(JsonObject store, boolean delivery) {
        LocalDateTime earliest = LocalDateTime.now().plusMinutes(60);
        int step = delivery ? 120 : 60;
        List<String[]> slots = new ArrayList<>();
        Set<LocalDate> days = new HashSet<>();
        for (int i = 0; i < 7 && days.size() < 3; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            String[] hours = store.getAsJsonArray("hours").get(day.getDayOfWeek().getValue() % 7).getAsString().split("-");
            for (int t = minutes(hours[0]); t + step <= minutes(hours[1]); t += step) {
                if (!day.atStartOfDay().plusMinutes(t).isBefore(earliest)) {
                    days.add(day);
                    slots.add(new String[]{day.format(DATE), clock(t), clock(t + step)});
                }
            }
        }
        return slots;
    }

    private JsonObject getBillingAddress(JsonObject req) {
        User u = signedIn(req);
        if (u == null) {
            return reply("201", "Please sign in first.");
        }
        JsonObject r = reply("200", u.billing != null ? "Billing address" : "No billing address saved yet", "userID", u.id,
                "billingStates", states());
        if (u.billing != null) {
            Address b = u.billing;
            put(r, "billingFirstName", b.firstName, "billingLastName", b.lastName, "billingAddress", b.address, "billingCity", b.city,
                    "billingState", b.state, "billingZip", b.zip, "billingPhone", b.phone);
        }
        return r;
    }

    private JsonObject updateBillingAddress(JsonObject req) {
        User u = signedIn(req);
        if (u == null) {
            return reply("201", "Please sign in first.");
        }
        Address a = new Address();
        a.firstName = text(req, "billingFirstName").trim();
        a.lastName = text(req, "billingLastName").trim();
        a.address = text(req, "billingAddress").trim();
        a.city = text(req, "billingCity").trim();
        a.state = text(req, "billingState").trim();
        a.zip = text(req, "billingZip").trim();
        a.phone = text(req, "billingPhone").trim();
        for (String field : new String[]{a.firstName, a.lastName, a.address, a.city, a.state, a.zip, a.phone}) {
            if (field.isEmpty()) {
                return reply("201", "Please fill in every billing field.");
            }
        }
        u.billing = a;
        return reply("200", "Billing address updated");
    }

    /** Makes an unpaid order of the sent items at the store's prices and empties the cart; the payment page settles it. */
    private JsonObject doCheckout(JsonObject req) {
        User u = signedIn(req);
        JsonObject store = stores.get(text(req, "storeID")), details = obj(req, "orderDetails");
        if (u == null || store == null) {
            return reply("201", u == null ? "Please sign in first." : "Store not found.");
        }
        Order order = new Order();
        order.userId = u.id;
        order.storeId = text(store, "id");
        order.type = text(details, "orderType");
        order.date = text(details, "orderDeliveryDate");
        order.window = text(details, "orderDeliveryWindow");
        order.instructions = text(details, "orderDriverInstructions");
        order.promo = text(req, "promoCode").trim();
        JsonArray lines = req.has("cartItemsList") && req.get("cartItemsList").isJsonArray() ? req.getAsJsonArray("cartItemsList") : new JsonArray();
        for (JsonElement e : lines) {
            JsonObject p = products.get((int) number(text(e.getAsJsonObject(), "pkProductID"), -1));
            int quantity = (int) number(text(e.getAsJsonObject(), "orderedQuantity"), 0);
            if (p == null || quantity < 1) {
                return reply("201", "Your cart has an item that is no longer sold.");
            } else if (quantity > stock(store, p)) {
                return reply("201", "Sorry only " + stock(store, p) + " of " + text(p, "name") + " available");
            }
            order.items.add(item(store, p, quantity));
        }
        price(order, store, Math.max(0, number(text(details, "orderTip"), 0)));
        String promoRefusal = order.promo.isEmpty() ? null : promoRefusal(order.promo, order.subTotal);
        double minimum = number(text(store, "minimum"), 0);
        String refusal = order.items.isEmpty() ? "Your cart is empty."
                : order.date.isEmpty() || order.window.isEmpty() ? "Please choose a date and time."
                : promoRefusal != null ? promoRefusal
                : order.isDelivery() && !store.get("delivery").getAsBoolean() ? "This store does not deliver. Please choose pickup."
                : order.isDelivery() && round2(order.total - order.fee) < minimum ? "The minimum order for delivery is $" + money(minimum) + "."
                : details.has("orderTotalTaxAmount") && Math.abs(number(text(details, "orderTotalTaxAmount"), -1) - order.tax) > 0.011
                ? "The tax on your order does not match the store's tax of $" + money(order.tax) + ". Please review your order."
                : null;
        if (refusal != null) {
            return reply("201", refusal);
        }
        order.billing = u.billing != null ? u.billing : new Address();
        order.deliveryAddress = order.isDelivery() && u.delivery != null ? u.delivery.oneLiner() : "";
        order.id = nextOrderId++;
        orders.put(order.id, order);
        cart(u, store).clear();
        return reply("200", "Order placed. Please complete the payment.", "orderID", String.valueOf(order.id));
    }

    /** Totals of an order from the store's prices, its promo code, tax rate and delivery fee. */
    private void price(Order order, JsonObject store, double tip) {
        order.subTotal = round2(order.items.stream().mapToDouble(i -> i.price * i.quantity).sum());
        JsonObject promo = promos.get(order.promo.toUpperCase(Locale.US));
        if (promo != null) {
            double value = number(text(promo, "value"), 0);
            order.discount = round2(Math.min(order.subTotal, text(promo, "type").equals("Flat") ? value : order.subTotal * value / 100));
        }
        double rate = number(text(store, "tax"), 0);
        order.tax = round2(text(store, "taxType").equalsIgnoreCase("Percent") ? order.subTotal * rate / 100 : rate);
        order.fee = order.isDelivery() && order.subTotal < number(text(store, "freeDelivery"), 0) ? number(text(store, "deliveryFee"), 0) : 0;
        order.tip = round2(tip);
        order.total = round2(order.subTotal - order.discount + order.tax + order.fee + order.tip);
    }

    /** The payment page's answer: {code, message, completedOrderID}; whether money moves is up to the gateway. */
    JsonObject payment(Map<String, String> params, Predicate<Map<String, String>> gateway) {
        User u = users.get(params.getOrDefault("customerid", ""));
        if (u == null) {
            return reply("201", "Unknown customer.", "completedOrderID", "");
        }
        if ("1".equals(params.get("addincart"))) {
            boolean saved = gateway.test(params);
            u.cardSaved |= saved;
            return reply(saved ? "200" : "202", saved ? "Your card has been saved." : "Card declined.", "completedOrderID", "");
        }
        Order order = orders.get((int) number(params.getOrDefault("orderid", ""), -1));
        if (order == null || !order.userId.equals(u.id)) {
            return reply("201", "Order not found.", "completedOrderID", "");
        }
        JsonObject store = stores.get(order.storeId);
        if (!order.status.equals("Paid")) {
            for (Item i : order.items) {
                if (i.quantity > stock(store, products.get(i.productId))) {
                    return reply("201", "Sorry, " + i.name + " is sold out.", "completedOrderID", "");
                }
            }
            params.put("amount", money(order.total));
            if (!gateway.test(params)) {
                return reply("202", "Payment declined.", "completedOrderID", "");
            }
            order.items.forEach(i -> stock.merge(order.storeId + ":" + i.productId, -i.quantity, Integer::sum));
            order.status = "Paid";
        }
        return reply("200", "Thank you! Order #" + order.id + " is paid.", "completedOrderID", String.valueOf(order.id));
    }

    /** The amount the payment page shows, or null when the order is not this customer's. */
    String amountDue(String customerId, String orderId) {
        Order order = orders.get((int) number(orderId, -1));
        return order != null && order.userId.equals(customerId) ? money(order.total) : null;
    }

    // ---------------------------------------------------------------- orders

    private JsonObject getMyOrdersList(JsonObject req) {
        User u = signedIn(req);
        if (u == null) {
            return reply("201", "Please sign in first.");
        }
        String storeId = text(req, "storeID");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(u.id) && o.status.equals("Paid") && (storeId.isEmpty() || o.storeId.equals(storeId))) {
                mine.add(0, o);
            }
        }
        if (mine.isEmpty()) {
            return reply("201", "You have not placed any orders yet.");
        }
        JsonArray list = new JsonArray();
        for (Order o : page(mine, req)) {
            list.add(json("pkOrderID", String.valueOf(o.id), "orderUniqueID", String.valueOf(o.id),
                    "orderName", o.items.get(0).name + (o.items.size() > 1 ? " + " + (o.items.size() - 1) + " more" : ""),
                    "orderType", o.type, "deliveryDate", o.date, "orderStatus", o.status, "orderProductTotalAmount", money(o.total)));
        }
        return reply("200", mine.size() + " orders", "storeName", stores.containsKey(storeId) ? text(stores.get(storeId), "name") : "",
                "myOrders", list);
    }

    private JsonObject getMyOrderDetails(JsonObject req) {
        User u = signedIn(req);
        Order o = u == null ? null : orders.get((int) number(text(req, "orderID"), -1));
        if (o == null || !o.userId.equals(u.id)) {
            return reply("201", u == null ? "Please sign in first." : "Order not found.");
        }
        JsonArray items = new JsonArray();
        for (Item i : o.items) {
            items.add(json("fkProductID", i.productId, "orderItemName", i.name, "orderItemBrand", i.brand, "orderItemSize", i.size,
                    "orderItemPrice", money(i.price), "orderItemQuantity", i.quantity, "orderItemTotal", money(i.price * i.quantity),
                    "orderItemImageUrl", image("product-" + i.productId)));
        }
        JsonObject m = json("pkOrderID", String.valueOf(o.id), "orderUniqueID", String.valueOf(o.id), "orderStatus", o.status,
                "orderType", o.type, "deliveryDate", o.date, "deliveryWindow", o.window, "orderDeliveryAddress", o.deliveryAddress,
                "orderDriverInstruction", o.instructions, "userFirstname", o.billing.firstName, "userLastName", o.billing.lastName,
                "userMobile", o.billing.phone, "orderBillingAddress", o.billing.address.isEmpty() ? "" : o.billing.oneLiner(),
                "orderProductSubTotalAmount", money(o.subTotal), "discountAmount", money(o.discount), "orderTax", money(o.tax),
                "orderDeliveryFee", money(o.fee), "orderTip", money(o.tip), "orderProductTotalAmount", money(o.total));
        return reply("200", "Order #" + o.id, "myOrderDetails", m, "myOrderItemDetails", items);
    }

    private JsonObject makeReorder(JsonObject req) {
        User u = signedIn(req);
        Order o = u == null ? null : orders.get((int) number(text(req, "orderID"), -1));
        if (o == null || !o.userId.equals(u.id)) {
            return reply("201", u == null ? "Please sign in first." : "Order not found.");
        }
        JsonObject store = stores.get(o.storeId);
        Map<Integer, Integer> cart = cart(u, store);
        int added = 0;
        for (Item i : o.items) {
            int now = cart.getOrDefault(i.productId, 0), take = Math.min(i.quantity, stock(store, products.get(i.productId)) - now);
            if (take > 0) {
                cart.put(i.productId, now + take);
                added += take;
            }
        }
        return added == 0 ? reply("201", "Sorry, the items of this order are not available now.")
                : reply("200", added + " items of order #" + o.id + " were added to your cart", "totalItems", units(cart));
    }

    // ---------------------------------------------------------------- profile

    private JsonObject profile(User u, String message) {
        if (u == null) {
            return reply("201", "Please sign in first.");
        }
        return reply("200", message, "userID", u.id, "userFirstname", u.firstName, "userLastName", u.lastName, "userEmail", u.email,
                "userMobile", u.mobile, "userDateOfBirth", u.dob, "userZipcode", u.zip, "userGender", u.gender, "userRegType", u.regType,
                "userBillingAddressStatus", u.billing != null ? 1 : 0, "userProfileImage", u.image,
                "profileImagePath", u.image.isEmpty() ? null : image(u.image), "userProfileImageUrl", u.image.isEmpty() ? null : image(u.image));
    }

    private JsonObject updateUserProfile(JsonObject req) {
        User u = signedIn(req);
        if (u == null || text(req, "userfName").trim().isEmpty() || text(req, "userlName").trim().isEmpty()) {
            return reply("201", u == null ? "Please sign in first." : "Please enter your first and last name.");
        }
        String email = text(req, "userEmail").trim().toLowerCase(Locale.US);
        User owner = email.contains("@") ? byEmail(email) : u;
        if (owner != null && owner != u) {
            return reply("201", "An account with this e-mail already exists.");
        }
        u.email = owner == null ? email : u.email;
        u.firstName = text(req, "userfName").trim();
        u.lastName = text(req, "userlName").trim();
        u.zip = text(req, "userZipcode").trim();
        u.dob = text(req, "userDateOfBirth").trim();
        u.mobile = text(req, "userMobile").trim();
        if (text(req, "userGender").equals("1") || text(req, "userGender").equals("2")) {
            u.gender = text(req, "userGender");
        }
        if (uploads.containsKey(text(req, "userProfileImageUrl"))) {
            u.image = text(req, "userProfileImageUrl");
        }
        return profile(u, "Profile updated");
    }

    private JsonObject changePassword(JsonObject req) {
        User u = signedIn(req);
        if (u == null || u.password.isEmpty() || !u.password.equals(text(req, "oldPassword"))) {
            return reply("201", u == null ? "Please sign in first." : "Your current password is not correct.");
        }
        if (text(req, "newPassword").length() < 6) {
            return reply("201", "The new password needs at least 6 characters.");
        }
        u.password = text(req, "newPassword");
        return reply("200", "Your password has been changed.");
    }

    /** Keeps an uploaded profile picture and puts it on the user's profile. */
    JsonObject upload(String userId, String extension, byte[] bytes) {
        User u = users.get(userId);
        if (u == null || bytes == null || bytes.length == 0) {
            return reply("201", u == null ? "Unknown user." : "No image was sent.");
        }
        String ext = extension.replaceAll("[^A-Za-z0-9]", "");
        u.image = "profile-" + u.id + "-" + nextUpload++ + "." + (ext.isEmpty() ? "jpg" : ext);
        uploads.put(u.image, bytes);
        return reply("200", "Uploaded", "userProfileImageUrl", image(u.image), "userProfileImage", u.image);
    }

    // ---------------------------------------------------------------- helpers

    private User signedIn(JsonObject req) {
        return users.get(text(req, "userID"));
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** Sets the address's coordinates from the zip table, else the city table; false when neither knows it. */
    private boolean locate(Address a) {
        JsonObject zips = data.getAsJsonObject("zips"), cities = data.getAsJsonObject("cities");
        JsonElement e = zips.has(a.zip.trim()) ? zips.get(a.zip.trim()) : cities.get(a.city.trim().toLowerCase(Locale.US));
        if (e != null) {
            a.lat = e.getAsJsonArray().get(0).getAsDouble();
            a.lng = e.getAsJsonArray().get(1).getAsDouble();
        }
        return e != null;
    }

    private JsonArray states() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("states")) {
            list.add(json("pkStateID", list.size() + 1, "stateName", e.getAsJsonArray().get(0), "stateAbbreviation", e.getAsJsonArray().get(1)));
        }
        return list;
    }

    private List<JsonObject> select(String type, String k1, String v1, String k2, String v2, String text) {
        String term = text.trim().toLowerCase(Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            String words = (text(p, "name") + "|" + text(p, "brand") + "|" + text(p, "category") + "|" + text(p, "type") + "|" + text(p, "country")).toLowerCase(Locale.US);
            if ((type.isEmpty() || text(p, "type").equalsIgnoreCase(type)) && has(p, k1, v1) && has(p, k2, v2) && words.contains(term)) {
                found.add(p);
            }
        }
        return found;
    }

    private static boolean has(JsonObject p, String key, String value) {
        return key.isEmpty() || value.isEmpty() || (ATTRIBUTES.contains(key) && text(p, key).equalsIgnoreCase(value));
    }

    private JsonObject productJson(JsonObject store, JsonObject p, String idKey) {
        return json(idKey, text(p, "id"), "name", text(p, "name"), "brand", text(p, "brand"), "size", text(p, "size"), "class", text(p, "category"),
                "country", text(p, "country"), "region_1", text(p, "region"), "abv", text(p, "abv"), "calories", text(p, "calories"),
                "carbs", text(p, "carbs"), "selling_price", money(price(store, p)), "regular_price", money(regular(store, p)),
                "is_featured", text(p, "featured"), "staff_pick", text(p, "staffPick"), "productImageUrl", image("product-" + text(p, "id")));
    }

    private Item item(JsonObject store, JsonObject p, int quantity) {
        Item i = new Item();
        i.productId = p.get("id").getAsInt();
        i.name = text(p, "name");
        i.brand = text(p, "brand");
        i.size = text(p, "size");
        i.price = price(store, p);
        i.quantity = quantity;
        return i;
    }

    private LinkedHashMap<Integer, Integer> cart(User u, JsonObject store) {
        return carts.computeIfAbsent(u.id + ":" + text(store, "id"), k -> new LinkedHashMap<>());
    }

    private static int units(Map<Integer, Integer> cart) {
        return cart.values().stream().mapToInt(Integer::intValue).sum();
    }

    private double subTotal(Map<Integer, Integer> cart, JsonObject store) {
        return round2(cart.entrySet().stream().mapToDouble(e -> price(store, products.get(e.getKey())) * e.getValue()).sum());
    }

    private int stock(JsonObject store, JsonObject p) {
        return stock.computeIfAbsent(text(store, "id") + ":" + text(p, "id"), k -> p.get("stock").getAsInt());
    }

    private static double price(JsonObject store, JsonObject p) {
        return round2(p.get("price").getAsDouble() * store.get("priceFactor").getAsDouble());
    }

    private static double regular(JsonObject store, JsonObject p) {
        return round2(p.get("regular").getAsDouble() * store.get("priceFactor").getAsDouble());
    }

    private static double[] taste(JsonObject p) {
        return new Gson().fromJson(p.get("taste"), double[].class);
    }

    private static int similarity(double[] a, double[] b) {
        int n = Math.min(a.length, b.length);
        double diff = 0;
        for (int i = 0; i < n; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return (int) Math.round(100 * (1 - diff / Math.max(1, n)));
    }

    /** Per product type, the mean taste of what the user bought in paid orders (for tasteMatch). */
    private Map<String, double[]> tasteProfile(User u) {
        Map<String, double[]> sum = new HashMap<>();
        Map<String, Integer> n = new HashMap<>();
        for (Order o : orders.values()) {
            if (u != null && o.userId.equals(u.id) && o.status.equals("Paid")) {
                for (Item i : o.items) {
                    JsonObject p = products.get(i.productId);
                    double[] t = taste(p), acc = sum.computeIfAbsent(text(p, "type"), k -> new double[t.length]);
                    for (int k = 0; k < t.length; k++) {
                        acc[k] += t[k];
                    }
                    n.merge(text(p, "type"), 1, Integer::sum);
                }
            }
        }
        sum.forEach((type, acc) -> {
            for (int k = 0; k < acc.length; k++) {
                acc[k] /= n.get(type);
            }
        });
        return sum;
    }

    private static boolean deliversTo(JsonObject store, double lat, double lng) {
        return store.get("delivery").getAsBoolean() && miles(lat, lng, store) <= store.get("radius").getAsDouble();
    }

    private static double miles(double lat, double lng, JsonObject store) {
        double lat2 = store.get("lat").getAsDouble(), lng2 = store.get("lng").getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean valid(double lat, double lng) {
        return !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180
                && !(lat == -1 && lng == -1) && !(lat == 0 && lng == 0);
    }

    private static String hoursToday(JsonObject store) {
        String[] h = store.getAsJsonArray("hours").get(LocalDate.now().getDayOfWeek().getValue() % 7).getAsString().split("-");
        return clock(minutes(h[0])) + " - " + clock(minutes(h[1]));
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String clock(int minutes) {
        return LocalTime.of(minutes / 60 % 24, minutes % 60).format(TIME);
    }

    private static <T> List<T> page(List<T> all, JsonObject req) {
        int size = Math.max(1, (int) number(text(req, "pageSize"), 10));
        int from = (Math.max(1, (int) number(text(req, "pageNumber"), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String image(String name) {
        return root + "/images/" + (name.contains(".") ? name : name + ".png");
    }

    static JsonObject reply(String code, String message, Object... pairs) {
        return put(json(pairs), "code", code, "message", message);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject json(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v != null) {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A nested object, also when it was sent as a JSON string. */
    private static JsonObject obj(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            e = e != null && e.isJsonPrimitive() ? new JsonParser().parse(e.getAsString()) : e;
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    static double number(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
