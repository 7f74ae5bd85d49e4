// Stand-in for the IM SDK's kit: lists the messages of the conversation in the activity's data link
// (rong://<package>/conversation/<type>?targetId=..) through the adapter onResolveAdapter gives.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Takes the conversation type from the second path segment of the link and targetId from its
 * query. It reloads the adapter's messages on creation and on every RongIMClient notification,
 * until the view is destroyed.
 */
public class ConversationFragment extends Fragment implements Runnable {
    private MessageListAdapter adapter;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = requireActivity().getIntent().getData();
        if (data != null) {
            List<String> path = data.getPathSegments();
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (path.size() > 1 && type.getName().equals(path.get(1))) {
                    conversationType = type;
                }
            }
            targetId = data.getQueryParameter("targetId");
        }
        ListView listView = new ListView(inflater.getContext());
        adapter = onResolveAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        RongIMClient.addObserver(this);
        run();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeObserver(this);
    }

    @Override
    public void run() {
        adapter.setMessages(RongIMClient.getInstance().getMessages(conversationType, targetId));
    }
}
