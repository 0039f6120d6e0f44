/*
 * Connects OrderActivity's view fields and its onViewClicked handler to the views under a given
 * root view. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target. Three views (back, directions and reorder) also get a
 * DebouncingOnClickListener that forwards to onViewClicked, and these views are kept in fields
 * here so their listeners can be removed later. unbind reverses all of this: it nulls every view
 * field on the target and clears the listeners, and it may run only once per binding.
 */
package co.seldalor.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

public class OrderActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private co.seldalor.activity.OrderActivity target;

    /**
     * Kept only so unbind can remove their click listeners. The activity has no field for the
     * reorder view, so this is the only reference to it.
     */
    private View orderBackView;
    private View orderDirectionsView;
    private View reorderView;

    public OrderActivity_ViewBinding(final co.seldalor.activity.OrderActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that names the field when the id is missing
        // or the view has another type. A layout change that drops or retypes any of these ids
        // therefore fails at bind time rather than at first use.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content'", LinearLayout.class);
        // Looked up as a plain View first, so one object serves both the typed field and the click
        // registration; the description names both uses for any error message.
        View view = Utils.findRequiredView(source, R.id.order_back, "field 'orderBack' and method 'onViewClicked'");
        target.orderBack = Utils.castView(view, R.id.order_back, "field 'orderBack'", ImageButton.class);
        orderBackView = view;
        // The debouncing listener drops a second click that comes before the first has been
        // handled, so a quick double tap runs onViewClicked once.
        orderBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.orderProcessingText = Utils.findRequiredViewAsType(source, R.id.order_processing_text, "field 'orderProcessingText'", TextView.class);
        target.orderProcessingText2 = Utils.findRequiredViewAsType(source, R.id.order_processing_text2, "field 'orderProcessingText2'", TextView.class);
        target.orderLocationText = Utils.findRequiredViewAsType(source, R.id.order_location_text, "field 'orderLocationText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.order_directions, "field 'orderDirections' and method 'onViewClicked'");
        target.orderDirections = Utils.castView(view, R.id.order_directions, "field 'orderDirections'", TextView.class);
        orderDirectionsView = view;
        orderDirectionsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.orderPickupText = Utils.findRequiredViewAsType(source, R.id.order_pickup_text, "field 'orderPickupText'", TextView.class);
        target.orderPreviewText = Utils.findRequiredViewAsType(source, R.id.order_preview_text, "field 'orderPreviewText'", TextView.class);
        target.orderImg1 = Utils.findRequiredViewAsType(source, R.id.order_img1, "field 'orderImg1'", ImageView.class);
        target.orderSize1 = Utils.findRequiredViewAsType(source, R.id.order_size1, "field 'orderSize1'", TextView.class);
        target.orderQty1 = Utils.findRequiredViewAsType(source, R.id.order_qty1, "field 'orderQty1'", TextView.class);
        target.orderImg2 = Utils.findRequiredViewAsType(source, R.id.order_img2, "field 'orderImg2'", ImageView.class);
        target.orderSize2 = Utils.findRequiredViewAsType(source, R.id.order_size2, "field 'orderSize2'", TextView.class);
        target.orderQty2 = Utils.findRequiredViewAsType(source, R.id.order_qty2, "field 'orderQty2'", TextView.class);
        target.orderImgLayout2 = Utils.findRequiredViewAsType(source, R.id.order_img_layout2, "field 'orderImgLayout2'", LinearLayout.class);
        target.orderImg3 = Utils.findRequiredViewAsType(source, R.id.order_img3, "field 'orderImg3'", ImageView.class);
        target.orderSize3 = Utils.findRequiredViewAsType(source, R.id.order_size3, "field 'orderSize3'", TextView.class);
        target.orderQty3 = Utils.findRequiredViewAsType(source, R.id.order_qty3, "field 'orderQty3'", TextView.class);
        target.orderImgLayout3 = Utils.findRequiredViewAsType(source, R.id.order_img_layout3, "field 'orderImgLayout3'", LinearLayout.class);
        target.orderStoreAddress = Utils.findRequiredViewAsType(source, R.id.order_store_address, "field 'orderStoreAddress'", TextView.class);
        target.orderStoreTime = Utils.findRequiredViewAsType(source, R.id.order_store_time, "field 'orderStoreTime'", TextView.class);
        target.orderPrintInfo = Utils.findRequiredViewAsType(source, R.id.order_print_info, "field 'orderPrintInfo'", TextView.class);
        target.orderImgLayout1 = Utils.findRequiredViewAsType(source, R.id.order_img_layout1, "field 'orderImgLayout1'", LinearLayout.class);
        target.orderTopll = Utils.findRequiredViewAsType(source, R.id.order_top_ll, "field 'orderTopll'", LinearLayout.class);
        target.orderProcImg = Utils.findRequiredViewAsType(source, R.id.order_proc_img, "field 'orderProcImg'", ImageView.class);
        target.orderAppBar = Utils.findRequiredViewAsType(source, R.id.order_appBar, "field 'orderAppBar'", RelativeLayout.class);
        target.orderXMorePhoto = Utils.findRequiredViewAsType(source, R.id.order_x_more_photo, "field 'orderXMorePhoto'", TextView.class);
        // Only a listener is attached here: the activity has no field for the reorder button, so
        // the view is neither cast nor stored on the target.
        view = Utils.findRequiredView(source, R.id.order_reorder, "method 'onViewClicked'");
        reorderView = view;
        reorderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        co.seldalor.activity.OrderActivity target = this.target;
        // Guards against a second unbind, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // From here on every bound view field on the activity reads null, so activity code that
        // runs after unbind must not touch them.
        target.progressBar = null;
        target.content = null;
        target.orderBack = null;
        target.orderProcessingText = null;
        target.orderProcessingText2 = null;
        target.orderLocationText = null;
        target.orderDirections = null;
        target.orderPickupText = null;
        target.orderPreviewText = null;
        target.orderImg1 = null;
        target.orderSize1 = null;
        target.orderQty1 = null;
        target.orderImg2 = null;
        target.orderSize2 = null;
        target.orderQty2 = null;
        target.orderImgLayout2 = null;
        target.orderImg3 = null;
        target.orderSize3 = null;
        target.orderQty3 = null;
        target.orderImgLayout3 = null;
        target.orderStoreAddress = null;
        target.orderStoreTime = null;
        target.orderPrintInfo = null;
        target.orderImgLayout1 = null;
        target.orderTopll = null;
        target.orderProcImg = null;
        target.orderAppBar = null;
        target.orderXMorePhoto = null;

        // Removes the listeners that call back into the activity, so the views no longer hold a
        // reference to it.
        orderBackView.setOnClickListener(null);
        orderBackView = null;
        orderDirectionsView.setOnClickListener(null);
        orderDirectionsView = null;
        reorderView.setOnClickListener(null);
        reorderView = null;
    }
}
