/*
 * Stores app state and user details in the default SharedPreferences, one key per value, through
 * static getters and setters. Each call looks the preferences up again from SeldaLorApp's
 * application context, so that context must exist before any method here runs. Setters write with
 * apply(), which changes the in-memory values at once and saves to disk in the background, so a
 * get right after a set already sees the new value. The cart is kept as a JSON string, and setting
 * the discount rate can also send a OneSignal tag.
 */
package co.seldalor.util;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import co.seldalor.SeldaLorApp;
import co.seldalor.model.Cart;

import timber.log.Timber;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;

public class AppPreferences {

    /**
     * Returns null when no cart has been saved, since Gson turns a null JSON string into null, so
     * callers must handle a missing cart.
     */
    public static Cart getCart() {
        Timber.d("getCart()");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        String cartString = prefs.getString("cart", null);
        // Read with the same rule it is saved with: only the @Expose fields (the photos).
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(cartString, Cart.class);
    }

    public static void saveCart(Cart cart) {
        // Only @Expose fields are written, so any other Cart state is not kept across a save and a
        // later getCart.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String cartString = gson.toJson(cart);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("cart", cartString).apply();
    }

    /**
     * Defaults to 0 until a rate has been stored.
     */
    public static int getDiscountRate() {
        Timber.d("getDiscountRate()");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getInt("discountRate", 0);
    }

    public static void setDiscountRate(int discountRate) {
        Timber.d("setDiscountRate() - discountRate = %s", discountRate);
        // Only 0 and 20 update the has20 tag, to "0" and "1"; any other rate is still stored but
        // sends no tag.
        if (discountRate == 0) {
            OneSignal.sendTag("has20", String.valueOf(0));
        }
        if (discountRate == 20) {
            OneSignal.sendTag("has20", String.valueOf(1));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putInt("discountRate", discountRate).apply();
    }

    /**
     * String getters return an empty string, never null, for an unset key; a null passed to a
     * string setter removes the key, so the getter then gives "" again.
     */
    public static String getFirstName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getString("firstName", "");
    }

    public static void setFirstName(String firstName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("firstName", firstName).apply();
    }

    public static String getLastName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getString("lastName", "");
    }

    public static void setLastName(String lastName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("lastName", lastName).apply();
    }

    public static String getEmail() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getString("email", "");
    }

    public static void setEmail(String email) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("email", email).apply();
    }

    public static String getPhone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getString("phone", "");
    }

    public static void setPhone(String phone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("phone", phone).apply();
    }

    /**
     * Boolean flags such as this one and isThanks default to false until first set.
     */
    public static boolean isRated() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getBoolean("isRated", false);
    }

    public static void setRated(boolean isRated) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putBoolean("isRated", isRated).apply();
    }

    /**
     * Latitude and longitude are stored as decimal strings because SharedPreferences has no double
     * type; location must not be null.
     */
    public static void saveLocation(Location location) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                SeldaLorApp.getAppContext());
        prefs.edit().putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude())).apply();
    }

    public static boolean isThanks() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getBoolean("isThanks", false);
    }

    public static void setThanks(boolean isThanks) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putBoolean("isThanks", isThanks).apply();
    }

    public static int getOrderCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getInt("orderCount", 0);
    }

    /**
     * Stores the count it is given as is; any incrementing is left to the caller.
     */
    public static void setOrderCount(int orderCount) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putInt("orderCount", orderCount).apply();
    }

    /**
     * Defaults to true, so the welcome popup counts as due until false is stored.
     */
    public static boolean getShouldShowWelcomePopup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getBoolean("shouldShowWelcomePopup", true);
    }

    public static void setShouldShowWelcomePopup(boolean shouldShowWelcomePopup) {
        Timber.d("setShouldShowWelcomePopup() - %s", shouldShowWelcomePopup ? "true" : "false");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putBoolean("shouldShowWelcomePopup", shouldShowWelcomePopup).apply();
    }

    /**
     * Defaults to "" when no user id has been stored.
     */
    public static String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        return prefs.getString("userId", "");
    }

    public static void setUserId(String userId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SeldaLorApp.getAppContext());
        prefs.edit().putString("userId", userId).apply();
    }
}
