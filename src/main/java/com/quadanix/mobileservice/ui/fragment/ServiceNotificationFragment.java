/*
 * Runs a two-step flow on one ReqServiceorder taken from the arguments. initView reads the order
 * and wires the send button. initData asks the server for the SMS text and shows it. createOrder
 * posts the order, and onOrderCreated then toasts, broadcasts a refresh and finishes the activity.
 * Both requests are tied to the fragment's lifecycle through autoDisposable, and a missing order
 * makes both steps do nothing.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.ErrorHandler;
import com.quadanix.mobileservice.http.common.SmsNotifyContent;
import com.quadanix.mobileservice.http.req.ReqServiceorder;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.fragment.base.BaseFragment;
import com.quadanix.mobileservice.util.DateUtil;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;

import okhttp3.ResponseBody;

/**
 * Shows the SMS that will tell about the order in "EXTRA_SERVICEORDER", and creates the order when
 * the send button is pressed; the order lists are then asked to refresh and the screen closes.
 */
public class ServiceNotificationFragment extends BaseFragment {
    private ReqServiceorder order;
    private TextView smsContent;

    /**
     * The bundle must carry the order under "EXTRA_SERVICEORDER", or the screen shows no text and
     * the button does nothing.
     */
    public static ServiceNotificationFragment newInstance(Bundle bundle) {
        ServiceNotificationFragment fragment = new ServiceNotificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_notification;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        smsContent = view.findViewById(R.id.sms_content);
        view.findViewById(R.id.send).setOnClickListener(this::createOrder);
        Bundle args = getArguments();
        // A missing bundle or key leaves order null, which initData and createOrder check before
        // using it.
        order = args == null ? null : args.getParcelable("EXTRA_SERVICEORDER");
    }

    @Override
    protected void initData() {
        if (order == null) {
            return;
        }
        // The time reads as on the order form, e.g. "2020-01-02 09:00 ~ 11:30".
        String serviceTime = DateUtil.format(order.getStartTime(), "yyyy-MM-dd HH:mm")
                + " ~ " + DateUtil.format(order.getEndTime(), "HH:mm");
        // Person, provider, content and the formatted time are sent, and the returned
        // SmsNotifyContent is shown; failures go to ErrorHandler.
        ApiServiceFactory.getApiService()
                .getSmsNotifyContent(order.getPerson(), order.getProvider(), order.getContent(), serviceTime)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .as(autoDisposable())
                .subscribe(this::showSms, ErrorHandler::handleError);
    }

    private void showSms(SmsNotifyContent sms) {
        smsContent.setText(sms.getContent());
    }

    private void createOrder(View view) {
        if (order == null) {
            return;
        }
        Context context = view.getContext();
        // Unlike the SMS request, this one shows a loading dialog on the view's context, and its
        // errors only go to printStackTrace, so a failed creation leaves the screen open.
        ApiServiceFactory.getApiService()
                .createServiceOrder(order)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(context))
                .as(autoDisposable())
                .subscribe(response -> onOrderCreated(context, response), Throwable::printStackTrace);
    }

    private void onOrderCreated(Context context, ResponseBody response) {
        ToastUtils.showShort("创建成功");
        // Asks the order lists to reload so the new order shows once this screen closes.
        ServiceOrderListFragment.sendRefreshBroadcast(context);
        // The activity may already be gone when the response arrives, hence the null check.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
