// ShopServer: a small working stand-in for the shop's PHP backend (index.php/mobile/...), which
// can't be had here. JDK 17 only, no dependencies; run from the repo root:
//     java stubs/backend/ShopServer.java [port, default 8080] [security key, default YOUR_SECURITY_KEY]
// State lives in memory; at start there is only a small catalogue (no accounts, carts or orders).
//
// Business rules:
//  - Every API call needs securitykey; a wrong or missing key gives status "false" + errormsg.
//    API answers are HTTP 200 JSON: {"status":"true", ...} or {"status":"false","errormsg":...}.
//  - Money has two decimals ("24.00"); commissions are whole amounts ("5"); ids and counts are strings.
//  - A stylist's commission is 20% of each unit's price, rounded to a whole amount. The chosen
//    commission (cart/info selected_commission, the app's you_paid) is clamped to 0..that maximum
//    and kept on the quote; without a choice the full commission applies.
//  - The client pays (subtotal - commission given up) + 9% tax (the 1.09 MakeMoneyView shows),
//    plus shipping: 0 until a delivery date is chosen, then same day 15.00, next day 10.00, later
//    5.00, plus 5.00 for an evening delivery time (17:00 or later).
//  - A delivery date before the client's current_date, or a same-day time not after its
//    current_time, is refused; an order can't be dated more than a day before the server's today.
//  - Stock: every simple product and variant has a count; a cart can't hold more than it, an
//    order takes its units off, a cancelled order puts them back.
//  - cart/add takes simple_product_id 0 (or none) for a simple product and the id of one of its own
//    variants for a configurable one; any other id is refused.
//  - An order copies the quote (items, chosen commission, shipping) and a new empty quote takes
//    its place. It is "pending" until cancelled ("Cancelled"); once its delivery date lies more
//    than a day in the past (server clock) it shows as "Paid". Only pending orders can be cancelled.
//  - Each stylist gets an own unique stylist_code (STY + 1000 + customer id). Registering with the
//    code of an existing stylist makes the new one that stylist's referral. A referrer earns 5% of
//    the subtotal of each referred stylist's non-cancelled orders (month_earn: orders placed this
//    calendar month, overall_earn: all).
//  - Cart counts (cart_count, items_count, count) are the number of units in the quote.
//  - Pictures named in answers are plain 60x60 PNGs under /media/<name>.png; uploaded pictures are
//    kept and served under /media/picture_<n>.jpg.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class ShopServer {

    static final String API = "/index.php/mobile/";
    static final int COMMISSION_PERCENT = 20;
    static final double CLIENT_FACTOR = 1.09, REFERRAL_PERCENT = 5;   // 9% tax on what the client pays
    static final String[] PROFILE = {"firstname", "lastname", "telephone", "salon_name", "salon_address", "salon_zip"};

    /** Thrown by a handler to answer status "false" with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static class Product {
        String id, name, type, description, shortDescription;
        double price;
        int stock = 25;
        String[] attrLabels = {}, attrCodes = {};
        List<Variant> variants = new ArrayList<>();
        boolean configurable() { return type.equals("configurable"); }
    }

    static class Variant {
        String id;
        String[] values;
        double price;
        int stock = 10;
    }

    static class Customer {
        int id, quoteId;
        String email, password, stylistCode;
        Map<String, String> profile = new LinkedHashMap<>();   // PROFILE fields, plus appid, devicetoken, device_type
        Integer referrerId;
        String name() { return (profile.get("firstname") + " " + profile.get("lastname")).trim(); }
    }

    static class Item {
        int id, qty;
        Product product;
        Variant variant;
        double price() { return variant != null ? variant.price : product.price; }
        int commission() { return (int) Math.round(price() * COMMISSION_PERCENT / 100.0); }
        int stock() { return variant != null ? variant.stock : product.stock; }
        void takeStock(int n) { if (variant != null) variant.stock -= n; else product.stock -= n; }
        String option() {
            List<String> parts = new ArrayList<>();
            for (int i = 0; variant != null && i < variant.values.length; i++)
                parts.add(product.attrLabels[i] + ": " + variant.values[i]);
            return String.join(" / ", parts);
        }
    }

    static class Quote {
        int id, daysAhead, hour = -1;
        Integer customerId, selectedCommission;
        List<Item> items = new ArrayList<>();
        LocalDate deliveryDate;
        boolean ordered;
    }

    static class Order {
        String number, clientName, note, date, time, productInfo, location;
        Customer customer;
        LocalDate deliveryDate;
        LocalDateTime created = LocalDateTime.now();
        List<Item> items;
        double subtotal, clientCost;
        int commission;
        boolean cancelled;
        String status() {
            if (cancelled) return "Cancelled";
            return deliveryDate.isBefore(LocalDate.now().minusDays(1)) ? "Paid" : "pending";
        }
    }

    static class Totals {
        double subtotal, shipping, grandtotal;
        int maxCommission, commission, units;
    }

    // ---------------------------------------------------------------- state
    static String securityKey = "YOUR_SECURITY_KEY", mediaBase = "";
    static int port = 8080, nextCustomer = 1, nextQuote = 101, nextItem = 1001, nextOrder = 100000001;
    static final Map<String, Product> products = new LinkedHashMap<>();
    static final Map<Integer, Customer> customers = new LinkedHashMap<>();
    static final Map<Integer, Quote> quotes = new LinkedHashMap<>();
    static final Map<String, Integer> sessions = new LinkedHashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, Color> mediaColours = new LinkedHashMap<>();
    static final Map<String, byte[]> mediaCache = new LinkedHashMap<>();
    static final List<byte[]> pictures = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        if (args.length > 0) port = Integer.parseInt(args[0]);
        if (args.length > 1) securityKey = args[1];
        buildCatalogue();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ShopServer::handle);
        server.start();
        System.out.println("ShopServer listening on http://127.0.0.1:" + port + API);
    }

    static void buildCatalogue() {
        product("1", "Argan Repair Shampoo", "simple", 24.00, 0xC8A165, "Sulphate-free shampoo with argan oil for dry, damaged hair.");
        product("2", "Silk Finish Conditioner", "simple", 22.00, 0x8FB9D8, "Light conditioner that leaves hair smooth and glossy.");
        product("3", "Volume Styling Mousse", "simple", 18.50, 0xB98FD8, "Flexible-hold mousse for lasting volume.");
        Product p = product("4", "Salon Hair Colour", "configurable", 30.00, 0x7A2E2E,
                "Permanent cream colour in three shades. Small tube 60 ml, large tube 120 ml.");
        p.attrLabels = new String[] {"Colour", "Size"};
        p.attrCodes = new String[] {"colour", "size"};
        String[][] shades = {{"Black", "30.00", "45.00"}, {"Brown", "30.00", "45.00"}, {"Red", "32.00", "48.00"}};
        int vid = 41;
        for (String[] shade : shades)
            for (int s = 0; s < 2; s++) {
                Variant v = new Variant();
                v.id = String.valueOf(vid++);
                v.values = new String[] {shade[0], s == 0 ? "Small" : "Large"};
                v.price = Double.parseDouble(shade[1 + s]);
                p.variants.add(v);
            }
        product("5", "Heat Protect Spray", "simple", 15.00, 0xE07A5F, "Shields hair from styling heat up to 230 C.");
        mediaColours.put("logo", new Color(0x2B2D42));
        mediaColours.put("banner1", new Color(0xEF8354));
        mediaColours.put("banner2", new Color(0x4F5D75));
    }

    static Product product(String id, String name, String type, double price, int rgb, String description) {
        Product p = new Product();
        p.id = id; p.name = name; p.type = type; p.price = price; p.description = description;
        p.shortDescription = description.substring(0, description.indexOf('.') + 1);
        products.put(id, p);
        mediaColours.put("product_" + id, new Color(rgb));
        mediaColours.put("product_" + id + "_2", new Color(rgb).darker());
        return p;
    }

    // ---------------------------------------------------------------- HTTP
    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            mediaBase = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port) + "/media/";
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
            } else if (!path.startsWith(API)) {
                send(ex, 404, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = readParams(ex);
                String action = path.substring(API.length()).replaceAll("/+$", "");
                Map<String, Object> answer;
                try {
                    if (!securityKey.equals(p.get("securitykey"))) throw new Fail("Invalid security key");
                    answer = dispatch(action.toLowerCase(Locale.ROOT), p);
                } catch (Fail f) {
                    answer = obj("status", "false", "errormsg", f.getMessage());
                }
                System.out.println(path + " -> " + answer.get("status") + (answer.containsKey("errormsg") ? ": " + answer.get("errormsg") : ""));
                send(ex, 200, "application/json; charset=UTF-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("Internal error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Fields of the query string and of a form-encoded body (charset from Content-Type, else UTF-8). */
    static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Charset cs = StandardCharsets.UTF_8;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE).matcher(type == null ? "" : type);
        if (m.find()) try { cs = Charset.forName(m.group(1)); } catch (Exception ignored) { }
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');   // a field without "=" (a null value in the app) reads as ""
            p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), cs), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), cs));
        }
        return p;
    }

    static void serveMedia(HttpExchange ex, String file) throws IOException {
        Matcher pic = Pattern.compile("picture_(\\d{1,6})\\.jpg").matcher(file);
        int n = pic.matches() ? Integer.parseInt(pic.group(1)) : 0;
        if (n >= 1 && n <= pictures.size()) {
            send(ex, 200, "image/jpeg", pictures.get(n - 1));
            return;
        }
        String name = file.replaceFirst("\\.png$", "");
        Color c = file.endsWith(".png") ? mediaColours.get(name) : null;
        if (c == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("No such picture: " + file).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!mediaCache.containsKey(name)) {
            BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 60; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            mediaCache.put(name, out.toByteArray());
        }
        send(ex, 200, "image/png", mediaCache.get(name));
    }

    static String media(String name) { return mediaBase + name + ".png"; }

    static Map<String, Object> dispatch(String action, Map<String, String> p) {
        switch (action) {
            case "home/index": return home(p);
            case "customer/login": return login(p);
            case "customer/register": return register(p);
            case "customer/editprofile": return editProfile(p);
            case "customer/logout": return logout(p);
            case "customer/forgotpassword": return forgotPassword(p);
            case "customer/myorder": return myOrders(p);
            case "customer/referralearning": return referralEarning(p);
            case "product/productinfo": return productInfo(p);
            case "cart/add": return cartAdd(p);
            case "cart/info": return cartInfo(p);
            case "cart/updateqty": return cartUpdate(p);
            case "cart/remove": return cartRemove(p);
            case "cart/cartclear": openQuote(p).items.clear(); return ok("message", "Your cart is now empty.");
            case "cart/makemoney": return makeMoney(p);
            case "cart/deliverydate": return delivery(p, false);
            case "cart/deliverytime": return delivery(p, true);
            case "cart/createorder": return createOrder(p);
            case "cart/ordercancel": return orderCancel(p);
            case "cms/getcmscontent": return cms(p);
            case "picture/picturemanage": return picture(p);
            default: throw new Fail("Unknown API: " + action);
        }
    }

    // ---------------------------------------------------------------- helpers
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A success answer: status "true" followed by the given keys and values. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("status", "true");
        m.putAll(obj(kv));
        return m;
    }

    /** A field's trimmed text; absent, empty or "null" give "". */
    static String opt(Map<String, ?> p, String name) {
        Object v = p.get(name);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
        String s = v == null ? "" : v.toString().trim();
        return s.equalsIgnoreCase("null") ? "" : s;
    }

    static String req(Map<String, ?> p, String name) {
        String s = opt(p, name);
        if (s.isEmpty()) throw new Fail(name + " is required");
        return s;
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static int intOf(String s, String what) {
        try { return (int) Math.round(Double.parseDouble(s.replace(",", ""))); }
        catch (NumberFormatException e) { throw new Fail("Invalid " + what + ": " + s); }
    }

    static <T> T byId(Map<Integer, T> map, String id) {
        try { return map.get(Integer.parseInt(id)); } catch (NumberFormatException e) { return null; }
    }

    static Customer customer(Map<String, String> p, String field) {
        Customer c = byId(customers, req(p, field));
        if (c == null) throw new Fail("Unknown customer: " + p.get(field));
        return c;
    }

    static Quote openQuote(Map<String, String> p) {
        Quote q = byId(quotes, req(p, "quote_id"));
        if (q == null) throw new Fail("Unknown cart: " + p.get("quote_id"));
        if (q.ordered) throw new Fail("This cart has already been ordered");
        return q;
    }

    static Quote newQuote(Integer customerId) {
        Quote q = new Quote();
        q.id = nextQuote++;
        q.customerId = customerId;
        quotes.put(q.id, q);
        return q;
    }

    /** The customer's open quote, made if there is none. */
    static Quote quoteOf(Customer c) {
        Quote q = quotes.get(c.quoteId);
        if (q == null || q.ordered) c.quoteId = newQuote(c.id).id;
        return quotes.get(c.quoteId);
    }

    static Customer find(String field, String value) {
        for (Customer c : customers.values())
            if ((field.equals("email") ? c.email : c.stylistCode).equalsIgnoreCase(value)) return c;
        return null;
    }

    static Totals totals(Quote q) {
        Totals t = new Totals();
        for (Item i : q.items) {
            t.units += i.qty;
            t.subtotal += i.price() * i.qty;
            t.maxCommission += i.commission() * i.qty;
        }
        t.commission = q.selectedCommission == null ? t.maxCommission : Math.max(0, Math.min(q.selectedCommission, t.maxCommission));
        if (!q.items.isEmpty()) {
            if (q.deliveryDate != null) t.shipping = (q.daysAhead <= 0 ? 15.0 : q.daysAhead == 1 ? 10.0 : 5.0) + (q.hour >= 17 ? 5.0 : 0.0);
            // rounded exactly as MakeMoneyView rounds its "client pays" figure
            double pays = (Double.parseDouble(money(t.subtotal)) - (t.maxCommission - t.commission)) * CLIENT_FACTOR;
            t.grandtotal = new BigDecimal(pays).setScale(2, RoundingMode.HALF_UP).doubleValue() + t.shipping;
        }
        return t;
    }

    /** grandtotal, subtotal, new_commission, shipping_amount and count, as cart/updateqty and cart/remove answer. */
    static Map<String, Object> totalsAnswer(Quote q) {
        Totals t = totals(q);
        return ok("grandtotal", money(t.grandtotal), "subtotal", money(t.subtotal), "new_commission", String.valueOf(t.commission),
                "shipping_amount", money(t.shipping), "count", String.valueOf(t.units));
    }

    static Item item(Quote q, String itemId) {
        for (Item i : q.items) if (String.valueOf(i.id).equals(itemId)) return i;
        throw new Fail("Item " + itemId + " is not in this cart");
    }

    static void checkStock(Item i, int qty) {
        if (qty > i.stock()) throw new Fail("Only " + Math.max(0, i.stock()) + " of " + i.product.name + " left in stock");
    }

    // ---------------------------------------------------------------- dates and times
    static final Pattern YMD = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");
    static final Pattern DMY = Pattern.compile("(\\d{1,2})[-/.](\\d{1,2})[-/.](\\d{2,4})");
    static final Pattern TIME = Pattern.compile("(\\d{1,2})(?:[:.](\\d{2}))?(?::\\d{2})?\\s*(?:([AaPp])\\.?[Mm]\\.?)?");
    static final String[] TEXT_DATES = {"d MMM yyyy", "d MMMM yyyy", "MMM d, yyyy", "MMMM d, yyyy", "EEE, d MMM yyyy", "EEEE, MMMM d, yyyy"};

    /** 25/12/2030 (day first, as CommonValidation), 12/25/2030 when the day can't be first, 25-12-30, 2030-12-25, 25 Dec 2030. */
    static LocalDate parseDate(String s) {
        try {
            Matcher m = YMD.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            m = DMY.matcher(s);
            if (m.find()) {
                int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3));
                y += y < 100 ? 2000 : 0;
                return b > 12 && a <= 12 ? LocalDate.of(y, a, b) : LocalDate.of(y, b, a);
            }
        } catch (Exception e) {
            return null;
        }
        for (String f : TEXT_DATES)
            try {
                return LocalDate.parse(s.trim(), new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.ENGLISH));
            } catch (Exception ignored) { }
        return null;
    }

    /** {hour, minute} of 03:05 PM, 3pm, 15:05, 15:05:00 (the first of a range), or morning / afternoon / evening. */
    static int[] parseTime(String s) {
        Matcher m = TIME.matcher(s);
        while (m.find()) {
            if (m.group(2) == null && m.group(3) == null) continue;
            int h = Integer.parseInt(m.group(1)), min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            if (m.group(3) != null) {
                if (h < 1 || h > 12) continue;
                h = h % 12 + (m.group(3).equalsIgnoreCase("p") ? 12 : 0);
            }
            if (h < 24 && min < 60) return new int[] {h, min};
        }
        String l = s.toLowerCase(Locale.ROOT);
        return l.contains("evening") ? new int[] {18, 0} : l.contains("afternoon") ? new int[] {14, 0} : l.contains("morning") ? new int[] {9, 0} : null;
    }

    // ---------------------------------------------------------------- home, products, pages
    static Map<String, Object> home(Map<String, String> p) {
        Customer c = byId(customers, opt(p, "customer_id"));
        Quote q = byId(quotes, opt(p, "quote_id"));
        if (c != null) q = quoteOf(c);
        else if (q == null || q.ordered || q.customerId != null) q = newQuote(null);   // a guest keeps its open guest quote
        List<Object> list = new ArrayList<>();
        for (Product pr : products.values())
            list.add(obj("product_id", pr.id, "name", pr.name, "image", media("product_" + pr.id), "short_description", pr.shortDescription));
        return ok("message", obj("cart_count", String.valueOf(totals(q).units), "currency_symbol", "$", "quoteid", String.valueOf(q.id),
                "logo", media("logo"),
                "bannerimages", List.of(obj("position", "1", "imageurl", media("banner1")), obj("position", "2", "imageurl", media("banner2"))),
                "admin_contact", obj("call_us", "+15550100", "sms_contact", "+15550101"), "product_list", list));
    }

    static Map<String, Object> productInfo(Map<String, String> p) {
        Product pr = products.get(req(p, "productid"));
        if (pr == null) throw new Fail("Unknown product: " + p.get("productid"));
        double from = pr.configurable() ? Double.MAX_VALUE : pr.price;
        boolean inStock = !pr.configurable() && pr.stock > 0;
        for (Variant v : pr.variants) {
            from = Math.min(from, v.price);
            inStock |= v.stock > 0;
        }
        Map<String, Object> a = ok(
                "product_info", obj("name", pr.name, "product_type", pr.type, "product_id", pr.id, "price", money(from), "description", pr.description),
                "stock_status", inStock,
                "product_images", obj("mediainfo", List.of(obj("url", media("product_" + pr.id)), obj("url", media("product_" + pr.id + "_2")))));
        if (pr.configurable()) {
            Map<String, Object> attribute = new LinkedHashMap<>();
            for (int k = 0; k < pr.attrLabels.length; k++) {
                List<Object> choices = new ArrayList<>();
                for (Variant v : pr.variants) if (!choices.contains(v.values[k])) choices.add(v.values[k]);
                attribute.put(pr.attrLabels[k], choices);
            }
            List<Object> custom = new ArrayList<>();
            for (Variant v : pr.variants) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int k = 0; k < pr.attrCodes.length; k++) row.put(pr.attrCodes[k], v.values[k]);
                row.put("Price", money(v.price));
                row.put("ProductID", v.id);
                custom.add(row);
            }
            a.putAll(obj("key", List.of((Object[]) pr.attrLabels), "attribute", attribute, "keyvalues", List.of((Object[]) pr.attrCodes),
                    "custom_attributes", custom));
        }
        return a;
    }

    static Map<String, Object> cms(Map<String, String> p) {
        String page = req(p, "page_identifier");
        if (!page.equals("price_list")) throw new Fail("No such page: " + page);
        StringBuilder h = new StringBuilder("<html><head><title>Price list</title></head><body><h1>Price list</h1><table>"
                + "<tr><th>Product</th><th>Price</th><th>You make</th></tr>");
        for (Product pr : products.values()) {
            List<Object[]> rows = new ArrayList<>();
            if (!pr.configurable()) rows.add(new Object[] {pr.name, pr.price});
            for (Variant v : pr.variants) rows.add(new Object[] {pr.name + " (" + String.join(" / ", v.values) + ")", v.price});
            for (Object[] r : rows)
                h.append("<tr><td>").append(r[0]).append("</td><td>$").append(money((Double) r[1])).append("</td><td>$")
                 .append(Math.round((Double) r[1] * COMMISSION_PERCENT / 100.0)).append("</td></tr>");
        }
        h.append("</table><p>Prices in $, before the 9% tax and shipping.</p></body></html>");
        return ok("cms_content", h.toString());
    }

    // ---------------------------------------------------------------- customers
    static Map<String, Object> register(Map<String, String> p) {
        Map<String, Object> r = jsonObject(req(p, "customer_register"), "customer_register");
        String email = req(r, "email"), password = req(r, "password"), code = opt(r, "stylist_code");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Invalid email address: " + email);
        if (find("email", email) != null) throw new Fail("There is already an account with this email address.");
        Customer c = new Customer(), referrer = code.isEmpty() ? null : find("code", code);
        c.id = nextCustomer++;
        c.email = email;
        c.password = password;
        c.stylistCode = "STY" + (1000 + c.id);
        c.referrerId = referrer == null ? null : referrer.id;
        for (String f : PROFILE) c.profile.put(f, opt(r, f));
        for (String f : new String[] {"appid", "devicetoken", "device_type"}) c.profile.put(f, opt(r, f));
        c.quoteId = newQuote(c.id).id;
        customers.put(c.id, c);
        return ok("message", "Thank you for registering. Your stylist code is " + c.stylistCode + "."
                + (referrer != null ? " You were referred by " + referrer.name() + "." : ""));
    }

    static Map<String, Object> login(Map<String, String> p) {
        Customer c = find("email", req(p, "emailid"));
        if (c == null || !c.password.equals(opt(p, "password"))) throw new Fail("Invalid login or password.");
        for (String f : new String[] {"appid", "devicetoken", "device_type"}) c.profile.put(f, opt(p, f));
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, c.id);
        Map<String, Object> d = obj("sessionid", session, "customerid", String.valueOf(c.id), "quoteid", String.valueOf(quoteOf(c).id));
        for (String f : PROFILE) d.put(f, c.profile.get(f));
        d.put("email", c.email);
        d.put("stylist_code", c.stylistCode);
        return ok("customerDetails", d);
    }

    static Map<String, Object> editProfile(Map<String, String> p) {
        Customer c = customer(p, "customer_id");
        Map<String, Object> r = jsonObject(req(p, "customer_edit"), "customer_edit");
        String email = req(r, "email"), current = opt(r, "password"), fresh = opt(r, "new_password"), code = opt(r, "stylist_code");
        Customer other = find("email", email);
        if (other != null && other != c) throw new Fail("There is already an account with this email address.");
        if (!current.isEmpty() && !current.equals(c.password)) throw new Fail("The current password is wrong.");
        other = code.isEmpty() ? null : find("code", code);
        if (other != null && other != c) throw new Fail("Stylist code " + code + " belongs to another stylist.");
        c.email = email;
        if (!fresh.isEmpty()) c.password = fresh;
        if (!code.isEmpty()) c.stylistCode = code;
        for (String f : PROFILE) c.profile.put(f, opt(r, f));
        for (String f : new String[] {"appid", "devicetoken", "device_type"}) if (!opt(r, f).isEmpty()) c.profile.put(f, opt(r, f));
        return ok("message", "Your profile has been updated.");
    }

    static Map<String, Object> logout(Map<String, String> p) {
        Customer c = customer(p, "customerid");
        Integer owner = sessions.get(req(p, "sessionid"));
        if (owner == null || owner != c.id) throw new Fail("No such session for this customer.");
        sessions.remove(p.get("sessionid"));
        return ok("message", "You are now logged out.");
    }

    static Map<String, Object> forgotPassword(Map<String, String> p) {
        Customer c = find("email", req(p, "emailid"));
        if (c == null) throw new Fail("There is no account with this email address.");
        return ok("message", "A link to reset your password was sent to " + c.email + ".");
    }

    static Map<String, Object> picture(Map<String, String> p) {
        Customer c = customer(p, p.containsKey("customer_id") ? "customer_id" : "customerid");
        byte[] jpeg;
        try {
            String b64 = req(p, "image").replaceFirst("^data:[^,]*,", "").replace('-', '+').replace('_', '/');
            jpeg = Base64.getMimeDecoder().decode(b64);   // ignores the line breaks of Android's Base64.DEFAULT
        } catch (IllegalArgumentException e) {
            throw new Fail("The picture is not valid Base64.");
        }
        BufferedImage img = null;
        if (jpeg.length > 3 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8)
            try { img = ImageIO.read(new ByteArrayInputStream(jpeg)); } catch (IOException ignored) { }
        if (img == null) throw new Fail("The picture is not a readable JPEG image.");
        pictures.add(jpeg);
        return ok("message", "Thank you " + c.profile.get("firstname") + ", your picture (" + img.getWidth() + "x" + img.getHeight() + ") was received.",
                "image_url", mediaBase + "picture_" + pictures.size() + ".jpg");
    }

    // ---------------------------------------------------------------- cart
    static Map<String, Object> cartAdd(Map<String, String> p) {
        Quote q = openQuote(p);
        Product pr = products.get(req(p, "productid"));
        if (pr == null) throw new Fail("Unknown product: " + p.get("productid"));
        int qty = intOf(req(p, "qty"), "quantity");
        if (qty < 1) throw new Fail("The quantity must be at least 1");
        Variant v = null;
        String sid = opt(p, "simple_product_id");
        for (Variant x : pr.variants) if (x.id.equals(sid)) v = x;
        if (pr.configurable() && v == null) throw new Fail("Please choose the options of " + pr.name);
        if (v == null && !sid.isEmpty() && !sid.equals("0")) throw new Fail("Option " + sid + " is not one of " + pr.name);
        Item it = null;
        for (Item i : q.items) if (i.product == pr && i.variant == v) it = i;
        if (it == null) {
            it = new Item();
            it.product = pr;
            it.variant = v;
        }
        checkStock(it, it.qty + qty);
        if (it.qty == 0) {
            it.id = nextItem++;
            q.items.add(it);
        }
        it.qty += qty;
        return ok("message", pr.name + " was added to your cart.", "cart_count", String.valueOf(totals(q).units));
    }

    static Map<String, Object> cartInfo(Map<String, String> p) {
        Quote q = openQuote(p);
        String sel = opt(p, "selected_commission");
        if (!sel.isEmpty()) q.selectedCommission = Math.max(0, intOf(sel, "commission"));
        Totals t = totals(q);
        List<Object> rows = new ArrayList<>();
        for (Item i : q.items)
            rows.add(obj("item_id", String.valueOf(i.id), "qty", String.valueOf(i.qty), "name", i.product.name,
                    "description", i.product.shortDescription, "image_url", media("product_" + i.product.id),
                    "base_price", money(i.price()), "base_row_total", money(i.price() * i.qty),
                    "stock", String.valueOf(Math.max(0, i.stock())), "name_option", i.option()));
        return ok("info", obj("grandtotal", money(t.grandtotal), "subtotal", money(t.subtotal), "new_commission", String.valueOf(t.commission),
                "shipping_amount", money(t.shipping), "items_count", String.valueOf(t.units), "productiteminfo", rows));
    }

    static Map<String, Object> cartUpdate(Map<String, String> p) {
        Quote q = openQuote(p);
        Map<String, Object> cart = jsonObject(req(p, "cart"), "cart");
        if (cart.isEmpty()) throw new Fail("cart names no item");
        Map<Item, Integer> wanted = new LinkedHashMap<>();   // check all before changing any
        for (Map.Entry<String, Object> e : cart.entrySet()) {
            Item i = item(q, e.getKey());
            Object qty = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("qty") : e.getValue();
            wanted.put(i, intOf(String.valueOf(qty), "quantity"));
            if (wanted.get(i) > 0) checkStock(i, wanted.get(i));
        }
        double rowTotal = 0;
        for (Map.Entry<Item, Integer> e : wanted.entrySet()) {
            e.getKey().qty = Math.max(0, e.getValue());   // 0 or less removes the item
            if (e.getKey().qty == 0) q.items.remove(e.getKey());
            rowTotal = e.getKey().qty * e.getKey().price();
        }
        Map<String, Object> a = totalsAnswer(q);
        a.put("baserowtotal", money(rowTotal));
        return a;
    }

    static Map<String, Object> cartRemove(Map<String, String> p) {
        Quote q = openQuote(p);
        q.items.remove(item(q, req(p, "item_id")));
        return totalsAnswer(q);
    }

    static Map<String, Object> makeMoney(Map<String, String> p) {
        Totals t = totals(openQuote(p));
        return ok("subtotal", money(t.subtotal), "product_commission", String.valueOf(t.maxCommission));
    }

    static Map<String, Object> delivery(Map<String, String> p, boolean withTime) {
        Quote q = openQuote(p);
        LocalDate day = parseDate(req(p, "delivery_date")), today = parseDate(opt(p, "current_date"));
        if (today == null) today = LocalDate.now();
        int days = day == null ? -1 : (int) ChronoUnit.DAYS.between(today, day);
        if (days < 0) throw new Fail("Please select valid Delivery date");
        int hour = day.equals(q.deliveryDate) ? q.hour : -1;   // a new date forgets the time
        if (withTime) {
            int[] t = parseTime(req(p, "delivery_time")), now = parseTime(opt(p, "current_time"));
            if (t == null || days == 0 && now != null && t[0] * 60 + t[1] <= now[0] * 60 + now[1])
                throw new Fail("Please select valid Delivery time");
            hour = t[0];
        }
        q.deliveryDate = day;
        q.daysAhead = days;
        q.hour = hour;
        Totals t = totals(q);
        return ok("total_cost", money(t.grandtotal), "commission_amount", String.valueOf(t.commission), "shipping_amount", money(t.shipping));
    }

    // ---------------------------------------------------------------- orders
    static Map<String, Object> createOrder(Map<String, String> p) {
        Quote q = openQuote(p);
        Customer c = customer(p, "customerid");
        if (q.customerId != null && q.customerId != c.id) throw new Fail("This cart belongs to another customer");
        if (q.items.isEmpty()) throw new Fail("Your cart is empty");
        String client = req(p, "client_name");
        LocalDate day = parseDate(req(p, "date"));
        if (day == null || day.isBefore(LocalDate.now().minusDays(1))) throw new Fail("Please select valid Delivery date");
        int[] time = parseTime(opt(p, "time"));
        if (!day.equals(q.deliveryDate)) {
            q.deliveryDate = day;
            q.daysAhead = (int) ChronoUnit.DAYS.between(LocalDate.now(), day);
        }
        if (time != null) q.hour = time[0];
        for (Item i : q.items) checkStock(i, i.qty);
        Totals t = totals(q);
        Order o = new Order();
        o.number = String.valueOf(nextOrder++);
        o.customer = c;
        o.clientName = client;
        o.note = opt(p, "note");
        o.deliveryDate = day;
        o.date = day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        o.time = time == null ? opt(p, "time")
                : String.format(Locale.US, "%02d:%02d %s", (time[0] + 11) % 12 + 1, time[1], time[0] < 12 ? "AM" : "PM");
        o.items = new ArrayList<>(q.items);
        List<String> lines = new ArrayList<>();
        for (Item i : o.items) {
            i.takeStock(i.qty);
            lines.add(i.qty + " x " + i.product.name + (i.variant != null ? " (" + i.option() + ")" : ""));
        }
        o.productInfo = String.join(",", lines);   // the app shows each comma as a line break
        List<String> place = new ArrayList<>(List.of(opt(p, "salon_name").isEmpty() ? c.profile.get("salon_name") : opt(p, "salon_name"),
                c.profile.get("salon_address"), c.profile.get("salon_zip")));
        place.removeIf(String::isEmpty);
        o.location = String.join(", ", place);
        o.subtotal = t.subtotal;
        o.clientCost = t.grandtotal;
        o.commission = t.commission;
        orders.put(o.number, o);
        q.ordered = true;
        q.customerId = c.id;
        c.quoteId = newQuote(c.id).id;
        return ok("order_success", obj("order_number", o.number, "client_name", o.clientName, "order_date", o.date, "order_time", o.time,
                "product_info", o.productInfo, "you_make", String.valueOf(o.commission), "client_cost", money(o.clientCost),
                "new_quote_id", String.valueOf(c.quoteId)));
    }

    static Map<String, Object> myOrders(Map<String, String> p) {
        Customer c = customer(p, "customerid");
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values())
            if (o.customer == c)
                list.add(0, obj("order_number", o.number, "client_name", o.clientName, "order_date", o.date, "order_time", o.time,
                        "client_cost", money(o.clientCost), "you_make", String.valueOf(o.commission), "order_status", o.status(),
                        "product_info", o.productInfo, "delivery_location", o.location));   // newest first
        return ok("order_list", list);
    }

    static Map<String, Object> orderCancel(Map<String, String> p) {
        Order o = orders.get(req(p, "increment_id"));
        if (o == null) throw new Fail("Unknown order: " + p.get("increment_id"));
        if (!o.status().equals("pending")) throw new Fail("Order " + o.number + " is " + o.status() + " and can't be cancelled.");
        o.cancelled = true;
        for (Item i : o.items) i.takeStock(-i.qty);
        return ok("message", "Order " + o.number + " has been cancelled.");
    }

    static Map<String, Object> referralEarning(Map<String, String> p) {
        Customer c = customer(p, "customerid");
        double monthTotal = 0, overallTotal = 0;
        List<Object> list = new ArrayList<>();
        for (Customer r : customers.values()) {
            if (r.referrerId == null || r.referrerId != c.id) continue;
            double month = 0, all = 0;
            for (Order o : orders.values()) {
                if (o.customer != r || o.cancelled) continue;
                double earn = round2(o.subtotal * REFERRAL_PERCENT / 100.0);
                all += earn;
                if (YearMonth.from(o.created).equals(YearMonth.now())) month += earn;
            }
            monthTotal += month;
            overallTotal += all;
            list.add(obj("stylist_name", r.name(), "month_earn", money(month), "overall_earn", money(all)));
        }
        return ok("month_earn", money(monthTotal), "overall_earn", money(overallTotal), "referral_list", list);
    }

    // ---------------------------------------------------------------- tiny JSON
    /** Writes Map / List / String / Number / Boolean / null; non-ASCII text as \\uXXXX. */
    static String toJson(Object o) {
        if (o == null || o instanceof Boolean || o instanceof Number) return String.valueOf(o);
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                sb.append(sb.length() == 0 ? "{" : ",").append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(toJson(v));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch == '\n') sb.append("\\n");
            else if (ch < 0x20 || ch > 0x7E) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> jsonObject(String text, String field) {
        try {
            JsonReader r = new JsonReader(text);
            Object v = r.value();
            if (r.peek() != 0 || !(v instanceof Map)) throw new IllegalArgumentException();
            return (Map<String, Object>) v;
        } catch (RuntimeException e) {
            throw new Fail(field + " is not a valid JSON object");
        }
    }

    /** Reads JSON into Map / List / String / Double / Boolean / null. */
    static class JsonReader {
        final String s;
        int pos;
        JsonReader(String s) { this.s = s; }

        char peek() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            return pos < s.length() ? s.charAt(pos) : 0;
        }

        boolean skip(char c) {
            if (peek() != c) return false;
            pos++;
            return true;
        }

        void expect(char c) { if (!skip(c)) throw new IllegalArgumentException("expected " + c + " at " + pos); }

        Object value() {
            if (skip('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (skip('}')) return m;
                do { String k = string(); expect(':'); m.put(k, value()); } while (skip(','));
                expect('}');
                return m;
            }
            if (skip('[')) {
                List<Object> l = new ArrayList<>();
                if (skip(']')) return l;
                do l.add(value()); while (skip(','));
                expect(']');
                return l;
            }
            if (peek() == '"') return string();
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, pos)) { pos += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            return Double.valueOf(s.substring(start, pos));
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = s.charAt(pos++); c != '"'; c = s.charAt(pos++)) {
                if (c != '\\') sb.append(c);
                else if (s.charAt(pos) == 'u') { sb.append((char) Integer.parseInt(s.substring(pos + 1, pos + 5), 16)); pos += 5; }
                else { char e = s.charAt(pos++); sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e); }
            }
            return sb.toString();
        }
    }
}
