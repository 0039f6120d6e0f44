/*
 * Finds enjoyBtn in the inflated popup, stores it on the dialog and forwards its clicks to
 * onViewClicked; unbind reverses both steps.
 */
package co.seldalor.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import co.easy.photo.print.walgreens.R;

public class Enjoy20Dialog_ViewBinding implements Unbinder
{
    private Enjoy20Dialog target;
    private View clickView;

    public Enjoy20Dialog_ViewBinding(final Enjoy20Dialog target, View source)
    {
        this.target = target;

        View view = butterknife.internal.Utils.findRequiredView(source, R.id.enjoyBtn, "field 'enjoyBtn' and method 'onViewClicked'");
        target.enjoyBtn = butterknife.internal.Utils.castView(view, R.id.enjoyBtn, "field 'enjoyBtn'", Button.class);
        clickView = view;
        // The debouncing listener ignores further clicks until the main thread's next frame, so a
        // quick double tap calls onViewClicked once.
        clickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }


    public void unbind() {
        Enjoy20Dialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.enjoyBtn = null;

        // Removing the listener stops later taps from reaching the dialog, because the anonymous
        // listener still holds the final target parameter after the field is cleared.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
