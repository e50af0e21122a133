/*
 * Turns text into barcode or QR-code bitmaps with ZXing. Each public method asks MultiFormatWriter
 * for a BitMatrix, and toBitmap paints the set modules black and the others white. The barcode
 * path can add the text as a caption on a taller white canvas. The QR path sets UTF-8 and a
 * one-module margin, and lets WriterException reach the caller.
 */
package com.callemex.wumartmms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码、二维码生成工具
 */
public class ScanCodeUtils {

    /**
     * 生成条形码（CODE_128）
     *
     * @param context  上下文
     * @param contents 条形码内容
     * @param width    宽度（px）
     * @param height   高度（px）
     * @param showText 是否在条形码下方显示内容
     * @return 条形码图片，内容无法编码时为null
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean showText) {
        Bitmap barcode = null;
        try {
            barcode = toBitmap(new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height));
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Without a caption, the encoder's bitmap is returned as it is.
        if (!showText) {
            return barcode;
        }
        // 在条形码下方绘制内容
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        Bitmap bitmap = Bitmap.createBitmap(width, height + (int) (textSize * 1.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill stops the caption strip from staying transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits one text size below the barcode and is centred by the CENTER
        // alignment; the remaining half text size leaves room below the baseline for descenders.
        canvas.drawText(contents, width / 2f, height + textSize, paint);
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param contents 二维码内容
     * @param width    宽度（px）
     * @param height   高度（px）
     * @return 二维码图片
     */
    public static Bitmap createQRImage(String contents, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN 1 shrinks the quiet zone to one module, so the code fills more of the requested
        // size.
        hints.put(EncodeHintType.MARGIN, 1);
        return toBitmap(new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints));
    }

    /**
     * Fills an int array row by row, at index y*width + x, and sets it in one call. The bitmap
     * takes the matrix size, which ZXing may make larger than requested when the code needs more
     * room.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
