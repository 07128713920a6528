package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.Utils;

/**
 * Starts the QR code scan screen. The listener is kept here for the screen to answer through.
 */
public class QrCodeScanUtil {
    static CodeScanListener listener;

    public static void scan(Activity activity, CodeScanListener listener) {
        if (!Utils.hasClass("com.google.zxing.qrcode.QRCodeReader")) {
            listener.scanComplete(-1, activity.getString(R.string.onesdk_qrcode_classes_unloaded));
            return;
        }
        QrCodeScanUtil.listener = listener;
        activity.startActivity(new Intent(activity, QrCodeScanActivity.class));
    }
}
