/*
 * Shows the contacts screen: a toolbar menu to add a friend or scan a code, a search bar, and an
 * embedded FriendListFragment. Tapping a person opens the detail screen. A long press offers
 * deletion behind a confirmation dialog. Deletion runs as one chain: read the signed-in user's id,
 * call the server, remove the row from the friend list's adapter and set
 * MainActivity.needsRefresh, then remove the private conversation with that person. The search bar
 * sends a copy of the currently loaded friends to the search screen.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.activity.AddFriendActivity;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.PersonDetailActivity;
import com.quadanix.mobileservice.ui.activity.SearchFriendActivity;
import com.quadanix.mobileservice.ui.fragment.base.BaseFragment;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.util.rx.RxRongIMClient;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class ContactFragment extends BaseFragment implements FriendListFragment.FriendItemClickListener {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_seach)
    TextView etSeach;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    private FriendListFragment friendListFragment;

    private static ObservableSource<ResponseBody> deleteFriendRequest(PersonInfo info, String
            id) throws Exception {
        // id is the signed-in user's id from getSavedUserId, and info's id is the friend being
        // removed.
        return ApiServiceFactory.getApiService().removeContact(id, info.getId());
    }

    private static ObservableSource<Boolean> removeConversation(PersonInfo info, ResponseBody
            response) throws Exception {
        // Removes the private conversation whose target is the friend's id. The emitted Boolean is
        // only logged by onFriendDeleted.
        return RxRongIMClient.removeConversation(Conversation.ConversationType.PRIVATE, info
                .getId());
    }

    private static String getSavedUserId() throws Exception {
        // Called inside fromCallable, so a failure here becomes a stream error instead of a thrown
        // exception.
        return UserSession.getAuthValue("id");
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void removeFriendFromAdapter(BaseQuickAdapter<PersonInfo,
            BaseViewHolder> baseQuickAdapter, PersonInfo info,
                                                ResponseBody responseBody) throws Exception {
        // Set once the server delete succeeds, even if the row is no longer in the list.
        MainActivity.needsRefresh = true;

        // indexOf relies on PersonInfo equality. A result of -1 means the person is not shown, and
        // nothing is removed.
        int index = baseQuickAdapter.getData().indexOf(info);
        if (index >= 0) {
            baseQuickAdapter.remove(index);
        }
    }

    @Override
    public void onItemClick(PersonInfo item, int position) {
        Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
        // The detail screen gets the person under the key "PersonInfo", the class's simple name.
        intent.putExtra(PersonInfo.class.getSimpleName(), item);
        startActivity(intent);
    }

    @OnClick(R.id.search_layout)
    public void onClick() {
        // The adapter is null until the friend list is ready; until then, taps on the search bar
        // are ignored.
        BaseQuickAdapter<PersonInfo, BaseViewHolder> adapter = friendListFragment.getAdapter();
        if (adapter == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
        List<PersonInfo> friends = adapter.getData();

        // putParcelableArrayListExtra needs an ArrayList, so the adapter's list is copied.
        intent.putParcelableArrayListExtra(ExtraKeys.DATA, new ArrayList<>(friends));

        startActivity(intent);
    }

    public boolean onItemLongClick(PersonInfo item, int position) {
        // A single-entry menu whose only entry has index 0, which showDeleteDialog checks for.
        // Returning true consumes the long press.
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{"删除"}, (dialogInterface, which) ->
                        showDeleteDialog(item, dialogInterface, which))
                .show();

        return true;
    }

    private boolean onMenuItemClick(MenuItem menuItem) {
        FragmentActivity activity = getActivity();
        // Nothing opens if the fragment is detached, but the click is still reported as handled.
        if (activity == null) {
            return true;
        }

        switch (menuItem.getItemId()) {
            case R.id.add_friend:
                startActivity(new Intent(activity, AddFriendActivity.class));
                break;

            case R.id.scan:
                Intent intent = new Intent(activity, CaptureActivity.class);
                // Started from the host activity with request code 256, so the scan result goes to
                // the activity rather than to this fragment.
                activity.startActivityForResult(intent, 256);
                break;

            default:
                break;
        }

        return true;
    }

    private void showDeleteDialog(PersonInfo item, DialogInterface dialogInterface, int which) {
        // Index 0 is the only entry. The first dialog is dismissed in every case once the
        // confirmation opens.
        if (which == 0) {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否删除？")
                    .setPositiveButton("确定", (dialogInterface1, i) -> onDeleteConfirmed(item, dialogInterface1, i))
                    .setNegativeButton("取消", (dialogInterface1, i) -> dismissDialog(dialogInterface1, i))
                    .show();
        }

        dialogInterface.dismiss();
    }

    private void onDeleteConfirmed(PersonInfo info, DialogInterface dialogInterface, int i) {
        deleteFriend(info);
        dialogInterface.dismiss();
    }

    @SuppressWarnings("unchecked")
    private void deleteFriend(PersonInfo info) {
        // Without the friend list's adapter the row could not be removed, so no request is sent.
        BaseQuickAdapter<PersonInfo, BaseViewHolder> adapter = friendListFragment.getAdapter();
        if (adapter == null) {
            return;
        }

        // Steps in order: read the stored user id, send the delete, remove the row as soon as the
        // server succeeds, then remove the conversation. A loading dialog covers the whole chain.
        // Errors at any step are only printed, and a failed conversation removal does not restore
        // the row.
        Observable.fromCallable(ContactFragment::getSavedUserId)
                .flatMap(id -> deleteFriendRequest(info, id))
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .doOnNext(responseBody -> removeFriendFromAdapter(adapter, info, responseBody))
                .flatMap(response -> removeConversation(info, response))
                .compose(LoadingDialogTransformKt.loadingTransformer(getActivity()))
                .as(autoDisposable())
                .subscribe(b -> onFriendDeleted(info, b), Throwable::printStackTrace);
    }

    private void onFriendDeleted(PersonInfo info, Boolean b) throws Exception {
        Log.d(TAG, "deleteFriend: id -> " + info.getId() + " " + b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tvTitle.setText("通讯录");

        toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_add));
        toolbar.inflateMenu(R.menu.add_friend);
        // Clears the navigation icon so this top-level tab shows no back arrow.
        toolbar.setNavigationIcon(null);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        friendListFragment = new FriendListFragment();
        // Only the long-click listener is registered from here.
        friendListFragment.setItemLongClickListener(this::onItemLongClick);
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, friendListFragment,
                FriendListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK sets MainActivity.friendAddedFlag.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            MainActivity.friendAddedFlag = true;
        }
    }
}
