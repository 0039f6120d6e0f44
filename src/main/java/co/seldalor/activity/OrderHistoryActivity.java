/*
 * Lists the user's past orders and opens one in OrderActivity when it is tapped. onCreate binds
 * the views, creates an EppOrderAdapter with a click listener, wires the retry button and starts
 * loadOrders, which asks OrderApiClient for all orders while a progress bar shows. The callback
 * then shows an empty message, or a warning with a retry button, or passes the list to the adapter
 * and keeps it in orders so taps can look up an order by position. Each show helper hides the
 * other two of progress, warning and empty text, so at most one of them is visible.
 */
package co.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.easy.photo.print.walgreens.R;
import co.seldalor.adapter.EppOrderAdapter;
import co.seldalor.dialog.RateUsDialog;
import co.seldalor.model.EppOrder;
import co.seldalor.remote.OrderApiClient;
import co.seldalor.util.Utils;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderHistoryActivity extends AppCompatActivity {


    @BindView(R.id.retry_button)
    Button warningRetryButton;
    @BindView(R.id.warning_layout)
    View warningView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.warning_text)
    TextView warningTextView;
    @BindView(R.id.history_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.order_history_main)
    RelativeLayout orderHistoryMain;
    @BindView(R.id.empty_text)
    TextView emptyTextView;
    @BindView(R.id.content_layout)
    LinearLayout content;

    private EppOrderAdapter adapter;
    /**
     * Mirrors the adapter's data for click lookups. It is empty until setOrders replaces it with
     * an unmodifiable view of the fetched list.
     */
    private List<EppOrder> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_history);

        ButterKnife.bind(this);

        if (orders == null) {
            orders = new ArrayList<>();
        }
        adapter = new EppOrderAdapter(OrderHistoryActivity.this, new ArrayList<EppOrder>());
        adapter.setClickListener(new EppOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is used as an index into orders, so orders must hold the
                // same items in the same order as the adapter.
                Timber.d("onItemClick() - position = %d, orderId = %s", position, orders.get(position).getOrderId());
                Intent intent = new Intent(OrderHistoryActivity.this, OrderActivity.class);
                // The whole order is passed as a parcelable, so OrderActivity shows it without
                // fetching it again.
                intent.putExtra("order", orders.get(position));
                startActivity(intent);
            }
        });

        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);

        warningRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load, progress state included.
                loadOrders();
            }
        });

        Utils.applyBariolFont(this, findViewById(android.R.id.content));

        loadOrders();
    }

    private void loadOrders() {
        showLoading();

        OrderApiClient.getInstance().getOrders(new OrderApiClient.GetOrdersCallback() {
            @Override
            public void onSuccess(List<EppOrder> data) {
                Timber.d("getOrders:onOrdersRetrieved()");
                hideLoading();

                // A null or empty result counts as having no orders, not as an error.
                if (data == null || data.size() == 0) {
                    showEmpty();
                } else {
                    setOrders(Collections.unmodifiableList(data));
                }
            }

            @Override
            public void onError(int statusCode) {
                Timber.d("getOrders:onFailure() - statusCode = %s", statusCode);
                // showWarning also hides the progress bar, so no separate hideLoading call is
                // needed on this path.
                showWarning(R.string.error_generic, true);
            }
        });
    }

    public void showEmpty() {
        hideLoading();
        hideWarning();
        emptyTextView.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        emptyTextView.setVisibility(View.GONE);
    }

    public void showWarning(int stringResource, boolean retry) {
        hideEmpty();
        hideLoading();
        warningTextView.setText(stringResource);
        if (retry) {
            warningRetryButton.setVisibility(View.VISIBLE);
        } else {
            warningRetryButton.setVisibility(View.GONE);
        }
        warningView.setVisibility(View.VISIBLE);
    }

    public void hideWarning() {
        warningView.setVisibility(View.GONE);
    }

    public void showLoading() {
        hideEmpty();
        hideWarning();
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps the list for position lookups and passes the same list to the adapter, so the two stay
     * aligned.
     */
    private void setOrders(List<EppOrder> orders) {
        this.orders = orders;
        adapter.addOrders(orders);
    }

    @OnClick({R.id.history_start_order, R.id.order_history_faq, R.id.order_history_rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.history_start_order:
                // Starting a new order goes back to the previous screen.
                onBackPressed();
                break;
            case R.id.order_history_faq:
                startActivity(new Intent(OrderHistoryActivity.this, FAQActivity.class));
                break;
            case R.id.order_history_rate:
                RateUsDialog rateUsDialog = new RateUsDialog(OrderHistoryActivity.this, false);
                // A dialog is not shown while the activity is finishing.
                if(!isFinishing())
                    rateUsDialog.show();
                break;
        }
    }
}
