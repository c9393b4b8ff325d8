/*
 * Stand-in for the Pushwoosh push SDK. The served Pushwoosh 4.6.2 does not run here: it needs an
 * application id from the Pushwoosh service and Google Cloud Messaging (Play services), neither of
 * which can be had. This stand-in registers the device at once when a network is up (otherwise it
 * reports a registration error), tells the app through the same broadcast the SDK sends, keeps the
 * tags and the badge number it is given on the device, and sends nothing anywhere. A push message
 * is the device's part: it arrives as the broadcast "<package>.action.PUSH_MESSAGE_RECEIVE" with
 * the message JSON under BasePushMessageReceiver.JSON_DATA_KEY.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {

    public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";
    public static final String REGISTER_EVENT = "REGISTER_EVENT";
    public static final String UNREGISTER_EVENT = "UNREGISTER_EVENT";
    public static final String REGISTER_ERROR_EVENT = "REGISTER_ERROR_EVENT";
    public static final String UNREGISTER_ERROR_EVENT = "UNREGISTER_ERROR_EVENT";

    private static PushManager instance;

    private final Context context;
    private final Map<String, Object> tags = new HashMap<>();
    private String pushToken;
    private int badgeNumber;

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            if (pushToken == null) {
                pushToken = UUID.randomUUID().toString();
            }
            sendRegistrationEvent(REGISTER_EVENT, pushToken);
        } else {
            sendRegistrationEvent(REGISTER_ERROR_EVENT, "No network connection");
        }
    }

    public void unregisterForPushNotifications() {
        if (pushToken == null) {
            sendRegistrationEvent(UNREGISTER_ERROR_EVENT, "Not registered");
        } else {
            sendRegistrationEvent(UNREGISTER_EVENT, pushToken);
            pushToken = null;
        }
    }

    private void sendRegistrationEvent(String event, String value) {
        final Intent intent = new Intent(context.getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION")
                .putExtra(event, value);
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent,
                context.getPackageName() + ".permission.C2D_MESSAGE"));
    }

    /** The message that launched the app from a notification; none is ever pending here. */
    public String getLaunchNotification() {
        return null;
    }

    /**
     * The callbacks run at once on the caller's thread; the real SDK sends the tags to its server
     * first and reports afterwards.
     */
    public void sendTags(Context context, Map<String, Object> newTags, SendPushTagsCallBack callBack) {
        callBack.taskStarted();
        Map<String, String> sent = new HashMap<>();
        for (Map.Entry<String, Object> tag : newTags.entrySet()) {
            tags.put(tag.getKey(), tag.getValue());
            sent.put(tag.getKey(), String.valueOf(tag.getValue()));
        }
        callBack.onSentTagsSuccess(sent);
    }

    public void addBadgeNumber(int number) {
        badgeNumber += number;
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
    }
}
