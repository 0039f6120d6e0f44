/*
 * Binds a StoreLocationActivity's container, toolbar and bottom layout fields to views under the
 * given source view, and clears those fields on unbind. Each lookup requires the view to exist
 * with the stated type. unbind works once; a second call throws because target is already null.
 */
package co.seldalor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.easy.photo.print.walgreens.R;

public class StoreLocationActivity_ViewBinding implements Unbinder {
  private StoreLocationActivity target;

  public StoreLocationActivity_ViewBinding(StoreLocationActivity target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StoreLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.toolbar = null;
    target.bottomLayout = null;
  }
}
