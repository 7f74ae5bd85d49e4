// Stand-in for the IM SDK's kit: a conversation's messages. A row (rc_item_message) shows the sender, the content in
// rc_content (voice with the rc_img icon) and a hidden rc_container_layout holding voice2text for subclasses.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(new UIMessage(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    /** Sent messages sit at the end, received ones at the start. */
    protected void bindView(View v, int position, UIMessage data) {
        Message message = data.getMessage();
        MessageContent content = data.getContent();
        int gravity = data.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START;
        UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        ((LinearLayout) v).setGravity(gravity);
        ((TextView) v.findViewById(R.id.rc_title)).setText(sender != null ? sender.getName() : message.getSenderUserId());
        ((LinearLayout) ((ProviderContainerView) v.findViewById(R.id.rc_content)).getCurrentInflateView()).setGravity(gravity);
        v.findViewById(R.id.rc_img).setVisibility(content instanceof VoiceMessage ? View.VISIBLE : View.GONE);
        ((TextView) v.findViewById(R.id.rc_text)).setText(describe(content));
        v.findViewById(R.id.rc_container_layout).setVisibility(View.GONE);
    }

    /**
     * Reduces each content to one line of text: seconds for voice, the notice text, or else the
     * bracketed tag. The kit's own adapter instead draws each content type through its registered
     * item provider.
     */
    private static String describe(MessageContent content) {
        if (content instanceof VoiceMessage) {
            return ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        }
        return "[" + content.getClass().getAnnotation(MessageTag.class).value() + "]";
    }
}
