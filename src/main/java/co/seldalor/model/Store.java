/*
 * Describes one store location read from JSON through the @SerializedName keys and moves it
 * between Android components as a Parcelable. Every field is a string, including the coordinates,
 * distance, tax and times. The parcel holds the twenty strings in a fixed order, and the Parcel
 * constructor reads them back one for one. Two kinds of helper derive values rather than return a
 * field: the address methods join street, city, state and zip into two lines of text, and
 * getPromiseTimeInMillis turns promiseTime into epoch milliseconds. The only constructor the class
 * declares takes a Parcel.
 */
package co.seldalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Store implements Parcelable {
    /**
     * The JSON key of each field equals its annotation value, which matches the field name, so a
     * Java rename leaves the mapping intact only if the annotation is kept.
     */
    @Expose
    @SerializedName(value = "zip")
    private String zip;

    @Expose
    @SerializedName(value = "distanceUnit")
    private String distanceUnit;

    @Expose
    @SerializedName(value = "distance")
    private String distance;

    @Expose
    @SerializedName(value = "city")
    private String city;

    @Expose
    @SerializedName(value = "extendedHours")
    private String extendedHours;

    @Expose
    @SerializedName(value = "latitude")
    private String latitude;

    @Expose
    @SerializedName(value = "county")
    private String county;

    @Expose
    @SerializedName(value = "holidayEventName")
    private String holidayEventName;

    @Expose
    @SerializedName(value = "timeZone")
    private String timeZone;

    @Expose
    @SerializedName(value = "tax")
    private String tax;

    @Expose
    @SerializedName(value = "type")
    private String type;

    @Expose
    @SerializedName(value = "phone")
    private String phone;

    @Expose
    @SerializedName(value = "street")
    private String street;

    @Expose
    @SerializedName(value = "closeTime")
    private String closeTime;

    @Expose
    @SerializedName(value = "promiseTime")
    private String promiseTime;

    @Expose
    @SerializedName(value = "storeName")
    private String storeName;

    @Expose
    @SerializedName(value = "state")
    private String state;

    @Expose
    @SerializedName(value = "openTime")
    private String openTime;

    @Expose
    @SerializedName(value = "storeNum")
    private String storeNum;

    /**
     * Declared last and also parceled last, after storeNum, so the field list and the parcel order
     * match from start to end.
     */
    @Expose
    @SerializedName(value = "longitude")
    private String longitude;

    /**
     * Puts the street on the first line and "city, state zip" on the second. String concatenation
     * turns any null field into the text "null" rather than failing. Produces the same string as
     * getFullAddress.
     */
    public String getAddress(){
        return street + "\n" + city + ", " + state + " " + zip;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getExtendedHours() {
        return extendedHours;
    }

    public void setExtendedHours(String extendedHours) {
        this.extendedHours = extendedHours;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getHolidayEventName() {
        return holidayEventName;
    }

    public void setHolidayEventName(String holidayEventName) {
        this.holidayEventName = holidayEventName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getPromiseTime() {
        return promiseTime;
    }

    public void setPromiseTime(String promiseTime) {
        this.promiseTime = promiseTime;
    }

    // Parses promiseTime in the device's time zone; returns 0 if it is missing or cannot be parsed.
    public long getPromiseTimeInMillis() {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parsing
        // state and cannot be shared across threads. The pattern expects a two-digit month and
        // day, a four-digit year, an unpadded 12-hour hour, minutes and an AM/PM marker, and
        // Locale.US fixes that marker to English. The store's own timeZone field is not consulted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy h:mm aaa", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            // The null check comes first because parse throws on null instead of returning. The
            // formatter is lenient by default, so out-of-range parts roll over instead of being
            // rejected. Parse also reads from the start of the text and may stop before its end,
            // so trailing characters do not cause a failure.
            return promiseTime == null ? 0 : simpleDateFormat.parse(promiseTime).getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and 0 is returned, the same value as
            // for a missing promiseTime.
            e.printStackTrace();
            return 0;
        }
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getFullAddress() {
        // Uses the same concatenation as getAddress: the street, a newline, then the city, a
        // comma, the state and the zip.
        return street + "\n" + city + ", " + state + " " + zip;
    }

    /**
     * Reads the twenty strings in the order writeToParcel writes them, from zip to longitude.
     * Changing one side without the other shifts every later value into the wrong field.
     */
    protected Store(Parcel in) {
        zip = in.readString();
        distanceUnit = in.readString();
        distance = in.readString();
        city = in.readString();
        extendedHours = in.readString();
        latitude = in.readString();
        county = in.readString();
        holidayEventName = in.readString();
        timeZone = in.readString();
        tax = in.readString();
        type = in.readString();
        phone = in.readString();
        street = in.readString();
        closeTime = in.readString();
        promiseTime = in.readString();
        storeName = in.readString();
        state = in.readString();
        openTime = in.readString();
        storeNum = in.readString();
        longitude = in.readString();
    }

    /**
     * Android finds this static field by name when unparceling Stores, so it must stay public,
     * static and named CREATOR; newArray returns an array whose slots all start as null.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zip);
        dest.writeString(distanceUnit);
        dest.writeString(distance);
        dest.writeString(city);
        dest.writeString(extendedHours);
        dest.writeString(latitude);
        dest.writeString(county);
        dest.writeString(holidayEventName);
        dest.writeString(timeZone);
        dest.writeString(tax);
        dest.writeString(type);
        dest.writeString(phone);
        dest.writeString(street);
        dest.writeString(closeTime);
        dest.writeString(promiseTime);
        dest.writeString(storeName);
        dest.writeString(state);
        dest.writeString(openTime);
        dest.writeString(storeNum);
        dest.writeString(longitude);
    }
}
