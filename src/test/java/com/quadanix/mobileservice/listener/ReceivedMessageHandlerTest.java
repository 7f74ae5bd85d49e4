/*
 * Tests how the app handles messages that RongIMClient delivers. Each message is rebroadcast
 * locally under "action_receive_message". A system contact-removal notice clears the private chat
 * with that contact. The handler's boolean answer depends on the conversation type and the notice.
 * The custom notice classes decode from JSON and encode back. decode builds message content from
 * an object name and JSON text; handled wraps that content in a received Message for target t1 and
 * returns the app's answer.
 */
package com.quadanix.mobileservice.listener;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static io.rong.imlib.model.Conversation.ConversationType.SYSTEM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadanix.mobileservice.App;
import com.quadanix.mobileservice.bean.ReceiveMessage;
import com.quadanix.mobileservice.widget.messagecontent.GroupRefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RemoveContactNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.SosCallNtfMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivedMessageHandlerTest {
    /**
     * A plain info notice body, used both in a private chat and as a group or system message.
     */
    private static final String INFO = "{\"message\":\"hi\"}";
    /**
     * Group fields under "extra". The same body serves both refresh notices: the group refresh
     * reads the name, and the refresh reads the id as its user id.
     */
    private static final String EXTRA = "{\"extra\":{\"id\":\"g1\",\"name\":\"社区群\",\"headImg\":\"g1.png\"}}";

    private static MessageContent decode(String objectName, String json) {
        return RongIMClient.decode(objectName, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The cloud delivers a message; answers whether the app handled it. */
    private static boolean handled(Conversation.ConversationType type, String objectName, String json) {
        // The value of receiveMessage is passed back unchanged, so each assertion below reads the
        // app listener's answer for that conversation type and notice.
        return RongIMClient.receiveMessage(new Message(type, "t1", "t1", Message.MessageDirection.RECEIVE,
                decode(objectName, json)), 0);
    }

    @Test
    public void messagesAreBroadcastAndContactRemovalClearsThePrivateChat() {
        List<Message> heard = new ArrayList<>();
        // Collects the Message carried in each broadcast's "extra_message" parcelable, in the
        // order the broadcasts are delivered.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(((ReceiveMessage) intent.getParcelableExtra("extra_message")).getMessage());
            }
        }, new IntentFilter("action_receive_message"));
        // The info notice from p3 is stored, giving exactly one message in the private
        // conversation with p3.
        RongIMClient.receiveMessage(PRIVATE, "p3", "p3", "InfoNtf", INFO.getBytes(StandardCharsets.UTF_8));
        assertEquals(1, RongIMClient.getInstance().getMessages(PRIVATE, "p3").size());

        RongIMClient.receiveMessage(SYSTEM, "system", "system", "RemoveContactNtf",
                "{\"sourceUserId\":\"p3\"}".getBytes(StandardCharsets.UTF_8));
        // LocalBroadcastManager delivers on the main looper, so nothing is heard until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Both deliveries are broadcast, the info notice first. The removal notice naming p3 then
        // leaves no conversation and no p3 messages.
        assertEquals(2, heard.size());
        assertEquals("p3", heard.get(0).getTargetId());
        assertTrue(heard.get(1).getContent() instanceof RemoveContactNtfMessage);
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
        assertTrue(RongIMClient.getInstance().getMessages(PRIVATE, "p3").isEmpty());
    }

    @Test
    public void answersFollowTheConversationTypeAndTheNotice() {
        // A group info notice is handled, but a refresh notice in a private chat is not.
        assertTrue(handled(GROUP, "InfoNtf", INFO));
        assertFalse(handled(PRIVATE, "RefreshNtf", EXTRA));
        // In a system conversation an info notice is not handled, while each of the four custom
        // notices is. The removal is handled even with the JSON body "null".
        assertFalse(handled(SYSTEM, "InfoNtf", INFO));
        assertTrue(handled(SYSTEM, "RefreshNtf", EXTRA));
        assertTrue(handled(SYSTEM, "GroupRefreshNtf", EXTRA));
        assertTrue(handled(SYSTEM, "SosCallNtf", "{\"content\":\"help\"}"));
        assertTrue(handled(SYSTEM, "RemoveContactNtf", "null"));
    }

    @Test
    public void noticesDecodeFromJsonAndEncodeAsWritten() {
        // The group name comes from inside "extra". Encoding returns exactly the decoded text.
        GroupRefreshNtfMessage group = (GroupRefreshNtfMessage) decode("GroupRefreshNtf", EXTRA);
        assertEquals("社区群", group.getGroupRefreshNtfData().getExtra().getName());
        assertEquals(EXTRA, new String(group.encode(), StandardCharsets.UTF_8));
        RefreshNtfMessage refresh = (RefreshNtfMessage) decode("RefreshNtf", EXTRA);
        assertEquals("g1", refresh.getUserInfo().getUserId());
        assertEquals(EXTRA, new String(refresh.encode(), StandardCharsets.UTF_8));
        // The spaces in this text make the equality after encode show that the text is kept as
        // written rather than serialised again.
        String removal = "{ \"sourceUserId\": \"p3\" }";
        RemoveContactNtfMessage remove = (RemoveContactNtfMessage) decode("RemoveContactNtf", removal);
        assertEquals("p3", remove.getRemoveContactNtfData().getSourceUserId());
        assertEquals(removal, new String(remove.encode(), StandardCharsets.UTF_8));
        // The SOS content is written first to a parcel, so reading one string from position 0
        // returns it, while encode gives an empty array.
        SosCallNtfMessage sos = (SosCallNtfMessage) decode("SosCallNtf", "{\"content\":\"help\"}");
        Parcel parcel = Parcel.obtain();
        sos.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("help", parcel.readString());
        assertArrayEquals(new byte[0], sos.encode());

        // text that isn't JSON: no payload, or an error for the removal notice
        assertArrayEquals(new byte[0], ((GroupRefreshNtfMessage) decode("GroupRefreshNtf", "oops")).encode());
        // Unlike the group refresh, whose encode gives an empty array, a refresh notice built from
        // bad text encodes to null.
        assertNull(((RefreshNtfMessage) decode("RefreshNtf", "oops")).encode());
        assertThrows(IllegalArgumentException.class, () -> decode("RemoveContactNtf", "oops"));
    }
}
