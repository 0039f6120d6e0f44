/*
 * Shows a grid of Image items, each with a thumbnail. When an image is checked, its cell also gets
 * a stroke background and a check icon. The checked flag lives on the Image objects, so the caller
 * changes it and rebinds, and the adapter only reflects it. Each bind attaches a click handler
 * that passes the tapped view and its Image to the listener given at construction.
 */
package co.seldalor.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Image;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Image> images;
    private ImageClickListener clickListener;

    public ImageGridAdapter(List<Image> images, ImageClickListener clickListener) {

        this.images = images;
        this.clickListener = clickListener;
        // Stable ids come from getItemId. Turning them on here, before any observer is attached,
        // is allowed by RecyclerView.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ImageViewHolder) holder).bind(images.get(position), clickListener);
    }

    @Override
    public int getItemCount() {

        return images == null ? 0 : images.size();
    }

    @Override
    public long getItemId(int position) {

        // Images with the same URL share an id.
        return images.get(position).getUrl().hashCode();
    }

    public interface ImageClickListener {

        void onImageClick(View view, Image image);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private RelativeLayout pictureLayout;
        private ImageView checkedIcon;
        private Drawable strokeBackground;

        ImageViewHolder(View view) {

            super(view);
            thumbnail = view.findViewById(R.id.item_img);
            pictureLayout = view.findViewById(R.id.rlPicture);
            checkedIcon = view.findViewById(R.id.choosedImage);
            // Loaded once per holder and reused on every bind instead of being read again.
            strokeBackground = android.support.v7.content.res.AppCompatResources.getDrawable(view.getContext(), R.drawable.image_background_stroke);
        }

        void bind(final Image image, final ImageClickListener listener) {

            // Glide limits the decode to 200x200 and caches that resized result on disk.
            Glide.with(itemView.getContext()).load(image.getUrl()).override(200, 200).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(thumbnail);
            if (image.getChecked()) {
                pictureLayout.setBackgroundDrawable(strokeBackground);
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                pictureLayout.setBackgroundDrawable(null);
                checkedIcon.setVisibility(View.INVISIBLE);
            }

            // A new handler replaces the old one on each bind, so a recycled cell never reports
            // the Image it showed before. With a null listener, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) listener.onImageClick(view, image);
                }
            });
        }
    }
}
