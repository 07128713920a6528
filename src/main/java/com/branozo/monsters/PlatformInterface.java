package com.branozo.monsters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.platform.qrcode.CodeScanListener;
import com.branozo.onesdk.platform.qrcode.QrCodeScanUtil;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.UUID;

/**
 * Groups static helpers alongside native declarations. The native methods carry share responses,
 * rotation, permission success and scanned QR text. The Java methods reach device data, audio
 * focus, the clipboard, e-mail and QR scanning through GameActivity.getContext(). Most results are
 * strings, with yes/no values encoded as "true"/"false" or "1"/"0". Audio focus keeps one shared
 * listener in a static field, so requests and releases use the same instance.
 */
public class PlatformInterface {
    /**
     * Created lazily by requestAudioFocus and then reused, because abandoning focus needs the same
     * listener object that was passed when requesting it.
     */
    private static AudioManager.OnAudioFocusChangeListener mChangeListener = null;

    static native boolean nativeWechatShareCallback(int code);

    public static native void nativePermissionCheckSuccess();

    public static native void nativeRotate(boolean landscape);

    public static void sendEmail(String receiver, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps. Any exception from
        // startActivity is swallowed, so the call then does nothing visible.
        intent.setData(Uri.parse("mailto:" + receiver));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            GameActivity.getContext().startActivity(Intent.createChooser(intent, "Contact Us"));
        } catch (Exception e) {
        }
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceID() {
        return AndroidUtil.getAndroidID(GameActivity.getContext());
    }

    public static String getIMEI() {
        return AndroidUtil.getIMEI(GameActivity.getContext());
    }

    public static String getMCC() {
        String simOperator = AndroidUtil.getSimOperator(GameActivity.getContext());
        // The SIM operator string is the MCC followed by the MNC. For a value of 12345, getMCC
        // returns 123 and getMNC returns 45. An empty value, or one shorter than three characters,
        // gives an empty string.
        if (TextUtils.isEmpty(simOperator) || simOperator.length() < 3) {
            return "";
        }
        return simOperator.substring(0, 3);
    }

    public static String getMNC() {
        String simOperator = AndroidUtil.getSimOperator(GameActivity.getContext());
        if (TextUtils.isEmpty(simOperator) || simOperator.length() < 3) {
            return "";
        }
        // With exactly three characters, substring(3) returns an empty MNC.
        return simOperator.substring(3);
    }

    public static String getICCID() {
        return AndroidUtil.getICCID(GameActivity.getContext());
    }

    public static native int nativeCurrentPlatform();

    public static String getNetworkStatus() {
        // Any result from AndroidUtil.getNetworkStatus other than -1 counts as connected.
        return AndroidUtil.getNetworkStatus(GameActivity.getContext()) == -1 ? "0" : "1";
    }

    public static void hideSplash() {
        Context context = GameActivity.getContext();
        // The type is checked before the cast, so with no context, or a context of another type,
        // the call does nothing.
        if (context != null && (context instanceof GameActivity)) {
            ((GameActivity) context).hideSplash();
        }
    }

    public static String isOtherAudioPlaying() {
        // isMusicActive reports whether any music stream is playing, and that includes this app's
        // own playback.
        return ((AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive() ? "true" : "false";
    }

    public static void requestAudioFocus() {
        if (mChangeListener == null) {
            mChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only a permanent loss releases focus. Transient losses, including those that
                    // allow ducking, are ignored.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        ((AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(PlatformInterface.mChangeListener);
                    }
                }
            };
        }
        ((AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(mChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void abandonAudioFocus() {
        ((AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mChangeListener);
    }

    public static String setClipboardValue(String aValue) {
        if (GameActivity.getContext() != null && (GameActivity.getContext() instanceof Activity)) {
            AndroidUtil.setClipboardValue((Activity) GameActivity.getContext(), aValue);
        }
        // Always returns an empty string, whether or not the clipboard was set.
        return "";
    }

    public static String getClipboardValue() {
        return AndroidUtil.getClipboardValue();
    }

    public static void moreGame() {
        if (GameActivity.getContext() != null && (GameActivity.getContext() instanceof Activity)) {
            AndroidUtil.moreGame((Activity) GameActivity.getContext());
        }
    }

    private static void readQRCode() {
        if (GameActivity.getContext() != null && (GameActivity.getContext() instanceof Activity)) {
            final Activity activity = (Activity) GameActivity.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QrCodeScanUtil.scan(activity, new CodeScanListener() {
                        @Override
                        public boolean scanComplete(int resultCode, String result) {
                            // resultCode 1 passes the scanned text to the native readQRCode
                            // overload and returns its answer. -1 shows result as a long toast.
                            // Any other code is ignored. Both of the latter cases return true.
                            if (resultCode == 1) {
                                return PlatformInterface.readQRCode(result);
                            }
                            if (resultCode != -1) {
                                return true;
                            }
                            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                            return true;
                        }
                    });
                }
            });
        }
    }

    /**
     * Native overload that takes the scanned text. The Java readQRCode() with no arguments is the
     * one that starts the scan.
     */
    private static native boolean readQRCode(String content);

    public static String getPackagePath() {
        // Returns the file path of this app's installed APK.
        return GameActivity.getContext().getPackageCodePath();
    }
}
