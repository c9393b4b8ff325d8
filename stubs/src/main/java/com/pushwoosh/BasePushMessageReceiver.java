/*
 * Stand-in for the Pushwoosh SDK's receiver of push messages (see PushManager).
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    public static final String JSON_DATA_KEY = "pw_data_json_string";

    @Override
    public final void onReceive(Context context, Intent intent) {
        onMessageReceive(intent);
    }

    protected abstract void onMessageReceive(Intent intent);
}
