/*
 * Handles each incoming RongIMClient message in two steps. It first rebroadcasts the message,
 * together with the remaining-count argument, as a local broadcast. It then returns true for
 * group, chat room, discussion and NONE conversations and for four system notification types, and
 * false for everything else. A contact-removal notice also starts a chain that removes the private
 * conversation with the sender and then clears that conversation's messages.
 */
package com.quadanix.mobileservice.listener;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadanix.mobileservice.App;
import com.quadanix.mobileservice.bean.ReceiveMessage;
import com.quadanix.mobileservice.bean.ntf.RemoveContactNtfData;
import com.quadanix.mobileservice.util.rx.RxRongIMClient;
import com.quadanix.mobileservice.util.rx.RxSimpleObserver;
import com.quadanix.mobileservice.widget.messagecontent.GroupRefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RemoveContactNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.SosCallNtfMessage;

import io.reactivex.ObservableSource;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ReceivedMessageHandler implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int left) {
        // The broadcast is sent before any type check, so receivers see every message, including
        // the ones this method returns true for.
        broadcastReceivedMessage(message, left);

        Conversation.ConversationType conversationType = message.getConversationType();
        if (Conversation.ConversationType.GROUP.equals(conversationType)
                || Conversation.ConversationType.CHATROOM.equals(conversationType)
                || Conversation.ConversationType.DISCUSSION.equals(conversationType)
                || Conversation.ConversationType.NONE.equals(conversationType)) {
            return true;
        } else if (Conversation.ConversationType.SYSTEM.equals(conversationType)) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof RemoveContactNtfMessage) {
                RemoveContactNtfData removeContactNtfData = ((RemoveContactNtfMessage) messageContent).getRemoveContactNtfData();
                // A removal notice without data is still answered with true, but nothing is
                // removed.
                if (removeContactNtfData != null) {
                    String sourceUserId = removeContactNtfData.getSourceUserId();
                    // flatMap starts clearMessages only after removeConversation emits a value,
                    // and subscribe starts the whole chain; its outcome does not change this
                    // method's return value.
                    RxRongIMClient.removeConversation(Conversation.ConversationType.PRIVATE, sourceUserId)
                            .flatMap(removed -> clearPrivateMessages(sourceUserId, removed))
                            .subscribe(new RxSimpleObserver());
                }
                return true;
            } else if (messageContent instanceof RefreshNtfMessage) {
                // Refresh, group refresh and SOS notices get no work here beyond the broadcast
                // already sent.
                return true;
            } else if (messageContent instanceof GroupRefreshNtfMessage) {
                return true;
            } else if (messageContent instanceof SosCallNtfMessage) {
                return true;
            }
        }
        // Reached for PRIVATE and other conversation types not listed above, and for SYSTEM
        // messages whose content is none of the four notice classes.
        return false;
    }

    private void broadcastReceivedMessage(Message message, int left) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        Intent intent = new Intent("action_receive_message");
        // ReceiveMessage wraps the message and left so both travel in a single extra under
        // "extra_message".
        intent.putExtra("extra_message", new ReceiveMessage(message, left));
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Declared throws Exception to match the RxJava function shape that flatMap expects.
     */
    private static ObservableSource<Boolean> clearPrivateMessages(String targetId, Boolean removed) throws Exception {
        return RxRongIMClient.clearMessages(Conversation.ConversationType.PRIVATE, targetId);
    }
}
