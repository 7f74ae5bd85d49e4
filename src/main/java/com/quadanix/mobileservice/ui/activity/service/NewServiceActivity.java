/*
 * One screen serves three modes, chosen in initListeners from intent extras. It can show an order
 * passed whole under "extra_serviceorder", start a new order for a given person, or load an order
 * by "extra_serviceorder_id" and show it read-only. Each pick is written both to its view and to
 * requestOrder, the request that is later validated and sent; pickers report back through
 * onActivityResult with request codes 100 to 103. The marked button either resubmits the order
 * with a toggled status or, for orders opened by id, sends a start or end process request carrying
 * a device address gathered since onCreate.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.ServiceorderStatus;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.common.ServiceProvider;
import com.quadanix.mobileservice.http.common.ServiceProviderDetail;
import com.quadanix.mobileservice.http.common.Serviceorder;
import com.quadanix.mobileservice.http.req.ProcessType;
import com.quadanix.mobileservice.http.req.ReqProcessServiceOrder;
import com.quadanix.mobileservice.http.req.ReqServiceorder;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.ServiceNotificationFragment;
import com.quadanix.mobileservice.ui.fragment.ServiceOrderListFragment;
import com.quadanix.mobileservice.util.RoleChecker;
import com.quadanix.mobileservice.util.json.GsonProvider;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.LocationObservableKt;
import com.quadanix.mobileservice.util.rx.RxFactory;

import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class NewServiceActivity extends BaseActivity {

    @BindView(R.id.service_target)
    TextView serviceTarget;
    @BindView(R.id.service_target_layout)
    LinearLayout serviceTargetLayout;
    @BindView(R.id.service_content)
    TextView serviceContent;
    @BindView(R.id.service_content_layout)
    LinearLayout serviceContentLayout;
    @BindView(R.id.service_provider)
    TextView serviceProvider;
    @BindView(R.id.service_provider_layout)
    LinearLayout serviceProviderLayout;
    @BindView(R.id.service_time)
    TextView serviceTime;
    @BindView(R.id.service_time_layout)
    LinearLayout serviceTimeLayout;
    @BindView(R.id.marked)
    Button marked;
    @BindView(R.id.service_time_text)
    TextView serviceTimeText;

    /* 详情页面使用的变量 */
    private Serviceorder serviceOrder;
    /**
     * The person being served; set from the intent, from picker result 100, or from the passed
     * order in initRequest, and handed on by buildExtras.
     */
    private PersonInfo person;
    /**
     * Provider details shown in serviceProvider; kept across recreation under "EXTRA_DATA" in the
     * instance state.
     */
    private ServiceProviderDetail providerDetail;
    /**
     * Non-empty only for orders opened by id; it switches the marked button to process requests
     * and turns on locating in onCreate.
     */
    private String serviceOrderId;
    /**
     * Created in onCreate only for orders opened by id; while it is null, processOrder sends an
     * empty location.
     */
    private io.reactivex.observables.ConnectableObservable<BDLocation> locationSubject;

    /* 内部流程使用变量，保存页面的所有信息到 requestOrder */
    private ReqServiceorder requestOrder; // 修改后的原始请求
    /**
     * Replaced with a clone of the request after a passed order is loaded and after each
     * successful save.
     */
    private ReqServiceorder originalRequest; // 原始请求

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Each row opens a picker under its own request code, and onActivityResult handles the reply;
     * the marked case acts at once and returns before startActivityForResult.
     */
    @OnClick({R.id.service_target_layout, R.id.service_content_layout, R.id.service_provider_layout, R.id.service_time_layout, R.id.marked})
    public void onViewClicked(View view) {
        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.service_target_layout:
                intent = new Intent(view.getContext(), SelectServiceTargetActivity.class);
                requestCode = 100;
                break;
            case R.id.service_content_layout:
                intent = new Intent(view.getContext(), EditServiceContentActivity.class);
                // The editor starts from the text now shown and returns the edited text under the
                // same key.
                intent.putExtra("extra_result", serviceContent.getText().toString());
                if (RoleChecker.isProvider()) {
                    // 服务人员不可编辑服务内容
                    intent.putExtra("extra_editable", false);
                }
                requestCode = 101;
                break;
            case R.id.service_provider_layout:
                intent = new Intent(view.getContext(), ServiceProviderActivity.class);
                requestCode = 102;
                break;
            case R.id.service_time_layout:
                intent = new Intent(view.getContext(), SelectDateActivity.class);
                // Both times may be null for a new order, so the date picker then gets no preset
                // range.
                intent.putExtra("extra_start", requestOrder.getStartTime());
                intent.putExtra("extra_end", requestOrder.getEndTime());
                intent.putExtra("extra_title", serviceTimeText.getText().toString());
                requestCode = 103;
                break;
            case R.id.marked:
                if (requestOrder != null) {
                    // started is true for every status except created. With no order id, created
                    // becomes processed and any other status goes back to created, so the button
                    // toggles done and not done. With an id, created sends START toward processing
                    // and any other status sends END toward processed.
                    boolean started = ServiceorderStatus.created != serviceOrder.getStatus();
                    if (TextUtils.isEmpty(serviceOrderId)) {
                        ServiceorderStatus status = started ? ServiceorderStatus.created : ServiceorderStatus.processed;
                        requestOrder.setStatus(status);
                        submitOrder(view.getContext(), requestOrder);
                    } else {
                        ServiceorderStatus status = started ? ServiceorderStatus.processed : ServiceorderStatus.processing;
                        ProcessType processType = started ? ProcessType.END : ProcessType.START;
                        processOrder(status, processType);
                    }
                }
                return;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both the views and requestOrder unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // 选择服务对象的返回数据
                person = data.getParcelableExtra(ExtraKeys.PERSON);
                if (person != null) {
                    serviceTarget.setText(person.getName());
                    requestOrder.setPerson(person.getId());
                }
                break;
            case 101:
                // 填写服务内容的返回数据
                String content = data.getStringExtra("extra_result");
                serviceContent.setText(content);
                requestOrder.setContent(content);
                break;
            case 102:
                // 选择服务人员的返回数据
                ServiceProvider provider = data.getParcelableExtra("EXTRA_DATA");
                if (provider != null) {
                    Gson gson = GsonProvider.getGson();
                    // The provider is turned into a ServiceProviderDetail through a Gson JSON
                    // tree, which copies fields with matching names; buildExtras and
                    // onSaveInstanceState use this detail.
                    providerDetail = gson.fromJson(gson.toJsonTree(provider), ServiceProviderDetail.class);
                    serviceProvider.setText(provider.getName());
                    requestOrder.setProvider(provider.getId());
                }
                break;
            case 103:
                // 选择服务时间的返回数据
                Date start = (Date) data.getSerializableExtra("extra_start");
                Date end = (Date) data.getSerializableExtra("extra_end");
                requestOrder.setStartTime(start);
                requestOrder.setEndTime(end);
                serviceTime.setText(formatServiceTime());
                break;
        }
    }

    /**
     * The text is empty unless both times are set. Start 09:00 and end 11:30 give "yyyy-MM-dd
     * 09:00 ~ 11:30"; the end keeps only hour and minute, so its day is not shown.
     */
    private String formatServiceTime() {
        String serviceTime = "";
        if (requestOrder.getStartTime() != null && requestOrder.getEndTime() != null) {
            serviceTime = TimeUtils.date2String(requestOrder.getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
            serviceTime += " ~ " + TimeUtils.date2String(requestOrder.getEndTime(), new SimpleDateFormat("HH:mm"));
        }
        return serviceTime;
    }

    /**
     * requestOrder is built from the first source present. A passed order supplies every field,
     * status included. Failing that, the intent's person supplies only the person id. Failing
     * that, for an order opened by id, setProvider receives serviceOrderId until
     * onServiceOrderLoaded replaces requestOrder.
     */
    private void initRequest() {
        requestOrder = new ReqServiceorder();
        if (serviceOrder != null) {
            person = serviceOrder.getPerson();
            // A passed order without a person leaves the request's person null, so validateInput
            // asks for one.
            requestOrder.setPerson(person == null ? null : person.getId());
            requestOrder.setProvider(serviceOrder.getProvider());
            requestOrder.setContent(serviceOrder.getContent());
            requestOrder.setCommunity(serviceOrder.getCommunity());
            requestOrder.setStartTime(serviceOrder.getStartTime());
            requestOrder.setEndTime(serviceOrder.getEndTime());
            // 注意这边要包含工单状态
            requestOrder.setStatus(serviceOrder.getStatus());
            // 保存原始请求
            originalRequest = requestOrder.clone();
        } else if (person != null) {
            requestOrder.setPerson(person.getId());
        } else if (!TextUtils.isEmpty(serviceOrderId)) {
            requestOrder.setProvider(serviceOrderId);
        }

    }

    /**
     * The sent status is copied onto serviceOrder so updateMarkedButton labels the saved state.
     * The screen then finishes and broadcasts a refresh to the order lists.
     */
    private void onOrderSaved(ReqServiceorder request, Context context, ResponseBody response) throws Exception {
        // 工单状态从 request 再次设置到 entity
        ServiceorderStatus status = request.getStatus();
        serviceOrder.setStatus(status);
        request.setStatus(status);
        // 更新原始请求
        originalRequest = request.clone();
        updateMarkedButton();
        // 创建成功后关闭当前页面
        finish();
        // 给工单列表页面发送一条刷新通知
        ServiceOrderListFragment.sendRefreshBroadcast(context);
    }

    /**
     * Uses serviceOrder's id, so a passed or loaded order must exist; a failed call is only
     * printed and the screen stays open.
     */
    private void submitOrder(Context context, ReqServiceorder request) {
        ApiServiceFactory.getApiService().updateServiceOrder(serviceOrder.getId(), request)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(this))
                .as(bindToLifecycle())
                .subscribe(response -> onOrderSaved(request, context, response), Throwable::printStackTrace);
    }

    /**
     * Runs inside fromCallable in processOrder, so an exception here goes to that chain's error
     * callback.
     */
    private ReqProcessServiceOrder buildProcessOrder(ProcessType processType) throws Exception {
        ReqProcessServiceOrder reqProcessServiceOrder = new ReqProcessServiceOrder();
        reqProcessServiceOrder.setProcessType(processType);
        // assign community id to person
        reqProcessServiceOrder.setPerson(serviceOrder.getCommunity());
        reqProcessServiceOrder.setServiceOrderID(serviceOrderId);
        return reqProcessServiceOrder;
    }

    /**
     * The zip combiner; location is "" when no address was obtained.
     */
    private static ReqProcessServiceOrder applyLocation(ReqProcessServiceOrder processServiceOrder, String location) throws Exception {
        processServiceOrder.setLocation(location);
        return processServiceOrder;
    }

    /**
     * Fixes whose address string is empty or null are skipped, so the first fix that has an
     * address is used.
     */
    private static boolean hasLocation(BDLocation location) throws Exception {
        return !TextUtils.isEmpty(location.getAddrStr());
    }

    /**
     * The button is disabled after either a start or an end, so this button cannot send a second
     * process request.
     */
    private void onProcessed(ServiceorderStatus newStatus, ResponseBody response) throws Exception {
        int res;
        if (ServiceorderStatus.processing == newStatus) {
            res = R.string.marked_as_processing;
        } else {
            res = R.string.marked_as_work_done;
        }
        marked.setText(res);
        marked.setEnabled(false);
    }

    private void processOrder(ServiceorderStatus newStatus, ProcessType processType) {
        /*
        启动8s超时，尝试获取位置信息
        超时后就不再等位置信息，直接上传请求
         */
        ObservableSource<String> locationObservable;
        if (locationSubject != null) {
            // locationSubject replays its last valid fix, so an address found before the click is
            // used at once. A denied permission, or no address within 8 s, becomes "" through
            // onErrorReturnItem.
            locationObservable = locationSubject
                    .filter(NewServiceActivity::hasLocation)
                    .map(BDLocation::getAddrStr)
                    .firstElement()
                    .timeout(8L, TimeUnit.SECONDS)
                    .onErrorReturnItem("")
                    .toObservable();
        } else {
            // 必须发射一个值，保证 zip 操作符的合法性
            locationObservable = io.reactivex.Observable.just("");
        }

        // Each source gives at most one item, so zip sends a single process request combining the
        // built request and the location.
        io.reactivex.Observable.zip(
                io.reactivex.Observable.fromCallable(() -> buildProcessOrder(processType)),
                locationObservable,
                NewServiceActivity::applyLocation)
                .flatMap(ApiServiceFactory.getApiService()::processServiceOrder)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(LoadingDialogTransformKt.loadingTransformer(this))
                .as(bindToLifecycle())
                .subscribe(response -> onProcessed(newStatus, response), Throwable::printStackTrace);
    }

    /**
     * Last step of the load by id: pair.first fills the target view, while the provider comes from
     * providerDetail, which applyLoadedPair set.
     */
    private void showLoadedData(Pair<PersonInfo, ServiceProviderDetail> pair) throws Exception {
        showPerson(pair.first);
        serviceContent.setText(serviceOrder.getContent());
        serviceTime.setText(formatServiceTime());
        showProvider(providerDetail);
        updateMarkedButton();
    }

    /**
     * Runs inside flatMap after onServiceOrderLoaded has set serviceOrder, from which the provider
     * id is read; zipWith waits for both calls and pairs their first results.
     */
    private ObservableSource<Pair<PersonInfo, ServiceProviderDetail>> fetchPersonAndProvider(ReqServiceorder reqServiceorder) throws Exception {
        return ApiServiceFactory.getApiService().findPersonInfo(reqServiceorder.getPerson())
                .zipWith(ApiServiceFactory.getApiService().fetchServiceProviderDetail(serviceOrder.getProvider()), Pair::new);
    }

    /**
     * The loaded request becomes requestOrder, and a Serviceorder is derived from its JSON for the
     * views and the button.
     */
    private void onServiceOrderLoaded(ReqServiceorder reqServiceorder) throws Exception {
        this.requestOrder = reqServiceorder;
        // reqServiceorder 转成 serviceOrder
        // 用 json 转一下
        Gson gson = GsonProvider.getGson();
        JSONObject jsonObject = new JSONObject(gson.toJson(reqServiceorder));
        // 转换之前把 json 里面的 person 字段去掉
        jsonObject.remove("person");
        serviceOrder = gson.fromJson(jsonObject.toString(), Serviceorder.class);
        // submitOrder and later calls read the order id from serviceOrder, so it is set from
        // serviceOrderId here.
        serviceOrder.setId(serviceOrderId);
    }

    private void applyLoadedPair(Pair<PersonInfo, ServiceProviderDetail> pair) throws Exception {
        serviceOrder.setPerson(pair.first);
        providerDetail = pair.second;
    }

    /**
     * When permission is refused, the error ends locationSubject, and processOrder's error
     * handling turns it into an empty location.
     */
    private ObservableSource<BDLocation> locateIfGranted(String[] permissions, Boolean granted) throws Exception {
        if (granted) {
            return LocationObservableKt.locate(NewServiceActivity.this);
        }
        String message = Arrays.toString(permissions) + " not granted";
        return io.reactivex.Observable.error(new AndroidRuntimeException(message));
    }

    /**
     * Also stores the detail, so a fetched or restored detail becomes the one passed on by
     * buildExtras and saved in the instance state.
     */
    private void showProvider(ServiceProviderDetail providerDetail) {
        this.providerDetail = providerDetail;
        serviceProvider.setText(providerDetail.getName());
    }

    /**
     * The notification fragment is added only after this point because buildExtras includes
     * providerDetail.
     */
    private void onProviderLoaded(ServiceProviderDetail detail) throws Exception {
        showProvider(detail);
        showNotificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_service;
    }

    @Override
    protected void initData() {
        super.initData();
        toolbar.setNavigationOnClickListener(this::onBackClick);
        titleView.setText(R.string.new_service);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(v -> onSubmitClick(v));
    }

    /**
     * Without a passed order, the collected data goes to ServiceNotificationActivity rather than
     * to the server. With an order, the request is saved through updateServiceOrder.
     */
    private void onSubmitClick(View v) {
        if (!validateInput()) {
            return;
        }
        // 提交 request
        Context context = v.getContext();
        if (serviceOrder == null) {
            openNotificationPage();
        } else {
            submitOrder(context, requestOrder);
        }
    }

    /**
     * Checks run in a fixed order (person, content, provider, then both times) and only the first
     * failure is toasted; empty content together with no provider shows just the content message.
     */
    private boolean validateInput() {
        String msg;
        if (TextUtils.isEmpty(requestOrder.getPerson())) {
            msg = "请选择服务对象";
        } else if (TextUtils.isEmpty(requestOrder.getContent())) {
            msg = "请填写服务内容";
        } else if (TextUtils.isEmpty(requestOrder.getProvider())) {
            msg = "请选择服务人员";
        } else if (requestOrder.getStartTime() == null || requestOrder.getEndTime() == null) {
            msg = "请选择服务时间";
        } else {
            return true;
        }
        com.blankj.utilcode.util.ToastUtils.showShort(msg);
        return false;
    }

    /**
     * Called from onProviderLoaded, so it applies only to a passed order; it adds the fragment
     * without a tag.
     */
    private void showNotificationFragment() {
        if (RoleChecker.isProvider()) {
            // 服务人员用户不需要显示底部的通知界面
            return;
        }
        ServiceNotificationFragment fragment = ServiceNotificationFragment.newInstance(buildExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Collects the current provider detail, person and request under fixed keys, for both the
     * embedded fragment and the notification page.
     */
    private Bundle buildExtras() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PROVIDER", providerDetail);
        bundle.putParcelable("EXTRA_PERSON", person);
        bundle.putParcelable("EXTRA_SERVICEORDER", requestOrder);
        return bundle;
    }

    private void openNotificationPage() {
        Intent intent = new Intent(this, ServiceNotificationActivity.class);
        intent.putExtra("EXTRA_BUNDLE", buildExtras());
        startActivity(intent);
    }

    /**
     * A null person clears the target text.
     */
    private void showPerson(PersonInfo person) {
        String name = person == null ? null : person.getName();
        serviceTarget.setText(name);
    }

    /**
     * The extras are read and requestOrder is built before any view update, because
     * formatServiceTime reads requestOrder.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        Intent intent = getIntent();
        serviceOrder = intent.getParcelableExtra("extra_serviceorder");
        person = intent.getParcelableExtra(ExtraKeys.PERSON);
        serviceOrderId = intent.getStringExtra("extra_serviceorder_id");
        initRequest();

        // A passed order is shown at once from its own fields, and only the provider detail is
        // fetched; users in the provider role get a read-only view.
        if (serviceOrder != null) {
            updateMarkedButton();
            titleView.setText(R.string.serviceorder_detail);
            serviceTimeText.setText(getString(R.string.service_time));
            showPerson(serviceOrder.getPerson());
            serviceContent.setText(serviceOrder.getContent());
            serviceTime.setText(formatServiceTime());
            if (RoleChecker.isProvider()) {
                setEditable(false);
            }
            ApiServiceFactory.getApiService().fetchServiceProviderDetail(serviceOrder.getProvider())
                    .compose(ApiResponseKt.apiDataTransformer())
                    .compose(RxFactory.create())
                    .compose(LoadingDialogTransformKt.loadingTransformer(this))
                    .as(bindToLifecycle())
                    .subscribe(this::onProviderLoaded, Throwable::printStackTrace);
        } else if (person != null) {
            serviceTarget.setText(person.getName());
        } else if (!TextUtils.isEmpty(serviceOrderId)) {
            /*
            如果输入服务单号，则显示完整信息
             */
            titleView.setText(R.string.serviceorder_detail);
            serviceTimeText.setText(getString(R.string.service_time));
            setEditable(false);
            // Chain: fetch the order, turn it into requestOrder and serviceOrder, fetch person and
            // provider together, store them, then show everything.
            ApiServiceFactory.getApiService().getServiceOrder(serviceOrderId)
                    .doOnNext(this::onServiceOrderLoaded)
                    .flatMap(this::fetchPersonAndProvider)
                    .doOnNext(this::applyLoadedPair)
                    .compose(ApiResponseKt.apiDataTransformer())
                    .compose(RxFactory.create())
                    .compose(LoadingDialogTransformKt.loadingTransformer(this))
                    .as(bindToLifecycle())
                    .subscribe(this::showLoadedData, Throwable::printStackTrace);

        }

    }

    /**
     * Always hides the save button. The content row stays clickable either way, so content can
     * still be opened, and provider users get it read-only. For orders opened by id, the marked
     * button hidden here is shown again by updateMarkedButton once the order loads.
     */
    private void setEditable(boolean editable) {
        rightButton.setVisibility(View.GONE);
        serviceTargetLayout.setClickable(editable);
        serviceContentLayout.setClickable(true);
        serviceProviderLayout.setClickable(editable);
        serviceTimeLayout.setClickable(editable);
        marked.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs serviceOrder to be set. With no order id, the button is always enabled: created or
     * processing reads "done" and any other status reads "incomplete". With an id: created reads
     * "start work", processing reads "done", any other status reads "work done", and processed
     * also disables the button.
     */
    private void updateMarkedButton() {
        marked.setVisibility(View.VISIBLE);
        ServiceorderStatus status = serviceOrder.getStatus();
        int res;
        if (TextUtils.isEmpty(serviceOrderId)) {
            /*
            新增界面
            标记按钮可点
            */
            marked.setEnabled(true);
            if (ServiceorderStatus.created == status || ServiceorderStatus.processing == status) {
                res = R.string.marked_as_done;
            } else {
                res = R.string.marked_as_incomplete;
            }

        } else {
            if (ServiceorderStatus.processed == status) {
                // 工作结束
                marked.setEnabled(false);
            }
            if (ServiceorderStatus.created == status) {
                // 已分配
                res = R.string.marked_as_start_work;
            } else if (ServiceorderStatus.processing == status) {
                // 工作中
                res = R.string.marked_as_done;
            } else {
                // 工作结束
                res = R.string.marked_as_work_done;
            }

        }
        marked.setText(res);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locating starts only if serviceOrderId is already non-empty at this point.
        if (!TextUtils.isEmpty(serviceOrderId)) {
            /*
            获取当前位置信息，为完成服务工单用
             */
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits a single flag, which is true only when both permissions are
            // granted.
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // replay(1) followed by connect starts locating at once and keeps the last valid fix
            // for processOrder, even if that fix came before the click; locating stops at destroy.
            locationSubject = rxPermissions.request(permissions)
                    .flatMap(granted -> locateIfGranted(permissions, granted))
                    .filter(LocationObservableKt::isValidLocation)
                    .replay(1);
            disposables.add(locationSubject.connect());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A detail already set is kept; the saved one fills in only when none exists.
        if (providerDetail == null) {
            ServiceProviderDetail detail = savedInstanceState.getParcelable("EXTRA_DATA");
            if (detail != null) {
                showProvider(detail);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no provider is known, so a restore then finds null and skips.
        if (providerDetail != null) {
            outState.putParcelable("EXTRA_DATA", providerDetail);
        }
    }
}
