package com.branozo.onesdk.platform.qrcode;

/**
 * Receives the scan result: 1 with the decoded text, -1 with a message. Answering true closes the
 * scan screen.
 */
public interface CodeScanListener {
    boolean scanComplete(int resultCode, String result);
}
