package com.quadanix.mobileservice.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quadanix.mobileservice.ui.activity.ConversationActivity;

/**
 * Opens the chat screen with a conversation link of the form
 * rong://{package}/conversation/private?targetId={id}&title={title}; the second path segment is the
 * conversation type.
 */
public class ChatLauncher {

    /**
     * Opens a private chat with the target; the extras in bundle, if any, go along with the link.
     */
    public static void startChat(Context context, String targetId, String title, Bundle bundle) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        // Only ConversationActivity receives this intent; the link goes along as its data.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, ConversationActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
