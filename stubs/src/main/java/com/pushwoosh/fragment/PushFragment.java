/*
 * Stand-in for the Pushwoosh SDK's helper that hands a push message carried by an activity's new
 * intent to that activity (see PushManager).
 */
package com.pushwoosh.fragment;

import android.app.Activity;
import android.content.Intent;

import com.pushwoosh.PushManager;

public final class PushFragment {

    private PushFragment() {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (activity instanceof PushEventListener && intent != null && intent.hasExtra(PushManager.PUSH_RECEIVE_EVENT)) {
            ((PushEventListener) activity).doOnMessageReceive(intent.getStringExtra(PushManager.PUSH_RECEIVE_EVENT));
        }
    }
}
