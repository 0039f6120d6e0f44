/*
 * Looks up the six views of an order-history row by id, stores them in the fields of an
 * EppOrderAdapter.OrderHolder, and clears those fields on unbind. Each lookup throws, naming the
 * field, if the id is missing or the view has another type.
 */
package co.seldalor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

public class EppOrderAdapter$OrderHolder_ViewBinding implements Unbinder {
  private EppOrderAdapter.OrderHolder target;

  /** Used for view binding */
  public EppOrderAdapter$OrderHolder_ViewBinding(EppOrderAdapter.OrderHolder target, View source) {
    this.target = target;

    target.processImage = Utils.findRequiredViewAsType(source, R.id.history_process_icon, "field 'processImage'", ImageView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.history_item_image, "field 'itemImage'", ImageView.class);
    target.processingText = Utils.findRequiredViewAsType(source, R.id.history_processing_text, "field 'processingText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.history_time_text, "field 'timeText'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.history_info_text, "field 'infoText'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.history_ll, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EppOrderAdapter.OrderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind finds null and throws instead
    // of running twice.
    this.target = null;

    target.processImage = null;
    target.itemImage = null;
    target.processingText = null;
    target.timeText = null;
    target.infoText = null;
    target.mainLayout = null;
  }
}
