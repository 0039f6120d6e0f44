/*
 * Shows a list dialog of albums on top of NormalListDialog, with rows made by an anonymous
 * BaseAdapter over the given list. The adapter reads that list on every call, so it holds the
 * caller's own list and shows its current contents whenever the list is redrawn. Each row is a
 * horizontal LinearLayout of two single-line texts: a name that takes the spare width, and a count
 * at the right.
 */
package co.seldalor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.seldalor.activity.MainActivity;

import com.flyco.dialog.widget.NormalListDialog;

import java.util.ArrayList;

/**
 * The album list: one row per album with its folder name (last path segment) and image count.
 * Row clicks reach the OnOperItemClickL that MainActivity sets.
 */
public class FolderSelectorDialog extends NormalListDialog {

    public FolderSelectorDialog(Context context, final ArrayList<MainActivity.Album> albums) {
        super(context, new BaseAdapter() {
            @Override
            public int getCount() {
                return albums.size();
            }

            @Override
            public Object getItem(int position) {
                return albums.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position is also the id, since an album has no id of its own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A non-null convertView is a row this adapter made earlier, so it already has
                // both texts and only needs new values.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(parent.getContext());
                    // This is 12dp in pixels. At density 2.0, pad is 24, so the sides get 24 + 8 =
                    // 32 px and the top and bottom get 24 px.
                    int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                    row.setPadding(pad + pad / 3, pad, pad + pad / 3, pad);
                    // Width 0 with weight 1 lets the name fill whatever the count leaves, which
                    // pushes the count to the right edge.
                    row.addView(newText(row), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    row.addView(newText(row));
                }

                MainActivity.Album album = albums.get(position);
                // The name is the text after the last '/', so "/sdcard/DCIM/Camera" gives
                // "Camera". A path with no '/' is shown whole, because lastIndexOf returns -1 and
                // the substring starts at 0.
                String path = album.getPath();
                ((TextView) row.getChildAt(0)).setText(path.substring(path.lastIndexOf('/') + 1));
                // Facebook's photos are only loaded once it is picked, so its 0 is not shown.
                ((TextView) row.getChildAt(1)).setText(album.getImageCount() > 0 ? String.valueOf(album.getImageCount()) : "");
                return row;
            }

            // White 15sp text, as MainActivity styles the list (on colorPrimary).
            private TextView newText(LinearLayout row) {
                TextView textView = new TextView(row.getContext());
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setSingleLine(true);
                return textView;
            }
        });
    }
}
