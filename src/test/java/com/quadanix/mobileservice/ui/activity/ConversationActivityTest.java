/*
 * Tests the chat screen for p3: its title, its menu, and speech-to-text for voice messages. setUp
 * starts the speech server and signs in. voice writes audio to a temp file, builds a received
 * voice message with a given id and delivers it. openChat starts the chat through ChatLauncher and
 * returns the conversation fragment's list view. Recognised text is shown in the row's voice2text
 * view and kept in Voice2TextStore.
 */
package com.quadanix.mobileservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.adapter.MyMessageListAdapter;
import com.quadanix.mobileservice.bean.Voice2Text;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.service.HistoryServiceActivity;
import com.quadanix.mobileservice.util.ChatLauncher;
import com.quadanix.mobileservice.voice.Voice2TextStore;
import com.quadanix.speech.AsrClientTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubspeech.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        SpeechServer.start();
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup().get();
    }

    @After
    public void resetRx() {
        // One test swaps the io scheduler for trampoline; resetting keeps later tests from running
        // io work on the calling thread.
        RxJavaPlugins.reset();
    }

    /** p3 sends a voice message; ids are set here as the text cache outlives a test. */
    private static Message voice(int id, byte[] audio) throws Exception {
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), audio);
        Message message = new Message(Conversation.ConversationType.PRIVATE, "p3", "p3", Message.MessageDirection.RECEIVE,
                RongIMClient.decode("VoiceMsg", ("{\"uri\":\"" + Uri.fromFile(file) + "\",\"duration\":1}")
                        .getBytes(StandardCharsets.UTF_8)));
        // The id is set before delivery. Text saved under id 201 is found for the message with id
        // 201, so the ids link stored text to messages.
        message.setMessageId(id);
        RongIMClient.receiveMessage(message, 0);
        return message;
    }

    private ListView openChat() {
        ChatLauncher.startChat(main, "p3", "王大爷", null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertEquals("王大爷", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The conversation fragment's root view is the message list itself.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    private static String voiceText(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.voice2text)).getText().toString();
    }

    @Test
    public void chatOpensWithTitleAndServiceMenu() {
        ListView list = openChat();
        assertTrue(list.getAdapter() instanceof MyMessageListAdapter);
        ConversationActivity activity = (ConversationActivity) list.getContext();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The create-service item is hidden in this chat, while history service still starts
        // HistoryServiceActivity.
        assertFalse(toolbar.getMenu().findItem(R.id.create_service).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.history_service, 0);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryServiceActivity.class.getName(), history.getComponent().getClassName());
        // The history screen gets a PersonInfo built from the chat's target id and title.
        PersonInfo person = history.getParcelableExtra(ExtraKeys.PERSON);
        assertEquals("p3", person.getId());
        assertEquals("王大爷", person.getName());
    }

    @Test
    public void voiceMessageShowsAndSavesRecognisedText() throws Exception {
        Message message = voice(101, AsrClientTest.amr(50));
        ListView list = openChat();
        // Recognition runs in the background against the speech server, so the wait lasts until
        // the single row shows non-empty text.
        TestSupport.waitUntil(() -> list.getChildCount() == 1 && !voiceText(list, 0).isEmpty());
        assertEquals("1.00 s of amr audio", voiceText(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rc_container_layout).getVisibility());
        // The same text is saved in the store for this message.
        assertEquals("1.00 s of amr audio", Voice2TextStore.INSTANCE.find(message).getText());
    }

    @Test
    public void storedTextComesBeforeRecognitionAndFailuresStayHidden() throws Exception {
        // recognition runs at once, so its answer is in when the main looper has run
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Voice2TextStore.INSTANCE.save(new Voice2Text(201, "好的，谢谢，"));
        // Empty audio cannot be recognised, so the text shown for 201 must come from the store.
        voice(201, new byte[0]);
        Message failed = voice(202, new byte[0]);
        ListView list = openChat();
        shadowOf(Looper.getMainLooper()).idle();

        // The shown text drops the trailing comma of the stored one.
        assertEquals("好的，谢谢", voiceText(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rc_container_layout).getVisibility());
        // Recognition for 202 fails: its text stays empty, its container is hidden, and nothing is
        // saved for it.
        assertEquals("", voiceText(list, 1));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rc_container_layout).getVisibility());
        assertNull(Voice2TextStore.INSTANCE.find(failed));
    }
}
