/*
 * Checks OrderActivity, the single-order screen, and EppOrderAdapter's history rows: how order
 * status codes map to headline, colour, icon and price line. It also checks the date and list
 * formatting in Utils. The activity is fed either an orderId extra, which it loads from the
 * order-history server, or a ready EppOrder in the "order" extra. Shared helpers come from
 * OrderFormTest and OrderHistoryTest.
 */
package co.seldalor;

import static co.seldalor.OrderFormTest.*;
import static co.seldalor.OrderHistoryTest.icon;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.*;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.OrderActivity;
import co.seldalor.adapter.EppOrderAdapter;
import co.seldalor.model.*;
import co.seldalor.util.Utils;

public class OrderScreenTest extends AppTest {

    private static int color(OrderActivity a, int id) {
        // The view's background must be a plain ColorDrawable; its colour is returned.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void orderScreenFromServer() throws Exception {
        // Five photos with sizes 0 to 4 and quantities 1, 2, 3, 1 and 1 make eight prints.
        List<Photo> photos = cart(0, 1, 1, 2, 2, 3, 3, 1, 4, 1);
        Store store = store();
        Order order = save("3", store, photos, 3.61);
        Intent intent = new Intent(SeldaLorApp.getAppContext(), OrderActivity.class).putExtra("orderId", order.getOrderId());
        // Only the orderId is passed, so the screen fetches the order and reveals content_layout
        // when it arrives.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("Yay! Your order is ready!", text(a, R.id.order_processing_text));
        int green = a.getResources().getColor(R.color.colorOrderGreen);
        // Status 3 paints the top block, the app bar and the status bar in the order green.
        assertEquals(Arrays.asList(green, green, green), Arrays.asList(color(a, R.id.order_top_ll), color(a, R.id.order_appBar),
                a.getWindow().getStatusBarColor()));
        assertTrue(icon(a.findViewById(R.id.order_proc_img), R.drawable.ready_icon_3x));
        String shown = "";
        // Only three image slots exist; the first three photos fill them in cart order.
        for (int id : new int[]{R.id.order_size1, R.id.order_qty1, R.id.order_size2, R.id.order_qty2, R.id.order_size3, R.id.order_qty3}) {
            shown += text(a, id) + " ";
        }
        assertEquals("4x6 1 4x4 2 5x7 3 ", shown);
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_img_layout3).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_x_more_photo).getVisibility());
        // The remaining 5 - 3 = 2 photos are summarised in the more label.
        assertEquals("+2 more photos", text(a, R.id.order_x_more_photo));
        assertEquals("Anytime after\n" + Utils.formatDate(store.getPromiseTimeInMillis()), text(a, R.id.order_store_time));
        assertEquals("151 N State St\nChicago, IL 60601", text(a, R.id.order_store_address));
        assertEquals("8 Prints / $14.45", text(a, R.id.order_print_info));

        // Directions launches the maps app with a geo URI built from the store's coordinates and
        // its URL-encoded address, followed by a label in parentheses.
        click(a.findViewById(R.id.order_directions));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " com.google.android.apps.maps", map.getAction() + " " + map.getPackage());
        assertEquals("geo:41.8846,-87.6278?q=151%20N%20State%20St%0AChicago%2C%20IL%2060601(Walgreens)", map.getData().toString());
        click(a.findViewById(R.id.order_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void statusCodesToHeadlinesIconsAndPriceLines() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A small solid-blue JPEG, Base64-encoded without line breaks, serves as the single
        // image's photo data.
        String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        // code, headline, history row, colour and icon (P processing, B printing, G ready, C cancelled), price, price shown
        String[][] cases = {{"0", "Processing your order", "Processing", "P", "4.499", "$4.50"},
                {"1", "Processing your order", "Processing", "P", "3", "$3.00"}, {"2", "Printing your order", "Printing", "B", "12.1", "$12.10"},
                {"3", "Yay! Your order is ready!", "Ready for Pickup", "G", "0.33", "$0.33"}, {"4", "Sold", "Sold", "G", "2.995", "$3.00"},
                {"5", "Cancelled", "Cancelled", "C", "1", "$1.00"}, {"6", "Cancelled", "Cancelled", "C", "7.25", "$7.25"},
                {"9", "Processing your order", "Processing", "P", "0.004", "$0.00"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            // k picks the colour and icon for the case. Processing and cancelled share
            // colorPrimary and differ only by icon.
            int k = "PBGC".indexOf(c[3]), color = new int[]{R.color.colorPrimary, R.color.orderBlue, R.color.colorOrderGreen, R.color.colorPrimary}[k];
            int icon = new int[]{R.drawable.processing_icon_3x, R.drawable.printing_icon_3x, R.drawable.ready_icon_3x, R.drawable.ic_cancelled}[k];
            double price = Double.parseDouble(c[4]);
            // Each order has i + 1 prints, one image, and the same value as price and reorder
            // price. The info line therefore shows the price changed only by rounding.
            EppOrder order = new EppOrder("o" + i, c[0], "01/02/2026 10:00 AM", i + 1, 1, price, price, "0",
                    "1 Main St", "41.9", "-87.6", "W", false, null, null, Collections.singletonList(new EppImage(0, i + 1, photo, 0)));
            Intent intent = new Intent(SeldaLorApp.getAppContext(), OrderActivity.class).putExtra("order", order);
            // The "order" extra gives the screen a ready order, so no server fetch is needed.
            OrderActivity a = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
            // One print is singular: case 0 reads 1 Print, the rest read Prints.
            String prints = (i + 1) + (i == 0 ? " Print" : " Prints");
            assertEquals(c[1], text(a, R.id.order_processing_text));
            assertEquals(a.getResources().getColor(color), color(a, R.id.order_top_ll));
            assertTrue(c[0], icon(a.findViewById(R.id.order_proc_img), icon));
            // Prices are shown to two decimals: 4.499 shows as $4.50, 2.995 as $3.00 and 0.004 as
            // $0.00.
            assertEquals(prints + " / " + c[5], text(a, R.id.order_print_info));
            // A single image leaves nothing for the more label, so it is hidden.
            assertEquals(View.GONE, a.findViewById(R.id.order_x_more_photo).getVisibility());
            // Codes 5 and 6 share the Cancelled headline but give different explanation lines.
            if (i == 5 || i == 6) assertTrue(text(a, R.id.order_processing_text2).contains(i == 5 ? "by Walgreens service" : "by Walgreens store"));

            // The same order bound through the history adapter must give the matching row label,
            // icon and info line.
            EppOrderAdapter adapter = new EppOrderAdapter(a, Arrays.asList(order));
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals(c[2], text(row.itemView, R.id.history_processing_text));
            assertTrue(c[0], icon(row.itemView.findViewById(R.id.history_process_icon), icon));
            assertEquals(prints + " / " + c[5], text(row.itemView, R.id.history_info_text));
        }
    }

    @Test
    public void utilsDateAndListFormatting() {
        TimeZone zone = TimeZone.getDefault();
        // The expected strings assume this default zone, so it is pinned here and restored in
        // finally for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            // The output is a two-digit month, day and year, then 12-hour time with AM or PM; the
            // midnight hour prints as 12.
            assertEquals("03/05/2026 09:07 AM", Utils.formatDate(1772723220000L));
            assertEquals("07/04/2026 12:30 AM", Utils.formatDate(1783143000000L));
        } finally {
            TimeZone.setDefault(zone);
        }
        // With the last flag set, the final item joins with "and". An empty or null quote adds
        // nothing, while "'" wraps each item. An empty list yields an empty string.
        assertEquals("4x6, 4x4 and 5x7", Utils.joinList(", ", "", Arrays.asList("4x6", "4x4", "5x7"), true));
        assertEquals("4x6 and 5x7", Utils.joinList(", ", null, Arrays.asList("4x6", "5x7"), true));
        assertEquals("'a'/'b'/'c'", Utils.joinList("/", "'", Arrays.asList("a", "b", "c"), false));
        assertEquals("", Utils.joinList(", ", "", Collections.<String>emptyList(), true));
    }
}
