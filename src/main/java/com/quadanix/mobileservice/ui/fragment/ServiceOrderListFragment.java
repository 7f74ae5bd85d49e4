/*
 * Lists the service orders of one status for the current user and lets the user open, delete or
 * change the status of an order. newInstance puts the status and an optional person into the
 * arguments; onCreate reads the person, and onViewCreated reads the status, restores any saved
 * orders and registers refreshReceiver for connectivity changes and local "action_refresh"
 * broadcasts. refreshOrders is the only loader here: loadOrders picks the request by role,
 * fetchOrders sorts newest first, and the adapter's list is then replaced. A status change ends
 * with sendRefreshBroadcast so every list registered for that broadcast reloads, while a deletion
 * only removes its row locally.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.ServiceorderStatus;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.Serviceorder;
import com.quadanix.mobileservice.http.req.ReqServiceorder;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.service.NewServiceActivity;
import com.quadanix.mobileservice.ui.weiget.DividerItemDecoration;
import com.quadanix.mobileservice.ui.weiget.EmptyViewObserver;
import com.quadanix.mobileservice.ui.weiget.WrapContentLinearLayoutManager;
import com.quadanix.mobileservice.util.RoleChecker;
import com.quadanix.mobileservice.util.UriUtil;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class ServiceOrderListFragment extends Fragment {
    /**
     * The argument key is the status class's full name, and the status is stored as a Serializable
     * under it.
     */
    public static final String ARG_STATUS = ServiceorderStatus.class.getName();

    private BaseQuickAdapter<Serviceorder, BaseViewHolder> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View placeholderView;
    private EmptyViewObserver emptyViewObserver;
    /**
     * Optional person from the arguments; when present, the community search is narrowed to this
     * person's id.
     */
    private PersonInfo person;
    /**
     * Set in onViewCreated and read by loadOrders and the long-click menu, so a load has to come
     * after onViewCreated.
     */
    private ServiceorderStatus status;
    private int spanCount = 1;
    /**
     * The same receiver is registered twice, with the context for connectivity changes and with
     * LocalBroadcastManager for refresh requests; onDestroyView removes both.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads on an explicit local refresh. It also reloads on a connectivity change, but
            // only while NetworkUtils.isConnected() holds. && binds tighter than ||.
            if (TextUtils.equals(action, "action_refresh") ||
                    TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION) &&
                            NetworkUtils.isConnected()) {
                refreshOrders();
            }
        }
    };

    /**
     * The person may be null, in which case the community search is not filtered by person.
     */
    public static ServiceOrderListFragment newInstance(ServiceorderStatus status, PersonInfo person) {
        ServiceOrderListFragment fragment = new ServiceOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_STATUS, status);
        bundle.putParcelable(ExtraKeys.EXTRA_DATA, person);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing person leaves the field null, and loadOrders then sends null as the person
            // filter.
            person = args.getParcelable(ExtraKeys.EXTRA_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        placeholderView = view.findViewById(R.id.placeholder);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        View targetView = view.findViewById(R.id.list);
        if (targetView instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) targetView;
            if (spanCount <= 1) {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            }
            @ColorInt
            int dividerColor = ContextCompat.getColor(getContext(), R.color.line);
            int dividerSize = getResources().getDimensionPixelSize(R.dimen.line_height);
            // The divider starts at the item's own left padding: with a list padding of 0 and a
            // row padding of 16px, it is drawn from x = 16.
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    RecyclerView.VERTICAL, dividerColor, dividerSize) {
                // Indents the divider by the item's own left padding
                @Override
                protected Rect createRectForView(View child, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
                    return super.createRectForView(child, paddingLeft + child.getPaddingLeft(),
                            paddingTop, paddingRight, paddingBottom);
                }
            });

            // A pull on the list runs a full reload through refreshOrders.
            swipeRefreshLayout.setOnRefreshListener(this::refreshOrders);

            adapter = new BaseQuickAdapter<Serviceorder, BaseViewHolder>(R.layout.fragment_item) {
                @Override
                protected void convert(BaseViewHolder helper, Serviceorder item) {
                    PersonInfo personInfo = item.getPerson();
                    // An order without a person shows no name, and the avatar below falls back to
                    // the default portrait.
                    helper.setText(R.id.name, personInfo == null ? null : personInfo.getName());
                    helper.setText(R.id.content, item.getContent());
                    // The start time is shown to the day as year-month-day, formatted with the
                    // device's default locale.
                    helper.setText(R.id.time, com.blankj.utilcode.util.TimeUtils.date2String(item.getStartTime(),
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));

                    AsyncImageView headView = helper.getView(R.id.head);
                    headView.setAvatar(personInfo != null ? UriUtil.toFileUrl(personInfo.getHeadImg()) : null,
                            R.drawable.rc_default_portrait);

                    helper.itemView.setOnClickListener(v -> {
                        Intent detailIntent = new Intent(v.getContext(), NewServiceActivity.class);
                        // The detail screen gets the whole order under this key.
                        detailIntent.putExtra("extra_serviceorder", item);
                        startActivity(detailIntent);
                    });

                    helper.itemView.setOnLongClickListener(v -> {
                        // The menu label depends on the list's status, not the item's; for
                        // example, in a created or processing list it reads "marked as done".
                        boolean marked = ServiceorderStatus.created == status || ServiceorderStatus.processing == status;
                        CharSequence[] items;
                        // Community users get two entries, [toggle, delete]; other roles get only
                        // [delete], so any choice there deletes the order.
                        if (RoleChecker.isCommunity()) {
                            items = new CharSequence[]{getString(marked ? R.string.marked_as_done : R.string.marked_as_incomplete),
                                    getString(R.string.delete)};
                        } else {
                            items = new CharSequence[]{getString(R.string.delete)};
                        }
                        new AlertDialog.Builder(v.getContext())
                                .setItems(items, (dialog, which) -> {
                                    if (RoleChecker.isCommunity()) {
                                        // Index 0 is the status toggle and index 1 is delete,
                                        // matching the order of the community items array.
                                        switch (which) {
                                            case 0: {
                                                toggleStatus(v.getContext(), item);
                                                break;
                                            }
                                            case 1: {
                                                deleteOrder(item);
                                                break;
                                            }
                                        }
                                    } else {
                                        deleteOrder(item);
                                    }
                                    dialog.dismiss();
                                })
                                .show();
                        return true;
                    });
                }
            };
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
        // Both registrations from onViewCreated are undone here, one for each registration path.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        getContext().unregisterReceiver(refreshReceiver);
        adapter.unregisterAdapterDataObserver(emptyViewObserver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<Serviceorder> data = adapter.getData();
        if (!data.isEmpty()) {
            // Saved only when non-empty, under the same key that onViewCreated reads back.
            outState.putParcelableArrayList("extra_serviceorder", new ArrayList<>(data));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the list shows created orders.
        status = args != null ? (ServiceorderStatus) args.getSerializable(ARG_STATUS)
                : ServiceorderStatus.created;

        if (savedInstanceState != null) {
            List<Serviceorder> orders = savedInstanceState.getParcelableArrayList("extra_serviceorder");
            if (orders != null && !orders.isEmpty()) {
                // The restored orders are shown at once; nothing in onViewCreated starts a network
                // load by itself.
                adapter.getData().clear();
                adapter.addData(orders);
            }
        }

        Context context = getContext();
        // Registered on every view creation, paired with the unregister calls in onDestroyView.
        context.registerReceiver(refreshReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("action_refresh"));
    }

    public static void sendRefreshBroadcast(Context context) {
        // Reaches every ServiceOrderListFragment whose view currently exists, including the one
        // that sends it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_refresh"));
    }

    // Open orders (created/processing) become processed, any other status goes back to created
    private void toggleStatus(Context context, final Serviceorder item) {
        final ReqServiceorder reqServiceorder = buildRequest(item);
        // The new status is based on the item's own status: created or processing becomes
        // processed, while processed or any other status becomes created.
        reqServiceorder.setStatus(ServiceorderStatus.created == reqServiceorder.getStatus()
                || ServiceorderStatus.processing == reqServiceorder.getStatus() ?
                ServiceorderStatus.processed : ServiceorderStatus.created);
        // The loading dialog covers the request. The local item changes only after the server
        // accepts the update, in applyStatusUpdate, and errors are just printed.
        ApiServiceFactory.getApiService()
                .updateServiceOrder(item.getId(), reqServiceorder)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(getActivity()))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> applyStatusUpdate(reqServiceorder, item, context, response), Throwable::printStackTrace);
    }

    private static int compareCreatedAt(Serviceorder lhs, Serviceorder rhs) {
        // Compares by creation time; fetchOrders reverses it so later orders come first.
        return lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
    }

    private void deleteOrder(Serviceorder item) {
        ApiServiceFactory.getApiService()
                .deleteServiceOrder(item.getId())
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> removeOrder(item, response), Throwable::printStackTrace);
    }

    private void removeOrder(Serviceorder item, ResponseBody response) throws Exception {
        List<Serviceorder> data = adapter.getData();
        // indexOf relies on Serviceorder.equals; an order that is no longer listed gives -1 and
        // nothing is removed.
        int index = data.indexOf(item);
        if (index >= 0 && index < data.size()) {
            adapter.remove(index);
        }
    }

    /**
     * Copies the editable fields of the order into a request body; the person is sent as an id, or
     * null when the order has none.
     */
    private ReqServiceorder buildRequest(Serviceorder serviceorder) {
        ReqServiceorder request = new ReqServiceorder();
        PersonInfo personInfo = serviceorder.getPerson();
        request.setPerson(personInfo == null ? null : personInfo.getId());
        request.setProvider(serviceorder.getProvider());
        request.setContent(serviceorder.getContent());
        request.setCommunity(serviceorder.getCommunity());
        request.setStartTime(serviceorder.getStartTime());
        request.setEndTime(serviceorder.getEndTime());
        request.setStatus(serviceorder.getStatus());
        return request;
    }

    private static void applyStatusUpdate(ReqServiceorder request, final Serviceorder item, Context context, ResponseBody response) throws Exception {
        // The status is written to the shared item first, then the refresh broadcast reloads the
        // lists, so the order moves to the list for its new status.
        item.setStatus(request.getStatus());
        sendRefreshBroadcast(context);
    }

    private void appendOrders(List<Serviceorder> serviceorders) throws Exception {
        // Adds the fetched orders to a list that clearOrders has just emptied.
        adapter.addData(serviceorders);
    }

    private Single<List<Serviceorder>> loadOrders(Person person) {
        // Community users search by their own id, the list's status name and the optional person
        // id, while providers fetch by status alone.
        if (RoleChecker.isCommunity()) {
            return ApiServiceFactory.getApiService()
                    .searchServiceOrders(person.getId(), status.name(), this.person == null ? null : this.person.getId());
        } else if (RoleChecker.isProvider()) {
            return ApiServiceFactory.getApiService()
                    .getServiceOrdersByStatus(status.name());
        } else {
            // Any other role gets an error that the subscriber in refreshOrders only prints; the
            // spinner still stops through doFinally.
            return Single.error(new IllegalAccessException("not support client"));
        }
    }

    // Newest orders first
    private Single<List<Serviceorder>> fetchOrders(Person person) {
        return loadOrders(person)
                .flatMapObservable(Observable::fromIterable)
                .sorted(Collections.reverseOrder(ServiceOrderListFragment::compareCreatedAt))
                .toList();
    }

    private void refreshOrders() {
        // The spinner is turned on by hand here, including for broadcast-triggered reloads that
        // did not come from a pull.
        swipeRefreshLayout.setRefreshing(true);
        Observable.fromCallable(Person::me)
                .flatMapSingle(this::fetchOrders)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .doFinally(this::hideRefreshing)
                .doOnNext(this::clearOrders)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::appendOrders, Throwable::printStackTrace);
    }

    private void hideRefreshing() throws Exception {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void clearOrders(List<Serviceorder> serviceorders) throws Exception {
        // Clears the backing list only; the insertion from appendOrders that follows is what
        // notifies the adapter.
        adapter.getData().clear();
    }

}
