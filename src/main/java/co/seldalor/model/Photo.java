/*
 * Holds one cart photo and moves it in two ways. Gson reads and writes the @Expose fields under
 * their serialized names, and the Parcelable methods copy the same six fields in one fixed order.
 * inputPath is the picked image and outputPath is its crop, which getLocalPath returns as the file
 * to upload. url stays "" until an upload sets it, and the setters let size, quantity and crop
 * change after the photo is made.
 */
package co.seldalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo in the cart: the picked file, its cropped output, print size and quantity, and the URL
 * of its upload. Saved by Gson inside Cart and parcelable with it.
 */
public class Photo implements Parcelable {

    @Expose
    @SerializedName("inputPath")
    private String inputPath;
    @Expose
    @SerializedName("outputPath")
    private String outputPath;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    /**
     * The print size name, such as "4x6". It can be "" or null for a photo that has no size yet.
     */
    @Expose
    @SerializedName("size")
    private String size;
    /**
     * "" until the upload completes.
     */
    @Expose
    @SerializedName("url")
    private String url = "";
    /**
     * Saved and parcelled like the other fields; nothing in this class reads it.
     */
    @Expose
    @SerializedName("expiryTime")
    private long expiryTime;

    /**
     * url keeps its "" default and expiryTime stays 0, so a new photo has no upload.
     */
    public Photo(String inputPath, String outputPath, int quantity, String size) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.quantity = quantity;
        this.size = size;
    }

    /**
     * The file that is uploaded: the cropped output, null until a crop has worked.
     */
    public String getLocalPath() {
        return outputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    /**
     * The read order must match writeToParcel.
     */
    protected Photo(Parcel in) {
        inputPath = in.readString();
        outputPath = in.readString();
        quantity = in.readInt();
        size = in.readString();
        url = in.readString();
        expiryTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and primitives, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputPath);
        dest.writeString(outputPath);
        dest.writeInt(quantity);
        dest.writeString(size);
        dest.writeString(url);
        dest.writeLong(expiryTime);
    }

    /**
     * Parcelable needs this to rebuild photos from a parcel, either one at a time or into arrays.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
