/*
 * Lets a user create or edit one service provider: its type, street, name and phone number.
 * initListeners reads the intent to choose new or edit mode, and in edit mode fills the form from
 * the passed provider plus a detail request for its street. Each row opens a text dialog, the type
 * picker, or a street-selection screen whose result returns through onActivityResult. Values land
 * in the text views, in provider for the type, and in streetId. The save button runs submit, which
 * validates and then posts either an add or an update call, and one fetched service-type map is
 * shared by the form and the picker.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.ErrorHandler;
import com.quadanix.mobileservice.http.common.ServiceProvider;
import com.quadanix.mobileservice.http.common.ServiceProviderDetail;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.RxRetry;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import okhttp3.ResponseBody;

public class NewServiceProviderActivity extends BaseActivity {
    /**
     * The provider being edited: a fresh object in new mode, or the one from the intent in edit
     * mode. submit copies the form into it just before sending.
     */
    private ServiceProvider provider;
    private List<ServiceProvider> providers;
    /**
     * Replayed stream of service-type keys mapped to display names. Because it replays, the form
     * fill and every later type picker see the same single fetched map without issuing a new
     * request.
     */
    private io.reactivex.observables.ConnectableObservable<Map<String, String>> mapSubject;
    /**
     * "NEW" selects the add call and the new-mode labels; any other value means edit mode.
     * onSaveSuccess switches it to "UP".
     */
    private String status = "NEW";
    /**
     * Id of the chosen street. Only showStreet sets it, and submit refuses to save while it is
     * empty.
     */
    private String streetId;

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_street)
    TextView tvStreet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_service_provider;
    }

    @Override
    protected void initData() {
        super.initData();
        // The navigation arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        rightButton.setVisibility(View.VISIBLE);
        // The right button is the save or update action; its label is set afterwards in
        // initListeners according to the mode.
        rightButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The request starts as soon as connect is called, before any subscriber exists, so the
        // map is usually ready when the user opens the picker; replay keeps the result for
        // subscribers that arrive later. This has to happen before fillForm, which subscribes to
        // it.
        mapSubject = ApiServiceFactory.getApiService()
                .getServiceTypes()
                .compose(RxRetry.defaultRetry())
                .compose(ApiResponseKt.apiDataTransformer())
                .replay();
        mapSubject.connect();

        Intent intent = getIntent();
        status = intent.getStringExtra("extra_status");
        providers = intent.getParcelableArrayListExtra("extra_service_provider_list");
        // A missing status falls back to new mode and a missing list to an empty one, so later
        // code never sees null for either.
        if (TextUtils.isEmpty(status)) {
            status = "NEW";
        }
        if (providers == null) {
            providers = new ArrayList<>();
        }
        if (TextUtils.equals(status, "NEW")) {
            titleView.setText(R.string.new_service_provider);
            rightButton.setText(R.string.save);
            provider = new ServiceProvider();
        } else {
            titleView.setText(R.string.up_service_provider);
            rightButton.setText(R.string.update);
            // Edit mode needs the caller to pass the provider, because fillForm reads its fields
            // directly.
            provider = intent.getParcelableExtra("extra_service_provider");
            fillForm(provider);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when the street row opens the street list. Other request
        // codes, a cancelled result and a missing intent are all ignored.
        if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Street street = data.getParcelableExtra("extra_street");
                    showStreet(street);
                }
            }
        }
    }

    private void showStreet(Street street) {
        // Stores the id for submit and shows district and street joined by a space, so district
        // "East" and street "Main" give "East Main".
        streetId = street.getId();
        String text = street.getDistrict() + " " + street.getStreet();
        tvStreet.setText(text);
    }

    private void fillForm(ServiceProvider provider) {
        tvName.setText(provider.getName());
        tvNum.setText(provider.getMobile());

        // The type row shows the name the map gives for the provider's stored type key; the
        // subscription is tied to the activity lifecycle.
        getMapSubject()
                .compose(RxFactory.create())
                .as(bindToLifecycle())
                .subscribe(map -> showServiceType(map), Throwable::printStackTrace);

        // The street comes only with the detail response, so a second request fetches it, with a
        // loading dialog, and fills the street row when present.
        ApiServiceFactory.getApiService()
                .getServiceProviderDetail(provider.getId())
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(this))
                .as(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showDetail, Throwable::printStackTrace);
    }

    private void showDetail(ServiceProviderDetail detail) throws Exception {
        Street street = detail.getStreet();
        if (street != null) {
            showStreet(street);
        }
    }

    private void showServiceType(Map map) throws Exception {
        String key = provider.getServiceType();
        // A key missing from the map yields null and the row stays empty, which submit then treats
        // as an unchosen type.
        CharSequence value = (CharSequence) map.get(key);
        tvType.setText(value);
    }

    private void submit() {

        String toast;

        // Checks run in the order type, street, name, phone, and only the first failing one is
        // shown. The type is judged by the row's text, since provider holds only the key.
        if (TextUtils.isEmpty(tvType.getText())) {
            toast = "请选择服务人员类型";
        } else if (TextUtils.isEmpty(streetId)) {
            toast = "请输入服务街道";
        } else if (TextUtils.isEmpty(tvName.getText())) {
            toast = "请输入服务人员名字";
        } else if (TextUtils.isEmpty(tvNum.getText())) {
            toast = "请输入服务人员电话";
        } else {
            provider.setName(tvName.getText().toString());
            provider.setMobile(tvNum.getText().toString());
            // The community id comes from the signed-in user, not from the form.
            provider.setCommunity(Person.me().getId());
            provider.setStreet(streetId);

            // The two branches produce different result types, a raw body for add and a provider
            // for update, so the request and its handler are held untyped and paired within the
            // branch that builds them.
            ObservableSubscribeProxy request;
            Consumer onSuccess;
            if (TextUtils.equals(status, "NEW")) {
                request = ApiServiceFactory.getApiService()
                        .addCommunityProvider(provider)
                        .compose(ApiResponseKt.apiDataTransformer())
                        .compose(RxFactory.create())
                        .compose(LoadingDialogTransformKt.loadingTransformer(this))
                        .as(bindToLifecycle());
                onSuccess = (Consumer<ResponseBody>) response -> onSaveSuccess(response);
            } else {
                request = ApiServiceFactory.getApiService()
                        .updateServiceProvider(provider.getId(), provider)
                        .compose(ApiResponseKt.apiDataTransformer())
                        .compose(RxFactory.create())
                        .compose(LoadingDialogTransformKt.loadingTransformer(this))
                        .as(bindToLifecycle());
                onSuccess = (Consumer<ServiceProvider>) data -> onUpdateSuccess(data);
            }
            request.subscribe(onSuccess, (Consumer<Throwable>) ErrorHandler::handleError);
            // Returning here skips the toast below, which runs only when a check has failed.
            return;
        }

        ToastUtils.showShort(toast);
    }

    /**
     * After an update the screen stays open and only reports RESULT_OK to the caller.
     */
    private void onUpdateSuccess(ServiceProvider data) throws Exception {
        ToastUtils.showShort("修改成功");
        setResult(RESULT_OK);
    }

    /**
     * After an add the caller gets RESULT_OK and the screen closes.
     */
    private void onSaveSuccess(ResponseBody response) throws Exception {
        ToastUtils.showShort("保存成功");
        rightButton.setText("修改");
        status = "UP";

        setResult(RESULT_OK);
        finish();
    }


    enum EditField {
        ServiceType,
        ServiceStreet,
        Name,
        PhoneNumber
    }

    /**
     * All four rows share this handler; the switch picks the dialog settings by view id.
     */
    @OnClick({
            R.id.ll_type,
            R.id.ll_name,
            R.id.ll_num,
            R.id.ll_street})
    public void onViewClicked(View view) {
        TextView textView = null;
        EditField field = null;
        String title = null;
        String initValue = null;
        switch (view.getId()) {
            // The type row takes no initial value; its choices come from the type map.
            case R.id.ll_type:
                field = EditField.ServiceType;
                textView = tvType;
                title = "类型";
                break;
            case R.id.ll_name:
                field = EditField.Name;
                textView = tvName;
                title = "姓名";
                initValue = provider.getName();
                break;
            case R.id.ll_num:
                field = EditField.PhoneNumber;
                textView = tvNum;
                title = "电话";
                initValue = provider.getMobile();
                break;
            case R.id.ll_street:
                Intent intent = new Intent(this, CommunityStreetActivity.class);
                intent.putExtra(CommunityStreetActivity.EXTRA_MODE, CommunityStreetActivity.MODE_SELECTED);
                // The chosen street arrives in onActivityResult under the same request code, 256.
                startActivityForResult(intent, 256);
                return;
            default:
                return;
        }

        editField(field, textView, title, initValue);
    }

    private void editField(EditField field, TextView textView, String title, String initValue) {
        if (field == EditField.ServiceType) {
            // Subscribes to the replayed map and turns it into parallel key and name lists, with a
            // loading dialog shown until the map is available.
            getMapSubject()
                    .map(map -> buildTypeChoices(map))
                    .compose(LoadingDialogTransformKt.loadingTransformer(this))
                    .as(bindToLifecycle())
                    .subscribe(pair -> showTypePicker(textView, pair), Throwable::printStackTrace);
        } else {
            EditText et = new EditText(NewServiceProviderActivity.this);
            et.setSingleLine();
            et.setText(initValue);
            // Places the cursor after the existing text.
            et.setSelection(et.length());
            boolean isPhone = field == EditField.PhoneNumber;
            // Phone entry gets a phone keypad and name entry a plain text keyboard.
            et.setInputType(isPhone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
            new androidx.appcompat.app.AlertDialog.Builder(NewServiceProviderActivity.this)
                    .setView(et)
                    .setTitle(title)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> applyInput(et, isPhone, textView, dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    private void showTypePicker(TextView textView, Pair<List<String>, List<String>> pair) throws Exception {
        List<String> keys = pair.first;
        // values is the list shown to the user, and the tapped index is used in both lists, so
        // they must keep the same order.
        String[] values = pair.second.toArray(new String[0]);

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(values, (dialog, which) -> onTypeSelected(textView, values, keys, dialog, which))
                .show();
    }

    private void onTypeSelected(TextView textView, String[] values, List<String> keys, DialogInterface dialog, int which) {
        textView.setText(values[which]);
        // The key is kept for saving while the row shows the display name.
        provider.setServiceType(keys.get(which));
    }

    private static Pair<List<String>, List<String>> buildTypeChoices(Map map) throws Exception {
        // Names are built by walking keys in order, so index i of values is the name for key i.
        List<String> keys = new ArrayList<>(map.keySet());
        List<String> values = CollectionsKt.map(keys, it -> (String) map.get(it));
        return new Pair<>(keys, values);
    }

    private static void applyInput(EditText et, boolean isPhone, TextView textView, DialogInterface dialog, int which) {
        String text = et.getText().toString();
        if (isPhone) {
            // Phone input must be 8 to 15 characters long: "1234567" has 7 and is rejected with a
            // toast, leaving the row's old text, while "12345678" is accepted. Only the length is
            // checked. Name input is taken as typed, even when empty.
            if (TextUtils.isEmpty(text) || text.length() < 8 || text.length() > 15) {
                ToastUtils.showShort("请输入正确的电话");
                return;
            }
        }
        textView.setText(text);
    }

    private Observable<Map<String, String>> getMapSubject() {
        return mapSubject;
    }
}
