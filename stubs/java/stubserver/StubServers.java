// Stand-in for the outside servers the app talks to (not reachable here), one JDK HttpServer on
// 127.0.0.1 answering from stubs/data/: the print service API (/api/photo/...), Amazon S3
// (path-style /{bucket}/{key}), the Facebook Graph API (/graph/...), the app's order-history
// server (/orders...) and the random sample-image service (/random/WxH).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class StubServers {
    private static final String[] SETTINGS = {"walgreens.api", "sample.images.url", "s3.endpoint",
            "s3.bucket", "orderhistory.url", "facebook.graph.url"};
    private static HttpServer server;
    private static String base;
    private static File data;
    private static JsonArray products;
    private static JsonArray stores;
    private static final Map<String, byte[]> objects = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private static final Map<String, String> objectTypes = Collections.synchronizedMap(new HashMap<String, String>());
    // newest first
    private static final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final AtomicLong vendorOrderIds = new AtomicLong(System.currentTimeMillis() / 1000);
    private static final Random random = new Random();

    public static synchronized int start(int port) {
        if (server == null) {
            try {
                data = new File(System.getProperty("stubs.data", "stubs/data"));
                products = readJson(new File(data, "catalogue.json")).getAsJsonArray("products");
                stores = readJson(new File(data, "stores.json")).getAsJsonArray("stores");
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StubServers::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        for (String name : SETTINGS) {
            System.setProperty(name, name.equals("s3.bucket") ? System.getProperty(name, "easy-photo-print")
                    : name.equals("facebook.graph.url") ? base + "/graph" : base);
        }
        // the connection check looks this host up: this machine, not an outside name
        System.setProperty("connectivity.host", "localhost");
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        StringBuilder line = new StringBuilder();
        for (String name : SETTINGS) {
            line.append(" -D").append(name).append('=').append(System.getProperty(name));
        }
        System.out.println(line.substring(1));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/photo/")) {
                printService(ex, path.substring(11));
            } else if (path.startsWith("/graph/")) {
                graph(ex, path.substring(7).split("/"));
            } else if (path.equals("/orders") || path.startsWith("/orders/")) {
                orderHistory(ex, path);
            } else if (path.startsWith("/random/")) {
                randomImage(ex, path.substring(8));
            } else {
                s3(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- print service: answers {"status":"success",...} or {"status":"error","err","errDesc"}

    private static class ApiError extends Exception {
        final String err;

        ApiError(String err, String errDesc) {
            super(errDesc);
            this.err = err;
        }
    }

    private static void printService(HttpExchange ex, String op) throws IOException {
        if (!Arrays.asList("products/v3", "store/v3", "order/coupon/v3", "order/submit/v3").contains(op)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject res = new JsonObject();
        try {
            JsonObject req;
            try {
                req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("INVALID_REQUEST", "Request is not a JSON object");
            }
            if (op.equals("products/v3")) {
                res.add("products", products);
            } else if (op.equals("store/v3")) {
                res.add("photoStores", findStores(req));
            } else if (op.equals("order/coupon/v3")) {
                int rate = couponRate(text(req, "couponCode"));
                if (rate == 0) {
                    throw new ApiError("INVALID_COUPON", "Invalid coupon");
                }
                long total = totalCents(req);
                // the discount rounded down to whole cents
                long discount = total * rate / 100;
                res.addProperty("orderTotalPrice", String.format(Locale.US, "%.2f", total / 100.0));
                res.addProperty("orderDiscountPrice", String.format(Locale.US, "%.2f", discount / 100.0));
            } else {
                checkOrder(req);
                res.addProperty("vendorOrderId", String.valueOf(vendorOrderIds.incrementAndGet()));
            }
            res.addProperty("status", "success");
        } catch (ApiError e) {
            res = new JsonObject();
            res.addProperty("status", "error");
            res.addProperty("err", e.err);
            res.addProperty("errDesc", e.getMessage());
        }
        sendJson(ex, 200, res);
    }

    private static JsonArray findStores(JsonObject req) throws ApiError {
        double lat, lng;
        try {
            lat = req.get("latitude").getAsDouble();
            lng = req.get("longitude").getAsDouble();
        } catch (RuntimeException e) {
            throw new ApiError("INVALID_LOCATION", "latitude and longitude are required");
        }
        double radius = req.has("radius") ? req.get("radius").getAsDouble() : Double.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy h:mm a", Locale.US);
        long now = System.currentTimeMillis();
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            double miles = miles(lat, lng, store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble());
            if (miles <= radius) {
                store.addProperty("distance", String.format(Locale.US, "%.2f", miles));
                store.addProperty("distanceUnit", "mi");
                store.addProperty("promiseTime", format.format(new Date(now + store.remove("leadMinutes").getAsLong() * 60000)));
                found.add(store);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        for (JsonObject store : found) {
            JsonObject item = new JsonObject();
            item.add("photoStoreDetails", store);
            result.add(item);
        }
        return result;
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    private static int couponRate(String code) {
        code = code.trim().toUpperCase(Locale.US);
        return code.equals("EASY10") ? 10 : code.equals("EASY20") ? 20 : 0;
    }

    // Sum of catalogue price times quantity over productDetails ([{productId, qty}] or
    // [{productId, imageDetails: [{qty, url}]}]), in cents.
    private static long totalCents(JsonObject req) throws ApiError {
        JsonArray details = req.has("productDetails") ? req.getAsJsonArray("productDetails") : new JsonArray();
        if (details.size() == 0) {
            throw new ApiError("INVALID_PRODUCT", "No products in the request");
        }
        long total = 0;
        for (JsonElement e : details) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = product(text(item, "productId"));
            if (product == null) {
                throw new ApiError("INVALID_PRODUCT", "Unknown product id: " + text(item, "productId"));
            }
            int qty = 0;
            if (item.has("imageDetails")) {
                for (JsonElement image : item.getAsJsonArray("imageDetails")) {
                    qty += image.getAsJsonObject().get("qty").getAsInt();
                }
            } else if (item.has("qty")) {
                qty = item.get("qty").getAsInt();
            }
            if (qty <= 0) {
                throw new ApiError("INVALID_QUANTITY", "No quantity for product " + text(item, "productId"));
            }
            total += Math.round(product.get("productPrice").getAsDouble() * 100) * qty;
        }
        return total;
    }

    private static JsonObject product(String productId) {
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void checkOrder(JsonObject req) throws ApiError {
        for (String field : new String[]{"firstName", "lastName", "phone", "email", "storeNum", "promiseTime"}) {
            if (text(req, field).trim().isEmpty()) {
                throw new ApiError("MISSING_FIELD", "Missing " + field);
            }
        }
        if (text(req, "phone").replaceAll("\\D", "").length() != 10) {
            throw new ApiError("INVALID_PHONE", "Phone must have 10 digits");
        }
        if (!text(req, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError("INVALID_EMAIL", "Invalid email");
        }
        boolean storeFound = false;
        for (JsonElement e : stores) {
            storeFound |= e.getAsJsonObject().get("storeNum").getAsString().equals(text(req, "storeNum"));
        }
        if (!storeFound) {
            throw new ApiError("INVALID_STORE", "Unknown store " + text(req, "storeNum"));
        }
        if (!text(req, "couponCode").isEmpty() && couponRate(text(req, "couponCode")) == 0) {
            throw new ApiError("INVALID_COUPON", "Invalid coupon");
        }
        totalCents(req);
        for (JsonElement e : req.getAsJsonArray("productDetails")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("imageDetails") || item.getAsJsonArray("imageDetails").size() == 0) {
                throw new ApiError("INVALID_IMAGE", "No images for product " + text(item, "productId"));
            }
            for (JsonElement image : item.getAsJsonArray("imageDetails")) {
                String url = text(image.getAsJsonObject(), "url");
                // an image on this machine's S3 must have been uploaded
                if (url.isEmpty() || url.startsWith(base + "/") && !objects.containsKey(url.substring(base.length()))) {
                    throw new ApiError("INVALID_IMAGE", "Image not found: " + url);
                }
            }
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ---- S3, path-style: PUT keeps an object, GET/HEAD return it, DELETE drops it

    private static void s3(HttpExchange ex, String key) throws IOException {
        // Requests are answered without any authentication: the Authorization header and request
        // signature are never checked, and the bucket at the start of the path need not exist. S3
        // rejects a request whose signature does not match and answers NoSuchBucket for an unknown
        // bucket.
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            byte[] body = readAll(ex.getRequestBody());
            String encoding = String.valueOf(ex.getRequestHeaders().getFirst("Content-Encoding"));
            String sha = String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256"));
            if (encoding.contains("aws-chunked") || sha.startsWith("STREAMING-")) {
                // The chunk-signature in each chunk header is skipped, not verified, unlike S3,
                // which checks every chunk's signature and rejects the upload on a mismatch.
                body = decodeAwsChunked(body);
            }
            objects.put(key, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objectTypes.put(key, type != null ? type : "application/octet-stream");
            ex.getResponseHeaders().set("ETag", etag(body));
            send(ex, 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            byte[] body = objects.get(key);
            if (body == null) {
                send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("ETag", etag(body));
            // The whole object is always sent because Range and conditional headers such as
            // If-None-Match are ignored, whereas S3 answers 206 with the requested bytes for a
            // Range and 304 when the ETag matches.
            send(ex, 200, objectTypes.get(key), method.equals("HEAD") ? new byte[0] : body);
        } else if (method.equals("DELETE")) {
            objects.remove(key);
            send(ex, 204, "text/plain", new byte[0]);
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    // aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n"
    private static byte[] decodeAwsChunked(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(in, i, eol - i, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String etag(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Graph: one album per folder of stubs/data/graph/, its .jpg files the photos

    private static void graph(HttpExchange ex, String[] path) throws IOException {
        // No access token, fields or paging parameter is read, and lists come back whole with no
        // paging cursors, whereas the Graph API refuses a request without a valid access token and
        // splits long lists into pages.
        File root = new File(data, "graph");
        if (path.length == 2 && path[0].equals("img") && path[1].endsWith(".jpg")) {
            for (File album : folders(root)) {
                File image = new File(album, path[1]);
                if (image.isFile()) {
                    send(ex, 200, "image/jpeg", readAll(new FileInputStream(image)));
                    return;
                }
            }
        } else if (path.length == 2 && path[1].equals("albums")) {
            // Whatever id comes before /albums gets the same albums, the folders under graph/,
            // whereas the Graph API returns the albums of that user or page.
            JsonArray albums = new JsonArray();
            for (File album : folders(root)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", album.getName());
                item.addProperty("name", album.getName());
                albums.add(item);
            }
            sendJson(ex, 200, dataObject(albums));
            return;
        } else if (path.length == 2 && path[1].equals("photos") && new File(root, path[0]).isDirectory()) {
            JsonArray photos = new JsonArray();
            File[] files = new File(root, path[0]).listFiles((dir, name) -> name.endsWith(".jpg"));
            Arrays.sort(files);
            for (File file : files) {
                BufferedImage img = ImageIO.read(file);
                JsonObject image = new JsonObject();
                image.addProperty("source", base + "/graph/img/" + file.getName());
                image.addProperty("width", img.getWidth());
                image.addProperty("height", img.getHeight());
                JsonArray images = new JsonArray();
                // Each photo lists a single image at the file's own size, while the Graph API
                // lists a photo in several sizes under images.
                images.add(image);
                JsonObject photo = new JsonObject();
                photo.addProperty("id", path[0] + "_" + file.getName().replace(".jpg", ""));
                photo.add("images", images);
                photos.add(photo);
            }
            sendJson(ex, 200, dataObject(photos));
            return;
        }
        JsonObject error = new JsonObject();
        error.addProperty("message", "Unsupported get request.");
        error.addProperty("type", "GraphMethodException");
        error.addProperty("code", 100);
        JsonObject res = new JsonObject();
        res.add("error", error);
        sendJson(ex, 404, res);
    }

    private static File[] folders(File root) {
        File[] folders = root.listFiles(File::isDirectory);
        folders = folders != null ? folders : new File[0];
        Arrays.sort(folders);
        return folders;
    }

    private static JsonObject dataObject(JsonArray items) {
        JsonObject res = new JsonObject();
        res.add("data", items);
        return res;
    }

    // ---- order history: POST /orders, GET /orders?userId=X, GET /orders/{orderId}

    private static void orderHistory(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String method = ex.getRequestMethod();
        if (method.equals("POST") && path.equals("/orders")) {
            JsonObject order;
            try {
                order = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 400, status("error", "Body is not a JSON object"));
                return;
            }
            if (!order.has("userId") && query.containsKey("userId")) {
                order.addProperty("userId", query.get("userId"));
            }
            if (text(order, "userId").isEmpty() || text(order, "orderId").isEmpty()) {
                sendJson(ex, 400, status("error", "userId and orderId are required"));
                return;
            }
            synchronized (orders) {
                orders.removeIf(o -> text(o, "orderId").equals(text(order, "orderId")));
                orders.add(0, order);
            }
            sendJson(ex, 200, status("ok", null));
        } else if (method.equals("GET") && path.equals("/orders")) {
            JsonArray list = new JsonArray();
            synchronized (orders) {
                for (JsonObject o : orders) {
                    if (text(o, "userId").equals(query.get("userId"))) {
                        list.add(o);
                    }
                }
            }
            sendJson(ex, 200, list);
        } else if (method.equals("GET")) {
            String orderId = path.substring(8);
            synchronized (orders) {
                for (JsonObject o : orders) {
                    if (text(o, "orderId").equals(orderId)) {
                        sendJson(ex, 200, o);
                        return;
                    }
                }
            }
            sendJson(ex, 404, status("error", "No order " + orderId));
        } else {
            sendJson(ex, 405, status("error", "Method not allowed"));
        }
    }

    private static JsonObject status(String status, String errDesc) {
        JsonObject res = new JsonObject();
        res.addProperty("status", status);
        if (errDesc != null) {
            res.addProperty("errDesc", errDesc);
        }
        return res;
    }

    // ---- sample images: /random/{W}x{H} -> a JPEG of that size, a random two-colour gradient

    private static void randomImage(HttpExchange ex, String size) throws IOException {
        String[] wh = size.split("x");
        int w, h;
        try {
            w = Integer.parseInt(wh[0]);
            h = Integer.parseInt(wh[1]);
        } catch (RuntimeException e) {
            w = h = 0;
        }
        if (wh.length != 2 || w < 1 || h < 1 || w > 5000 || h > 5000) {
            send(ex, 400, "text/plain", "Size must be WxH".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int from = random.nextInt(0x1000000), to = random.nextInt(0x1000000);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double t = (double) (x + y) / (w + h);
                int rgb = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    int a = (from >> shift) & 255, b = (to >> shift) & 255;
                    rgb |= (int) (a + (b - a) * t) << shift;
                }
                row[x] = rgb;
            }
            img.setRGB(0, y, w, 1, row, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        send(ex, 200, "image/jpeg", out.toByteArray());
    }

    // ---- helpers

    private static JsonObject readJson(File file) throws IOException {
        // lenient parsing: the data files start with a // comment
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json;charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
