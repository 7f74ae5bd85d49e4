// Stand-in for the IM SDK's client and cloud: an in-memory store of conversations and messages answering through
// callbacks; receiveMessage and setConnectionStatus are the cloud's side, calling the registered listeners.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();
    private static final Map<String, List<Message>> messages = new HashMap<>();
    private static final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static String currentUserId;
    private static int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the service empty, with the built-in message types registered. */
    public static void init() {
        messageTypes.clear();
        conversations.clear();
        messages.clear();
        observers.clear();
        connectionStatusListener = null;
        onReceiveMessageListener = null;
        currentUserId = null;
        lastMessageId = 0;
        registerMessageType(VoiceMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** Builds the content of a registered type from its JSON bytes. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message type " + objectName);
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /** An empty token is refused; otherwise the user id is the token up to its first ':'. */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        // The SDK gets the user id from its server on connecting; this stub reads it from the
        // token text instead.
        currentUserId = token.split(":", 2)[0];
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(currentUserId);
        }
    }

    /** The connected user's id, null when not connected. */
    public static String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** The cloud reports a connection state; any state but CONNECTED ends the session. */
    public static void setConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            currentUserId = null;
        }
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /** The cloud delivers a message: stored unless its tag's flag is NONE, then given to the listener. */
    public static boolean receiveMessage(Message message, int left) {
        if (message.getMessageId() == 0) {
            message.setMessageId(++lastMessageId);
        }
        if (message.getContent().getClass().getAnnotation(MessageTag.class).flag() != MessageTag.NONE) {
            String key = key(message.getConversationType(), message.getTargetId());
            conversations.remove(key);
            conversations.put(key, new Conversation(message.getConversationType(), message.getTargetId()));
            if (!messages.containsKey(key)) {
                messages.put(key, new ArrayList<>());
            }
            messages.get(key).add(message);
        }
        boolean handled = onReceiveMessageListener != null && onReceiveMessageListener.onReceived(message, left);
        notifyObservers();
        return handled;
    }

    /** The cloud delivers a registered type from JSON bytes; one from the connected user counts as sent. */
    public static void receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         String objectName, byte[] data) {
        receiveMessage(new Message(type, targetId, senderUserId, TextUtils.equals(senderUserId, currentUserId)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE, decode(objectName, data)), 0);
    }

    /** Most recently active first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Answers whether the conversation was held; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(targetId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
        } else {
            answer(callback, conversations.remove(key(type, targetId)) != null);
        }
    }

    /** Answers whether the conversation had messages. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(targetId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
        } else {
            answer(callback, messages.remove(key(type, targetId)) != null);
        }
    }

    /** Drops every conversation of the given types with its messages; answers whether any was held. */
    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        boolean cleared = false;
        for (Conversation conversation : new ArrayList<>(conversations.values())) {
            if (Arrays.asList(types).contains(conversation.getConversationType())) {
                String key = key(conversation.getConversationType(), conversation.getTargetId());
                conversations.remove(key);
                messages.remove(key);
                cleared = true;
            }
        }
        answer(callback, cleared);
    }

    /** Runs the observer on the main thread whenever conversations, messages or user info change. */
    public static void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    public static void notifyObservers() {
        for (Runnable observer : observers) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(observer);
            }
        }
    }

    private static void answer(ResultCallback<Boolean> callback, boolean result) {
        notifyObservers();
        callback.onSuccess(result);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        PARAMETER_ERROR
    }
}
