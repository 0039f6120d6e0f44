package co.seldalor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

/**
 * Fills MainActivity's view fields from the given source view; each lookup passes the field name
 * as a description string.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // android.R.id.content is the platform's content frame, not an id from this app's layouts.
    target.rootLayout = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'rootLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'recyclerView'", RecyclerView.class);
    target.printLayout = Utils.findRequiredViewAsType(source, R.id.print_linear_layout, "field 'printLayout'", LinearLayout.class);
    target.printToWalgreensLayout = Utils.findRequiredViewAsType(source, R.id.print_to_walgreens, "field 'printToWalgreensLayout'", LinearLayout.class);
    target.selectedPhotoCountTextView = Utils.findRequiredViewAsType(source, R.id.selected_photo_count, "field 'selectedPhotoCountTextView'", TextView.class);
    target.folderNameTextView = Utils.findRequiredViewAsType(source, R.id.folderName, "field 'folderNameTextView'", TextView.class);
    target.printToTextView = Utils.findRequiredViewAsType(source, R.id.printTo, "field 'printToTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.recyclerView = null;
    target.printLayout = null;
    target.printToWalgreensLayout = null;
    target.selectedPhotoCountTextView = null;
    target.folderNameTextView = null;
    target.printToTextView = null;
  }
}
