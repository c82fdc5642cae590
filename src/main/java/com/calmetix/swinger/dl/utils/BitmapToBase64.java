package com.calmetix.swinger.dl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as Base64 text, the form in which projects keep their image and thumbnail.
 */
public class BitmapToBase64 {

    /**
     * JPEG-encodes the bitmap (quality 90; the pictures stored are photos and opaque view
     * snapshots, so no transparency is lost) and returns it as Base64; null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes what bitmapToBase64 made; null for null text.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null)
            return null;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
