// Stand-in for the uCrop library's crop screen (not served): no UI; crops the source centred to the aspect ratio, scales it to the max result size, writes it to the output Uri and returns RESULT_OK with that Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.media.ExifInterface;

import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.yalantis.ucrop.util.ImageHeaderParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No screen is shown and the crop runs at once on the main thread, whereas uCrop lets the
        // user frame, rotate and scale the image.
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            int maxX = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxY = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream is = open(src)) {
                BitmapFactory.decodeStream(is, null, opts);
            }
            // Sampled down while both sides stay above twice the larger max side.
            int limit = 2 * Math.max(maxX, maxY), sample = 1;
            while (limit > 0 && opts.outWidth / (sample * 2) >= limit && opts.outHeight / (sample * 2) >= limit) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream is = open(src)) {
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            }
            if (bitmap == null) throw new IOException("Cannot decode " + src);
            int degrees = BitmapLoadUtils.exifToDegrees(BitmapLoadUtils.getExifOrientation(this, src));
            // Flipped EXIF orientations are only rotated here, not mirrored as uCrop does.
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            // Centred crop to x:y (the image's own ratio when none is given).
            float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
            if (ax > 0 && ay > 0) {
                // The frame is always centred, unlike uCrop, where the user moves it: a 4000x3000
                // image at 1:1 gives 4000*1 > 3000*1, so cw = 3000 and the crop starts at x = 500.
                if (w * ay > h * ax) cw = Math.round(h * ax / ay);
                else ch = Math.round(w * ay / ax);
            }
            float scale = 1;
            if (maxX > 0 && maxY > 0) scale = Math.min(1, Math.min(maxX / (float) cw, maxY / (float) ch));
            int ow = Math.max(1, Math.round(cw * scale)), oh = Math.max(1, Math.round(ch * scale));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            Bitmap out = Bitmap.createScaledBitmap(cropped, ow, oh, true);
            String format = in.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat cf = format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format);
            try (OutputStream os = "file".equals(dst.getScheme()) ? new FileOutputStream(dst.getPath())
                    : getContentResolver().openOutputStream(dst)) {
                out.compress(cf, in.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), os);
            }
            if ("file".equals(src.getScheme()) && "file".equals(dst.getScheme()) && cf == Bitmap.CompressFormat.JPEG) {
                try {
                    ImageHeaderParser.copyExif(new ExifInterface(src.getPath()), ow, oh, dst.getPath());
                } catch (IOException ignored) {
                    // the crop stands without the original's EXIF data
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }
}
