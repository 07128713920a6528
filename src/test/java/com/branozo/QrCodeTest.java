/*
 * Opens the scan screen from the intent that PlatformInterface.readQRCode starts, then feeds it
 * either a camera frame or a picked image. A decoded code reaches native as readQRCode(text) and
 * closes the screen, while an image without a code only toasts.
 */
package com.branozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.branozo.monsters.PlatformInterface;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.qrcode.QrCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The native game's QR scan: PlatformInterface.readQRCode through the scan screen. */
public class QrCodeTest extends GameCase {
    /** Starts the scan as the native game does and opens the screen it asks for, on a device with a camera. */
    private QrCodeScanActivity scan() throws Exception {
        Activity game = launch().get();
        // A camera and the CAMERA grant let the scan start without asking.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // readQRCode is not public, so it is called by reflection as a static with a null target.
        Method readQRCode = PlatformInterface.class.getDeclaredMethod("readQRCode");
        readQRCode.setAccessible(true);
        readQRCode.invoke(null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(QrCodeScanActivity.class, screen).setup().get();
    }

    @Test
    public void cameraFrameWithCodeReachesNativeGame() throws Exception {
        QrCodeScanActivity screen = scan();
        BitMatrix code = new QRCodeWriter().encode("monster-42", BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame is a full 640x480 luma plane plus half as many chroma bytes, 460800 in
        // all; filling with 255 makes it white.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    // Black luma modules at x+170 and y+90 centre the 300x300 code: (640-300)/2 =
                    // 170 and (480-300)/2 = 90.
                    nv21[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        screen.onPreviewFrame(nv21, null);
        // Decoding finishes within the call, so native already holds the text and the screen is
        // finishing.
        assertEquals("readQRCode(monster-42)", lastNative("readQRCode"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedImageWithoutCodeIsToasted() throws Exception {
        QrCodeScanActivity screen = scan();
        screen.findViewById(R.id.qr_photo_library_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200x200 PNG, served through the content resolver at the picked URI, holds no
        // code.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(app.getString(R.string.onesdk_qrcode_unrecognized), ShadowToast.getTextOfLatestToast());
    }
}
