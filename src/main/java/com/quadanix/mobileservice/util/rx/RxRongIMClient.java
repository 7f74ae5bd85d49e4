/*
 * Turns three callback-based RongIM operations into RxJava Observables: removing one conversation,
 * clearing conversations of the given types, and clearing one conversation's messages. Each public
 * method calls a private emit helper inside Observable.create, so the RongIM call runs once per
 * subscription rather than when the method is called. The helper hands RongIM an EmitterCallback.
 * That callback reports success as one Boolean followed by completion, and reports failure as an
 * ErrorCodeException carrying the RongIM error code.
 */
package com.quadanix.mobileservice.util.rx;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RxRongIMClient {

    public static io.reactivex.Observable<Boolean> removeConversation(final Conversation.ConversationType conversationType, final String targetId) {
        return io.reactivex.Observable.create(emitter -> emitRemoveConversation(conversationType, targetId, emitter));
    }

    public static io.reactivex.Observable<Boolean> clearConversations(final Conversation.ConversationType... conversationTypes) {
        return io.reactivex.Observable.create(emitter -> emitClearConversations(conversationTypes, emitter));
    }

    public static io.reactivex.Observable<Boolean> clearMessages(final Conversation.ConversationType conversationType, final String targetId) {
        return io.reactivex.Observable.create(emitter -> emitClearMessages(conversationType, targetId, emitter));
    }

    private static void emitClearMessages(final Conversation.ConversationType conversationType, final String targetId, final io.reactivex.ObservableEmitter emitter) throws Exception {
        EmitterCallback<Boolean> callback = new EmitterCallback(emitter);
        RongIM.getInstance().clearMessages(conversationType, targetId, callback);
    }

    private static void emitClearConversations(final Conversation.ConversationType[] conversationTypes, io.reactivex.ObservableEmitter emitter) throws Exception {
        EmitterCallback<Boolean> callback = new EmitterCallback(emitter);
        RongIM.getInstance().clearConversations(callback, conversationTypes);
    }

    /**
     * Bridges one RongIM result callback to one emitter, and each emit helper creates a fresh
     * instance for its single call.
     */
    private static class EmitterCallback<T> extends RongIMClient.ResultCallback<T> {
        private io.reactivex.ObservableEmitter<? super T> emitter;

        public EmitterCallback(io.reactivex.ObservableEmitter<? super T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            // A result that arrives after the subscriber has disposed is dropped. It does not
            // reach a finished stream or RxJava's global error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(new ErrorCodeException(e));
            }
        }

        @Override
        public void onSuccess(T t) {
            if (!emitter.isDisposed()) {
                // Emits exactly one value and then completes, so the Observable behaves like a
                // single-result call.
                emitter.onNext(t);
                emitter.onComplete();
            }
        }
    }

    private static void emitRemoveConversation(final Conversation.ConversationType conversationType, final String targetId, final io.reactivex.ObservableEmitter emitter) throws Exception {

        EmitterCallback<Boolean> callback = new EmitterCallback(emitter);

        RongIM.getInstance().removeConversation(conversationType, targetId, callback);
    }

    /**
     * Lets a subscriber read the RongIM error code back from the throwable passed to onError.
     */
    public static class ErrorCodeException extends Exception {

        private RongIMClient.ErrorCode errorCode;

        public ErrorCodeException(RongIMClient.ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public RongIMClient.ErrorCode getErrorCode() {
            return errorCode;
        }

        @Override
        public String getMessage() {
            // The message is the enum constant's name, or null when no code was given.
            return errorCode == null ? null : errorCode.name();
        }


    }

    /**
     * Carries the id of the message involved along with the error code; the id is a boxed Integer
     * and so may be null.
     */
    public static class SendMessageException extends ErrorCodeException {

        private Integer messageId;

        public SendMessageException(Integer messageId, RongIMClient.ErrorCode errorCode) {
            super(errorCode);
            this.messageId = messageId;
        }

        public Integer getMessageId() {
            return messageId;
        }
    }
}
