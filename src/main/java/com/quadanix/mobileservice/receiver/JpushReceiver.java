/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. Registration ids,
 * custom messages and connection changes are only logged. For a received notification, the extra
 * JSON is checked for an update action, and its status is relayed inside the app as a local
 * broadcast. An opened notification launches StartActivity in a new task, and any other action is
 * logged as unhandled.
 */
package com.quadanix.mobileservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.quadanix.mobileservice.ui.activity.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("JpushReceiver", "onReceive - " + action);

        // Every handled branch reads this bundle without a null check, so each one assumes the SDK
        // attached extras.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            //推送的token
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JpushReceiver", "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Log.d("JpushReceiver", "收到了自定义消息");
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            Log.d("JpushReceiver", String.format("\r\ntitle: %s\r\nmessage: %s\r\nextras: %s\r\nmsg_id: %s\r\n", title, message, extra, msgId));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            try {
                // If the extra string is not a JSON object, parsing throws JSONException and
                // nothing is sent. For example, extras of
                // {"action":"com.quadanix.mobileservice.updateCommunityStatus","status":"1"} relay
                // "1" under the key "data".
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                // optString returns an empty string for a missing key, so an absent action fails
                // the comparison below instead of throwing.
                String act = json.optString("action");
                Log.w("JpushReceiver", "onReceive: " + act);
                if (TextUtils.equals(act, "com.quadanix.mobileservice.updateCommunityStatus")) {
                    Intent i = new Intent("com.quadanix.mobileservice.updateCommunityStatus");
                    i.putExtra("data", json.optString("status"));
                    // Receivers must register with LocalBroadcastManager for this same action
                    // string to get the status.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }
            } catch (JSONException e) {
                Log.w("JpushReceiver", "onReceive: cccccccccccccccc");
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.d("JpushReceiver", "用户点击打开了通知");
            Intent openIntent;
            openIntent = new Intent(context, StartActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
            // context, not from an Activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            // Defaults to false when the extra is absent.
            boolean connected = bundle.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.d("JpushReceiver", "connected: " + connected);
        } else {
            Log.d("JpushReceiver", "Unhandled intent - " + action);
        }
    }
}
