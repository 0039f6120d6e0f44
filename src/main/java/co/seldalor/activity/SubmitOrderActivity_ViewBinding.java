/*
 * Wires the submit-order screen's views into fields of a SubmitOrderActivity and clears them
 * again. The constructor looks up each view by its id inside the given root view and stores it in
 * the matching target field, and unbind later sets those same fields to null. Construction has to
 * finish before the activity reads the fields, and unbind may run only once per binding.
 */
package co.seldalor.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

public class SubmitOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private SubmitOrderActivity target;

  /** Used for view binding */
  public SubmitOrderActivity_ViewBinding(SubmitOrderActivity target, View view) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with the quoted field
    // name in the message, so a layout change fails at bind time rather than at first use.
    // android.R.id.content is the platform frame that holds the activity's content.
    target.rootLayout = Utils.findRequiredViewAsType(view, android.R.id.content, "field 'rootLayout'", FrameLayout.class);
    target.submitStatusTx =
        Utils.findRequiredViewAsType(view, R.id.submit_order_status_text, "field 'submitStatusTx'", TextView.class);
    target.submitYourOrder = Utils.findRequiredViewAsType(view, R.id.submit_your_order, "field 'submitYourOrder'", LinearLayout.class);
    target.submitFirstNameIcon = Utils.findRequiredViewAsType(view, R.id.submit_firstName_icon, "field 'submitFirstNameIcon'", ImageView.class);
    target.submitLastNameIcon = Utils.findRequiredViewAsType(view, R.id.submit_lastName_icon, "field 'submitLastNameIcon'", ImageView.class);
    target.submitPhoneIcon = Utils.findRequiredViewAsType(view, R.id.submit_phone_icon, "field 'submitPhoneIcon'", ImageView.class);
    target.submitEmailIcon = Utils.findRequiredViewAsType(view, R.id.submit_email_icon, "field 'submitEmailIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.submit_upload_progress, "field 'progressBar'", ProgressBar.class);
    target.uploadStatusTextView = Utils.findRequiredViewAsType(view, R.id.submit_upload_text, "field 'uploadStatusTextView'", TextView.class);
    target.submitProgressBar = Utils.findRequiredViewAsType(view, R.id.submit_progress_bar, "field 'submitProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SubmitOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.submitStatusTx = null;
    target.submitYourOrder = null;
    target.submitFirstNameIcon = null;
    target.submitLastNameIcon = null;
    target.submitPhoneIcon = null;
    target.submitEmailIcon = null;
    target.progressBar = null;
    target.uploadStatusTextView = null;
    target.submitProgressBar = null;
  }
}
