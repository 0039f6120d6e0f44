/*
 * Talks to the order-history server over OkHttp: saveOrder posts an order, getOrders lists the
 * user's orders, and getOrder fetches one order by id. All three build a request on the URL from
 * ordersUrl and hand it to send. send runs the request on OkHttp's threads and parses a successful
 * body with Gson when a type is given. post then delivers the outcome on the main looper through a
 * Result, which each caller adapts to its public callback. The instance is a lazy singleton that
 * shares one client, one handler and one Gson.
 */
package co.seldalor.remote;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import co.seldalor.model.EppImage;
import co.seldalor.model.EppOrder;
import co.seldalor.model.Order;
import co.seldalor.model.Photo;
import co.seldalor.model.Store;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.ImageUtils;
import co.seldalor.util.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Client of the app's own order-history server, keyed by the user id. Callbacks run on the main
 * thread; onError gets the HTTP status code, or 0 when there was no response.
 */
public class OrderApiClient {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static OrderApiClient instance = null;

    /**
     * Sent with every POST body; the charset tells the server to read the JSON as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    private OkHttpClient httpClient;
    private Handler mainHandler;
    private Gson gson = new Gson();

    private OrderApiClient() {
        // A call that cannot connect, or cannot read, within 30 seconds fails through onFailure,
        // which reports status 0.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // The handler sits on the main looper, so callbacks can touch views even though OkHttp
        // answers on its own threads.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static OrderApiClient getInstance() {
        if (instance == null) {
            instance = new OrderApiClient();
        }

        return instance;
    }

    private static HttpUrl.Builder ordersUrl() {
        return HttpUrl.get(System.getProperty("orderhistory.url", "http://localhost:8089")).newBuilder().addPathSegment("orders");
    }

    /**
     * Posts the order in the EppOrder shape, plus the user id. Each photo goes as a small Base64
     * JPEG of its local file; the pickup time as the store's promise time in milliseconds.
     */
    public void saveOrder(Order order, final SaveOrderCallback callback) {
        List<EppImage> images = new ArrayList<>();
        for (Photo photo : order.getPhotos()) {
            // When getImageBytes gives null, the image is sent with "" as its data instead of
            // failing the whole order.
            byte[] bytes = ImageUtils.getImageBytes(photo.getLocalPath());
            // The size goes out as its index in WalgreensPhotoApi's size list, so 0 when it is the
            // first size.
            images.add(new EppImage(WalgreensPhotoApi.getInstance().indexOfSize(photo.getSize()), photo.getQuantity(),
                    bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP), 0));
        }

        // A worked case for the two prices below: a subtotal of 3.65 with a 0.50 discount sends
        // price 3.15 and reorderPrice 3.65.
        Store store = order.getStore();
        // price is what was paid, reorderPrice the subtotal without the discount.
        EppOrder eppOrder = new EppOrder(order.getOrderId(), order.getStatusCode(), Utils.formatDate(order.getTime()),
                order.getPrintCount(), order.getPhotoCount(), order.getSubTotalPrice() - order.getDiscount(), order.getSubTotalPrice(),
                String.valueOf(store.getPromiseTimeInMillis()), store.getFullAddress(), store.getLatitude(), store.getLongitude(),
                store.getType(), false, null, null, images);

        JsonObject json = gson.toJsonTree(eppOrder).getAsJsonObject();
        // userId is added to the JSON tree rather than to EppOrder, so it travels in the body
        // beside the order fields. getOrders filters by the same id.
        json.addProperty("userId", AppPreferences.getUserId());

        Request request = new Request.Builder()
                .url(ordersUrl().build())
                .post(RequestBody.create(JSON_TYPE, json.toString()))
                .build();

        // A null type tells send to skip the body, so onSuccess gets null and only the status
        // matters.
        send(request, null, new Result() {
            @Override
            public void onSuccess(Object data) {
                callback.onSaved();
            }

            @Override
            public void onError(int statusCode) {
                callback.onError(statusCode);
            }
        });
    }

    public void getOrders(final GetOrdersCallback callback) {
        Request request = new Request.Builder()
                .url(ordersUrl().addQueryParameter("userId", AppPreferences.getUserId()).build())
                .build();

        // The TypeToken subclass keeps the generic List<EppOrder> type that a class literal would
        // lose, so Gson builds EppOrder items instead of maps.
        send(request, new TypeToken<List<EppOrder>>() {
        }.getType(), new Result() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                // The unchecked cast holds because send parsed the body as exactly this type.
                callback.onSuccess((List<EppOrder>) data);
            }

            @Override
            public void onError(int statusCode) {
                callback.onError(statusCode);
            }
        });
    }

    public void getOrder(String orderId, final GetOrderCallback callback) {
        Request request = new Request.Builder()
                .url(ordersUrl().addPathSegment(orderId).build())
                .build();

        send(request, EppOrder.class, new Result() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess((EppOrder) data);
            }

            @Override
            public void onError(int statusCode) {
                callback.onError(statusCode);
            }
        });
    }

    /**
     * Runs the request and posts the outcome to the main thread. A successful body is parsed as
     * type (not read when type is null).
     */
    private void send(Request request, final Type type, final Result result) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // 0 marks that there was no response at all, such as no network or a timeout, and
                // keeps it apart from any real HTTP code.
                post(result, false, null, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Failed responses are not parsed, and their code goes to onError. A 2xx body
                    // that Gson cannot parse is also turned into onError, carrying that 2xx code.
                    Object data = response.isSuccessful() && type != null ? gson.fromJson(response.body().string(), type) : null;
                    post(result, response.isSuccessful(), data, response.code());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    post(result, false, null, response.code());
                } finally {
                    // Closing in finally releases the connection on every path out of this block.
                    response.close();
                }
            }
        });
    }

    private void post(final Result result, final boolean success, final Object data, final int statusCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // success and data are captured as finals, so the runnable delivers exactly the
                // values that send saw.
                if (success) {
                    result.onSuccess(data);
                } else {
                    result.onError(statusCode);
                }
            }
        });
    }

    /**
     * An internal bridge that keeps send untyped; each public method casts data to its own
     * callback's type.
     */
    private interface Result {
        void onSuccess(Object data);
        void onError(int statusCode);
    }

    public interface SaveOrderCallback {
        void onSaved();
        void onError(int statusCode);
    }

    public interface GetOrdersCallback {
        void onSuccess(List<EppOrder> orders);
        void onError(int statusCode);
    }

    public interface GetOrderCallback {
        void onSuccess(EppOrder order);
        void onError(int statusCode);
    }
}
