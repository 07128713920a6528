/*
 * The start: Android's part (here Robolectric) and the native game's part of a run. It launches the
 * manifest's application and GameActivity, then plays a calls file, one call a line, and prints each
 * returned value, native callback, toast, dialog, notification and started intent. See README.md.
 *
 *   mvn -q test -DskipFlavors=true -Dtest=Start -Dcalls=FILE [-Dflavor=NAME] [-Dsim=46003]
 *       [-Dgranted=true] [-Dmeta=key=value,key=value] [-DsignedIn=true] [-DconfirmExit=true]
 */
package stubs.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.branozo.monsters.GameActivity;
import com.branozo.monsters.PlatformInterface;
import com.branozo.monsters.PurchaseActivity;
import com.branozo.onesdk.R;
import com.branozo.onesdk.android.MFApplication;
import com.branozo.onesdk.platform.qrcode.QrCodeScanActivity;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.Calls;
import stubs.Switches;
import stubs.servers.QihooUserServer;
import stubs.servers.VivoOrderServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class Start {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final Class<?>[] STATICS = {PurchaseActivity.class, PlatformInterface.class, AndroidUtil.class};

    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private final List<Activity> screens = new ArrayList<>();
    private ActivityController<GameActivity> game;
    private int toasts, dialogs, notifications;
    private Intent lastStarted;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("name a calls file: -Dcalls=FILE");
        }
        System.out.println("flavor " + System.getProperty("flavor", "aiyouxi"));
        for (String call : Calls.RECORD) {
            System.out.println("sdk " + call);
        }
        if (Boolean.getBoolean("granted")) {
            shadowOf(app).grantPermissions(PHONE);
        } else {
            shadowOf(app).denyPermissions(PHONE);
        }
        // The user's choices on the SDKs' own screens; billing stays unpaid.
        Switches.signedIn = Boolean.getBoolean("signedIn");
        Switches.confirmExit = Boolean.getBoolean("confirmExit");
        registerPlayStore();
        if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
            String appKey = AndroidUtil.getMetaValue(app, "vivo_app_key");
            VivoOrderServer.start(appKey == null ? "" : appKey);
        }
        if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            QihooUserServer.start();
        }
        game = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        screens.add(game.get());
        System.out.println("screen " + describe(game.get().findViewById(android.R.id.content)));
        settle();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.println("> " + line.trim());
                play(line.trim());
                settle();
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("quit");
                    return;
                }
            }
        }
    }

    /**
     * The phone before the app starts: its SIM, one back camera and the manifest's meta-data are there
     * when Android attaches the manifest's MFApplication and runs it.
     */
    public static class Phone extends MFApplication {
        @Override
        protected void attachBaseContext(Context base) {
            TelephonyManager phone = (TelephonyManager) base.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(phone).setSimOperator(System.getProperty("sim", ""));
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            PackageInfo info = shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName());
            Bundle meta = info.applicationInfo.metaData == null ? new Bundle() : info.applicationInfo.metaData;
            for (String pair : System.getProperty("meta", "").split(",")) {
                if (pair.contains("=")) {
                    meta.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            info.applicationInfo.metaData = meta;
            super.attachBaseContext(base);
        }
    }

    private void play(String line) throws Exception {
        String name = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        Activity top = screens.get(screens.size() - 1);
        for (int i = screens.size() - 1; i > 0 && top.isFinishing(); i--) {
            top = screens.get(i - 1);
        }
        switch (name) {
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                return;
            case "grant":
            case "deny":
            case "deny-forever":
                answerPermission(top, name);
                return;
            case "press":
                Dialog dialog = ShadowDialog.getLatestDialog();
                int which = "negative".equals(rest) ? AlertDialog.BUTTON_NEGATIVE
                        : "neutral".equals(rest) ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
                ((AlertDialog) dialog).getButton(which).performClick();
                return;
            case "rotate":
                Configuration config = new Configuration(top.getResources().getConfiguration());
                config.orientation = "portrait".equals(rest) ? Configuration.ORIENTATION_PORTRAIT
                        : Configuration.ORIENTATION_LANDSCAPE;
                game.configurationChange(config);
                return;
            case "pause":
                game.pause().stop();
                return;
            case "resume":
                game.restart().start().resume();
                return;
            case "alarms":
                fireAlarms();
                return;
            case "referrer":
                Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
                app.sendBroadcast(referrer.putExtra("referrer", rest));
                return;
            case "photo":
                top.findViewById(R.id.qr_photo_library_button).performClick();
                settle();
                answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(rest).getAbsoluteFile())));
                return;
            case "camera":
                Camera camera = top instanceof QrCodeScanActivity ? ReflectionHelpers.getField(top, "camera") : null;
                if (camera == null) {
                    System.out.println("no camera open");
                } else {
                    shadowOf(camera).invokePreviewCallback(frame(new File(rest), camera.getParameters().getPreviewSize()));
                }
                return;
            case "wechat":
                open(WechatApp.shareResponse(app, Integer.parseInt(rest.trim())));
                return;
            case "result":
                // The answer carries the started intent's extras, as the stand-in activities answer.
                answer(Integer.parseInt(rest.trim()), lastStarted.getExtras() == null ? new Intent()
                        : new Intent().putExtras(lastStarted.getExtras()));
                return;
            default:
                callStatic(name, rest);
        }
    }

    /** In the google flavor the Play Store's billing service stand-in is there, as on a device. */
    private void registerPlayStore() throws Exception {
        if (Utils.hasClass("com.android.vending.billing.InAppBillingService")) {
            Class<? extends Service> type = Class.forName("com.android.vending.billing.InAppBillingService").asSubclass(Service.class);
            Service billing = Robolectric.setupService(type);
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", type.getName()), billing.onBind(bind));
        }
    }

    /** The picture as the camera sees it: one NV21 preview frame, the picture centred on white, fit to the frame. */
    private static byte[] frame(File picture, Camera.Size size) throws Exception {
        BufferedImage image = ImageIO.read(picture);
        BufferedImage seen = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = seen.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, size.width, size.height);
        double scale = Math.min(1, Math.min(size.width / (double) image.getWidth(), size.height / (double) image.getHeight()));
        int width = (int) (image.getWidth() * scale);
        int height = (int) (image.getHeight() * scale);
        graphics.drawImage(image, (size.width - width) / 2, (size.height - height) / 2, width, height, null);
        graphics.dispose();
        // Unlike a camera's colour preview, only the luma plane carries the picture. The
        // width*height Y bytes are copied from the grey image, and the interleaved VU bytes after
        // them are all 128. So a 640x480 preview holds 307200 picture bytes and 153600 neutral
        // chroma bytes in a 460800-byte frame.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        byte[] luminance = ((DataBufferByte) seen.getRaster().getDataBuffer()).getData();
        System.arraycopy(luminance, 0, nv21, 0, luminance.length);
        java.util.Arrays.fill(nv21, luminance.length, nv21.length, (byte) 128);
        return nv21;
    }

    /** The system's permission screen answers the request through the activity's result path, which ends it. */
    private void answerPermission(Activity top, String answer) {
        String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (String permission : asked) {
            if ("grant".equals(answer)) {
                shadowOf(app).grantPermissions(permission);
            } else {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, "deny".equals(answer));
            }
        }
        // Every asked permission gets the same answer here, whereas Android's permission screen
        // can grant some permissions of one request and deny others. 0 and -1 are
        // PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, "grant".equals(answer) ? 0 : -1);
        shadowOf(top).receiveResult(top.getPackageManager().buildRequestPermissionsIntent(asked), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The started activity answers the screen on top that started it. */
    private void answer(int resultCode, Intent data) {
        // Android returns a result to the activity that started the intent; here it goes to the
        // topmost screen that is not finishing. That screen is passed lastStarted so the result
        // matches the request made with that intent.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                shadowOf(screens.get(i)).receiveResult(lastStarted, resultCode, data);
                return;
            }
        }
    }

    private void fireAlarms() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long now = android.os.SystemClock.elapsedRealtime();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= now) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
    }

    private void callStatic(String name, String rest) throws Exception {
        for (Class<?> owner : STATICS) {
            for (Method method : owner.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                int strings = 0;
                for (Class<?> type : types) {
                    strings += type == String.class ? 1 : 0;
                }
                if (!method.getName().equals(name) || !java.lang.reflect.Modifier.isStatic(method.getModifiers())
                        || (strings == 0) != rest.isEmpty()) {
                    continue;
                }
                String[] parts = strings > 1 ? rest.split("\\|", strings) : new String[]{rest};
                Object[] args = new Object[types.length];
                for (int i = 0, s = 0; i < types.length; i++) {
                    args[i] = types[i] == String.class ? parts[s++].trim() : screens.get(screens.size() - 1);
                }
                method.setAccessible(true);
                Object value = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + value);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no such call: " + name);
    }

    /** Runs what is due on the main thread and in the background, then prints what appeared. */
    private void settle() throws Exception {
        // Android runs the main looper by itself; here queued main-thread work runs only on
        // idle(). So it is idled 20 times with 25 ms real sleeps between, about half a second for
        // background threads to post back, and once more after the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            String text = ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
            System.out.println("toast " + String.valueOf(text).replace('\n', ' '));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            Dialog dialog = shownDialogs.get(dialogs);
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("dialog " + shadowOf(alert).getTitle() + " | "
                        + String.valueOf(shadowOf(alert).getMessage()).trim().replace('\n', ' ') + " | buttons "
                        + buttons(alert));
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Notification n = posted.get(notifications);
            System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.bigContentView != null ? " | big" : ""));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            lastStarted = started;
            System.out.println("intent " + started.toUri(0));
            open(started);
        }
    }

    /** An activity of this app that was started is launched, as Android would. */
    private void open(Intent intent) {
        // Only intents naming a component in this app's package are launched. Android would also
        // resolve implicit intents and start other apps' activities, which here appear only as the
        // printed intent line.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(screen);
            System.out.println("screen " + describe(screen.getWindow().getDecorView()));
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + intent.getComponent().getClassName());
        }
    }

    private static String buttons(AlertDialog alert) {
        StringBuilder sb = new StringBuilder();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = alert.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                sb.append('[').append(button.getText()).append(']');
            }
        }
        return sb.toString();
    }

    static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() > 0) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            return name + "(hidden)";
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            name += "\"" + ((android.widget.TextView) view).getText() + "\"";
        }
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name).append('[');
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(i > 0 ? ", " : "").append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return sb.append(']').toString();
    }
}
