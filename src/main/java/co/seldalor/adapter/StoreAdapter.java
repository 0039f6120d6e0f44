/*
 * Lists stores in a RecyclerView and marks one of them as selected. The selection is a single
 * position held by the adapter. setSelectedPosition changes it and redraws every row, so the old
 * tick is cleared and the new one is drawn. Each row shows the address on two lines, a pickup-time
 * text, the distance, and a logo drawable chosen from the store type.
 */
package co.seldalor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Store;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Store> stores;
    private Context context;
    /**
     * Starts at 0, so the first store shows as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    public StoreAdapter(Context context, List<Store> stores) {

        this.context = context;
        this.stores = stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
        StoreViewHolder storeViewHolder = new StoreViewHolder(view);
        // The font is read from assets again for every new row, and onBindViewHolder never changes
        // it.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol.otf");
        TextView storeDistance = view.findViewById(R.id.store_distance);
        storeDistance.setTypeface(typeface);
        TextView storeAddress = view.findViewById(R.id.store_address);
        storeAddress.setTypeface(typeface);
        TextView storeTime = view.findViewById(R.id.store_promise_time);
        storeTime.setTypeface(typeface);
        return storeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Store store = stores.get(position);
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        // The street goes on the first line and "city, state zip" on the second.
        storeHolder.addressText.setText(String.format("%s\n%s", store.getStreet(),
                store.getCity() + ", " + store.getState() + " " + store.getZip()));
        // Every hyphen in the promise time becomes a slash before it is shown.
        storeHolder.promiseTimeText.setText(
                String.format("Anytime after \n%s", store.getPromiseTime().replace("-", "/")));
        // The distance is shown as stored with " mi" appended, so 1.2 becomes "1.2 mi".
        storeHolder.distanceText.setText(String.format("%s mi", store.getDistance()));
        // matches treats "DR" as a regular expression that must cover the whole type. Any other
        // type, including "dr", gets the other logo, and a null type throws.
        if (store.getType().matches("DR")) {
            storeHolder.typeIcon.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.duane_name));
        } else {
            storeHolder.typeIcon.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.walgreens_name));
        }
        // Both tick drawables are set explicitly on every bind, because a recycled row keeps
        // whatever background it had last.
        if (holder.getAdapterPosition() == selectedPosition) {
            storeHolder.selectedIcon.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.store_selected_picture_tick));
        } else {
            storeHolder.selectedIcon.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.store_non_selected));
        }
    }

    @Override
    public int getItemCount() {

        return stores == null ? 0 : stores.size();
    }

    public int getSelectedPosition() {

        return selectedPosition;
    }

    public void setSelectedPosition(int position) {

        selectedPosition = position;
        notifyDataSetChanged();
    }

    private static class StoreViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView selectedIcon;
        ImageView typeIcon;
        TextView distanceText;
        TextView addressText;
        TextView promiseTimeText;

        StoreViewHolder(View view) {

            super(view);
            selectedIcon = view.findViewById(R.id.store_selected_im);
            typeIcon = view.findViewById(R.id.store_type);
            container = view.findViewById(R.id.store_list_ll);
            distanceText = view.findViewById(R.id.store_distance);
            addressText = view.findViewById(R.id.store_address);
            promiseTimeText = view.findViewById(R.id.store_promise_time);
        }
    }
}
