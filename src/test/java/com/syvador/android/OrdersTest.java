/*
 * Covers order history from the account tab, its paging and failure handling, order details, and
 * re-ordering, all against the shared test server. Each test first makes a fresh user with paid
 * pickup orders at one store, by checking out through the server and posting the payment result,
 * then opens history. Some tests replace the application's restAdapter so that page requests fail,
 * get a refusal, or are counted while still reaching the server. Row counts include a header at
 * position 0 and a footer at the end, so n orders on screen make n + 2 rows.
 */
package com.syvador.android;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.OrderDetailsActivity;
import com.syvador.android.activity.OrderHistoryActivity;
import com.syvador.android.helper.Constants;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.Client;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order history from the account tab with paging, order details and re-order. */
public class OrdersTest extends AccountJourney {

    /**
     * The home store of every user made here, passed as storeID to checkout and to the page and
     * cart queries.
     */
    private static final String STORE = "14";

    @Test
    public void historyPagesOpensDetailsAndReorderFillsTheCart() throws IOException {
        User user = userWithPaidOrders(11);
        OrderHistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.search_list_recycler_view);
        // Eleven orders at ten per page: the first page shows 10 orders plus header and footer, 12
        // rows.
        waitFor("first page", () -> list.getAdapter().getItemCount() >= 12);
        assertEquals("Oak Hill Liquor Outlet", text(row(list, 0), R.id.header_review_order_title_id));

