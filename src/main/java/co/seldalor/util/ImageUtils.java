/*
 * Prepares photo files. scaleToJpegBytes shrinks an image by a whole-number divisor and returns
 * JPEG bytes, while fastCrop crops a centred 3:2 or square frame, scales and rotates it by its
 * EXIF orientation, writes a new JPEG and stores that path on the Photo. Both ask getNearestSize
 * for a size label and choose their geometry by whether it is empty. decodeSampledBitmap and
 * calculateInSampleSize decode large files at a power-of-two reduction to limit memory.
 */
package co.seldalor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import co.seldalor.model.Photo;

import timber.log.Timber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * The 300 and 200 become target and min, so the long side ends up at most 300, or the width at
     * most 200 when the size label is empty.
     */
    public static byte[] getImageBytes(String path) {
        return scaleToJpegBytes(path, 300, 200);
    }

    public static byte[] scaleToJpegBytes(String path, int target, int min) {
        final int MAX_JPEG_QUALITY = 85;

        BitmapFactory.Options dimensionOptions = new BitmapFactory.Options();
        // dimensionOptions sets no sample size, so the file is decoded at full resolution here.
        Bitmap bitmap = BitmapFactory.decodeFile(path, dimensionOptions);

        // An unreadable file gives null, and null is passed on to the caller, as it is when
        // scaling fails below.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }

        int scaleDivisor;
        // With an empty label the width alone sets the divisor, otherwise the longer side does;
        // sides are positive, so the divisor is at least 1. Example, 1000x600 with min 200:
        // ceil(1000 / 200) = 5 gives 200x120; the other branch with target 300 gives ceil(1000 /
        // 300) = 4 and 250x150.
        if (getNearestSize(bitmap.getWidth(), bitmap.getHeight()).equals("")) {
            scaleDivisor = (int) Math.ceil(bitmap.getWidth() / (double) min);
        } else {
            scaleDivisor = (int) Math.ceil(Math.max(bitmap.getWidth(), bitmap.getHeight()) / (double) target);
        }

        // Integer division floors both sides; filter false uses nearest-neighbour sampling, which
        // is faster but rougher.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleDivisor,
                bitmap.getHeight() / scaleDivisor, false);
        if (scaledBitmap == null) {
            return null;
        }

        ByteArrayOutputStream scaledImagePreArrayStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, MAX_JPEG_QUALITY, scaledImagePreArrayStream);

        Timber.d("getBytesFromBitmap() - size = %d", scaledImagePreArrayStream.toByteArray().length);
        return scaledImagePreArrayStream.toByteArray();
    }

    /**
     * On success sets the photo's output path; an IOException, including a file that cannot be
     * decoded, is only printed and leaves the output path unchanged. outputWidth starts at 800
     * because the portrait and square branches set only the height.
     */
    public static void fastCrop(Context context, Photo photo) {
        long start = System.currentTimeMillis();
        String outputPath = Utils.createImagePath();
        int outputWidth = 800;
        int outputHeight = 0;
        int cropHeight = 0;
        int cropWidth = 0;
        int x = 0;
        int y = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try {
            // EXIF data is read from the source before decoding so it can go to the output file at
            // the end; BitmapFactory does not apply EXIF orientation, so the rotation is applied
            // by hand below.
            android.support.media.ExifInterface exif = new android.support.media.ExifInterface(photo.getInputPath());
            int rotation = com.yalantis.ucrop.util.BitmapLoadUtils.exifToDegrees(com.yalantis.ucrop.util.BitmapLoadUtils.getExifOrientation(context, Uri.fromFile(new File(photo.getInputPath()))));

            // The crop math below works on this reduced bitmap, not on the file's own dimensions.
            bitmap = decodeSampledBitmap(photo.getInputPath(), 1200, 800);

            if (bitmap == null) {
                throw new IOException("Decoded bitmap is null.");
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight =  bitmap.getHeight();

            // A size label already on the photo is kept; only a missing one is derived from the
            // decoded dimensions.
            if (photo.getSize() == null) {
                photo.setSize(getNearestSize(bitmapWidth, bitmapHeight));
            }

            // Non-empty label: a centred 3:2 frame. If the image is longer than 3:2, the short
            // side is kept whole and the long side cut to 1.5 times it; otherwise the long side is
            // kept and the short side cut to two-thirds of it.
            if (!photo.getSize().equals("")) {
                double aspectRatio = Math.max(bitmapWidth, bitmapHeight) / (float)  Math.min(bitmapWidth, bitmapHeight);
                if ( aspectRatio > 1.5f) {
                    cropHeight = Math.min(bitmapWidth, bitmapHeight) * 6 / 4;
                    cropWidth = Math.min(bitmapWidth, bitmapHeight);
                } else {
                    cropHeight = Math.max(bitmapWidth, bitmapHeight);
                    cropWidth = cropHeight * 4 / 6;
                }

                // Example, 1200x600 (ratio 2.0): crop 900 by 600, x = (1200 - 900) / 2 = 150, y =
                // 0, and after the swap the 900 is the width, matching 1200x800. For 1000x800
                // (ratio 1.25): crop 1000 by 666, y = (800 - 666) / 2 = 67.
                if (bitmapWidth > bitmapHeight) {
                    if ( aspectRatio > 1.5f) {
                        x = (bitmapWidth - cropHeight) / 2;
                        y = 0;
                    } else {
                        x = 0;
                        y = (bitmapHeight - cropWidth) / 2;
                    }
                    outputWidth = 1200;
                    outputHeight = 800;
                    // Landscape: the long side becomes the crop width
                    int longSide = cropHeight;
                    cropHeight = cropWidth;
                    cropWidth = longSide;
                } else {
                    // In portrait cropWidth already holds the short side and cropHeight the long
                    // one, so no swap is needed; the output is 800x1200.
                    if ( aspectRatio > 1.5f) {
                        x = 0;
                        y = (bitmapHeight - cropHeight) / 2;
                    } else {
                        x = (bitmapWidth - cropWidth) / 2;
                        y = 0;
                    }
                    outputHeight = 1200;
                }
            } else {
                // Empty label: the largest centred square, whose side is the shorter dimension.
                double aspectRatio = Math.max(bitmapWidth, bitmapHeight) / (float) Math.min(bitmapWidth, bitmapHeight);

                if (aspectRatio > 1.0f) {
                    cropWidth = cropHeight = Math.min(bitmapWidth, bitmapHeight);
                } else {
                    cropWidth = cropHeight = Math.min(bitmapWidth, bitmapHeight);
                }

                // The square is centred along the longer side: 1000x800 gives x = 100, y = 0.
                // Equal sides give ratio 1.0, which is not above 1.0, so the portrait path runs
                // and both offsets are 0.
                if (bitmapWidth > bitmapHeight) {
                    if ( aspectRatio > 1.0f) {
                        x = (bitmapWidth - cropWidth) / 2;
                        y = 0;
                    } else {
                        x = 0;
                        y = (bitmapHeight - cropHeight) / 2;
                    }
                } else {
                    if ( aspectRatio > 1.0f) {
                        x = 0;
                        y = (bitmapHeight - cropHeight) / 2;
                    } else {
                        x = (bitmapWidth - cropWidth) / 2;
                        y = 0;
                    }
                }
                // The square output is 800x800, with the width left at its starting 800.
                outputHeight = 800;
            }

            options.inSampleSize = calculateInSampleSize(options, outputWidth, outputHeight);

            // createBitmap throws IllegalArgumentException for a crop outside the bitmap; that is
            // not an IOException and is not caught here.
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
            // The crop already has the output's aspect ratio, so scaling straight to the fixed
            // size does not stretch the picture apart from integer rounding.
            bitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, false);

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotating after scaling makes the pixels upright; at 90 or 270 degrees the saved
            // image's width and height are swapped relative to outputWidth and outputHeight.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            com.yalantis.ucrop.util.ImageHeaderParser.copyExif(exif, outputWidth, outputHeight, outputPath);

            photo.setOutputPath(outputPath);

            Timber.d("fastCrop() - Total time = %d", System.currentTimeMillis() - start);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two passes: the first fills outWidth and outHeight without allocating pixels, the second
     * decodes at the chosen power-of-two reduction. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Amount to scale down
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inMutable = true;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Reads only the header bounds, without decoding pixels, logs the long-to-short ratio and
     * returns the size label.
     */
    public static String getNearestSizeFromFile(String inputPath) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Only decode the size
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, bitmapOptions);

        int width = bitmapOptions.outWidth;
        int height = bitmapOptions.outHeight;
        float ratio = (float) Math.max(width, height) / (float) Math.min(width, height);
        Timber.d("getNearestSize() - ratio = %.2f %d %d", ratio, width, height);
        if (ratio < 1.25) {
            return "";
        }
        return "";
    }

    /**
     * Computes the long-to-short ratio and returns the label that fastCrop and scaleToJpegBytes
     * branch on. A zero side gets ratio 0 instead of a division by zero, which puts it under the
     * 1.25 threshold.
     */
    public static String getNearestSize(int width, int height) {
        int longest = Math.max(width, height);
        int shortest = Math.min(width, height);
        float ratio;
        if (shortest != 0) {
            ratio = (float) longest / (float) shortest;
        } else {
            ratio = 0.0f;
        }
        Timber.d("getNearestSize() - ratio = %.2f", ratio);
        if (ratio < 1.25) {
            return "";
        }

        return "";
    }

    /**
     * Doubles the sample size while the halved raw size, divided by it, still meets the request on
     * both sides, so both decoded sides stay at least the requested size. Example, 4000x3000 for
     * 1200x800: 2000x1500 passes at 1, giving 2, then 1000 is under 1200, so 2 is returned and
     * 2000x1500 is decoded. Options with no bounds read give 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
