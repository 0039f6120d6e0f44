/*
 * Shows a cart of photos in a RecyclerView, with one cell per photo plus one trailing cell that
 * serves as an add-picture slot. getItemCount reports one more than the list size, and
 * onBindViewHolder treats that last position as the slot. Taps on a cell's thumbnail, size area or
 * quantity area all go through a single static listener. The listener receives the tapped view and
 * the adapter position, so the caller tells the actions apart by view id.
 */
package co.seldalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Photo;

import com.bumptech.glide.Glide;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Photo> photos;
    private Context context;
    /**
     * Static, so every CartAdapter instance shares it and the last setClickListener call wins. It
     * must be set before the first tap, because onClick calls it without a check.
     */
    private static CartItemClickListener clickListener;

    public CartAdapter(Context context, List<Photo> photos) {

        this.context = context;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With 3 photos there are 4 cells, and position 3 is the add slot. Holders are recycled,
        // so this branch clears the thumbnail and hides the size and quantity bar that a photo
        // cell may have left behind.
        if (position == photos.size()) {
            CartViewHolder cartHolder = (CartViewHolder) holder;
            cartHolder.bottomLayout.setVisibility(View.GONE);
            cartHolder.thumbnail.setImageDrawable(null);
            cartHolder.photoLayout.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.add_picture));
        } else {
            Photo photo = photos.get(position);
            CartViewHolder cartHolder = (CartViewHolder) holder;
            cartHolder.photoLayout.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.select_size));
            cartHolder.bottomLayout.setVisibility(View.VISIBLE);
            // Sets the background back to full opacity on every photo bind.
            cartHolder.photoLayout.getBackground().setAlpha(255);
            cartHolder.sizeText.setText(photo.getSize());
            cartHolder.quantityText.setText(String.valueOf(photo.getQuantity()));
            String url;
            // The output path wins when it is set; otherwise the input path is loaded.
            if (photo.getOutputPath() != null) {
                url = photo.getOutputPath();
            } else {
                url = photo.getInputPath();
            }
            // Glide decodes the image at most 500x500, crops it to fill the view and caches the
            // resized result on disk.
            Glide.with(context).load(url).override(500, 500).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(cartHolder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {

        return photos.size() + 1;
    }

    public void setClickListener(CartItemClickListener cartItemClickListener) {

        clickListener = cartItemClickListener;
    }

    public interface CartItemClickListener {

        void onItemClick(View view, int position);
    }

    private static class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        LinearLayout bottomLayout;
        LinearLayout sizeLayout;
        LinearLayout quantityLayout;
        RelativeLayout photoLayout;

        TextView sizeText;
        TextView quantityText;

        CartViewHolder(View view) {

            super(view);
            thumbnail = view.findViewById(R.id.cart_item_img);
            bottomLayout = view.findViewById(R.id.cart_bottom);
            sizeText = view.findViewById(R.id.cart_picture_size);
            sizeLayout = view.findViewById(R.id.cart_picture_size_ll_bg);
            quantityLayout = view.findViewById(R.id.cart_picture_quantity_ll_bg);
            quantityText = view.findViewById(R.id.cart_picture_quantity);
            photoLayout = view.findViewById(R.id.rl_cart_picture);

            thumbnail.setOnClickListener(this);
            quantityLayout.setOnClickListener(this);
            sizeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Tapping the add slot's thumbnail reports position photos.size(). getAdapterPosition
            // can return NO_POSITION (-1) while the list is being updated, and that value is
            // passed on unchanged.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
