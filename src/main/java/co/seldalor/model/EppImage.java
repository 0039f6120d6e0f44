/*
 * Holds one image line of an order: size, quantity, a photo string and a product type, read and
 * written by Gson under the annotated names and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same order (int, int, string, int), and both
 * must change together.
 */
package co.seldalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EppImage implements Parcelable {

    @Expose
    @SerializedName("size")
    private int size;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("productType")
    private int productType;

    /**
     * The Integer arguments are unboxed into int fields, so passing null throws
     * NullPointerException.
     */
    public EppImage(Integer size, Integer quantity, String photo, Integer productType) {
        this.size = size;
        this.quantity = quantity;
        this.photo = photo;
        this.productType = productType;
    }

    /**
     * Reads in the exact order writeToParcel writes; a wrong order would put quantity into size
     * and so on.
     */
    protected EppImage(Parcel in) {
        size = in.readInt();
        quantity = in.readInt();
        photo = in.readString();
        productType = in.readInt();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it at the same position the Parcel constructor reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(quantity);
        dest.writeString(photo);
        dest.writeInt(productType);
    }

    public static final Creator<EppImage> CREATOR = new Creator<EppImage>() {
        @Override
        public EppImage createFromParcel(Parcel in) {
            return new EppImage(in);
        }

        @Override
        public EppImage[] newArray(int size) {
            return new EppImage[size];
        }
    };
}
