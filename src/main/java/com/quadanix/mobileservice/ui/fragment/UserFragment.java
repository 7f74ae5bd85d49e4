/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, birthday and the count of
 * linked streets, plus buttons for password, schedule, about and logout. initData loads the cached
 * Person into the views and subscribes to refresh triggers, and initView configures the toolbar
 * and rows from the "extra_type" argument. Each edit goes the same way: a dialog, picker or
 * EditTextActivity result changes the shared user field, then submitUser sends the whole profile
 * through saveUser, which saves the server's reply with Person.save. Avatar changes come back from
 * CameraHelper and run compress, upload and save in one Rx chain under a loading dialog.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.Sex;
import com.quadanix.mobileservice.bean.Street;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.ErrorHandler;
import com.quadanix.mobileservice.http.retrofit.ApiResponseKt;
import com.quadanix.mobileservice.http.rsp.RspFileUpload;
import com.quadanix.mobileservice.ui.BottomMenuDialog;
import com.quadanix.mobileservice.ui.activity.AboutActivity;
import com.quadanix.mobileservice.ui.activity.EditTextActivity;
import com.quadanix.mobileservice.ui.activity.login.FindPasswordActivity;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.ui.activity.service.CommunityStreetActivity;
import com.quadanix.mobileservice.ui.activity.service.ServiceProviderActivity;
import com.quadanix.mobileservice.ui.fragment.base.BaseFragment;
import com.quadanix.mobileservice.util.AvatarUploader;
import com.quadanix.mobileservice.util.DateUtil;
import com.quadanix.mobileservice.util.ImageOptions;
import com.quadanix.mobileservice.util.RoleChecker;
import com.quadanix.mobileservice.util.UriUtil;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.camera.CameraHelper;
import com.quadanix.mobileservice.util.rx.IntentObservable;
import com.quadanix.mobileservice.util.rx.LocalIntentObservable;
import com.quadanix.mobileservice.util.rx.LoadingDialogTransformKt;
import com.quadanix.mobileservice.util.rx.RxFactory;
import com.quadanix.mobileservice.widget.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * With "extra_type" equal to 0 the screen becomes a simplified edit form with a finish button; any
 * other value, or no arguments at all, shows the full profile page.
 */
public class UserFragment extends BaseFragment {

