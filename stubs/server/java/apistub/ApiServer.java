/*
 * Stand-in for the restaurant's web API, which can't be had here: a plain JDK HTTP server on
 * 127.0.0.1 that answers the methods the app sends (POST form fields, ?methodName=X) with the
 * JSON its response classes parse. The menu, settings and opening hours come from
 * restaurant-data.json beside this folder; accounts, addresses and orders are kept in memory as
 * they are made.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apistub.ApiServer [-Dapi.port=8089]
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public static final int DEFAULT_PORT = 8089;
    static final int ORDERS_PAGE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final Clock clock;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private HttpServer server;
    private String apiLink;

    public ApiServer(JsonObject data, Clock clock) {
        this.data = data;
        this.clock = clock;
    }

    public static JsonObject loadData() throws IOException {
        String path = System.getProperty("api.data", "stubs/server/restaurant-data.json");
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("api.port", String.valueOf(DEFAULT_PORT)));
        new ApiServer(loadData(), Clock.systemDefaultZone()).start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/api");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        apiLink = "http://127.0.0.1:" + port + "/api";
        server.createContext("/api", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject reply;
        synchronized (this) {
            reply = answer(query.get("methodName"), form);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty())
            return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    JsonObject answer(String method, Map<String, String> p) {
        if (method == null)
            return status("400", "No methodName given");
        switch (method) {
            case "getAllResturants": return getAllRestaurants();
            case "getContriesAndStats": return ok("data", pick("contries", "states"));
            case "findProducts": return findProducts(p);
            case "getCategories": return getCategories(p);
            case "getProducts": return getProducts(p);
            case "getOptions": return getOptions(p);
            case "getCoupans": return ok("coupon", data.get("coupon"));
            case "getresturantStatus": return ok("data", new com.google.gson.JsonPrimitive(isOpen() ? "1" : "0"));
            case "getPromoInfo": return getPromoInfo(p);
            case "registerUser": return register(p);
            case "login": return login(p);
            case "forgotPassword": return forgotPassword(p);
            case "changeUserDetails": return changeUserDetails(p);
            case "getUserAddress": return getUserAddress(p);
            case "placeOrder": return placeOrder(p);
            case "getOrderHistory": return getOrderHistory(p);
            default: return status("400", "Unknown method " + method);
        }
    }

    // ---- catalogue ----

    private JsonObject getAllRestaurants() {
        JsonObject restaurant = data.getAsJsonObject("restaurant").deepCopy();
        restaurant.addProperty("apiLink", apiLink);
        JsonArray list = new JsonArray();
        list.add(restaurant);
        JsonObject d = new JsonObject();
        d.add("resturents", list);
        d.add("promotions", data.get("promotions"));
        return ok("data", d);
    }

    /** A postcode is served when its outward part is one of the restaurant's deliverable codes. */
    boolean delivers(String code) {
        if (code == null || code.trim().isEmpty())
            return false;
        String outward = code.trim().split(" ")[0];
        for (String c : data.getAsJsonObject("restaurant").get("deliverablePostCode").getAsString().split(","))
            if (c.trim().equalsIgnoreCase(outward))
                return true;
        return false;
    }

    private JsonObject notDelivered() {
        return status("404", "Sorry, we do not deliver to this postcode");
    }

    private JsonObject getCategories(Map<String, String> p) {
        if (!delivers(p.get("code")))
            return notDelivered();
        JsonObject d = pick("categories", "settings", "currency");
        return ok("data", d);
    }

    /** Products listed in the category, and their sizes with the items listed straight in it. */
    private JsonObject getProducts(Map<String, String> p) {
        if (!delivers(p.get("code")))
            return notDelivered();
        String cat = p.get("cat_id");
        JsonArray products = filter("products", "parentId", cat);
        List<String> owners = new ArrayList<>();
        owners.add(cat);
        for (JsonElement e : products)
            owners.add(e.getAsJsonObject().get("productId").getAsString());
        JsonArray sizes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sizes"))
            if (owners.contains(e.getAsJsonObject().get("categoryId").getAsString()))
                sizes.add(e);
        JsonObject d = new JsonObject();
        d.add("products", products);
        d.add("sizes", sizes);
        return ok("data", d);
    }

    /** The options of a product, or 404 when it has none. */
    private JsonObject getOptions(Map<String, String> p) {
        JsonArray options = filter("options", "productId", p.get("product_id"));
        return options.size() == 0 ? status("404", "This product has no options") : ok("data", options);
    }

    /** What changed since the given times: "timestamp_cat" for categories, "timestamp" for the rest. */
    private JsonObject findProducts(Map<String, String> p) {
        if (!delivers(p.get("code")))
            return notDelivered();
        JsonObject d = new JsonObject();
        d.add("categories", newerThan("categories", p.get("timestamp_cat")));
        for (String key : new String[]{"products", "options", "sizes"})
            d.add(key, newerThan(key, p.get("timestamp")));
        d.add("categories_to_products", data.get("categories_to_products"));
        d.add("settings", data.get("settings"));
        d.add("currency", data.get("currency"));
        return ok("data", d);
    }

    private JsonArray newerThan(String key, String stamp) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonElement added = e.getAsJsonObject().get("dateAdded");
            if (stamp == null || stamp.isEmpty() || added == null || added.getAsString().compareTo(stamp) > 0)
                out.add(e);
        }
        return out;
    }

    boolean isOpen() {
        LocalDateTime now = LocalDateTime.now(clock);
        JsonElement hours = data.getAsJsonObject("openingHours").get(now.getDayOfWeek().name());
        if (hours == null)
            return false;
        String[] range = hours.getAsString().split("-");
        LocalTime t = now.toLocalTime();
        return !t.isBefore(LocalTime.parse(range[0])) && t.isBefore(LocalTime.parse(range[1]));
    }

    private JsonObject getPromoInfo(Map<String, String> p) {
        JsonObject coupon = find(data.getAsJsonArray("coupon"), "name", p.get("code"));
        if (coupon == null || !coupon.get("status").getAsString().equals("1"))
            return status("404", "This promotion code is not valid");
        return ok("data", coupon);
    }

    // ---- accounts ----

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty() || p.getOrDefault("password", "").isEmpty())
            return status("400", "Email and password are required");
        if (find(users, "email", email) != null)
            return status("400", "This email is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("customer_id", String.valueOf(users.size() + 1));
        user.addProperty("store_id", "0");
        for (String f : new String[]{"firstname", "lastname", "telephone"})
            user.addProperty(f, p.getOrDefault(f, ""));
        user.addProperty("email", email);
        user.addProperty("fax", "");
        user.addProperty("password", sha1(p.get("password")));
        users.add(user);
        JsonObject address = newAddress(user.get("customer_id").getAsString());
        setAddress(address, p);
        JsonObject d = user.deepCopy();
        d.addProperty("address_id", address.get("addressId").getAsString());
        return ok("data", d);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find(users, "email", p.getOrDefault("email", "").trim());
        if (user == null || !user.get("password").getAsString().equals(sha1(p.getOrDefault("password", ""))))
            return status("400", "Wrong email or password");
        return ok("data", user);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        if (find(users, "email", p.getOrDefault("email", "").trim()) == null)
            return status("400", "No account has this email");
        return status("200", "Password reset instructions were sent to your email");
    }

    /** "update" with no address_id changes the user's fields, else the address; "new" adds an address. */
    private JsonObject changeUserDetails(Map<String, String> p) {
        JsonObject user = find(users, "customer_id", p.get("uid"));
        if (user == null)
            return status("400", "Unknown user");
        Map<String, String> fields = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("user_details", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                fields.put(o.get("param").getAsString(), o.has("value") ? o.get("value").getAsString() : "");
            }
        } catch (RuntimeException e) {
            return status("400", "user_details is not a list of param and value");
        }
        String type = p.getOrDefault("type", "");
        String addressId = p.getOrDefault("address_id", "");
        JsonObject address;
        if (type.equals("new")) {
            address = newAddress(user.get("customer_id").getAsString());
        } else if (type.equals("update") && addressId.isEmpty()) {
            if (fields.containsKey("email") && !fields.get("email").equals(user.get("email").getAsString())
                    && find(users, "email", fields.get("email")) != null)
                return status("406", "This email is already registered");
            for (String f : new String[]{"firstname", "lastname", "email", "telephone"})
                if (fields.containsKey(f))
                    user.addProperty(f, fields.get(f));
            if (fields.containsKey("password"))
                user.addProperty("password", sha1(fields.get("password")));
            return status("200", "Your details have been saved");
        } else if (type.equals("update")) {
            address = find(addresses, "addressId", addressId);
            if (address == null || !address.get("customerId").getAsString().equals(user.get("customer_id").getAsString()))
                return status("404", "Unknown address");
        } else {
            return status("400", "Unknown type " + type);
        }
        setAddress(address, fields);
        JsonObject d = new JsonObject();
        d.addProperty("address_id", address.get("addressId").getAsString());
        return ok("data", d);
    }

    private JsonObject newAddress(String customerId) {
        JsonObject a = new JsonObject();
        a.addProperty("addressId", String.valueOf(addresses.size() + 1));
        a.addProperty("customerId", customerId);
        addresses.add(a);
        return a;
    }

    private void setAddress(JsonObject a, Map<String, String> f) {
        a.addProperty("address1", f.getOrDefault("address_1", ""));
        a.addProperty("city", f.getOrDefault("city", ""));
        a.addProperty("postcode", f.getOrDefault("postcode", ""));
        a.addProperty("zoneId", f.getOrDefault("zone_id", ""));
        a.addProperty("countryId", f.getOrDefault("country_id", ""));
    }

    private JsonObject getUserAddress(Map<String, String> p) {
        if (find(users, "customer_id", p.get("uid")) == null)
            return status("400", "Unknown user");
        JsonObject d = new JsonObject();
        d.add("addresses", new Gson().toJsonTree(matching(addresses, "customerId", p.get("uid"))));
        return ok("data", d);
    }

    // ---- orders ----

    private JsonObject placeOrder(Map<String, String> p) {
        JsonObject user = find(users, "customer_id", p.get("uid"));
        if (user == null)
            return status("400", "Please sign in to place an order");
        JsonArray products;
        try {
            products = JsonParser.parseString(p.getOrDefault("products", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return status("400", "The order has no products");
        }
        if (products.size() == 0)
            return status("400", "The order has no products");
        if (p.getOrDefault("payment_method", "").equals("stripe") && p.getOrDefault("strip_token", "").isEmpty())
            return status("406", "The card payment was not made");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(orders.size() + 1));
        order.addProperty("customer_id", p.get("uid"));
        order.addProperty("date_added", LocalDateTime.now(clock).format(STAMP));
        for (String f : new String[]{"billing_id", "delivery_id", "comment", "total", "payment_method", "shipping_method",
                "options", "code", "dis_amount", "delivery_amount", "sub_total", "strip_token", "payment_by_distance"})
            order.addProperty(f, p.getOrDefault(f, ""));
        order.add("products", products);
        orders.add(order);
        return status("200", "Order placed successfully..!");
    }

    /** The user's orders, newest first, ORDERS_PAGE a page; index counts pages from 1. */
    private JsonObject getOrderHistory(Map<String, String> p) {
        JsonObject user = find(users, "customer_id", p.get("uid"));
        if (user == null)
            return status("400", "Unknown user");
        int index;
        try {
            index = Integer.parseInt(p.getOrDefault("index", "1"));
        } catch (NumberFormatException e) {
            return status("400", "index is not a number");
        }
        List<JsonObject> mine = matching(orders, "customer_id", p.get("uid"));
        JsonArray page = new JsonArray();
        for (int i = mine.size() - 1 - (index - 1) * ORDERS_PAGE; i >= 0 && page.size() < ORDERS_PAGE; i--) {
            JsonObject o = mine.get(i);
            JsonObject h = new JsonObject();
            h.addProperty("firstname", user.get("firstname").getAsString());
            h.addProperty("lastname", user.get("lastname").getAsString());
            h.addProperty("date_added", o.get("date_added").getAsString());
            h.addProperty("total", o.get("total").getAsString());
            h.addProperty("store_name", data.getAsJsonObject("restaurant").get("name").getAsString());
            JsonArray totals = new JsonArray();
            totals.add(total("sub_total", "Sub-Total", o.get("sub_total").getAsString()));
            if (!isZero(o.get("dis_amount").getAsString()))
                totals.add(total("coupon", "Coupon (" + o.get("code").getAsString() + ")", "-" + o.get("dis_amount").getAsString()));
            totals.add(total("shipping", o.get("shipping_method").getAsString(), o.get("delivery_amount").getAsString()));
            totals.add(total("total", "Total", o.get("total").getAsString()));
            h.add("oc_order_total", totals);
            page.add(h);
        }
        return ok("data", page);
    }

    private static boolean isZero(String amount) {
        try {
            return Double.parseDouble(amount) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static JsonObject total(String code, String title, String value) {
        JsonObject t = new JsonObject();
        t.addProperty("code", code);
        t.addProperty("title", title);
        t.addProperty("value", value.isEmpty() ? "0" : value);
        return t;
    }

    // ---- helpers ----

    private JsonObject pick(String... keys) {
        JsonObject d = new JsonObject();
        for (String k : keys)
            d.add(k, data.get(k));
        return d;
    }

    private JsonArray filter(String key, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonObject().get(field).getAsString().equals(value))
                out.add(e);
        return out;
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String field, String value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(String.valueOf(value)))
                return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> matching(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list)
            if (o.get(field).getAsString().equals(value))
                out.add(o);
        return out;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = status("200", "OK");
        o.add(key, value);
        return o;
    }
}
