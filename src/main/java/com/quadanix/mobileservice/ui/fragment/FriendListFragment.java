/*
 * Shows the signed-in user's contacts in a swipe-to-refresh list and keeps that list current.
 * onCreateView builds the adapter; onViewCreated restores any saved list, starts listening for
 * contact-change messages and friend-added broadcasts, then calls loadFriends. Each non-local load
 * fetches the contacts for Person.me(), pushes each contact into RongIM's user info cache, diffs
 * the new list against the adapter's data through friendsTransformer and dispatches that diff, so
 * only changed rows rebind. The adapter's data list is the shared state: applyDiff swaps its
 * contents and dispatchDiff notifies the adapter straight after. In local mode no network load
 * runs and swipe-to-refresh is disabled.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.ReceiveMessage;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.weiget.DividerItemDecoration;
import com.quadanix.mobileservice.ui.weiget.EmptyViewObserver;
import com.quadanix.mobileservice.ui.weiget.WrapContentLinearLayoutManager;
import com.quadanix.mobileservice.util.RxRetry;
import com.quadanix.mobileservice.util.UriUtil;
import com.quadanix.mobileservice.util.diff.PersonDiffCallback;
import com.quadanix.mobileservice.util.rx.IntentRx;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.messagecontent.RefreshNtfMessage;
import com.quadanix.mobileservice.widget.messagecontent.RemoveContactNtfMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The click listener is found in onAttach, while the long-click listener must be handed in through
 * setItemLongClickListener.
 */
public class FriendListFragment extends Fragment {

