/*
 * Holds one product record read from JSON through the @SerializedName keys and lets it travel
 * between Android components as a Parcelable. writeToParcel writes the seventeen string fields and
 * then the float price in a fixed order, and the Parcel constructor reads them back in exactly
 * that order, because a parcel carries no field names. Adding, removing or reordering a field
 * therefore needs the same change in both places. Every field except productPrice is kept as a
 * string, even those whose names suggest numbers, so any arithmetic on them needs parsing by the
 * caller.
 */
package co.seldalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
    @Expose
    @SerializedName(value = "currencyType")
    private String currencyType;

    @Expose
    @SerializedName(value = "productId")
    private String productId;

    @Expose
    @SerializedName(value = "boxQty")
    private String boxQty;

    @Expose
    @SerializedName(value = "productSize")
    private String productSize;

    @Expose
    @SerializedName(value = "productGroupId")
    private String productGroupId;

    @Expose
    @SerializedName(value = "offsetWidth")
    private String offsetWidth;

    @Expose
    @SerializedName(value = "woodFrameColor")
    private String woodFrameColor;

    @Expose
    @SerializedName(value = "templateUrl")
    private String templateUrl;

    @Expose
    @SerializedName(value = "productDesc")
    private String productDesc;

    @Expose
    @SerializedName(value = "portraitTemplateUrl")
    private String portraitTemplateUrl;

    @Expose
    @SerializedName(value = "resWidth")
    private String resWidth;

    @Expose
    @SerializedName(value = "offsetHeight")
    private String offsetHeight;

    @Expose
    @SerializedName(value = "vendorQtyLimit")
    private String vendorQtyLimit;

    @Expose
    @SerializedName(value = "backerBoardColor")
    private String backerBoardColor;

    @Expose
    @SerializedName(value = "dpi")
    private String dpi;

    @Expose
    @SerializedName(value = "multiImageIndicator")
    private String multiImageIndicator;

    @Expose
    @SerializedName(value = "resHeight")
    private String resHeight;

    /**
     * This is the only non-string field, so a price such as 0.1 is held only approximately as a
     * float. In the parcel it is written with writeFloat as the final entry.
     */
    @Expose
    @SerializedName(value = "productPrice")
    private float productPrice;

    /**
     * Takes its arguments in the same order as the fields are declared and parceled. It stores
     * each value as given with no validation, so null strings are accepted and stay null.
     */
    public Product(String currencyType,
            String productId,
            String boxQty,
            String productSize,
            String productGroupId,
            String offsetWidth,
            String woodFrameColor,
            String templateUrl,
            String productDesc,
            String portraitTemplateUrl,
            String resWidth,
            String offsetHeight,
            String vendorQtyLimit,
            String backerBoardColor,
            String dpi,
            String multiImageIndicator,
            String resHeight,
            float productPrice) {
        this.currencyType = currencyType;
        this.productId = productId;
        this.boxQty = boxQty;
        this.productSize = productSize;
        this.productGroupId = productGroupId;
        this.offsetWidth = offsetWidth;
        this.woodFrameColor = woodFrameColor;
        this.templateUrl = templateUrl;
        this.productDesc = productDesc;
        this.portraitTemplateUrl = portraitTemplateUrl;
        this.resWidth = resWidth;
        this.offsetHeight = offsetHeight;
        this.vendorQtyLimit = vendorQtyLimit;
        this.backerBoardColor = backerBoardColor;
        this.dpi = dpi;
        this.multiImageIndicator = multiImageIndicator;
        this.resHeight = resHeight;
        this.productPrice = productPrice;
    }

    /**
     * Rebuilds a Product from a parcel made by writeToParcel. Each readString must line up with
     * the matching writeString; if the two lists drift apart, values land in the wrong fields
     * without any error. A null written by writeString reads back as null.
     */
    protected Product(Parcel in) {
        currencyType = in.readString();
        productId = in.readString();
        boxQty = in.readString();
        productSize = in.readString();
        productGroupId = in.readString();
        offsetWidth = in.readString();
        woodFrameColor = in.readString();
        templateUrl = in.readString();
        productDesc = in.readString();
        portraitTemplateUrl = in.readString();
        resWidth = in.readString();
        offsetHeight = in.readString();
        vendorQtyLimit = in.readString();
        backerBoardColor = in.readString();
        dpi = in.readString();
        multiImageIndicator = in.readString();
        resHeight = in.readString();
        // Read last because writeToParcel writes the float after all seventeen strings.
        productPrice = in.readFloat();
    }

    /**
     * Android finds this static field by name when unparceling Products, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            // Returns an array of the requested length in which every slot starts as null.
            return new Product[size];
        }
    };

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(String boxQty) {
        this.boxQty = boxQty;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(String productGroupId) {
        this.productGroupId = productGroupId;
    }

    public String getOffsetWidth() {
        return offsetWidth;
    }

    public void setOffsetWidth(String offsetWidth) {
        this.offsetWidth = offsetWidth;
    }

    public String getWoodFrameColor() {
        return woodFrameColor;
    }

    public void setWoodFrameColor(String woodFrameColor) {
        this.woodFrameColor = woodFrameColor;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPortraitTemplateUrl() {
        return portraitTemplateUrl;
    }

    public void setPortraitTemplateUrl(String portraitTemplateUrl) {
        this.portraitTemplateUrl = portraitTemplateUrl;
    }

    public String getResWidth() {
        return resWidth;
    }

    public void setResWidth(String resWidth) {
        this.resWidth = resWidth;
    }

    public String getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(String offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    public String getVendorQtyLimit() {
        return vendorQtyLimit;
    }

    public void setVendorQtyLimit(String vendorQtyLimit) {
        this.vendorQtyLimit = vendorQtyLimit;
    }

    public String getBackerBoardColor() {
        return backerBoardColor;
    }

    public void setBackerBoardColor(String backerBoardColor) {
        this.backerBoardColor = backerBoardColor;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getMultiImageIndicator() {
        return multiImageIndicator;
    }

    public void setMultiImageIndicator(String multiImageIndicator) {
        this.multiImageIndicator = multiImageIndicator;
    }

    public String getResHeight() {
        return resHeight;
    }

    public void setResHeight(String resHeight) {
        this.resHeight = resHeight;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyType);
        dest.writeString(productId);
        dest.writeString(boxQty);
        dest.writeString(productSize);
        dest.writeString(productGroupId);
        dest.writeString(offsetWidth);
        dest.writeString(woodFrameColor);
        dest.writeString(templateUrl);
        dest.writeString(productDesc);
        dest.writeString(portraitTemplateUrl);
        dest.writeString(resWidth);
        dest.writeString(offsetHeight);
        dest.writeString(vendorQtyLimit);
        dest.writeString(backerBoardColor);
        dest.writeString(dpi);
        dest.writeString(multiImageIndicator);
        dest.writeString(resHeight);
        dest.writeFloat(productPrice);
    }
}
