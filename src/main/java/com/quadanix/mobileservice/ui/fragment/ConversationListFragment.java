/*
 * Shows the chat tab built on the Rong IM kit's conversation-list fragment, limited to system
 * conversations through its URI. The toolbar menu opens the add-friend screen, or asks for the
 * camera permission and then starts the code scanner. On every resume, all conversation types
 * except PRIVATE are passed to RxRongIMClient.clearConversations.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.AddFriendActivity;
import com.quadanix.mobileservice.ui.fragment.base.BaseFragment;
import com.quadanix.mobileservice.util.rx.RxRongIMClient;
import com.quadanix.mobileservice.util.rx.RxSimpleObserver;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The kit's list fragment is declared in this fragment's layout. initView looks it up among
     * the child fragments.
     */
    io.rong.imkit.fragment.ConversationListFragment conversationlist;
    /**
     * Created in onCreate, before initView sets up the menu that uses it.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initView(View view) {
        title.setText("聊天");

        toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_add));
        toolbar.inflateMenu(R.menu.add_friend);
        toolbar.setNavigationIcon(null);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return true;
            }

            switch (menuItem.getItemId()) {
                case R.id.add_friend:
                    startActivity(new Intent(activity, AddFriendActivity.class));
                    break;

                case R.id.scan:
                    // Emits true only if the camera permission is granted. Without it, a toast is
                    // shown and the scanner does not open.
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .as(autoDisposable(Lifecycle.Event.ON_DESTROY))
                            .subscribe(b -> {
                                        if (b) {
                                            Intent intent = new Intent(activity, CaptureActivity
                                                    .class);
                                            // Started from the host activity with request code
                                            // 256, so the scan result is delivered there.
                                            activity.startActivityForResult(intent, 256);
                                        } else {
                                            ToastUtils.showShort("相机权限未打开");
                                        }
                                    });
                    break;

                default:
                    break;
            }

            return true;
        });

        // The cast fails if R.id.conversationlist holds a fragment of another type.
        conversationlist = (io.rong.imkit.fragment.ConversationListFragment) getChildFragmentManager()
                .findFragmentById(R.id.conversationlist);

        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        conversationlist.setUri(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RxPermissions is bound to this fragment and must exist before any menu click.
        rxPermissions = new RxPermissions(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();

        // Every enum value except PRIVATE is collected into an array for clearConversations. The
        // run happens on each resume and is disposed with the fragment.
        Observable.fromArray(Conversation.ConversationType.values())
                .filter(type -> !Conversation.ConversationType.PRIVATE.equals(type))
                .toList()
                .map(conversationTypes -> conversationTypes.toArray(new Conversation
                        .ConversationType[0]))
                .flatMapObservable(RxRongIMClient::clearConversations)
                .as(autoDisposable())
                .subscribe(new RxSimpleObserver());
    }
}
