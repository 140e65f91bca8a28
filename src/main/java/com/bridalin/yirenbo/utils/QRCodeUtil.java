package com.bridalin.yirenbo.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR codes as bitmaps.
 */
public class QRCodeUtil {

    /**
     * This is the size of the encoded matrix and of the bitmap. The pixel array and both loops
     * rely on the two being equal.
     */
    private static final int SIZE = 300;

    /** A black-on-white QR code of the text, or null if it can't be encoded. */
    public static Bitmap createQRCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // The array is row-major, so x=5, y=2 lands at index 2*300+5 = 605.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // Callers get null rather than an exception when the text can't be encoded.
            return null;
        }
    }
}
