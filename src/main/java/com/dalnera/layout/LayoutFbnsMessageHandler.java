package com.dalnera.layout;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.bu;
import android.support.v4.app.cb;
import android.support.v4.app.cy;
import android.support.v4.app.db;
import android.support.v4.app.dc;
import android.text.TextUtils;

import com.facebook.R;
import com.facebook.rti.mqtt.common.ipc.BroadcastSender;
import com.facebook.rti.push.service.FbnsMessageHandlerBase;
import com.dalnera.common.analytics.AnalyticsEvent;
import com.dalnera.common.deviceid.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutFbnsMessageHandler extends FbnsMessageHandlerBase {
    private String userId;

    public LayoutFbnsMessageHandler() {
        super("FbnsMessageHandler");
        this.userId = DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance());
    }

    @Override
    protected final void onMessage(Intent intent) {
        boolean useSideChannel = true;
        logSimpleEvent("layout_push_received");
        String data = intent.getStringExtra("data");
        try {
            JSONObject payload = new JSONObject(data);
            String message = payload.getString("message");
            String type = payload.getString("type");
            if (type == null) {
                logSimpleEvent("layout_push_data_type_null");
            } else if (type.equals("notify_only_new_photo_added") && !LayoutPrefs.hasNewPhotoAdded()) {
                return;
            }
            Context context = getApplicationContext();
            Intent launchIntent = new Intent(this, LayoutActivity.class);
            launchIntent.setPackage(getPackageName());
            launchIntent.setAction("PRESENT_AUTO_COLLAGE");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 134217728);
            Intent dismissIntent = new Intent(this, LayoutFbnsLoggingService.class);
            dismissIntent.setPackage(getPackageName());
            dismissIntent.setAction("DISMISS_NOTIF");
            PendingIntent dismissPendingIntent = PendingIntent.getService(this, 0, dismissIntent, 134217728);
            bu builder = new bu(context);
            Notification notification = builder.B;
            notification.flags |= 16;
            builder.d = contentIntent;
            builder.b = bu.a(context.getResources().getString(R.string.app_name));
            builder.c = bu.a(message);
            builder.B.deleteIntent = dismissPendingIntent;
            builder.j = 2;
            builder.B.icon = R.drawable.app_icon_stat_notify;
            builder.y = context.getResources().getColor(R.color.notification_background_color);
            builder.B.when = System.currentTimeMillis();
            logSimpleEvent("layout_push_displayed");
            dc notificationManager = dc.a(context);
            Notification builtNotification = builder.a();
            Bundle extras = cb.a(builtNotification);
            if (extras == null || !extras.getBoolean("android.support.useSideChannel")) {
                useSideChannel = false;
            }
            if (useSideChannel) {
                // Hand the notification to the side channel instead of posting it directly
                db task = new db(notificationManager.a.getPackageName(), "Fbns", builtNotification);
                synchronized (dc.c) {
                    if (dc.d == null) {
                        dc.d = new cy(notificationManager.a.getApplicationContext());
                    }
                    dc.d.a.obtainMessage(0, task).sendToTarget();
                }
                dc.e.a(notificationManager.b, "Fbns");
            } else {
                dc.e.a(notificationManager.b, "Fbns", builtNotification);
            }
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
        logSimpleEvent("layout_push_tokne_unregistered");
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
