/*
 * Shows a popup whose single button closes it, bouncing in from the top and sliding out downward,
 * each over 200 ms. ButterKnife.bind sets enjoyBtn and routes its click to onViewClicked through
 * Enjoy20Dialog_ViewBinding.
 */
package co.seldalor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.easy.photo.print.walgreens.R;

public class Enjoy20Dialog extends com.flyco.dialog.widget.base.BaseDialog<Enjoy20Dialog>
{
    @BindView(R.id.enjoyBtn)
    Button enjoyBtn;

    @Override
    public View onCreateView() {

        View inflate = View.inflate(mContext, R.layout.popup_enjoy_20, null);

        ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()
                .duration(200)
        );
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()
                .duration(200)
        );
    }

    @OnClick(R.id.enjoyBtn)
    public void onViewClicked() {
        dismiss();
    }

    public Enjoy20Dialog(Context context) {
        super(context);
    }
}
