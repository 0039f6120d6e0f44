/*
 * Holds one order: identity, status and time, image and photo counts, price and reorder price,
 * pickup time and place with coordinates stored as strings, store type, a reorder flag, product
 * and store details, and its EppImage list. Gson maps the fields by their annotated names. The
 * same sixteen values travel through a Parcel. writeToParcel and the Parcel constructor must keep
 * one shared field order, since the parcel holds values only, without names. Unparcelling always
 * yields a non-null images list.
 */
package co.seldalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EppOrder implements Parcelable {

    @Expose
    @SerializedName("orderId")
    private String orderId;
    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;
    @Expose
    @SerializedName("orderTime")
    private String orderTime;
    @Expose
    @SerializedName("imageCount")
    private int imageCount;
    @Expose
    @SerializedName("photoCount")
    private int photoCount;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("reorderPrice")
    private double reorderPrice;
    @Expose
    @SerializedName("pickupTime")
    private String pickupTime;
    @Expose
    @SerializedName("pickupLocation")
    private String pickupLocation;
    /**
     * Kept as strings exactly as given; nothing here parses them into numbers.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("storeType")
    private String storeType;
    @Expose
    @SerializedName("reorder")
    private boolean reorder;
    @Expose
    @SerializedName("productDetails")
    private String productDetails;
    @Expose
    @SerializedName("storeDetails")
    private String storeDetails;
    @Expose
    @SerializedName("images")
    private List<EppImage> images;

    /**
     * Stores the images list as passed, so later changes to the caller's list show up here.
     */
    public EppOrder(String orderId, String orderStatus, String orderTime, int imageCount, int photoCount, double price, double reorderPrice, String pickupTime, String pickupLocation, String latitude, String longitude, String storeType, boolean reorder, String productDetails, String storeDetails, List<EppImage> images) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.orderTime = orderTime;
        this.imageCount = imageCount;
        this.photoCount = photoCount;
        this.price = price;
        this.reorderPrice = reorderPrice;
        this.pickupTime = pickupTime;
        this.pickupLocation = pickupLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.storeType = storeType;
        this.reorder = reorder;
        this.productDetails = productDetails;
        this.storeDetails = storeDetails;
        this.images = images;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReorderPrice() {
        return reorderPrice;
    }

    public void setReorderPrice(double reorderPrice) {
        this.reorderPrice = reorderPrice;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /**
     * Returns the flag that writeToParcel stores as 1 or 0.
     */
    public boolean getReorder() {
        return reorder;
    }

    public void setReorder(boolean reorder) {
        this.reorder = reorder;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    public String getStoreDetails() {
        return storeDetails;
    }

    public void setStoreDetails(String storeDetails) {
        this.storeDetails = storeDetails;
    }

    public List<EppImage> getImages() {
        return images;
    }

    public void setImages(List<EppImage> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor: three strings, two ints,
     * two doubles, five strings, the flag, two strings, then the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderStatus);
        dest.writeString(orderTime);
        dest.writeInt(imageCount);
        dest.writeInt(photoCount);
        dest.writeDouble(price);
        dest.writeDouble(reorderPrice);
        dest.writeString(pickupTime);
        dest.writeString(pickupLocation);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(storeType);
        // true is written as 1 and false as 0; the reader treats only 1 as true.
        dest.writeInt(reorder ? 1 : 0);
        // A null productDetails or storeDetails comes back as "", while the other string fields
        // come back as null if they were null.
        dest.writeString(productDetails == null ? "" : productDetails);
        dest.writeString(storeDetails == null ? "" : storeDetails);
        // Each EppImage is written through its Parcelable form; the reader needs EppImage's class
        // loader to rebuild them.
        dest.writeList(images);
    }

    /**
     * Reads strictly in write order. Inserting a field in only one of the two methods would shift
     * every value after it.
     */
    protected EppOrder(Parcel in) {
        orderId = in.readString();
        orderStatus = in.readString();
        orderTime = in.readString();
        imageCount = in.readInt();
        photoCount = in.readInt();
        price = in.readDouble();
        reorderPrice = in.readDouble();
        pickupTime = in.readString();
        pickupLocation = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        storeType = in.readString();
        reorder = in.readInt() == 1;
        productDetails = in.readString();
        storeDetails = in.readString();
        // A fresh ArrayList is filled, so images is never null after unparcelling, even where a
        // constructor call passed null.
        images = new ArrayList<>();
        in.readList(images, EppImage.class.getClassLoader());
    }

    /**
     * Rebuilds orders through the Parcel constructor; newArray only sizes an empty array.
     */
    public static final Creator<EppOrder> CREATOR = new Creator<EppOrder>() {
        @Override
        public EppOrder createFromParcel(Parcel in) {
            return new EppOrder(in);
        }

        @Override
        public EppOrder[] newArray(int size) {
            return new EppOrder[size];
        }
    };
}
