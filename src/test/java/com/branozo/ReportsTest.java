/*
 * Starts a local HTTP listener before each test and checks what the SDK sends to it and to
 * Android's shadowed services. The notification test registers local notifications from JSON,
 * fires their alarms through Robolectric, reads the posted notifications and decodes the arrival
 * report. The referrer test broadcasts an install referrer and reads the GET request it triggers.
 * Requests reach the test through the hits queue: the server thread fills it and nextHit drains it
 * in arrival order.
 */
package com.branozo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branozo.onesdk.android.NotificationBroadcaster;
import com.branozo.onesdk.utils.AndroidUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications with their arrival report, and the install-referrer report, to a listener on this machine. */
public class ReportsTest extends GameCase {
    /**
     * Each entry is {"METHOD /path?query", body bytes}. The queue blocks because the server
     * handler runs on its own thread while the test waits for it.
     */
    private final BlockingQueue<Object[]> hits = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;

    @Before
    public void listen() throws Exception {
        // Port 0 lets the system pick a free port, so base has to be built from the bound address
        // once the server exists.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(new Object[]{ex.getRequestMethod() + " " + ex.getRequestURI(), ex.getRequestBody().readAllBytes()});
            // A length of -1 answers 200 with an empty body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Object[] nextHit() throws InterruptedException {
        // Waits up to 10 seconds for the SDK's request. poll returns null on timeout, which fails
        // the test with a message instead of blocking forever.
        Object[] hit = hits.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request arrived", hit);
        return hit;
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" instead of throwing, so the
        // assertion reports the mismatch.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationsAreScheduledPostedReportedAndCancelled() throws Exception {
        AndroidUtil.registerNotification(app, "{\"uid\":\"u1\",\"type\":\"3\",\"key\":\"k\",\"title\":\"Come back\","
                + "\"content\":\"Lives are full\",\"time\":60,\"url\":\"" + base + "/arrived\",\"generateParams\":{\"uid\":\"u1\"}}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The JSON time 60 is in seconds, so the alarm must be due 60000 ms after now on the
        // elapsed clock. Exact equality holds because Robolectric's clock does not advance between
        // scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        // The notification type "3" becomes the PendingIntent's request code, and below it becomes
        // the posted notification's id.
        assertEquals(3, shadowOf(alarm.operation).getRequestCode());
        assertEquals(NotificationBroadcaster.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        settle();
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("Come back", title(posted.getNotification(3)));
        // The JSON has no titleContent, so no expanded view is set.
        assertNull(posted.getNotification(3).bigContentView);
        Object[] hit = nextHit();
        assertEquals("POST /arrived", hit[0]);
        byte[] body = (byte[]) hit[1];
        // The report body is the gzip stream with its bytes in reverse order. Swapping byte i with
        // byte length-1-i in place restores the stream before it is decompressed.
        for (int i = 0; i < body.length / 2; i++) {
            byte b = body[i];
            body[i] = body[body.length - 1 - i];
            body[body.length - 1 - i] = b;
        }
        JSONObject sent = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), "UTF-8"));
        assertEquals("u1", sent.getString("uid"));
        // The data object carries the type as sceneId (3) and a statusId of 0.
        assertEquals(3, sent.getJSONObject("data").getInt("sceneId"));
        assertEquals(0, sent.getJSONObject("data").getInt("statusId"));

        AndroidUtil.registerNotification(app, "{\"type\":\"4\",\"content\":\"A gift\",\"titleContent\":\"Big gift\"}");
        AndroidUtil.registerNotification(app, "{\"type\":\"5\",\"content\":\"Untitled\"}");
        AndroidUtil.registerNotification(app, "{\"type\":\"6\",\"title\":\"no content\"}");
        AndroidUtil.registerNotification(app, "{\"content\":\"No type\"}");
        // Fires every scheduled alarm except the one with request code 3, which the test fired
        // above.
        for (ShadowAlarmManager.ScheduledAlarm due : alarms.getScheduledAlarms()) {
            if (shadowOf(due.operation).getRequestCode() != 3) {
                alarms.fireAlarm(due);
            }
        }
        settle();
        assertEquals("Big gift", title(posted.getNotification(4)));
        // With titleContent set, the title becomes that text and an expanded view is attached.
        assertNotNull(posted.getNotification(4).bigContentView);
        // A notification without a title gets "Monsters". One without content (type 6) posts
        // nothing. One without a type posts under id 0.
        assertEquals("Monsters", title(posted.getNotification(5)));
        assertNull(posted.getNotification(6));
        assertEquals("Monsters", title(posted.getNotification(0)));
        // A broadcast without the big title extra posts the plain notification.
        app.sendBroadcast(new Intent(app, NotificationBroadcaster.class).putExtra("notifyType", "8")
                .putExtra("notifyTitle", "Push").putExtra("notifyContent", "Hello"));
        settle();
        assertEquals("Push", title(posted.getNotification(8)));

        // cancelNotification removes every posted notification and every pending alarm, including
        // the type-7 one scheduled just before it.
        AndroidUtil.registerNotification(app, "{\"type\":\"7\",\"content\":\"Later\",\"time\":600}");
        AndroidUtil.cancelNotification(app);
        assertTrue(posted.getAllNotifications().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void installReferrerIsReportedToTheConfiguredUrl() throws Exception {
        // The report URL comes from the install_bi_url value set here, which points at the local
        // listener.
        meta("install_bi_url", base + "/install");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46003");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "cid-7"));
        settle();
        // The expected query has deviceId from ANDROID_ID, cid from the referrer extra, and mcc as
        // the first three digits of the SIM operator (46003 gives 460).
        assertEquals("GET /install?deviceId=0123456789abcdef&cid=cid-7&mcc=460", nextHit()[0]);
    }
}
