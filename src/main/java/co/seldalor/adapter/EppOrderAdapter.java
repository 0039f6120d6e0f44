/*
 * Lists order-history entries from a list of EppOrder objects in a RecyclerView. Each row shows a
 * status text and icon chosen from the order's status code, the first image decoded from Base64,
 * the order time as given, and a line with the print count and price. addOrders appends to the
 * same list the adapter reads and then redraws every row. Row taps reach the listener set through
 * setClickListener.
 */
package co.seldalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.EppOrder;
import co.seldalor.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class EppOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EppOrder> orders;
    private Context context;
    /**
     * Read on every tap of a row's main layout without a null check, so it has to be set before
     * rows can be tapped.
     */
    private OnItemClickListener clickListener;

    public EppOrderAdapter(Context context, List<EppOrder> orders) {

        this.context = context;
        this.orders = orders;
    }

    public void setClickListener(OnItemClickListener clickListener) {

        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_list, parent, false);
        // applyBariolBoldFont is called on the whole inflated row here, and OrderHolder calls it
        // again on the status text.
        Utils.applyBariolBoldFont(context, view);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OrderHolder orderHolder = (OrderHolder) holder;
        EppOrder order = orders.get(position);

        Drawable processImage;
        String processText;
        // Codes "0", "1" and any unknown code show Processing, "2" shows Printing, "3" shows Ready
        // for Pickup, "4" shows Sold with the ready icon, and "5" and "6" show Cancelled. A null
        // code throws, because a switch on a String calls hashCode.
        switch (order.getOrderStatus()) {
            case "0":
                processText = "Processing";
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
            case "1":
                processText = "Processing";
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
            case "2":
                processText = "Printing";
                processImage = context.getResources().getDrawable(R.drawable.printing_icon_3x);
                break;
            case "3":
                processText = "Ready for Pickup";
                processImage = context.getResources().getDrawable(R.drawable.ready_icon_3x);
                break;
            case "4":
                processText = "Sold";
                processImage = context.getResources().getDrawable(R.drawable.ready_icon_3x);
                break;
            case "5":
                processText = "Cancelled";
                processImage = context.getResources().getDrawable(R.drawable.ic_cancelled);
                break;
            case "6":
                processText = "Cancelled";
                processImage = context.getResources().getDrawable(R.drawable.ic_cancelled);
                break;
            default:
                processText = "Processing";
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
        }

        // The singular is used only when there is exactly one image, so a count of 0 reads "0
        // Prints".
        String s = order.getImageCount() == 1 ? " Print" : " Prints";
        // The price is rounded to cents and shown with both digits: 4.499 shows "$4.50" and 3
        // shows "$3.00". Locale.US keeps a dot as the separator.
        String infoText = order.getImageCount() + s  + " / $"
                + String.format(Locale.US, "%.2f", Double.valueOf(order.getPrice()));

        // The order needs at least one image, or this get throws.
        byte[] photo = Base64.decode(order.getImages().get(0).getPhoto(), Base64.DEFAULT);
        // Glide gets the raw decoded bytes and keeps nothing on disk, and centerCrop fills the
        // image view.
        Glide.with(context).load(photo).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop().into(orderHolder.itemImage);
        orderHolder.processingText.setText(processText);
        // Clears any background on the icon view so only the status drawable shows.
        orderHolder.processImage.setBackgroundDrawable(null);
        orderHolder.processImage.setImageDrawable(processImage);
        orderHolder.timeText.setText(order.getOrderTime());
        orderHolder.infoText.setText(infoText);
    }

    @Override
    public int getItemCount() {

        return orders == null ? 0 : orders.size();
    }

    /**
     * With a null list the new orders are dropped, but notifyDataSetChanged() still runs.
     */
    public void addOrders(List<EppOrder> newOrders) {

        if (orders != null) {
            orders.addAll(newOrders);
        }
        // notifyDataSetChanged rebinds every row, not only the appended ones.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Inner rather than static, because it reads the adapter's context and clickListener.
     */
    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.history_process_icon) ImageView processImage;
        @BindView(R.id.history_item_image) ImageView itemImage;
        @BindView(R.id.history_processing_text) TextView processingText;
        @BindView(R.id.history_time_text) TextView timeText;
        @BindView(R.id.history_info_text) TextView infoText;
        @BindView(R.id.history_ll) LinearLayout mainLayout;

        OrderHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);
            Utils.applyBariolBoldFont(context, processingText);
            mainLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
