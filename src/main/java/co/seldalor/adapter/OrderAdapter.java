/*
 * Lists Order items in a RecyclerView as history rows. Each bind picks a status icon from the
 * order's status code and shows the status text that the order itself supplies. It turns the order
 * time into a rough minutes, hours or days ago string measured against the current clock, and
 * builds a line with the print count and subtotal. The thumbnail comes from the local path of the
 * order's first photo, and row taps go to the listener from setClickListener.
 */
package co.seldalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Order;
import co.seldalor.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Order> orders;
    private Context context;
    private OnItemClickListener clickListener;

    public OrderAdapter(Context context, List<Order> orders) {

        this.context = context;
        this.orders = orders;
    }

    public void setClickListener(OnItemClickListener clickListener) {

        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_list, parent, false);
        Utils.applyBariolBoldFont(context, view);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OrderHolder orderHolder = (OrderHolder) holder;
        Order order = orders.get(position);

        Drawable processImage;
        // This switch picks the icon only. Codes "0", "1" and unknown codes get the processing
        // icon, "2" gets the printing icon, "3" and "4" get the ready icon, and "5" and "6" get
        // the cancelled icon.
        switch (order.getStatusCode()) {
            case "0":
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
            case "1":
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
            case "2":
                processImage = context.getResources().getDrawable(R.drawable.printing_icon_3x);
                break;
            case "3":
                processImage = context.getResources().getDrawable(R.drawable.ready_icon_3x);
                break;
            case "4":
                processImage = context.getResources().getDrawable(R.drawable.ready_icon_3x);
                break;
            case "5":
                processImage = context.getResources().getDrawable(R.drawable.ic_cancelled);
                break;
            case "6":
                processImage = context.getResources().getDrawable(R.drawable.ic_cancelled);
                break;
            default:
                processImage = context.getResources().getDrawable(R.drawable.processing_icon_3x);
                break;
        }

        // The age is computed at bind time and only refreshes when the row is bound again.
        long now = System.currentTimeMillis();
        String totalTime;
        // Integer division truncates: an order 90 minutes old shows "1 hours ago", and one 30
        // hours old shows "1 days ago". A time in the future gives a negative difference, which
        // falls into this first branch and shows a negative minute count.
        if (now - order.getTime() < DateUtils.HOUR_IN_MILLIS) {
            totalTime = String.valueOf(((now - order.getTime()) / 1000 / 60)) + " minutes ago";
        } else if (now - order.getTime() < DateUtils.DAY_IN_MILLIS) {
            totalTime = String.valueOf(((now - order.getTime()) / 1000 / 60 / 60)) + " hours ago";
        } else {
            totalTime = String.valueOf(((now - order.getTime()) / 1000 / 60 / 60 / 24)) + " days ago";
        }
        // Singular only for exactly one photo.
        String s = order.getPhotoCount() == 1 ? " Print" : " Prints";
        // Uses the same rounding as EppOrderAdapter: cents, both digits shown, so 12.10 shows
        // "$12.10".
        String infoText = order.getPhotoCount() + s  + " / $"
                + String.format(Locale.US, "%.2f", Double.valueOf(order.getSubTotalPrice()));

        // Needs at least one photo in the order; get(0) throws on an empty list.
        Glide.with(context).load(order.getPhotos().get(0).getLocalPath()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop().into(orderHolder.itemImage);
        orderHolder.processingText.setText(order.getStatusText());
        // Drops any background so only the status drawable is visible.
        orderHolder.processImage.setBackgroundDrawable(null);
        orderHolder.processImage.setImageDrawable(processImage);
        orderHolder.timeText.setText(totalTime);
        orderHolder.infoText.setText(infoText);
    }

    @Override
    public int getItemCount() {

        return orders == null ? 0 : orders.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Inner class so it can reach the adapter's context and clickListener. The listener must be
     * set before a row is tapped, since onClick calls it without a check.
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
