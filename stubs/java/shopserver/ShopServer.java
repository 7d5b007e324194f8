package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stands for the shop's server, which can't be had here: a small working replacement for it. It
 * answers the app's json_data calls at BASE_URL ("/api2/api/index.php/"), serves the payment page
 * at PAYMENT_URL ("/api2/api/payment/index.php"), takes the profile picture upload at Image_URL
 * ("/api2/api/uploads/customer/index.php") and serves the images it hands out ("/images/...").
 * All answers are computed from its own in-memory state (see Shop), seeded from /shop-data.json
 * on the class path. The payment page is a billing stand-in: it answers unpaid unless
 * {@link #paymentGateway} is set to approve.
 *
 * Run: java -cp classes:gson.jar:stubs/data shopserver.ShopServer [port]   (default 8080)
 */
public final class ShopServer {

    private static final String API = "/api2/api/index.php";
    private static final String PAYMENT = "/api2/api/payment/index.php";
    private static final String PAYMENT_RESULT = "/api2/api/payment/result";
    private static final String UPLOAD = "/api2/api/uploads/customer/index.php";
    private static final String IMAGES = "/images/";

    /** Decides whether a payment (or a card to save) goes through; it gets the page's parameters. */
    public Predicate<Map<String, String>> paymentGateway = params -> false;

    /** Whether the picture upload is taken; when false its address answers "Not found", as a server that is down. */
    public volatile boolean uploadsUp = true;

    private final Shop shop = new Shop();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The same dispatch the json_data endpoint uses. */
    public JsonObject call(JsonObject request) {
        return call(request, root());
    }

    private JsonObject call(JsonObject request, String root) {
        synchronized (shop) {
            return shop.call(request, root);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.root());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = host != null ? "http://" + host : root();
            if (path.equals(API) || path.equals(API + "/")) {
                Map<String, String> form = form(ex);
                JsonObject reply;
                try {
                    reply = call(new JsonParser().parse(form.getOrDefault("json_data", "")).getAsJsonObject(), root);
                } catch (RuntimeException e) {
                    reply = Shop.reply("201", "The request has no valid json_data.");
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PAYMENT)) {
                send(ex, 200, "text/html; charset=utf-8", paymentPage(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PAYMENT_RESULT)) {
                Map<String, String> params = form(ex);
                JsonObject reply;
                synchronized (shop) {
                    reply = shop.payment(params, paymentGateway);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(UPLOAD) && ex.getRequestMethod().equals("POST") && uploadsUp) {
                Map<String, byte[]> parts = multipart(ex);
                JsonObject reply;
                synchronized (shop) {
                    reply = shop.upload(text(parts.get("userID")), text(parts.get("fileExtension")), parts.get("image0"));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(IMAGES)) {
                image(ex, path.substring(IMAGES.length()));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String paymentPage(Map<String, String> q) {
        boolean addCard = "1".equals(q.get("addincart"));
        String amount;
        synchronized (shop) {
            amount = addCard ? null : shop.amountDue(q.getOrDefault("customerid", ""), q.getOrDefault("orderid", ""));
        }
        String title = addCard ? "Add a card" : amount != null ? "Order #" + q.get("orderid") + ": $" + amount + " due" : "Order not found";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Payment</title></head><body style=\"font-family:sans-serif;padding:16px\">"
                + "<h3>" + escape(title) + "</h3>"
                + "<form id=\"pay\">"
                + "<p><input name=\"cardName\" placeholder=\"Name on card\"></p>"
                + "<p><input name=\"cardNumber\" placeholder=\"Card number\" inputmode=\"numeric\"></p>"
                + "<p><input name=\"expiry\" placeholder=\"MM/YY\" size=\"5\"> <input name=\"cvv\" placeholder=\"CVV\" size=\"4\"></p>"
                + "<p><button type=\"submit\">" + (addCard ? "Save card" : "Pay now") + "</button></p></form>"
                + "<p id=\"result\"></p>"
                + "<script>\n"
                + "document.getElementById('pay').onsubmit = function (e) {\n"
                + "  e.preventDefault();\n"
                + "  var parts = [], els = this.elements;\n"
                + "  for (var i = 0; i < els.length; i++) {\n"
                + "    if (els[i].name) parts.push(encodeURIComponent(els[i].name) + '=' + encodeURIComponent(els[i].value));\n"
                + "  }\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '" + PAYMENT_RESULT + "' + location.search);\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () {\n"
                + "    document.getElementById('result').textContent = JSON.parse(x.responseText).message;\n"
                + "    if (window.Android) window.Android.showToast(x.responseText);\n"
                + "  };\n"
                + "  x.send(parts.join('&'));\n"
                + "};\n"
                + "</script></body></html>";
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] uploaded;
        synchronized (shop) {
            uploaded = shop.uploads.get(name);
        }
        String lower = name.toLowerCase();
        if (uploaded != null) {
            send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg", uploaded);
        } else if (lower.endsWith(".png")) {
            send(ex, 200, "image/png", placeholder(name));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid square whose colour follows the image name, so different images tell apart. */
    private synchronized byte[] placeholder(String name) throws IOException {
        byte[] png = placeholders.get(name);
        if (png == null) {
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[160 * 160];
            Arrays.fill(pixels, rgb);
            img.setRGB(0, 0, 160, 160, pixels, 0, 160);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            placeholders.put(name, png);
        }
        return png;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        params.putAll(query(new String(body(ex), StandardCharsets.UTF_8)));
        return params;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A small multipart/form-data parser: part name -> body bytes. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) {
            return parts;
        }
        byte[] body = body(ex);
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8).trim();
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
