/*
 * Wraps a remote photo-printing HTTP service behind one shared instance: it loads the product
 * catalogue, finds stores near a location that can print the current cart, prices the cart with a
 * coupon and submits the pickup order. Each call builds a JSON body with the same credential,
 * action, device and version fields, POSTs it through one OkHttp client, and parses a reply whose
 * "status" field chooses between the success fields and an "err"/"errDesc" pair. Store, coupon and
 * order results reach their callbacks through a Handler on the main looper, while the catalogue
 * load only updates fields. Cart contents come from Cart, and each photo's size is mapped to a
 * product id through the fetched catalogue, or through built-in parallel tables until that
 * catalogue arrives.
 */
package co.seldalor.remote;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import co.seldalor.model.Cart;
import co.seldalor.model.Photo;
import co.seldalor.model.Product;
import co.seldalor.model.Store;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.Base64XorDecoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import timber.log.Timber;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalgreensPhotoApi {
    /**
     * Stays null until getInstance first runs.
     */
    private static WalgreensPhotoApi instance = null;

    /**
     * Labels for the seven order states, indexed from 0 ("Submitting") to 6 ("Cancelled at
     * Store").
     */
    public static final String[] ORDER_STATUSES = {
            "Submitting",
            "Downloading",
            "Printed",
            "Ready for Pickup",
            "Sold",
            "Cancelled by Service",
            "Cancelled at Store"
    };

    /**
     * Decoded once when the class loads and sent with each request body built here; publisherId is
     * sent only with an order.
     */
    private static final String authToken = Base64XorDecoder.decode("");
    private static final String apiKey = Base64XorDecoder.decode("");
    private static final String publisherId = Base64XorDecoder.decode("");
    /**
     * Catalogue from the last successful products fetch; null until one succeeds, then replaced as
     * a whole each time.
     */
    private List<Product> products;
    /**
     * Built-in tables kept as parallel arrays: entry i of productIds, productPrices and
     * productSizes describes the same product, e.g. productIds[2] pairs with price 2.99 and
     * productSizes[2]. They serve until the catalogue arrives.
     */
    private static final String[] productIds = {"", "", "", "", ""};
    private static final double[] productPrices = {0.33, 0.39, 2.99, 3.99, 3.99};
    /**
     * Starts as the built-in price table; cachePrices swaps in one entry per fetched product, in
     * catalogue order.
     */
    private double[] prices = productPrices;
    private static final String[] productSizes = {"", "", "", "", ""};
    /**
     * Starts as the built-in size table; cacheSizes swaps in the catalogue sizes, index-aligned
     * with prices.
     */
    private String[] sizes = productSizes;
    /**
     * Content type of every request body sent here.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType JPG_TYPE = MediaType.parse("image/jpg");
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");
    /**
     * Stores from the last successful store search; fetchStores hands this list out first when it
     * is set.
     */
    private List<Store> stores;

    /**
     * One client serves all requests, so cancelRequestsByTag can find their calls through its
     * dispatcher.
     */
    private OkHttpClient httpClient;
    /**
     * OkHttp callbacks run on background threads, so results are posted through this main-looper
     * handler before callbacks see them.
     */
    private Handler mainHandler;

    /**
     * Builds the client with 30-second connect and read timeouts and retry on connection failure,
     * then starts the catalogue fetch so products can be in place before the cart-based calls run.
     */
    private WalgreensPhotoApi() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        mainHandler = new Handler(Looper.getMainLooper());

        fetchProducts();
    }

    /**
     * Returns the one shared instance, creating it on first call; since creation starts a
     * catalogue fetch, the first call also starts network work.
     */
    public static WalgreensPhotoApi getInstance() {
        if (instance == null) {
            instance = new WalgreensPhotoApi();
        }

        return instance;
    }

    /**
     * Requests the photo product catalogue and, on a "success" reply, replaces products and
     * rebuilds the price and size caches. Returns at once; the work finishes on an OkHttp thread.
     * No caller is told the outcome: failures, error replies and malformed JSON are only logged,
     * and the previous catalogue and caches stay in place.
     */
    public void fetchProducts() {
        Timber.d("getProducts()");
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("apiKey", apiKey);
            jsonObj.put("", authToken);
            // act names the operation to perform; each request built in this class sets it.
            jsonObj.put("act", "getphotoprods");
            jsonObj.put("productGroupId", "");
            jsonObj.put("devinf", getDeviceInfo());
            jsonObj.put("appver", getAppVersion());

            // The charset in JSON_TYPE, UTF-8, decides how the string is encoded.
            RequestBody body = RequestBody.create(JSON_TYPE, jsonObj.toString());
            Request request = new Request.Builder()
                    .url(System.getProperty("walgreens.api", "https://services.walgreens.com") + "/api/photo/products/v3")
                    .tag("get_products")
                    .post(body)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A failure only logs; products and both caches keep their previous values.
                    Timber.d("getProducts:onFailure()");
                    e.printStackTrace();

                    if (call.isCanceled()) {
                        return;
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Timber.d("getProducts:onResponse()");

                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body and closes it, which is why only the
                            // unsuccessful branch closes the response itself.
                            String body = response.body().string();
                            JSONObject jsonRes = new JSONObject(body);
                            // Anything other than "success" is handled as an error reply carrying
                            // "err" and "errDesc".
                            String status = jsonRes.get("status").toString();

                            if (status.equals("success")) {
                                JSONArray productsJson = jsonRes.getJSONArray("products");
                                // TypeToken keeps the generic element type, so Gson builds Product
                                // objects rather than maps.
                                Type listType = new TypeToken<List<Product>>() {
                                }.getType();
                                products = new Gson().fromJson(productsJson.toString(), listType);
                                // Both caches are rebuilt from the same new list, so index i of
                                // getPrices() and getSizes() refers to the same product.
                                cachePrices();
                                cacheSizes();
                                Timber.d("getProducts:onResponse() - product count = %d", products.size());
                            } else {
                                // get throws JSONException when err or errDesc is absent; that
                                // lands in the catch below and is only logged.
                                final String err = jsonRes.get("err").toString();
                                final String errDesc = jsonRes.get("errDesc").toString();
                                Timber.d("getProducts:onResponse() - %s: %s", err, errDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Timber.d("getProducts:onResponse() - Response is not successful.");
                        response.close();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each product's price into a new array in catalogue order; with no catalogue the
     * current array is left as it is.
     */
    private void cachePrices() {
        if (products != null) {
            // Filled before it replaces the old array, so readers never see a half-filled one.
            double[] prices = new double[products.size()];
            for (int i = 0; i < products.size(); i++) {
                prices[i] = products.get(i).getProductPrice();
            }
            this.prices = prices;
        }
    }

    /**
     * Returns the held array itself: the built-in table before the first fetch, catalogue prices
     * after.
     */
    public double[] getPrices() {
        return prices;
    }

    /**
     * Finds a price by exact size match in the catalogue; failing that, the first product whose
     * size is empty; failing that, or with no catalogue yet, 0.0. The built-in price table is not
     * consulted, so before the first fetch every size prices at 0.0.
     */
    public float getPriceForSize(String size) {
        if (products != null) {
            for (Product p : products) {
                if (p.getProductSize().equals(size)) {
                    return p.getProductPrice();
                }
            }

            // If no match found, return the price of the product with an empty size.
            for (Product p : products) {
                if (p.getProductSize().equals("")) {
                    return p.getProductPrice();
                }
            }
        }

        return 0.0f;
    }

    /**
     * Copies each product's size into a new array in catalogue order, building it fully before
     * swapping it in as cachePrices does.
     */
    private void cacheSizes() {
        if (products != null) {
            String[] sizes = new String[products.size()];
            for (int i = 0; i < products.size(); i++) {
                sizes[i] = products.get(i).getProductSize();
            }
            this.sizes = sizes;
        }
    }

    /**
     * Returns the held array itself, built-in or fetched.
     */
    public String[] getSizes() {
        return sizes;
    }

    /**
     * Linear search over getSizes(); an unknown size returns 0, the same value as a match on the
     * first entry, so callers cannot tell a miss from index 0.
     */
    public int indexOfSize(String size) {
        String[] sizes = getSizes();
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].equals(size)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Maps a photo size to a product id. With a catalogue, the first product of that size wins and
     * an unknown size gives an empty result. Without one, the fetch it starts is asynchronous and
     * cannot help this call, so the size is looked up in sizes, still the built-in table, and the
     * productIds entry at the same index is returned, e.g. a size equal to productSizes[3] gives
     * productIds[3].
     */
    private String getProductIdForSize(String size) {
        if (products != null) {
            for (Product p : products) {
                if (p.getProductSize().equals(size)) {
                    return p.getProductId();
                }
            }
        } else {
            // If product list is null, fetch the list.
            fetchProducts();

            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i].equals(size)) {
                    return productIds[i];
                }
            }
        }

        return "";
    }

    /**
     * Searches for stores near latLng that can print the current cart and reports through
     * callback. With a cached list the callback first gets it at once on the calling thread and a
     * fresh search still follows, so it can be called twice. Results, error replies and failures
     * of the search are posted to the main thread, and a success replaces the cached list.
     */
    public void fetchStores(LatLng latLng, final StoresCallback callback) {
        Timber.d("getStores()");
        if (stores != null) {
            Timber.d("getStores() - Stores is not null.");
            callback.onSuccess(stores);
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("apiKey", apiKey);
            jsonObj.put("", authToken);
            jsonObj.put("latitude", latLng.latitude);
            jsonObj.put("longitude", latLng.longitude);
            jsonObj.put("act", "photoStores");
            jsonObj.put("devinf", getDeviceInfo());
            jsonObj.put("appver", getAppVersion());

            // Compute total desired photo size & quantity.
            List<Photo> photos = Cart.getInstance().getPhotosAsList();
            // This check comes after the cached list was handed out, so a caller can receive
            // stores and then null, both on the calling thread, with no request sent.
            if (photos.size() == 0) {
                callback.onSuccess(null);
                return;
            }

            // Merges photos by product id so each id appears once with the summed quantity, e.g.
            // two photos of one size with quantities 2 and 3 become one entry with quantity 5.
            // Unlike validateCoupon, a size without a product id is not rejected here.
            List<CartItem> cartItems = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                String productId = getProductIdForSize(photos.get(i).getSize());
                int quantity = photos.get(i).getQuantity();

                boolean found = false;
                for (int j = 0; j < cartItems.size(); j++) {
                    if (cartItems.get(j).productId.matches(productId)) {
                        found = true;
                        cartItems.get(j).quantity = cartItems.get(j).quantity + quantity;
                        break;
                    }
                }
                if (!found) {
                    CartItem cartItem = new CartItem(productId, quantity);
                    cartItems.add(cartItem);
                }
            }

            // Construct the product details JSON.
            JSONArray proDetailsJsonAry = new JSONArray();
            for (int i = 0; i < cartItems.size(); i++) {
                JSONObject innerJsonObj = new JSONObject();
                innerJsonObj.put("productId", cartItems.get(i).productId);
                innerJsonObj.put("qty", cartItems.get(i).quantity);
                proDetailsJsonAry.put(innerJsonObj);
            }
            jsonObj.put("productDetails", proDetailsJsonAry);

            Timber.d("getStores() - request = %s", proDetailsJsonAry.toString());
            RequestBody body = RequestBody.create(JSON_TYPE, jsonObj.toString());
            Request request = new Request.Builder()
                    .url(System.getProperty("walgreens.api", "https://services.walgreens.com") + "/api/photo/store/v3")
                    .tag("get_stores")
                    .post(body)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();

                    // A cancelled call returns without any callback, so whoever cancelled it
                    // receives neither success nor error.
                    if (call.isCanceled()) {
                        return;
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, "Network Error");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Timber.d("getStores:onResponse()");

                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            JSONObject jsonRes = new JSONObject(body);
                            String status = jsonRes.get("status").toString();

                            if (status.equals("success")) {
                                JSONArray storesJson = jsonRes.getJSONArray("photoStores");
                                // Filled before it replaces the cached list, which fetchStores may
                                // hand out meanwhile.
                                List<Store> fetched = new ArrayList<Store>();
                                for (int i = 0; i < storesJson.length(); i++) {
                                    // Each element wraps its store fields in a photoStoreDetails
                                    // object, which Gson maps onto Store.
                                    JSONObject storeJson = storesJson.getJSONObject(i).getJSONObject("photoStoreDetails");
                                    Store store = new Gson().fromJson(storeJson.toString(), Store.class);
                                    fetched.add(store);
                                }
                                stores = fetched;

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is read when the runnable runs, which gives
                                        // the list just stored unless a later reply has replaced
                                        // it by then.
                                        callback.onSuccess(stores);
                                    }
                                });
                            } else {
                                final String err = jsonRes.get("err").toString();
                                final String errDesc = jsonRes.get("errDesc").toString();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(err, errDesc);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(null, "JSON Exception");
                                }
                            });
                        }
                    } else {
                        // For a non-2xx status the body is closed unread and err is null, unlike
                        // submitOrder and validateCoupon, which pass response.code().
                        response.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(null, "HTTP Error");
                            }
                        });
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

            // Build errors are posted too, so this one arrives after fetchStores has returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, "JSON Exception");
                }
            });
        }
    }

    /**
     * Platform name and OS release joined by a comma, e.g. "Android,13" when Build.VERSION.RELEASE
     * is "13".
     */
    private String getDeviceInfo() {
        return "Android," + Build.VERSION.RELEASE;
    }

    /**
     * Places a pickup order at store for the cart's photos with the customer's contact details,
     * grouping photos by product id and listing each photo's quantity and image URL under its
     * group. On success the callback receives the service's vendorOrderId. Error replies and build
     * failures also go to Amplitude as an "exception" event.
     */
    public void submitOrder(String firstName, String lastName, String phone,
                             String email, Store store, final SubmitOrderCallback callback) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("apiKey", apiKey);
            jsonObj.put("", authToken);
            jsonObj.put("publisherId", publisherId);
            // The coupon code follows the stored discount rate: a rate of 10 sends "EASY10", while
            // 15 or more, e.g. 20, sends "EASY20".
            if (AppPreferences.getDiscountRate() < 15) {
                jsonObj.put("couponCode", "EASY10");
            } else {
                jsonObj.put("couponCode", "EASY20");
            }
            jsonObj.put("firstName", firstName);
            jsonObj.put("lastName", lastName);
            jsonObj.put("phone", phone);
            jsonObj.put("email", email);
            // storeNum and promiseTime come from the Store picked from a store search.
            jsonObj.put("storeNum", store.getStoreNum());
            jsonObj.put("promiseTime", store.getPromiseTime());
            jsonObj.put("affNotes", "Easy Photo Print Android");
            jsonObj.put("currencyType", "");
            jsonObj.put("act", "submitphotoorder");
            jsonObj.put("devinf", getDeviceInfo());
            jsonObj.put("appver", getAppVersion());

            List<Photo> photos = Cart.getInstance().getPhotosAsList();
            List<String> addedProductIds = new ArrayList<>();
            JSONObject innerJsonObj;
            JSONObject imageDetailsJsonObj;
            JSONArray proDetailsJsonAry = new JSONArray();
            for (Photo p : photos) {

                String size = p.getSize();

                // A size without a product id aborts the whole order: the IOException skips the
                // send and reaches the catch below, which reports "JSON Exception" and logs the
                // event.
                String productId = getProductIdForSize(size);
                if (productId.equals("")) {
                    throw new IOException("Error in getProductIdFromSize()");
                }

                double price = getPriceForSize(size);

                // Build the request json.
                boolean found = false;
                // addedProductIds.get(i) and proDetailsJsonAry.get(i) describe the same group, so
                // the index of a matching id finds that group's JSON object.
                innerJsonObj = new JSONObject();
                for (int i = 0; i < addedProductIds.size(); i++) {
                    if (addedProductIds.get(i).matches(productId)) {
                        found = true;
                        innerJsonObj = (JSONObject)proDetailsJsonAry.get(i);
                    }
                }
                JSONArray imageDetailsAry;
                if (!found) {
                    innerJsonObj.put("productId", productId);
                    imageDetailsAry = new JSONArray();
                } else {
                    // An existing group reuses its imageDetails array, so two photos of the same
                    // size end in one productDetails entry holding two imageDetails.
                    imageDetailsAry = innerJsonObj.getJSONArray("imageDetails");
                }
                imageDetailsJsonObj = new JSONObject();
                imageDetailsJsonObj.put("qty", p.getQuantity());
                String imageUrl = p.getUrl();
                // A photo without an upload URL is left out of the order; skipping here also keeps
                // a new group from being added, so an id enters productDetails only with a photo
                // that has a URL.
                if (imageUrl.equals("")) {
                    continue;
                }
                imageDetailsJsonObj.put("url", p.getUrl());
                imageDetailsAry.put(imageDetailsJsonObj);
                innerJsonObj.put("imageDetails", imageDetailsAry);
                if (!found) {
                    // Keep addedProductIds index-aligned with proDetailsJsonAry.
                    addedProductIds.add(productId);
                    proDetailsJsonAry.put(innerJsonObj);
                }
            }
            jsonObj.put("productDetails", proDetailsJsonAry);

            Timber.d("submitOrder() - request: %s", proDetailsJsonAry.toString());
            RequestBody body = RequestBody.create(JSON_TYPE, jsonObj.toString());
            Request request = new Request.Builder()
                    .url(System.getProperty("walgreens.api", "https://services.walgreens.com") + "/api/photo/order/submit/v3")
                    .post(body)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();

                    if (call.isCanceled()) {
                        return;
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, "Network Error");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Timber.d("submitOrder:onResponse()");

                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            Timber.d("submitOrder:onResponse() - response = %s", body);
                            JSONObject jsonRes = new JSONObject(body);
                            String status = jsonRes.get("status").toString();

                            if (status.equals("success")) {
                                final String vendorOrderId = jsonRes.get("vendorOrderId").toString();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Timber.d("submitOrder:onResponse() - vendorOrderId: %s", vendorOrderId);
                                        callback.onSuccess(vendorOrderId);
                                    }
                                });
                            } else {
                                final String err = jsonRes.get("err").toString();
                                final String errDesc = jsonRes.get("errDesc").toString();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(err, errDesc);
                                    }
                                });

                                // Besides the callback, the error reply goes to Amplitude as an
                                // "exception" event whose one property joins err and errDesc with
                                // ": ".
                                JSONObject exceptionObj = new JSONObject();
                                try {
                                    exceptionObj.put("ExceptionSubmitOrder1", err + ": " + errDesc);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                com.amplitude.api.Amplitude.getInstance().logEvent("exception", exceptionObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(null, "JSON Exception");
                                }
                            });
                        }
                    } else {
                        Timber.d("getStores:onResponse() - Response is not successful.");
                        response.close();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The HTTP status code, as text, becomes err; it is held on the
                                // Response, so reading it after close still works.
                                callback.onError(String.valueOf(response.code()), "HTTP Error");
                            }
                        });
                    }
                }
            });

        } catch (JSONException |IOException e) {
            e.printStackTrace();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, "JSON Exception");
                }
            });

            JSONObject exceptionObj = new JSONObject();
            try {
                exceptionObj.put("ExceptionSubmitOrder2", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            com.amplitude.api.Amplitude.getInstance().logEvent("exception", exceptionObj);
        }
    }

    /**
     * Asks the service to price the current cart with couponCode and returns the order total and
     * discount. An empty cart gets onSuccess(0.0, 0.0) at once on the calling thread with no
     * request. Other outcomes are posted to the main thread: a size without a product id as "IO
     * Exception", a JSON build failure as "JSON Exception", and reply or network errors as for the
     * other calls.
     */
    public void validateCoupon(String couponCode, final CouponCallback callback) {
        Timber.d("couponValidation() - couponCode = %s", couponCode);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("apiKey", apiKey);
            jsonObj.put("", authToken);
            jsonObj.put("couponCode", couponCode);
            jsonObj.put("act", "getdiscount");
            jsonObj.put("devinf", getDeviceInfo());
            jsonObj.put("appver", getAppVersion());

            List<Photo> photos = Cart.getInstance().getPhotosAsList();
            if (photos.size() == 0) {
                callback.onSuccess(0.0, 0.0);
                return;
            }

            List<CartItem> cartItems = new ArrayList<>();
            for (Photo p : photos) {
                String productId = getProductIdForSize(p.getSize());
                if (productId.matches("")) {
                    throw new IOException("Cannot Get Product ID from Walgreens.");
                }
                int quantity = p.getQuantity();

                // i lives outside the loop: the break leaves it at the match, and reaching
                // cartItems.size() means no entry matched, so a new one is added.
                int i;
                for (i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).productId.matches(productId)) {
                        cartItems.get(i).quantity = cartItems.get(i).quantity + quantity;
                        break;
                    }
                }
                if (i == cartItems.size()) {
                    CartItem cartItem = new CartItem(productId, quantity);
                    cartItems.add(cartItem);
                }
            }

            // Construct the product details JSON.
            JSONArray proDetailsJsonAry = new JSONArray();
            for (int i = 0; i < cartItems.size(); i++) {
                JSONObject innerJsonObj = new JSONObject();
                innerJsonObj.put("productId", cartItems.get(i).productId);
                innerJsonObj.put("qty", cartItems.get(i).quantity);
                proDetailsJsonAry.put(innerJsonObj);
            }
            jsonObj.put("productDetails", proDetailsJsonAry);

            Timber.d("couponValidation() - request: %s", proDetailsJsonAry.toString());
            RequestBody body = RequestBody.create(JSON_TYPE, jsonObj.toString());
            Request request = new Request.Builder()
                    .url(System.getProperty("walgreens.api", "https://services.walgreens.com") + "/api/photo/order/coupon/v3")
                    .post(body)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    if (call.isCanceled()) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, "Network Error");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            Timber.d("couponValidation:onResponse() - response = %s", body);
                            JSONObject jsonRes = new JSONObject(body);
                            String status = jsonRes.get("status").toString();

                            if (status.equals("success")) {
                                // Both amounts are parsed from their string form, so a number and
                                // a quoted number read alike, e.g. "12.50" becomes 12.5.
                                final double orderTotalPrice = Double.parseDouble(jsonRes.get("orderTotalPrice").toString());
                                final double orderDiscountPrice = Double.parseDouble(jsonRes.get("orderDiscountPrice").toString());

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(orderTotalPrice, orderDiscountPrice);
                                    }
                                });
                            } else {
                                final String err = jsonRes.get("err").toString();
                                final String errDesc = jsonRes.get("errDesc").toString();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(err, errDesc);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(null, "JSON Exception");
                                }
                            });
                        }
                    } else {
                        response.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(String.valueOf(response.code()), "HTTP Error");
                            }
                        });
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, "IO Exception");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, "JSON Exception");
                }
            });
        }
    }

    /**
     * Cancels every call, running or still queued in the client's dispatcher, whose request tag
     * equals tag. Only fetchProducts and fetchStores tag requests, as "get_products" and
     * "get_stores". A cancelled call reaches onFailure with isCanceled() true and returns there
     * without a callback.
     */
    public void cancelRequestsByTag(String tag) {
        for (Call runningCall : httpClient.dispatcher().runningCalls()) {
            if (tag.equals(runningCall.request().tag())) {
                runningCall.cancel();
            }
        }

        for (Call queuedCall : httpClient.dispatcher().queuedCalls()) {
            if (tag.equals(queuedCall.request().tag())) {
                queuedCall.cancel();
            }
        }
    }

    /**
     * Fixed version string sent as appver with each request.
     */
    private String getAppVersion() {
        return "1.4.8";
    }

    /**
     * onSuccess can get the cached list, a fresh list, or null for an empty cart; err is the
     * service's code for error replies and null for errors raised on this side.
     */
    public interface StoresCallback {
        void onSuccess(List<Store> stores);
        void onError(String err, String errDesc);
    }

    /**
     * onSuccess gets the service's vendorOrderId; err is the service's code, the HTTP status as
     * text, or null for network and build errors.
     */
    public interface SubmitOrderCallback {
        void onSuccess(String orderId);
        void onError(String err, String errDesc);
    }

    /**
     * onSuccess gets the parsed total and discount, or 0.0 and 0.0 for an empty cart; err is the
     * service's code, the HTTP status as text, or null.
     */
    public interface CouponCallback {
        void onSuccess(double orderTotalPrice, double orderDiscountPrice);
        void onError(String err, String errDesc);
    }

    /**
     * Mutable pair for summing quantities per product id while productDetails is built; quantity
     * grows in place as matching photos are found.
     */
    class CartItem {
        String productId;
        int quantity;

        CartItem(String productId, int quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }
    }
}
