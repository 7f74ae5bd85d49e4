/*
 * Lists the current user's service providers, grouped under service-type headers. It either
 * returns one provider to the caller or lets the user add, edit and delete providers. loadData
 * pairs the type-name map with the provider search, stores both in fields, and turns the providers
 * into header and item sections for the adapter. Start-up, pull-to-refresh and a RESULT_OK from
 * the editor all run it again. The mode string from the launching intent decides what an item tap
 * does. The delete menu wrapped around each item row deletes on the server and then reloads.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.adapter.ItemDeleteDecorator;
import com.quadanix.mobileservice.adapter.SimpleSection;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.ErrorHandler;
import com.quadanix.mobileservice.http.common.ServiceProvider;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.activity.base.BaseRecycleActivity;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import okhttp3.ResponseBody;

public class ServiceProviderActivity extends BaseRecycleActivity {
    private String mode;
    /**
     * Maps a service-type key to the display name used as its section header. applyData fills it
     * on each load.
     */
    private Map<String, String> serviceTypeNames;
    /**
     * The provider list from the last load, or null before the first load finishes. The editor
     * gets a copy of it.
     */
    private List<ServiceProvider> serviceProviders;
    /**
     * Inflated once in initData. onLoadComplete attaches it only when a load leaves the adapter
     * empty.
     */
    private View emptyView;

    @SuppressWarnings("unchecked")
    private Iterable createSection(Map.Entry entry) {
        List<SimpleSection> sectionList = new ArrayList<>();
        sectionList.add(new SimpleSection(true, serviceTypeNames.get(entry.getKey())));
        sectionList.addAll(CollectionsKt.map((Iterable<ServiceProvider>) entry.getValue(), SimpleSection::new));

        return sectionList;
    }

    /**
     * Drops the type-name map from the zipped pair and keeps only the provider list for grouping.
     */
    private static List extractList(Pair pair) throws Exception {
        return (List)pair.second;
    }

    private List<SimpleSection> groupByServiceType(List<ServiceProvider> list) {
        // Kotlin's groupBy keeps types in the order they first appear, and keeps providers in list
        // order within each type. flatMap then joins the sections in that same order.
        Map<String, List<ServiceProvider>> providersMap = CollectionsKt.groupBy(list, ServiceProvider::getServiceType);

        return MapsKt.flatMap(providersMap, entry -> {
            return createSection(entry);
        });
    }

    private void onAddClick(View v) {
        openEditor("NEW", null);
    }

    private void openEditor(String action, ServiceProvider serviceProvider) {
        Intent intent = new Intent(this, NewServiceProviderActivity.class);
        intent.putExtra("extra_status", action);
        // Copied into an ArrayList so it matches putExtra's Serializable overload. It stays null
        // if nothing has loaded yet.
        intent.putExtra("extra_service_provider_list", serviceProviders == null ? null : new ArrayList<>
                (serviceProviders));

        // Only the update action sends the provider being edited. A new provider opens the editor
        // with just the list.
        if (TextUtils.equals(action, "UP") && serviceProvider != null) {
            intent.putExtra("extra_service_provider", serviceProvider);
        }

        // onActivityResult ignores the request code and reloads on any RESULT_OK.
        startActivityForResult(intent, 0);
    }

    private void onDeleteSuccess(ResponseBody response) throws Exception {
        // Reloading, instead of removing one row, rebuilds the headers, so a type left with no
        // providers loses its header too.
        loadData();
    }

    private void applyData(Pair pair) throws Exception {
        // first holds the type-name map and second the providers, following the argument order of
        // the zip in loadData.
        serviceTypeNames = (Map<String, String>)pair.first;
        serviceProviders = (List<ServiceProvider>)pair.second;
    }

    private void onBackClick(View v) {
        finish();
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // zip waits for one result from each request. If either request fails, ErrorHandler gets
        // the error and nothing is shown. doOnNext stores both parts before the list is grouped.
        // doFinally runs after the stream ends, and on success setNewData has already been applied
        // by then, so onLoadComplete's empty check sees the new rows.
        Observable.zip(ApiServiceFactory.getApiService().getServiceTypes(),
                ApiServiceFactory.getApiService().searchServiceProviders(Person.me().getId()),
                Pair::new)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .doOnNext(this::applyData)
                .map(ServiceProviderActivity::extractList)
                .doFinally(this::onLoadComplete)
                .map(this::groupByServiceType)
                .as(bindToLifecycle())
                .subscribe(adapter::setNewData,
                        ErrorHandler::handleError);
    }

    private void onLoadComplete() throws Exception {
        // Stops the spinner in every case. The empty view is attached only when grouping produced
        // no sections, for example when the search returned no providers.
        srefresh.setRefreshing(false);
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Header rows carry no provider, so taps on them do nothing.
        if (((SimpleSection)baseQuickAdapter.getData().get(position)).isHeader) {
            return;
        }

        // An empty or null mode means picker use: the tapped provider goes back under "EXTRA_DATA"
        // with RESULT_OK.
        if (TextUtils.isEmpty(mode)) {
            SimpleSection<ServiceProvider> item = (SimpleSection<ServiceProvider>)baseQuickAdapter
                    .getData().get(position);
            Intent data = new Intent();
            data.putExtra("EXTRA_DATA", item.t);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // Any non-empty mode opens the editor in update mode for the tapped provider.
            openEditor("UP", (ServiceProvider)((SimpleSection)baseQuickAdapter.getData()
                    .get(position)).t);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        super.onItemChildClick(baseQuickAdapter, view, position);
        // onCreateDefViewHolder registers the delete click only for view type 0, so this row is
        // expected to hold a provider.
        ServiceProvider provider = ((ServiceProvider)((SimpleSection)baseQuickAdapter.getData()
                .get(position)).t);

        ApiServiceFactory.getApiService().deleteServiceProvider(provider.getId())
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(this))
                .as(bindToLifecycle())
                .subscribe(this::onDeleteSuccess, ErrorHandler::handleError);
    }

    @Override
    protected void initData() {
        super.initData();

        titleView.setText(R.string.service_provider);
        // Back navigation closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(this::onBackClick);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.add);
        rightButton.setOnClickListener(this::onAddClick);

        // Inflated against the recycler's parent to get layout params, but not attached to it; the
        // adapter places the view.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view, (ViewGroup) recyclerview
                .getParent(), false);
        ((ImageView)emptyView.findViewById(R.id.iv_no)).setImageResource(R.drawable
                .no_service_provider);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // mode decides between picking a provider and managing the providers (see
        // onSimpleItemClick).
        mode = getIntentData(String.class);

        // Runs the first load. mode must already be set here because item taps read it.
        onRefresh();
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        // Item layout first and header layout second; the data starts as null until the first load
        // calls setNewData.
        return new BaseSectionQuickAdapter(R.layout.item_service_provider, R.layout
                .item_service_provider_head, null) {
            @SuppressLint("ClickableViewAccessibility")
            protected void convertItem(BaseViewHolder helper, SimpleSection<ServiceProvider> item) {
                helper.setText(R.id.tv_name, item.t.getName());
                helper.setText(R.id.tv_tel, item.t.getMobile());
                // Returning true consumes touches on the wrapped item view. That happens only in
                // picker mode, when mode is empty.
                helper.itemView.setOnTouchListener((v, event) -> {
                    return isPickerMode(v, event);
                });
            }

            // Touches are consumed when the screen was opened without a mode
            private boolean isPickerMode(View v, MotionEvent event) {
                return TextUtils.isEmpty(mode);
            }

            protected void convertHeaderItem(BaseViewHolder helper, SimpleSection item) {
                helper.setText(R.id.tv_head, item.header);
            }

            @SuppressWarnings("unchecked")
            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                // The adapter is declared with raw types, so each row is cast to SimpleSection
                // here.
                convertItem(helper, (SimpleSection)item);
            }

            @Override
            protected void convertHead(BaseViewHolder helper, SectionEntity item) {
                convertHeaderItem(helper, (SimpleSection)item);
            }

            @Override
            protected View getItemView(int layoutResId, ViewGroup parent) {
                View v = super.getItemView(layoutResId, parent);
                // Only item rows, which use the item layout held in mLayoutResId, get the delete
                // menu; header rows stay unwrapped.
                if (layoutResId == mLayoutResId) {
                    return ItemDeleteDecorator.wrapWithMenu(v, R.layout.item_delete, parent.getContext());
                }
                return v;
            }

            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = super.onCreateDefViewHolder(parent,
                        viewType);
                if (viewType == 0) {
                    holder.addOnClickListener(R.id.delete);
                }

                return holder;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any change saved in the editor comes back as RESULT_OK and triggers a full reload.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {
        // The spinner starts here and stops in onLoadComplete, so every reload shows progress.
        srefresh.setRefreshing(true);
        loadData();
    }
}
