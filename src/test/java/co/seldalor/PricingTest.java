/*
 * Tests of cart totals and the photo catalogue served by WalgreensPhotoApi. catalogue() waits
 * until the asynchronously loaded size list has arrived, and every test calls it before reading
 * sizes or prices. The cart test adds photos through CartScreenTest.add, then checks that the
 * total is quantity times size price and that the print count sums quantities while the photo
 * count counts photos. The store test checks that fetched stores arrive in ascending distance.
 */
package co.seldalor;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import co.seldalor.model.Cart;
import co.seldalor.model.Photo;
import co.seldalor.model.Store;
import co.seldalor.remote.WalgreensPhotoApi;

public class PricingTest extends AppTest {
    static WalgreensPhotoApi catalogue() throws Exception {
        // An empty first size means the catalogue has not loaded yet.
        waitFor(() -> !WalgreensPhotoApi.getInstance().getSizes()[0].isEmpty());
        return WalgreensPhotoApi.getInstance();
    }

    @Test
    public void cartTotalIsQuantityTimesCataloguePriceAndCountSumsQuantities() throws Exception {
        catalogue();
        CartScreenTest.add("a", 3, "4x6");
        Photo b = CartScreenTest.add("b", 2, "5x7");
        CartScreenTest.add("c", 1, "8x10");
        Cart cart = Cart.getInstance();
        // Quantities 3, 2 and 1 give 6 prints across 3 photos.
        assertEquals(10.96, cart.getTotal(), 1e-4);
        assertEquals(6, cart.getPrintCount());
        assertEquals(3, cart.getPhotoCount());
        // A 5x7 print costs 2.99, so raising b from 2 to 5 prints adds 3 × 2.99 = 8.97, taking the
        // total from 10.96 to 19.93 and the print count from 6 to 9.
        cart.updatePhotoQuantity(b.getInputPath(), 5);
        assertEquals(19.93, cart.getTotal(), 1e-4);
        assertEquals(9, cart.getPrintCount());
        // Removing b drops all 5 of its prints: 19.93 − 5 × 2.99 = 4.98, and 9 − 5 = 4 prints.
        cart.removePhoto(b.getInputPath());
        assertEquals(4.98, cart.getTotal(), 1e-4);
        assertEquals(4, cart.getPrintCount());
    }

    @Test
    public void sizesIndexesAndPricesComeFromTheCatalogue() throws Exception {
        WalgreensPhotoApi api = catalogue();
        assertArrayEquals(new String[]{"4x6", "4x4", "5x7", "8x8", "8x10"}, api.getSizes());
        assertEquals(2, api.indexOfSize("5x7"));
        assertEquals(4, api.indexOfSize("8x10"));
        // An unknown size maps to index 0, not −1, while its price is 0.
        assertEquals(0, api.indexOfSize("9x9"));
        assertEquals(0.39f, api.getPriceForSize("4x4"), 0);
        assertEquals(3.99f, api.getPriceForSize("8x8"), 0);
        assertEquals(0f, api.getPriceForSize("9x9"), 0);
        // getPrices is indexed like getSizes, so index 2 is the 5x7 price.
        assertEquals(2.99, api.getPrices()[2], 1e-6);
    }

    @Test
    public void storesComeSortedByDistance() throws Exception {
        CartScreenTest.add("a", 1, "4x6");
        List<Store> found = new ArrayList<>();
        catalogue().fetchStores(new LatLng(37.7544, -122.4065), new WalgreensPhotoApi.StoresCallback() {
            public void onSuccess(List<Store> stores) {
                found.addAll(stores);
            }

            public void onError(String err, String errDesc) {
                fail(errDesc);
            }
        });
        // onSuccess runs asynchronously, so the test polls until all twelve stores have arrived.
        waitFor(() -> found.size() == 12);
        assertEquals("1189 Potrero Ave", found.get(0).getStreet());
        assertEquals("135 Powell St", found.get(1).getStreet());
        assertEquals("1301 Shoreline Blvd", found.get(2).getStreet());
        // Distances are strings, and parsing them checks numeric order, which string order would
        // get wrong: "10.5" sorts before "2.1".
        for (int i = 1; i < found.size(); i++) {
            assertTrue(Double.parseDouble(found.get(i - 1).getDistance()) <= Double.parseDouble(found.get(i).getDistance()));
        }
        // a store given without a promise time has none (0), as an order saved for it keeps
        assertEquals(0, new Gson().fromJson("{\"storeNum\":\"1\"}", Store.class).getPromiseTimeInMillis());
    }
}
