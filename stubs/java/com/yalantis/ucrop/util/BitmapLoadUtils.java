// Stand-in for the uCrop library (not served): reads an image's EXIF orientation and turns it into degrees.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;
import android.support.media.ExifInterface;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapLoadUtils {
    public static int getExifOrientation(Context context, Uri imageUri) {
        try (InputStream is = "file".equals(imageUri.getScheme()) ? new FileInputStream(imageUri.getPath())
                : context.getContentResolver().openInputStream(imageUri)) {
            return new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
