/*
 * Relays each RongIMClient connection status change inside the app as a local broadcast with
 * action "action_connection_status_changed", carrying the status under "extra_status".
 */
package com.quadanix.mobileservice.listener;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadanix.mobileservice.App;

import io.rong.imlib.RongIMClient;

public class ConnectionStatusBroadcaster implements RongIMClient.ConnectionStatusListener {
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        Intent intent = new Intent("action_connection_status_changed");
        intent.putExtra("extra_status", connectionStatus);
        localBroadcastManager.sendBroadcast(intent);
    }
}
