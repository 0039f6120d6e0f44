package co.seldalor.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.easy.photo.print.walgreens.R;

/**
 * Dialog whose only button closes it.
 */
public class Enjoy20Dialog extends com.flyco.dialog.d.a.a_2<Enjoy20Dialog>
{
    @BindView(R.id.enjoyBtn)
    Button enjoyBtn;

    @Override
    public View a() {

        View inflate = View.inflate(f_3, R.layout.popup_enjoy_20, null);

        ButterKnife.a(this, inflate);

        return inflate;
    }

    @Override
    public void b() {

        a(new com.flyco.a.b.a_2()
                .a(200)
        );
        b(new com.flyco.a.c.a_2()
                .a(200)
        );
    }

    /**
     * This click handler is wired by Enjoy20Dialog_ViewBinding, not by the annotation at runtime
     * here.
     */
    @OnClick(R.id.enjoyBtn)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Protected, so only subclasses and this package can create it.
     */
    protected Enjoy20Dialog() {
        super(null);
    }
}
