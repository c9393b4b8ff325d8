/*
 * Stand-in for the Pushwoosh SDK's tag callback (see PushManager).
 */
package com.pushwoosh;

import java.util.Map;

public interface SendPushTagsCallBack {
    void taskStarted();

    void onSentTagsSuccess(Map<String, String> tags);

    void onSentTagsError(Exception e);
}
