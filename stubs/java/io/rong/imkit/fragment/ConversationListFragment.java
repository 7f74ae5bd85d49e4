// Stand-in for the IM SDK's kit: lists the held conversations of the types its link names as query parameters; a
// tap opens the link rong://<package>/conversation/<type>?targetId=..&title=.. in this app.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nothing until both setUri and onCreateView have run. After that it rebuilds rows and
 * titles together, so a tap's position indexes both lists. It keeps only conversations whose type
 * name appears as a query parameter of the uri, and it refills on every RongIMClient notification
 * until the view is destroyed.
 */
public class ConversationListFragment extends Fragment implements Runnable {
    private final List<Conversation> rows = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Uri uri;
    private ListView listView;

    public void setUri(Uri uri) {
        this.uri = uri;
        run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> open(rows.get(position), titles.get(position)));
        RongIMClient.addObserver(this);
        run();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeObserver(this);
        listView = null;
    }

    /** Refills the list from the store; a private conversation is titled with its user's name. */
    @Override
    public void run() {
        if (listView == null || uri == null) {
            return;
        }
        rows.clear();
        titles.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (uri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                UserInfo user = conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                        ? RongIM.getInstance().getUserInfo(conversation.getTargetId()) : null;
                rows.add(conversation);
                titles.add(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : conversation.getTargetId());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, titles));
    }

    private void open(Conversation conversation, String title) {
        String packageName = requireContext().getPackageName();
        Uri link = Uri.parse("rong://" + packageName).buildUpon().appendPath("conversation")
                .appendPath(conversation.getConversationType().getName())
                .appendQueryParameter("targetId", conversation.getTargetId())
                .appendQueryParameter("title", title).build();
        startActivity(new Intent(Intent.ACTION_VIEW, link).setPackage(packageName));
    }
}