        // Reaching row 11, the footer, brings page two; with one order left it adds one row, 13 in
        // all.
        row(list, 11);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 13);
        View oldest = row(list, 11);
        // Page two at size 10, asked of the server directly, starts with the eleventh order, the
        // one now at row 11, so its ID and total are what that row must show.
        JsonObject first = call(user, "getMyOrdersList", "\"storeID\":\"14\",\"pageNumber\":2,\"pageSize\":10")
                .getAsJsonArray("myOrders").get(0).getAsJsonObject();
        assertEquals(first.get("orderUniqueID").getAsString(), text(oldest, R.id.item_order_history_order_id_id));
        assertEquals("$" + first.get("orderProductTotalAmount").getAsString(), text(oldest, R.id.item_order_history_order_price_id));

        click(oldest);
        OrderDetailsActivity details = next(history, OrderDetailsActivity.class);
        RecyclerView items = (RecyclerView) details.findViewById(R.id.search_list_recycler_view);
        // Three rows: the header holding the edit control, the single ordered product, and a
        // footer with the order ID and the total.
        waitFor("details", () -> items.getAdapter().getItemCount() == 3);
        assertEquals("Cedar Hollow Cabernet Sauvignon", text(row(items, 1), R.id.item_review_order_product_name_id));
        assertEquals("Order ID #" + first.get("orderUniqueID").getAsString(), text(row(items, 2), R.id.header_review_order_title_id));
        assertEquals("$" + first.get("orderProductTotalAmount").getAsString(), text(row(items, 2), R.id.footer_review_order_total_id));

        // The edit control asks for confirmation first; confirming closes the details, shows a
        // toast and opens the dashboard on tab 2, and the server cart then holds 1 item, since
        // each order bought one bottle.
        click(row(items, 0).findViewById(R.id.header_review_order_edit_id));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("cart", details::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("added to your cart"));
        DashBoardActivity cart = next(details, DashBoardActivity.class);
        assertEquals(2, cart.mTabLayout.getSelectedTabPosition());
        assertEquals(1, call(user, "getCartDetails", "\"storeID\":\"14\"").get("totalItems").getAsInt());
    }

    @Test
    public void failedPageCanBeTriedAgainAndAnEmptyPageEndsTheList() throws IOException {
        // Twenty orders fill exactly two pages of ten, so a third request comes back empty.
        userWithPaidOrders(20);
        OrderHistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.search_list_recycler_view);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 12);

        SyvaDorApplication app = (SyvaDorApplication) history.getApplication();
        // An endpoint the request cannot reach makes the page-two load fail, which must show the
        // generic error snackbar and hide the footer spinner.
        app.restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        list.scrollToPosition(11);
        waitFor("error", () -> snackbar(history) != null);
        assertEquals(history.getString(R.string.oops_something_wrong), snackbar(history));
        assertEquals(View.GONE, spinner(list));

        // An HTTP 200 reply whose body carries code 201 is a refusal: the snackbar shows the
        // body's message and the spinner stays hidden.
        app.restAdapter = answering(request -> new Response(request.getUrl(), 200, "OK", Collections.emptyList(),
                new TypedString("{\"code\":\"201\",\"message\":\"Please try later.\"}")));
        CartTest.tapSnackbar(history, history.getString(R.string.oops_something_wrong));
        waitFor("refusal", () -> "Please try later.".equals(snackbar(history)));
        assertEquals(View.GONE, spinner(list));

        AtomicInteger asked = new AtomicInteger();
        Client client = new UrlConnectionClient();
        // Requests reach the server again through a plain connection client, and each is counted.
        app.restAdapter = answering(request -> {
            asked.incrementAndGet();
            return client.execute(request);
        });
        CartTest.tapSnackbar(history, "Please try later.");
        waitFor("second page", () -> list.getAdapter().getItemCount() == 22);
        // Two requests in all: page two, then page three, which is empty and ends the list, so
        // scrolling back to row 0 and down to the footer again asks for nothing more.
        row(list, 21);
        row(list, 0);
        row(list, 21);
        assertEquals(2, asked.get());
    }

    @Test
    public void detailsOpenedOfflineLoadOnTryAgain() throws IOException {
        userWithPaidOrders(1);
        OrderHistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.search_list_recycler_view);
        waitFor("history", () -> list.getAdapter().getItemCount() == 3);

        setOnline(false);
        click(row(list, 1));
        OrderDetailsActivity details = next(history, OrderDetailsActivity.class);
        View loader = details.findViewById(R.id.custom_loader_id);
        assertEquals(details.getString(R.string.please_connect_to_the_internet_and_try_again), text(loader, R.id.no_internet_message_id));
        setOnline(true);
        click(loader.findViewById(R.id.try_again_id));
        RecyclerView items = (RecyclerView) details.findViewById(R.id.search_list_recycler_view);
        waitFor("details", () -> items.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, loader.getVisibility());
    }

    /** A fresh user with home store 14 and n paid pickup orders there, stored as signed in. */
    private static User userWithPaidOrders(int n) throws IOException {
        User user = freshUser(STORE);
        // The gateway is swapped for one that approves every payment and restored in finally,
        // because server is static and later tests share it.
        Predicate<Map<String, String>> gateway = server.paymentGateway;
        server.paymentGateway = params -> true;
        try {
            for (int i = 0; i < n; i++) {
                // Order i buys one bottle of product 101 + i for pickup; the reply's orderID names
                // the order to pay.
                String orderId = call(user, "doCheckout", "\"storeID\":\"" + STORE + "\",\"cartItemsList\":[{\"pkProductID\":" + (101 + i)
                        + ",\"orderedQuantity\":1}],\"orderDetails\":{\"orderType\":\"Pickup\",\"orderDeliveryDate\":\"12/20/2025\","
                        + "\"orderDeliveryWindow\":\"01:00 PM - 02:00 PM\"}").get("orderID").getAsString();
                // The payment-result endpoint is posted for this customer and order with an empty
                // body; closing the output stream before reading sends the request, and the reply
                // must contain the code "200".
                HttpURLConnection pay = (HttpURLConnection) new URL(server.root() + "/api2/api/payment/result?customerid="
                        + user.userID + "&orderid=" + orderId).openConnection();
                pay.setRequestMethod("POST");
                pay.setDoOutput(true);
                pay.getOutputStream().close();
                assertTrue(new String(pay.getInputStream().readAllBytes()).contains("\"200\""));
            }
        } finally {
            server.paymentGateway = gateway;
        }
        return user;
    }

    /** Requests answered by the client, each on the calling thread, the reply handed to the main looper. */
    private static RestAdapter answering(Client client) {
        // Runnable::run executes each request on whichever thread makes it, and MainThreadExecutor
        // posts the callback to the main looper, which waitFor and click run.
        return new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).setClient(client)
                .setExecutors(Runnable::run, new MainThreadExecutor()).build();
    }

    /**
     * Visibility of the progress bar in the footer, the last row; the tests expect GONE after a
     * failed or refused page.
     */
    private static int spinner(RecyclerView list) {
        return row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.footer_progress_bar_id).getVisibility();
    }

    /** The account tab's order-history row, as the user taps it. */
    private static OrderHistoryActivity openHistory() {
        DashBoardActivity dashboard = accountTab();
        click(dashboard.findViewById(R.id.account_settings_order_history_id_ll));
        return next(dashboard, OrderHistoryActivity.class);
    }
}
