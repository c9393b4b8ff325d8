/*
 * Decodes barcodes from camera preview frames with a ZXing MultiFormatReader on top of the base
 * scanner view. Each frame is turned to match the screen, cropped to the framing rectangle, and
 * decoded once as is and once inverted. A miss re-arms a one-shot callback for the next frame. A
 * hit is posted to the main thread, where the handler is cleared, the preview stopped and the
 * result delivered. startScanning installs the handler and resumes the preview, and frames
 * arriving with no handler are ignored.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZxingScannerView extends BarcodeScannerView {

    /**
     * Default format set, used when setFormats has not been called or was given null.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList();
    static {
        SUPPORTED_FORMATS.add(BarcodeFormat.AZTEC);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.MAXICODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    private MultiFormatReader reader;
    private List<BarcodeFormat> formats;
    private ZxingScannerView.ResultHandler resultHandler;

    public ZxingScannerView(Context context) {
        super(context);
        this.initReader();
    }

    /**
     * The reader's hints are fixed when it is built, so a new format list needs a new reader.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        this.initReader();
    }

    public void setResultHandler(ZxingScannerView.ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public Collection<BarcodeFormat> getFormats() {
        return this.formats == null ? SUPPORTED_FORMATS : this.formats;
    }

    private void initReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, this.getFormats());
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(this.resultHandler != null) {
            try {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                int width = previewSize.width;
                int height = previewSize.height;
                if(DisplayUtils.getScreenOrientation(this.getContext()) == 1) {
                    // rotate the preview frame for portrait orientation
                    byte[] rotatedData = new byte[data.length];

                    // Copies the luminance plane rotated a quarter turn: pixel (x, y) of a
                    // width-wide frame lands at row x, column height - 1 - y of a height-wide
                    // frame. With width 4 and height 3, pixel (0,0) goes to index 2 and pixel
                    // (3,2) to index 9. Bytes past width times height stay zero.
                    for(int y = 0; y < height; ++y) {
                        for(int x = 0; x < width; ++x) {
                            rotatedData[x * height + height - y - 1] = data[y * width + x];
                        }
                    }

                    data = rotatedData;
                } else {
                    // The createLuminanceSource call below takes height in its width slot.
                    // Swapping here means it receives the real frame size in both branches: the
                    // rotated size in portrait and the original size otherwise.
                    int tmp = width;
                    width = height;
                    height = tmp;
                }

                Result rawResult = null;
                PlanarYUVLuminanceSource source = this.createLuminanceSource(data, height, width);
                if(source != null) {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                    try {
                        // A null pointer or index error from decoding is treated like a miss;
                        // reset in finally clears the reader's state before the next attempt.
                        rawResult = this.reader.decodeWithState(bitmap);
                    } catch (ReaderException e) {
                        ;
                    } catch (NullPointerException e) {
                        ;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        ;
                    } finally {
                        this.reader.reset();
                    }

                    // second attempt with a source derived from the first one
                    if(rawResult == null) {
                        // Inverting the luminance lets a code with reversed contrast decode on
                        // this second pass.
                        LuminanceSource alternateSource = source.invert();
                        bitmap = new BinaryBitmap(new HybridBinarizer(alternateSource));

                        try {
                            rawResult = this.reader.decodeWithState(bitmap);
                        } catch (NotFoundException e) {
                            ;
                        } finally {
                            this.reader.reset();
                        }
                    }
                }

                if(rawResult != null) {
                    final Result finalResult = rawResult;
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // The handler is taken and cleared before the preview stops, so any
                            // frame still in flight finds no handler and returns at once, and the
                            // result is delivered only once.
                            ResultHandler handler = ZxingScannerView.this.resultHandler;
                            ZxingScannerView.this.resultHandler = null;
                            ZxingScannerView.this.stopCameraPreview();
                            if(handler != null) {
                                handler.handleResult(finalResult);
                            }

                        }
                    });
                } else {
                    // A one-shot callback fires for a single frame, so without this call scanning
                    // would stop after a miss.
                    camera.setOneShotPreviewCallback(this);
                }
            } catch (RuntimeException e) {
                Log.e("ZXingScannerView", e.toString(), e);
            }

        }
    }

    public void startScanning(ZxingScannerView.ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    /**
     * Returns null when the base view has no framing rectangle or when building the cropped source
     * throws; onPreviewFrame then skips decoding and asks for the next frame.
     */
    public PlanarYUVLuminanceSource createLuminanceSource(byte[] data, int width, int height) {
        Rect rect = this.getFramingRectInPreview(width, height);
        if(rect == null) {
            return null;
        } else {
            PlanarYUVLuminanceSource source = null;

            try {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } catch (Exception e) {
                ;
            }

            return source;
        }
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }
}
