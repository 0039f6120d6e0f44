/*
 * Binds an OrderHistoryActivity's views and click handlers to its layout, and releases them again.
 * The constructor finds each view under the source view and stores it in a field of the target. It
 * also gives three views a debounced click listener, and each listener passes the click to the
 * target's onViewClicked. unbind reverses this by clearing the target's fields and removing the
 * three listeners. The constructor has to run before unbind, and unbind works only once, because a
 * second call finds target already null and throws.
 */
package co.seldalor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

public class OrderHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  private OrderHistoryActivity target;

  /**
   * Kept, like faqView and startOrderView, only so that unbind can detach the listener it set on
   * this view.
   */
  private View rateView;

  private View faqView;

  private View startOrderView;

  public OrderHistoryActivity_ViewBinding(final OrderHistoryActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is absent or the view has another type, and
    // the quoted text names the field in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyTextView'", TextView.class);
    target.warningView = Utils.findRequiredView(source, R.id.warning_layout, "field 'warningView'");
    target.warningTextView = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'warningTextView'", TextView.class);
    target.warningRetryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'warningRetryButton'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.history_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.orderHistoryMain = Utils.findRequiredViewAsType(source, R.id.order_history_main, "field 'orderHistoryMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.order_history_rate, "method 'onViewClicked'");
    rateView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach doClick, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_history_faq, "method 'onViewClicked'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_start_order, "method 'onViewClicked'");
    startOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    OrderHistoryActivity target = this.target;
    // A second unbind fails here rather than touching fields it already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.emptyTextView = null;
    target.warningView = null;
    target.warningTextView = null;
    target.warningRetryButton = null;
    target.content = null;
    target.recyclerView = null;
    target.orderHistoryMain = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds a
    // route back to the target.
    rateView.setOnClickListener(null);
    rateView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    startOrderView.setOnClickListener(null);
    startOrderView = null;
  }
}
