/*
 * Stand-in for the augmented-reality engine's painter: draws shapes, text, bitmaps and screen
 * objects on an Android canvas with the current colour, fill and font size.
 */
package org.augmented.reality.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ArCanvas {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas canvas;
    private int width;
    private int height;

    public ArCanvas() {
        paint.setTextSize(16);
        paint.setStrokeWidth(2);
        setFill(true);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFill(boolean fill) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFontSize(float size) {
        paint.setTextSize(size);
    }

    public void paintLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void paintRect(float x, float y, float width, float height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void paintCircle(float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public void paintText(float x, float y, String text, boolean underline) {
        paint.setUnderlineText(underline);
        canvas.drawText(text, x, y, paint);
        paint.setUnderlineText(false);
    }

    public void drawBitmap(Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /** Paints the object with its top-left corner at (x, y), turned by rotation degrees and scaled about its centre. */
    public void paintObject(Paintable object, float x, float y, float rotation, float scale) {
        canvas.save();
        canvas.translate(x + object.getWidth() / 2, y + object.getHeight() / 2);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.translate(-object.getWidth() / 2, -object.getHeight() / 2);
        object.paint(this);
        canvas.restore();
    }

    public float getTextWidth(String text) {
        return paint.measureText(text);
    }

    public float getTextAscent() {
        return -paint.ascent();
    }

    public float getTextDescent() {
        return paint.descent();
    }
}
