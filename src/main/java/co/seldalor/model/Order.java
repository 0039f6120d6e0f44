/*
 * Carries a submitted order as values set once in the constructor, with only getters after that.
 * getStatusText turns the numeric status string into text through
 * WalgreensPhotoApi.ORDER_STATUSES. OrderApiClient.saveOrder reads the other fields, taking
 * subTotalPrice minus discount as the price paid and the store for the pickup details.
 */
package co.seldalor.model;

import co.seldalor.remote.WalgreensPhotoApi;

import java.util.List;

/**
 * A just-submitted order as the app knows it: the cart's photos, totals and the pickup store.
 * OrderApiClient saves it to the order-history server in the EppOrder shape.
 */
public class Order {

    private String orderId;
    private String firstName;
    /**
     * Stored as a string of digits and parsed only when the text is needed.
     */
    private String statusCode;
    /**
     * Passed to Utils.formatDate when the order is saved.
     */
    private long time;
    private int photoCount;
    private int printCount;
    private double subTotalPrice;
    private double discount;
    private Store store;
    private List<Photo> photos;

    public Order(String orderId, String firstName, String statusCode, long time, int photoCount, int printCount, double subTotalPrice, double discount, Store store, List<Photo> photos) {
        this.orderId = orderId;
        this.firstName = firstName;
        this.statusCode = statusCode;
        this.time = time;
        this.photoCount = photoCount;
        this.printCount = printCount;
        this.subTotalPrice = subTotalPrice;
        this.discount = discount;
        this.store = store;
        this.photos = photos;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * The status code indexes WalgreensPhotoApi.ORDER_STATUSES, so "3" gives "Ready for Pickup".
     */
    public String getStatusText() {
        // statusCode must be a decimal index inside ORDER_STATUSES. parseInt throws on anything
        // that is not a number, and an index past the end of the array throws too.
        return WalgreensPhotoApi.ORDER_STATUSES[Integer.parseInt(statusCode)];
    }

    public long getTime() {
        return time;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getPrintCount() {
        return printCount;
    }

    public double getSubTotalPrice() {
        return subTotalPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public Store getStore() {
        return store;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