    @BindView(R.id.image)
    CircleImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.head)
    LinearLayout head;
    @BindView(R.id._name)
    LinearLayout nameLayout;
    @BindView(R.id._sex)
    LinearLayout sexLayout;
    @BindView(R.id._birth)
    LinearLayout birthLayout;
    @BindView(R.id.password)
    TextView password;
    @BindView(R.id._password)
    LinearLayout passwordLayout;
    @BindView(R.id.tv_schedule)
    TextView tvSchedule;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.exit)
    Button exit;
    @BindView(R.id.tv_street)
    TextView tvStreet;
    @BindView(R.id._street)
    View llstreet;
    
    /**
     * Created in initView with a callback into uploadHeadImage; that callback is cleared again in
     * onDestroyView.
     */
    private CameraHelper camera;
    /**
     * Working copy of the profile that every edit changes in place before saveUser sends all of
     * its fields.
     */
    private Person user;
    /**
     * Request code for the name editor; onActivityResult only accepts a result whose code matches
     * this value, which stays 0.
     */
    private int requestCode = 0;
    private BroadcastReceiver receiver;


    /**
     * Set by readArguments: 0 selects edit mode, and 1 is the default when the argument or the
     * whole bundle is missing.
     */
    private int type;

    public CameraHelper getCamera() {
        return camera;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initData() {
        // user must be set before registerReceiver runs, because that method returns early on null
        // and loadUserInfo reads user.getId().
        user = Person.me();
        
        name.setText(user.getName());
        ImageLoader.getInstance().displayImage(UriUtil.toFileUrl(user.getHeadImg()), image, ImageOptions.avatarOptions());
        Sex sexObj = user.getSex();
        if (sexObj != null) {
            sex.setText(sexObj.toString());
        }
        // Shows the birthday in the same yyyy-MM-dd form that onBirthdaySelected writes back after
        // a pick.
        birth.setText(DateUtil.format(user.getBirthDay(), "yyyy-MM-dd"));
        
        registerReceiver();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // type has to be read first, because the edit-mode block at the end of this method depends
        // on it.
        readArguments();
        
        toolbar.setNavigationIcon(null);
        title.setText("我的信息");
        
        // Providers get no street row or schedule entry, whatever the mode.
        if (RoleChecker.isProvider()) {
            llstreet.setVisibility(View.GONE);
            tvSchedule.setVisibility(View.GONE);
        }

        // The birthday row gets its listener here instead of through @OnClick, so onClick has no
        // case for it.
        birthLayout.setOnClickListener(this::showBirthPicker);

        camera = new CameraHelper(getActivity());
        // The picked photo is cropped to 100 by 100 before its path reaches uploadHeadImage.
        camera.setCropSize(100, 100);
        camera.setCallback(this::uploadHeadImage);

        // Edit mode replaces the title, shows a right-hand button that runs checkNameAndFinish,
        // and hides the street, password, schedule, about and logout entries.
        if (type == 0) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
            title.setText("修改资料");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("完成");
            btnRight.setOnClickListener(this::checkNameAndFinish);
            llstreet.setVisibility(View.GONE);
            
            passwordLayout.setVisibility(View.GONE);
            tvSchedule.setVisibility(View.GONE);
            tvAbout.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }
    }

    // Reloads the user on a community update, a refresh request, or when the network comes back
    private void registerReceiver() {
        Context context = getContext();
        if (context == null || user == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quadanix.mobileservice.updateCommunityStatus");
        intentFilter.addAction(UserFragment.ACTION_REFRESH_USER);
        // The app-local broadcasts and the system connectivity broadcasts feed a single stream.
        // Connectivity intents that report no connection are dropped, and switchMap drops a
        // profile request still in flight when a newer trigger comes in, so only the latest reply
        // updates the street count. The subscription ends at ON_DESTROY.
        Observable.merge(LocalIntentObservable.observe(context, intentFilter),
                IntentObservable
                        .observe(context, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                        .filter(UserFragment::isConnected))
                .switchMap(this::loadUserInfo)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .as(autoDisposable(Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showStreets, ErrorHandler::handleError);
    }

    /**
     * A missing EXTRA_NO_CONNECTIVITY counts as false, so an intent without it is treated as
     * connected.
     */
    private static boolean isConnected(Intent intent) throws Exception {
        return !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }

    /**
     * The intent only acts as a trigger, and every trigger fetches the same user ID again.
     */
    private ObservableSource<Person> loadUserInfo(Intent intent) throws Exception {
        return ApiServiceFactory.getApiService().getPerson(user.getId());
    }

    /**
     * Any sender can pass this action to sendRefreshBroadcast to make a live instance reload the
     * profile; it is delivered through LocalBroadcastManager, which the local half of
     * registerReceiver listens on.
     */
    private static final String ACTION_REFRESH_USER = "xiaoxintong.service.action.refresh_user";
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(ACTION_REFRESH_USER);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("extra_type", 1);
        } else {
            type = 1;
        }
    }

    /**
     * Only the street count comes from the refreshed Person, and the other views keep the values
     * set in initData; the row is enabled once a reply arrives.
     */
    private void showStreets(Person person) throws Exception {
        List<Street> streets = person.getStreets();
        tvStreet.setText(streetCountText(streets));
        llstreet.setEnabled(true);
    }

    private String streetCountText(List<Street> streets) {
        // A null list counts as empty. For example, null gives "0个" and a list of three streets
        // gives "3个".
        int size = streets == null? 0: streets.size();
        return "" + size + "个";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned text replaces the name both on screen and in user, and then the whole
        // profile is saved.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("extra_result");
            name.setText(result);
            user.setName(result);
            submitUser();
        }
    }

    /**
     * Clicks are routed here by the generated binding, one case per row ID.
     */
    @OnClick({R.id.head, R.id._name, R.id._sex, R.id._password, R.id.tv_schedule, R.id.tv_about, R.id.exit, R.id._street})
    public void onClick(View view) {
        BottomMenuDialog dialog;
        switch (view.getId()) {
            case R.id.head:
                dialog = new BottomMenuDialog(view.getContext());
                // Item index 0 opens the camera and index 1 the gallery, as onPhotoChoice expects;
                // the picked image comes back through the CameraHelper callback.
                dialog.setItems(new String[]{"拍照", "相册"}, this::onPhotoChoice);
                BottomMenuDialog headDialog = dialog;
                dialog.setButton("取消", v -> cancelMenu(headDialog, v));
                dialog.show();
                break;
            case R.id._name:
                Intent intent = new Intent(getActivity(), EditTextActivity.class);
                intent.putExtra("extra_title", getString(R.string.institution_name));
                intent.putExtra("extra_right", "确定");
                intent.putExtra("extra_hint", "请输入姓名");
                intent.putExtra("extra_text", user.getName());
                intent.putExtra("extra_max_length", 16);
                // The editor starts with the current name, limited to 16 characters, and its
                // result comes back to onActivityResult under requestCode.
                startActivityForResult(intent, requestCode);
                break;
            case R.id._sex:
                dialog = new BottomMenuDialog(view.getContext());
                // Only the first two Sex constants are offered, and the tapped index picks the
                // matching constant in onSexSelected, so item order and enum order must stay the
                // same.
                Sex[] values = Sex.values();
                String[] items = new String[]{
                        values[0].toString(),
                        values[1].toString()
                };
                dialog.setItems(items, (dialog1, which) -> {
                    onSexSelected(values, dialog1, which);
                });
                BottomMenuDialog sexDialog = dialog;
                dialog.setButton("取消", v -> cancelSexMenu(sexDialog, v));
                dialog.show();
                break;
            case R.id._password:
                startActivity(FindPasswordActivity.class, true);
                break;
            case R.id._street:
                startActivity(new Intent(getActivity(), CommunityStreetActivity.class));
                break;
            case R.id.tv_schedule:
                // TAG is passed to the BaseFragment helper along with the target class.
                startActivity(ServiceProviderActivity.class, TAG);
                break;
            case R.id.tv_about:
                startActivity(new Intent(view.getContext(), AboutActivity.class));
                break;
            case R.id.exit:
                // Logout happens only after the positive button of this confirmation dialog.
                new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                        .setTitle("温馨提醒")
                        .setMessage("是否退出登录?")
                        .setPositiveButton("确定", (dialog1, which) -> {
                            logout(view, dialog1, which);
                        })
                        .setNegativeButton("取消", (dialog1, which) -> {
                            dismissDialog(dialog1, which);
                        })
                        .show();
                break;
        }
    }

    private void onPhotoChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                camera.openCamera();
                break;
            case 1:
                camera.openGallery();
                break;
        }
        // The menu is dismissed for any index, including ones that match neither case.
        dialog.dismiss();
    }

    private void showBirthPicker(View view) {
        // The picker allows dates from 1900 up to the current moment and opens at the current
        // moment.
        Calendar start = Calendar.getInstance();
        start.set(1900, 1, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        com.bigkoo.pickerview.view.TimePickerView picker = new com.bigkoo.pickerview.builder.TimePickerBuilder(getContext(), this::onBirthdaySelected)
                .setGravity(Gravity.CENTER)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(start, end)
                .isCyclic(false)
                .setLabel("", "", "", null, null, null)
                .build();
        picker.setDate(end);
        picker.show();
    }

    /**
     * The new date is shown at once and the profile is saved right away; no extra confirmation
     * step exists.
     */
    private void onBirthdaySelected(Date date, View view) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        birth.setText(day);
        user.setBirthDay(date);
        submitUser();
    }

    private void onSexSelected(Sex[] values, DialogInterface dialog, int which) {
        // values is the array built in onClick, so which is an index into the two offered items.
        sex.setText(values[which].toString());
        user.setSex(values[which]);
        dialog.dismiss();
        submitUser();
    }

    private void uploadHeadImage(String path) {
        // The local file is shown at once, before compression or upload, so the avatar changes
        // even while the request is still running.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), image, ImageOptions.avatarOptions());
        
        LoadingDialog dialog = LoadingDialog.showLoading(getActivity());
        // Compression runs inside fromCallable, so it happens only on subscription and its
        // exceptions end up in ErrorHandler.
        Observable.fromCallable(() -> {
            return compressImage(path);
        })
                .flatMap(UserFragment::uploadAvatar)
                .doOnNext(this::updateHeadImg)
                .flatMap(this::saveAfterUpload)
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .doFinally(dialog::dismiss)
                .as(autoDisposable())
                .subscribe(UserFragment::onAvatarSaved, ErrorHandler::handleError);
    }
    
    private static ObservableSource<RspFileUpload> uploadAvatar(File file) throws Exception {
        return new AvatarUploader(file).upload();
    }
    
    /**
     * Luban returns the compressed file for the given source path.
     */
    private File compressImage(String path) throws Exception {
        return Luban.with(getContext()).get(path);
    }

    /**
     * An empty or null name keeps the user on the screen with a toast; otherwise the host activity
     * is closed.
     */
    private void checkNameAndFinish(View view) {
        if (TextUtils.isEmpty(user.getName())) {
            ToastUtils.showShort("请填写姓名");
            return;
        }
        FragmentActivity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    /**
     * The session and the saved Person are both cleared before LoginActivity starts, and then the
     * host activity is finished.
     */
    private void logout(View view, DialogInterface dialog, int which) {
        UserSession.logout();
        Person.save(null);
        startActivity(new Intent(view.getContext(), LoginActivity.class));
        getActivity().finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    /**
     * These consumers are empty on purpose, because saveUser already saves the returned Person in
     * doOnNext.
     */
    private static void onAvatarSaved(Person person) throws Exception {}
    private static void onPersonSaved(Person person) throws Exception {}
    private static void cancelMenu(BottomMenuDialog dialog, View v) {
        dialog.cancel();
    }
    private static void cancelSexMenu(BottomMenuDialog dialog, View v) {
        dialog.cancel();
    }
    
    private void updateHeadImg(RspFileUpload response) throws Exception {
        // Only the first uploaded file's name is used, so the reply needs at least one entry.
        String fileName = response.getFiles().get(0).getFilename();
        user.setHeadImg(fileName);
    }
    
    /**
     * The upload reply is ignored here because updateHeadImg has already copied its file name into
     * user.
     */
    private ObservableSource<Person> saveAfterUpload(RspFileUpload response) throws Exception {
        return saveUser();
    }
    
    /**
     * This method does nothing once the fragment is detached, because the loading transformer
     * needs an activity.
     */
    private void submitUser() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        saveUser()
                .compose(ApiResponseKt.apiDataTransformer())
                .compose(RxFactory.create())
                .compose(LoadingDialogTransformKt.loadingTransformer(activity))
                .as(autoDisposable(Lifecycle.Event.ON_DESTROY))
                .subscribe(UserFragment::onPersonSaved, ErrorHandler::handleError);
    }

    /**
     * Every save sends the whole profile, whichever field changed. An unset sex is sent as null
     * and otherwise as the enum constant name, and each Person the server returns replaces the
     * saved copy through Person.save.
     */
    private Observable<Person> saveUser() {
        String id = user.getId();
        String name = user.getName();
        Sex sex = user.getSex();
        String sexName = sex == null? null: sex.name();
        String headImg = user.getHeadImg();
        Date birthDay = user.getBirthDay();
        return ApiServiceFactory.getApiService().updatePerson(id, name, birthDay, sexName, headImg)
                .doOnNext(Person::save);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The camera callback is cleared so that a result arriving after the view is gone does not
        // call uploadHeadImage on unbound views.
        camera.setCallback(null);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

}