    private static final String TAG = "FriendListFragment";
    /**
     * Created in onCreateView. Its data list is the live model that applyDiff overwrites on each
     * load and onSaveInstanceState saves.
     */
    private BaseQuickAdapter<PersonInfo, BaseViewHolder> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FriendItemClickListener itemClickListener;
    private FriendItemLongClickListener itemLongClickListener;
    /**
     * Nothing in this class changes this from 1, so onCreateView always takes the linear layout
     * branch.
     */
    private int spanCount = 1;
    private View placeholderView;
    private EmptyViewObserver emptyViewObserver;
    /**
     * Holds the most recent load so onDestroyView can dispose it if it is still running.
     */
    private Disposable requestDisposable;
    /**
     * Read from the arguments in onCreate. When true, loadFriends returns at once, so rows come
     * only from saved state or from callers that use getAdapter.
     */
    private boolean localMode;
    /**
     * Registered in registerReceivers and unregistered in onDestroyView, so a friend-added
     * broadcast reloads the list only while the view exists.
     */
    private BroadcastReceiver friendAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_add_friend")) {
                loadFriends();
            }
        }
    };

    /**
     * The returned adapter's data is the same list applyDiff replaces, so rows added from outside
     * are overwritten by the next load.
     */
    public BaseQuickAdapter<PersonInfo, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public void setItemLongClickListener(FriendItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Runs on every onViewCreated, paired with the unregister in onDestroyView. The message stream
     * is bound to the view's lifecycle, so AutoDispose disposes it when the view is destroyed.
     */
    protected void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("action_receive_message");
        // Each broadcast is turned into its message content, and only contents that
        // isContactChangeMessage accepts reach onContactChanged.
        IntentRx.observe(getContext(), intentFilter)
                .map(FriendListFragment::parseReceiveMessage)
                .map(ReceiveMessage::getMessage)
                .map(Message::getContent)
                .filter(FriendListFragment::isContactChangeMessage)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(this::onContactChanged, Throwable::printStackTrace);

        IntentFilter addIntentFilter = new IntentFilter("action_add_friend");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(friendAddedReceiver, addIntentFilter);
    }

    // Contact refresh/removal notices and "friend added" information messages trigger a reload
    private static boolean isContactChangeMessage(MessageContent content) throws Exception {
        if (content instanceof RefreshNtfMessage || content instanceof RemoveContactNtfMessage) {
            return true;
        } else if (content instanceof InformationNotificationMessage) {
            String message = ((InformationNotificationMessage) content).getMessage();
            // A null or empty message is rejected, and only the fixed prefix is checked, so any
            // text after it has no effect.
            if (!TextUtils.isEmpty(message) && message.startsWith("你已经添加了")) {
                return true;
            }
        }
        return false;
    }

    private static ReceiveMessage parseReceiveMessage(Intent intent) throws Exception {
        // If the intent has no such extra this returns null; RxJava's map rejects null with an
        // error, which goes to the printStackTrace handler and ends that subscription.
        return intent.getParcelableExtra("extra_message");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The click listener is the host activity or, failing that, the parent fragment
        if (context instanceof FriendItemClickListener) {
            this.itemClickListener = (FriendItemClickListener) context;
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof FriendItemClickListener) {
                this.itemClickListener = (FriendItemClickListener) parentFragment;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments localMode keeps its default of false, so network loading stays on.
        Bundle args = getArguments();
        if (args != null) {
            localMode = args.getBoolean("extra_local_mode", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
        placeholderView = view.findViewById(R.id.placeholder);

        View targetView = view.findViewById(R.id.list);
        if (targetView instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) targetView;
            // With spanCount 1 the list is a single column; a value such as 3 would give a
            // three-column grid.
            if (spanCount <= 1) {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            }
            @ColorInt
            int dividerColor = ContextCompat.getColor(getContext(), R.color.line);
            int dividerSize = getResources().getDimensionPixelSize(R.dimen.line_height);
            // A vertical divider in the line colour, one line_height thick in pixels, is drawn
            // between rows.
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    RecyclerView.VERTICAL, dividerColor, dividerSize));

            adapter = new BaseQuickAdapter<PersonInfo, BaseViewHolder>(R.layout.item_layout_friend) {
                @Override
                protected void convert(BaseViewHolder helper, PersonInfo item) {
                    helper.setText(R.id.name, item.getName());
                    AsyncImageView headView = helper.getView(R.id.head);
                    // The head image path is turned into a URI by UriUtil before it is handed to
                    // the image view.
                    headView.setResource(UriUtil.parseFileUri(item.getHeadImg()));

                    // The position is read at click time, so a row shifted by a later diff without
                    // rebinding reports where it is now.
                    helper.itemView.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item, helper.getLayoutPosition());
                        }
                    });
                    helper.itemView.setOnLongClickListener(v -> {
                        if (itemLongClickListener != null) {
                            return itemLongClickListener.onItemLongClick(item, helper.getLayoutPosition());
                        }
                        return false;
                    });
                }
            };
            // The observer gets the placeholder view and the adapter; it is registered here and
            // removed again in onDestroyView.
            emptyViewObserver = new EmptyViewObserver(placeholderView, adapter);
            adapter.registerAdapterDataObserver(emptyViewObserver);

            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These undo registerReceivers and the last load, which all run again on the next
        // onViewCreated.
        adapter.unregisterAdapterDataObserver(emptyViewObserver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(friendAddedReceiver);
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared because it points at the host activity or parent fragment found in onAttach.
        itemClickListener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<PersonInfo> data = adapter.getData();
        if (!data.isEmpty()) {
            // Copied into an ArrayList, which putParcelableArrayList needs. An empty list is not
            // saved, so the restore step in onViewCreated finds null and skips it.
            outState.putParcelableArrayList(ExtraKeys.EXTRA_DATA, new ArrayList<>(data));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        // Local mode turns off the pull gesture, because loadFriends would return without doing
        // anything.
        swipeRefreshLayout.setEnabled(!localMode);
        swipeRefreshLayout.setOnRefreshListener(this::loadFriends);

        applyPlaceholderImage();
        registerReceivers();

        // A restored list is shown at once. The loadFriends call below then diffs the fresh list
        // against it, so only changed rows update.
        if (savedInstanceState != null) {
            List<PersonInfo> friends = savedInstanceState.getParcelableArrayList(ExtraKeys.EXTRA_DATA);
            if (friends != null && !friends.isEmpty()) {
                // The data list is cleared and refilled in place, because applyDiff later reads
                // and rewrites this same list object.
                adapter.getData().clear();
                adapter.addData(friends);
            }
        }
        loadFriends();
    }

    private void applyPlaceholderImage() {
        Bundle args = getArguments();
        if (args != null) {
            @DrawableRes
            int placeholder = args.getInt("extra_placeholder", -1);
            // -1 means no placeholder was passed; a valid drawable id is set only when the
            // placeholder view is an ImageView.
            if (placeholder != -1 && placeholderView instanceof ImageView) {
                ((ImageView) placeholderView).setImageResource(placeholder);
            }
        }
    }

    private void loadFriends() {
        // No request and no spinner in local mode; requestDisposable keeps its previous value.
        if (localMode) {
            return;
        }
        // Person.me() is read when the chain is subscribed. The contacts call is retried through
        // RxRetry and unwrapped by apiDataTransformer, then the list is flattened so each item can
        // be cached, and collected back into a list. The list is diffed in friendsTransformer, the
        // spinner shows on subscribe and hides on success, error or disposal. AutoDispose ties the
        // chain to the fragment's lifecycle.
        requestDisposable = Observable.fromCallable(Person::me)
                .map(Person::getId)
                .flatMap(FriendListFragment::fetchFriends)
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.apiDataTransformer())
                .flatMap(Observable::fromIterable)
                .doOnNext(FriendListFragment::refreshUserInfoCache)
                .toList()
                .compose(RxFactory.create())
                .compose(friendsTransformer)
                .doOnSubscribe(this::showRefreshing)
                .doFinally(this::hideRefreshing)
                .subscribeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::dispatchDiff, this::onLoadError);
    }

    /**
     * Asks the API service for the contacts of the given user id.
     */
    private static ObservableSource<List<PersonInfo>> fetchFriends(String uid) throws Exception {
        return ApiServiceFactory.getApiService().getContacts(uid);
    }

    private static void refreshUserInfoCache(PersonInfo item) throws Exception {
        // Every fetched contact is marked as a friend, and RongIM's cache for that id is refreshed
        // with the same name and a parsed avatar URI.
        item.setIsFriend(true);
        String id = item.getId();
        String name = item.getName();
        String avatar = item.getHeadImg();
        UserInfo userInfo = new UserInfo(id, name, UriUtil.parseFileUri(avatar));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    private void dispatchDiff(DiffUtil.DiffResult diffResult) throws Exception {
        // Tells the adapter about the inserts, removals, moves and changes that applyDiff found;
        // by this point the adapter's data already holds the new list.
        diffResult.dispatchUpdatesTo(adapter);
    }

    private void onContactChanged(MessageContent contactUpdatedContent) throws Exception {
        // Any accepted contact-change message reloads the whole list and does not look at the
        // message content.
        loadFriends();
    }

    private void showRefreshing(Disposable disposable) throws Exception {
        // Runs from doOnSubscribe, so the spinner shows before the request starts.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() throws Exception {
        // Runs from doFinally, so the spinner stops on success, error or disposal.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        // A failed load only logs and shows a short network-failure toast; the rows already shown
        // stay.
        Log.e(TAG, "initView: ", throwable);
        ToastUtils.showShort(getString(R.string.net_fail));
    }

    /**
     * Converts the collected contact list into a diff result; as an instance field it can call the
     * adapter-bound applyDiff.
     */
    private SingleTransformer<List<PersonInfo>, DiffUtil.DiffResult> friendsTransformer =
            this::diffFriends;

    private SingleSource diffFriends(Single<List<PersonInfo>> observable) {
        return observable.map(this::applyDiff);
    }

    // Replaces the adapter data and returns the diff between the old and new lists
    private DiffUtil.DiffResult applyDiff(List<PersonInfo> newFriends) throws Exception {
        List<PersonInfo> oldFriends = adapter.getData();
        // Move detection is on. For example, if PersonDiffCallback matches people by identity, old
        // [A, B] and new [B, A] come out as a move rather than a removal plus an insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new PersonDiffCallback(oldFriends, newFriends), true);
        // This changes the adapter's data on the main thread, just before dispatchDiff in the same
        // step, because RxFactory delivers the list there.
        oldFriends.clear();
        oldFriends.addAll(newFriends);
        return diffResult;
    }

    /**
     * Gets the tapped contact and its current layout position.
     */
    public interface FriendItemClickListener {
        void onItemClick(PersonInfo item, int position);
    }

    @SuppressWarnings("WeakerAccess")
    public interface FriendItemLongClickListener {
        /**
         * Returning true consumes the long click; with no listener set the row returns false.
         */
        boolean onItemLongClick(PersonInfo item, int position);
    }
}
