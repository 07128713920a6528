/*
 * Runs a QR scanner with two sources: live camera preview frames and a single image picked from
 * the gallery. onResume and the permission callback open the camera, and the surface callbacks
 * supply the display; startPreview runs once both exist, whichever arrives second. Both sources go
 * through decode on one shared QRCodeReader and then deliver, which hands the text to the static
 * listener stored by QrCodeScanUtil. deliver closes the screen unless that listener answers false.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.branozo.onesdk.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * The scan screen: decodes QR codes from the camera preview or from an image picked from the photo
 * library, and hands each decoded text to the listener kept by QrCodeScanUtil.
 */
public class QrCodeScanActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * The two request codes only need to differ so the permission and gallery callbacks can each
     * recognise their own result.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 2001;
    private static final int PICK_IMAGE_REQUEST = 2002;
    /**
     * Shared by preview and gallery decoding; decode resets it after every attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set once in onCreate; when false, onResume never opens the camera, so only the gallery
     * button can produce a result.
     */
    private boolean hasCamera;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Read when the camera opens; every preview frame is interpreted with these sizes, so they
     * must match the camera's actual preview size.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        SurfaceView surfaceView = new SurfaceView(this);
        // The callback is registered before the view is attached so that surfaceCreated reaches
        // this activity.
        surfaceView.getHolder().addCallback(this);
        ((FrameLayout) findViewById(R.id.qr_content_frame)).addView(surfaceView);
        findViewById(R.id.qr_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qr_photo_library_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
            }
        });
        // With no camera the failure is delivered at once; if the listener answers false the
        // screen stays open for the gallery button.
        hasCamera = Camera.getNumberOfCameras() > 0;
        if (!hasCamera) {
            deliver(-1, getString(R.string.onesdk_qrcode_unsupport));
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult; until then the permission check in
            // onResume keeps the camera closed.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera again each time the screen returns, because onPause releases it.
        if (hasCamera && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the camera is stopped and released, so no frame
            // arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        // An empty grantResults array, as for an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
            return;
        }
        // The dialog can be closed only by its button, which also closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.onesdk_qrcode_camera_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.onesdk_qrcode_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void openCamera() {
        // Prevents a second open when both the permission callback and onResume reach this method.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or unavailable, and that
            // case is reported as unsupported.
            camera = Camera.open(0);
        } catch (RuntimeException e) {
            deliver(-1, getString(R.string.onesdk_qrcode_unsupport));
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Returns without doing anything until both the camera and the surface exist; whichever of
        // openCamera and surfaceCreated runs later starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // A failed display setup is only logged, so the preview stays stopped and no frames
            // are decoded.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later openCamera waits for a new surface.
        surfaceHolder = null;
    }

    /**
     * Each preview frame (NV21, the camera's default format) is decoded from its luminance plane.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames still arriving after finish() are dropped, so the listener is not called again.
        if (isFinishing() || data == null) {
            return;
        }
        // The crop is the whole frame (left 0, top 0, full width and height) and is not mirrored;
        // TRY_HARDER, which is slower, is left off for frames.
        String text = decode(new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false), false);
        // A frame with no readable code gives null and is skipped. If the listener keeps the
        // screen open, the same code may be delivered again from later frames.
        if (text != null) {
            deliver(1, text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing URI returns without delivering anything, and the scanner
        // keeps running.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Holds one ARGB int per pixel, which RGBLuminanceSource turns into luminance; a
                // 1000x800 image needs 800000 entries.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // A still image gets only one attempt, so it is decoded with the TRY_HARDER hint.
                text = decode(new RGBLuminanceSource(width, height, pixels), true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failure to open the image, to decode it as a bitmap or to find a code all end in the
        // unrecognized message.
        if (text != null) {
            deliver(1, text);
        } else {
            deliver(-1, getString(R.string.onesdk_qrcode_unrecognized));
        }
    }

    private String decode(LuminanceSource source, boolean tryHarder) {
        try {
            // A null hints map gives default decoding; ReaderException covers not found, checksum
            // and format failures, and each is returned as null.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)),
                    tryHarder ? Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE) : null).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs in finally so that no state from one attempt, successful or not, carries
            // into the next.
            reader.reset();
        }
    }

    /**
     * Hands a result to the listener; the screen closes when the listener answers true.
     */
    private void deliver(int resultCode, String result) {
        CodeScanListener listener = QrCodeScanUtil.listener;
        // With no listener registered the screen just closes.
        if (listener == null || listener.scanComplete(resultCode, result)) {
            finish();
        }
    }
}
