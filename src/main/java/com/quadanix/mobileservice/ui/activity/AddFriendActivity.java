/*
 * Screen where the user types a device number to find a person to add as a friend. The keyboard's
 * search action runs the same check-and-search path as the btn_right click. Input is checked for
 * emptiness and length, then the API searches for the identifier prefixed with DEVICE: while a
 * loading dialog shows. A non-friend result opens PersonDetailActivity with request code 0. A
 * RESULT_OK from that screen finishes this one with RESULT_OK too.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.LoadingDialog;

import java.util.List;

public class AddFriendActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_device)
    EditText editDevice;
    @BindView(R.id.btn_right)
    TextView btnRight;

    private List<PersonInfo> personList;

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initData() {
        super.initData();
        btnRight.setText("查找");
        title.setText(R.string.add_friend);
        // Hidden right after its label is set, so searches here come from the keyboard action
        // handled in onEditorAction.
        btnRight.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        editDevice.setOnEditorActionListener(this::onEditorAction);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Null when the launching intent carries no list under EXTRA_PERSON.
        personList = getIntent().getParcelableArrayListExtra(ExtraKeys.EXTRA_PERSON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in openPersonDetail; a success
        // there is passed on to this screen's caller.
        if (0 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 查找到好友时，跳转到该好友的详情页
     */
    private void openPersonDetail(String id, PersonInfo info) throws Exception {
        // For someone who is already a friend, only a toast is shown and the typed number stays in
        // the field.
        if (info.isIsFriend()) {
            ToastUtils.showShort("该设备已经是您的好友了");

        } else {
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra(ExtraKeys.EXTRA_PERSON, info);
            intent.putExtra("IMEI", id);
            startActivityForResult(intent, 0);
            // Cleared after launching, so returning to this screen starts with an empty field.
            editDevice.setText(null);
        }
    }

    @OnClick(R.id.btn_right)
    public void onClick() {
        String id = editDevice.getText().toString();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showShort("设备号不能为空");
            return;
        }
        // Input shorter than 14 characters is too short to be a device number and is rejected.
        if (!id.matches("[\\d\\w\\W]{14,}")) {
            ToastUtils.showShort("请输入正确的设备号");
            return;
        }

        LoadingDialog dialog = LoadingDialog.showLoading(this);
        // The response goes through apiDataTransformer and then RxFactory.create(). doFinally
        // dismisses the loading dialog on success, error or disposal. Errors are only printed, so
        // a failed search gives the user no message.
        ApiServiceFactory.getApiService()
                .searchPersonByIdentifier("DEVICE:" + id)
                .compose(ApiResponseKt.apiDataTransformer()).compose(RxFactory.create())
                .doFinally(dialog::dismiss)
                .as(bindToLifecycle())
                .subscribe(info -> openPersonDetail(id, info), Throwable::printStackTrace);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Enter on a hardware keyboard reports IME_ACTION_UNSPECIFIED (0), so it also searches.
        // Returning true consumes every editor action, even those that start no search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            onClick();
        }
        return true;
    }
}
