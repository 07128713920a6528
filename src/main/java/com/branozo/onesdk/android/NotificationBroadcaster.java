/*
 * Turns a broadcast carrying push data into a system notification that relaunches the app with the
 * same extras, then may post a compressed receipt to a callback URL. onReceive copies the extras
 * into fields that the receipt body reads later. It uses a custom expanded layout on API 16+ when
 * every resource and a title exist, and a plain compat notification otherwise. Sound is off from
 * 23:00 to 08:59. notifyType serves as both the notification ID and the receipt's sceneId.
 */
package com.branozo.onesdk.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.Utils;

import java.util.Calendar;

import org.json.JSONObject;

public class NotificationBroadcaster extends BroadcastReceiver {
    /**
     * These fields are filled on each onReceive and read again by getBody when Volley builds the
     * request, so they must be set before sendRequestInBackground.
     */
    private String uid = null;
    private String type = null;
    private String key = null;
    private String notifyURL = null;
    private String bigContentTitle = "";
    private String generateParams = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String appPackageName = context.getPackageName();
        uid = intent.getStringExtra("notifyUID");
        type = intent.getStringExtra("notifyType");
        key = intent.getStringExtra("notifyKey");
        notifyURL = intent.getStringExtra("notifyURL");
        bigContentTitle = intent.getStringExtra("bigContentTitle");
        generateParams = intent.getStringExtra("generateParams");
        // The app's own launch intent carries the push extras, so the opened activity can see
        // which push was tapped.
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);

        resultIntent.putExtra("notifyUID", uid);
        resultIntent.putExtra("notifyType", type);
        resultIntent.putExtra("notifyKey", key);
        resultIntent.putExtra("notifyURL", notifyURL);
        resultIntent.putExtra("generateParams",generateParams);
        // Needed because the activity is started from outside an activity context.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Random ID
        Long randomId = Math.round((Math.random() * 1000000));
        int pendingIntentId = randomId.intValue();

        PendingIntent notifPendingIntent = PendingIntent.getActivity(context, pendingIntentId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = context.getResources();
        // getIdentifier looks resources up by name in the host app and returns 0 when one is
        // missing.
        int icon = res.getIdentifier("jelly_ic_notification", "drawable", appPackageName);
        int thumbImageInt = res.getIdentifier("recall_notification", "drawable", appPackageName);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int viewCustomId = res.getIdentifier("recall_notification_layout", "layout", appPackageName);
        int imgId = res.getIdentifier("recall_free_stype_img", "id", appPackageName);
        int titleId = res.getIdentifier("recall_custom_content1", "id", appPackageName);
        int contentId = res.getIdentifier("recall_custom_content2", "id", appPackageName);
        // A missing resource id, an empty title or an API level below 16 all fall through to the
        // plain notification.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && thumbImageInt != 0 && viewCustomId != 0 && imgId != 0 && titleId != 0 && contentId != 0 && !TextUtils.isEmpty(bigContentTitle) ) {
            //大圖版本
            RemoteViews view_custom = new RemoteViews(appPackageName, viewCustomId);
            view_custom.setImageViewResource(imgId, thumbImageInt);
            view_custom.setTextViewText(titleId, bigContentTitle);
            view_custom.setTextViewText(contentId, intent.getStringExtra("notifyContent"));
            //此版本的notification要 API 16以上才可使用。
            Notification.Builder bigNotificationBuilder =
                    new Notification.Builder(context)
                            .setSmallIcon(icon)
                            .setContentIntent(notifPendingIntent)
                            .setContentTitle(bigContentTitle)
                            .setContentText(intent.getStringExtra("notifyContent"))
                            .setWhen(System.currentTimeMillis())
                            .setTicker(intent.getStringExtra("notifyContent"))
                            .setPriority(Notification.PRIORITY_MAX);
            if (muteSound()) {
                bigNotificationBuilder.setSound(null);
            } else {
                bigNotificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Notification bigNotification = bigNotificationBuilder.build();
            // The custom view is attached after build and shown when the notification is expanded.
            bigNotification.bigContentView = view_custom;

            // A later push with the same type replaces this notification. A non-numeric type
            // throws NumberFormatException here, before any receipt is sent.
            notificationManager.notify(Integer.parseInt(type), bigNotification);

        } else {
            // 一般版
            String pushTitle = intent.getStringExtra("notifyTitle");
            // bigContentTitle overrides notifyTitle when present, for example when only the layout
            // resource is missing.
            if(!TextUtils.isEmpty(bigContentTitle)){
                pushTitle = bigContentTitle;
            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(icon)
                            .setContentIntent(notifPendingIntent)
                            .setContentTitle(pushTitle)
                            .setContentText(intent.getStringExtra("notifyContent"))
                            .setWhen(System.currentTimeMillis())
                            .setTicker(intent.getStringExtra("notifyContent"));
            if (muteSound()) {
                notificationBuilder.setSound(null);
            } else {
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            notificationManager.notify(Integer.parseInt(type), notificationBuilder.build());
        }

        // send back push arrived response
        if (!TextUtils.isEmpty(notifyURL)) {
            sendRequestInBackground(context);
        }
    }

    private boolean muteSound() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 8 and 23 are muted: 22:30 gives hour 22 and plays sound, while 23:05 gives 23
        // and is silent.
        return hour < 9 || hour > 22;
    }

    private void sendRequestInBackground(final Context context) {
        // Both listeners are empty, so the receipt's outcome is ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, notifyURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Nullable
            @Override
            public byte[] getBody() {
                // Builds generateParams plus a data object such as {"sceneId":3,"statusId":0}. If
                // generateParams is not a JSON object or type is not numeric, it returns null and
                // no body is sent.
                JSONObject dataJSON = new JSONObject();
                String data;
                byte[] body = null;
                try {
                    dataJSON.put("sceneId", Integer.valueOf(type));
                    dataJSON.put("statusId", 0);

                    JSONObject generateJSON = new JSONObject(generateParams);
                    generateJSON.put("data", dataJSON);
                    data = generateJSON.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                try {
                    // The JSON bytes are compressed, then reversed. If compression throws, body
                    // stays null; if only the reversal throws, the compressed bytes are sent.
                    body = Utils.compress(data.getBytes());
                    body = Utils.reverseBytes(body);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return body;
            }
        };
        // Queued on the shared singleton Volley queue, so the receiver returns without waiting for
        // the response.
        NetworkVolleyManager.getInstance(context).addToRequestQueue(stringRequest);
    }

}
