/*
 * Turns each incoming push message into a system notification that opens MubarakanDashboard. The
 * data map's title, body and category are copied into the launch intent. On Android O and later
 * the notification channel is created first and the notification is posted to it. Older versions
 * instead set lights, sound and vibration on the notification itself.
 */
package com.brivatec.developer.eidmubarak.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import com.brivatec.developer.eidmubarak.R;
import com.brivatec.developer.eidmubarak.activities.MubarakanDashboard;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String category = "";
        Intent intent = new Intent(this, MubarakanDashboard.class);
        String title = "";
        String body;
        // Payload fields are read from the data map's "body", "title" and "category" entries.
        try {
            // A missing "body" jumps to the outer catch, leaving body, title and category empty. A
            // missing "title" keeps body but skips reading category, so category stays empty.
            JSONObject payload = new JSONObject(remoteMessage.getData());
            body = payload.get("body").toString();
            try {
                title = payload.get("title").toString();
                category = payload.get("category").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            body = "";
            e.printStackTrace();
        }
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("category", category);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so each new
        // message's extras overwrite those seen by earlier notifications still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // Channel "0" is created on every message, and the notification below posts to that same
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("0", "a", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setVibrationPattern(new long[]{100, 300, 200, 300});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(getApplicationContext(), "0").setContentTitle(title).setContentText(body).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setStyle(new Notification.BigTextStyle().bigText(body)).build();
        } else {
            notification = new Notification.Builder(getApplicationContext()).setContentTitle(title).setContentText(body).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification).setLights(Color.WHITE, 300, 200).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setVibrate(new long[]{100, 300, 200, 300}).setStyle(new Notification.BigTextStyle().bigText(body)).setAutoCancel(true).build();
        }
        if (notificationManager != null) {
            notificationManager.notify(getUniqueId(), notification);
        }
    }

    /**
     * Builds the id from day, hour, minute and second, so the 25th at 14:30:59 gives 25143059,
     * well within int range. Two messages in the same second share an id, and the later one
     * replaces the earlier notification.
     */
    private int getUniqueId() {
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(new Date()));
    }
}
