/*
 * Turns a string into a Code 128 module array, one byte per module with 1 for a bar and 0 for a
 * space, and draws it with a spaced caption. setText must come before encode or toBitmap, which
 * otherwise return null. position, sum and checkValue are shared instance state that encode clears
 * through reset on each run.
 */
package app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Code128Generator {

    /**
     * Used only to read the display density for the caption size.
     */
    private Context context;

    public Code128Generator(Context context) {
        this.context = context;
    }

    private String text;

    private int position = 0;
    private int sum = 0;
    private int checkValue = 0;

    public void setText(final String text) {
        this.text = text;
    }

    public void reset() {
        position = 0;
        sum = 0;
        checkValue = 0;
    }

    /**
     * Example: four characters need 4 * 11 + 35 = 79 modules.
     */
    public byte[] allocateBuffer(int textLength) {
        /* Room for the start code, 11 bars per character, the checksum and the stop code. */
        return new byte[textLength * 11 + 11 + 11 + 13];
    }

    public byte[] encode() {

        if (text == null) {
            return null;
        }

        int textLength = text.length();

        reset();
        byte[] bytes = allocateBuffer(textLength);

        int value;

        // Start code
        byte[] pattern = Code128Patterns.PATTERNS[104];
        // Each returned width advances length, the next write offset; the checksum sum starts from
        // the start code's value 104.
        int length = writePattern(pattern, bytes, 0, "StartCode");
        sum = 104;

        for (int i = 0; i < text.length(); i++) {

            // Raised before use, so the first character weighs 1 and the second weighs 2.
            position += 1;
            char character = text.charAt(i);
            // Code value of the character
            value = character - 32;
            pattern = Code128Patterns.PATTERNS[value];

            length += writePattern(pattern, bytes, length, character + "");
            sum += position * value;
        }

        // Write checksum
        checkValue = sum % 103;
        pattern = Code128Patterns.PATTERNS[checkValue];
        length += writePattern(pattern, bytes, length, "CheckSum");

        // Write stop code
        pattern = Code128Patterns.PATTERNS[106];
        // Its width is not added because nothing follows it.
        writePattern(pattern, bytes, length, "CODE_STOP");

        return bytes;
    }

    public Bitmap toBitmap(int imageWidth, int imageHeight) {

        byte[] bytes = encode();

        if (bytes == null) {
            return null;
        }

        int length = bytes.length;

        int codeWidth = length + 6;

        int width = Math.max(imageWidth, codeWidth);
        // Bars run from y = 30 to 60 px above the bottom, which leaves room for the caption drawn
        // at imageHeight - 10.
        int barBottom = Math.max(1, imageHeight) - 60;

        // Integer division gives each module a whole number of pixels: "1234" yields 79 modules
        // and codeWidth 85, so a 400 px image gives 4 px per module and left = (400 - 316) / 2 =
        // 42.
        int singleWidth = width / codeWidth;

        int left = (width - (length * singleWidth)) / 2;

        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.rgb(255, 255, 255));
        Rect rect = new Rect(0, 0, imageWidth, imageHeight);
        canvas.drawRect(rect, paint);

        Paint blackRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackRectPaint.setColor(Color.rgb(0, 0, 0));
        blackRectPaint.setStrokeWidth(0);

        for (int x = 0; x < length; x++) {
            if (bytes[x] == 1) {
                canvas.drawRect(left, 30, left + singleWidth, barBottom, blackRectPaint);
            }
            left += singleWidth;
        }

        // text
        float ratio = context.getResources().getDisplayMetrics().density;
        int textSize = 26;
        // Scales 26 by screen density, giving for example 52 px at density 2.
        textSize = (int) (textSize * ratio);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);

        String textWithSpaces = formatWithSpaces(text);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(textWithSpaces, imageWidth / 2, imageHeight - 10, paint);

        return image;
    }

    /**
     * Adds a space after every fourth character: "12345678" becomes "1234 5678 " with a trailing
     * space, and "123456789" becomes "1234 5678 9".
     */
    private String formatWithSpaces(String text) {
        StringBuilder sb = new StringBuilder();
        int index = 1;
        for (char character : text.toCharArray()) {
            sb.append(character);
            if (index % 4 == 0) {
                sb.append(" ");
            }
            index++;
        }
        return sb.toString();
    }

    /* Writes the pattern to a bytearray. The bytearray is the output of the encoder.
    Returns the number of bars written. The parameter character is not used.
    */
    private int writePattern(byte[] pattern, byte[] output, int start, String character) {
        int positionTmp = start;
        int barLength = 0;
        byte color = 1;

        // Each pattern byte is the width of one run; runs alternate bar and space starting with a
        // bar, and each module takes one output byte.
        for (byte mods : pattern) {
            for (int p = 0; p < mods; p++) {
                output[positionTmp] = color;
                positionTmp++;
                barLength++;
            }
            color ^= 1; // switch between black and white
        }
        return barLength;
    }
}
