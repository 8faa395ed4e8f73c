package com.dalnera.layout;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.facebook.R;
import com.facebook.rti.mqtt.common.ipc.BroadcastSender;
import com.facebook.rti.push.service.FbnsCallbackReceiverBase;
import com.facebook.rti.push.service.FbnsMessageHandlerBase;
import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.deviceid.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutFbnsMessageHandler extends FbnsMessageHandlerBase {
    public static class LayoutCallbackReceiver extends FbnsCallbackReceiverBase {
        public LayoutCallbackReceiver() {
            super(LayoutFbnsMessageHandler.class);
        }
    }

    private String userId;

    public LayoutFbnsMessageHandler() {
        super("FbnsMessageHandler");
        this.userId = DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance());
    }

    @Override
    protected final void onMessage(Intent intent) {
        logSimpleEvent("layout_push_received");
        String data = intent.getStringExtra("data");
        notify: try {
            JSONObject payload = new JSONObject(data != null ? data : "");
            String message = payload.getString("message");
            String type = payload.optString("type", null);
            if (type == null) {
                logSimpleEvent("layout_push_data_type_null");
            } else if (type.equals("notify_only_new_photo_added") && !LayoutPrefs.hasNewPhotoAdded()) {
                break notify;
            }
            Context context = getApplicationContext();
            Intent launchIntent = new Intent(this, LayoutActivity.class);
            launchIntent.setPackage(getPackageName());
            launchIntent.setAction("PRESENT_AUTO_COLLAGE");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent dismissIntent = new Intent(this, LayoutFbnsLoggingService.class);
            dismissIntent.setPackage(getPackageName());
            dismissIntent.setAction("DISMISS_NOTIF");
            PendingIntent dismissPendingIntent = PendingIntent.getService(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText(message);
            builder.setDeleteIntent(dismissPendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.app_icon_stat_notify);
            builder.setColor(context.getResources().getColor(R.color.notification_background_color));
            builder.setWhen(System.currentTimeMillis());
            logSimpleEvent("layout_push_displayed");
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify("Fbns", 0, builder.build());
        } catch (JSONException e) {
            logSimpleEvent("layout_push_data_malformat");
        }
        // Acknowledge the notification to the package that sent it
        String sender = intent.getStringExtra("extra_notification_sender");
        String notificationId = intent.getStringExtra("extra_notification_id");
        if (!TextUtils.isEmpty(notificationId) && !TextUtils.isEmpty(sender)) {
            Intent ackIntent = new Intent("com.facebook.rti.intent.ACTION_NOTIFICATION_ACK");
            ackIntent.setPackage(sender);
            ackIntent.putExtra("extra_notification_id", notificationId);
            new BroadcastSender(this).send(ackIntent, sender);
        }
    }

    @Override
    protected final void onDeleted() {
        logSimpleEvent("layout_push_message_deleted");
    }

    @Override
    protected final void onRegistered(String token) {
        Map map = new HashMap();
        map.put("token", token);
        logEvent("layout_push_token_registered", map);
        LayoutPrefs.setPushToken(token);
    }

    @Override
    protected final void onRegistrationError(String token) {
        Map map = new HashMap();
        map.put("token", token);
        logEvent("layout_push_token_registration_error", map);
    }

    @Override
    protected final void onUnregistered() {
        logSimpleEvent("layout_push_token_unregistered");
    }

    private void logSimpleEvent(String event) {
        logEvent(event, null);
    }

    private void logEvent(String eventName, Map<String, Object> map) {
        AnalyticsEvent event = AnalyticsEvent.create(eventName, new LayoutFbnsMessageSource(this));
        event.addExtra("pk", this.userId);
        if (map != null) {
            for (String key : map.keySet()) {
                Object obj = map.get(key);
                if (obj instanceof Integer) {
                    event.addExtra(key, ((Integer) obj).intValue());
                } else if (obj instanceof String) {
                    event.addExtra(key, (String) obj);
                } else if (obj instanceof Boolean) {
                    event.addExtra(key, ((Boolean) obj).booleanValue());
                }
            }
        }
        event.log();
    }
}
