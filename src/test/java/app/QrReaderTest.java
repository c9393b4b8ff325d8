package app;

import activities.QrReaderActivity;
import activities.WebViewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;

import app.scanner.ZxingScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class QrReaderTest {

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void linkReadFromTheCameraOpensInTheWebView() throws WriterException {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "QR reader");
        QrReaderActivity reader = AppTestSupport.followNextActivity();
        assertTrue(AppTestSupport.visibleTexts(reader.getWindow().getDecorView()).contains("Hold the camera still over the code"));

        // the camera is the device's part: it hands the scanner a frame that shows the code
        ZxingScannerView scanner = AppTestSupport.find(reader.getWindow().getDecorView(), ZxingScannerView.class);
        // Under Robolectric, Camera.open returns a shadow camera whose preview size sets the
        // frame's dimensions.
        Camera camera = Camera.open();
        scanner.onPreviewFrame(frame(scanner, camera.getParameters().getPreviewSize(), "www.example.org/qr"), camera);
        Intent page = AppTestSupport.nextIntent();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.org/qr", page.getStringExtra("INTENT_EXTRA_URL"));
        assertTrue(reader.getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("comingBackFromQrReader", false));
    }

    /**
     * A camera frame (NV21) with the QR code of the text on white, where the scanner looks: the
     * middle of its frame in the picture, which the portrait screen shows turned by a quarter.
     */
    private static byte[] frame(ZxingScannerView scanner, Camera.Size size, String text) throws WriterException {
        // Width and height are swapped because the portrait screen shows the camera picture
        // turned.
        Rect look = scanner.getFramingRectInPreview(size.height, size.width);
        // The code fills four fifths of the framing rectangle's shorter side, which leaves a white
        // margin around it.
        int side = Math.min(look.width(), look.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = look.centerX() - side / 2;
        int top = look.centerY() - side / 2;
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane,
        // so a frame needs width × height × 3 / 2 bytes; filling with 128 makes the chroma
        // neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Picture pixel (x, y) maps to code pixel (height − 1 − y − left, x − top), which
                // undoes the quarter turn; for example, with height 480 and left 100, row y = 0
                // maps to code column 379.
                int turnedX = size.height - 1 - y - left;
                int turnedY = x - top;
                boolean dark = turnedX >= 0 && turnedX < side && turnedY >= 0 && turnedY < side && code.get(turnedX, turnedY);
                // Only the luminance plane is written: 0 for a dark module and 255 for white.
                frame[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
