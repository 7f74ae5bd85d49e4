/*
 * Base screen for the app's activities. onCreate colors the status bar, pushes the activity onto
 * ActivityStack and builds the content view, optionally with a shared toolbar on top. It then
 * binds views with ButterKnife and calls initData, initListeners and afterInit in that order.
 * onDestroy unbinds, disposes Rx subscriptions and leaves ActivityStack. While resumed, each
 * screen shows local health-alarm broadcasts as a dialog and reports page timing to Umeng; helpers
 * pass objects as JSON extras and tie Rx streams to the lifecycle.
 */
package com.quadanix.mobileservice.ui.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.util.ActivityStack;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 将Toolbar 中的View 拿出来用来给子类 随意定制
     */
    protected Toolbar toolbar;
    protected Activity activity;
    protected View rootView;


    /**
     * Simple name of the runtime subclass, e.g. "UserInfoActivity", not "BaseActivity".
     */
    public final String className = this.getClass().getSimpleName();


    private Unbinder unbinder;

    /**
     * Subclasses return false to skip the toolbar; toolbar, titleView and rightButton then stay
     * null.
     */
    public boolean useToolbar() {
        return true;
    }

    protected abstract int getLayoutId();

    //初始化控件
    protected void initData() {
    }

    //设置监听器
    protected void initListeners() {
    }

    //界面初始化完成
    protected void afterInit() {
    }

    /**
     * 子类 可以调用 toolbar.findview 等获得自定义view
     */
    protected TextView titleView;
    protected TextView rightButton;

    /**
     * Works only on API 23+, and setSystemUiVisibility replaces the whole flag set with the light
     * status bar flag.
     */
    protected void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * Registered in onResume and unregistered in onPause, so only the foreground activity shows
     * the dialog, whose text comes from the "alert" extra.
     */
    private BroadcastReceiver healthAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "quadanix.smallapple.action.healthalarm")) {
                new AlertDialog.Builder(activity)
                        .setTitle("健康告警")
                        .setMessage(intent.getStringExtra("alert"))
                        .setPositiveButton("确定", (dialog, which) -> onAlarmConfirmed(dialog, which)
                        ).setNegativeButton("取消", null)
                        .create().show();
            }
        }

        private void onAlarmConfirmed(DialogInterface dialog, int which) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.toolbar_background);

        setLightStatusBar();
        activity = this;
        ActivityStack.getInstance().push(this);
        int layoutId = getLayoutId();
        if (useToolbar()) {
            rootView = View.inflate(this, layoutId, null);
            // The toolbar is added as the first child and needs a LinearLayout root to stack above
            // the content; any other root fails at once.
            if (!(rootView instanceof LinearLayout)) {
                throw new RuntimeException("跟布局必须是LinearLayout");
            }
            toolbar = (Toolbar) View.inflate(this, R.layout.view_action_bar, null);

            titleView = toolbar.findViewById(R.id.title);
            // Uses the activity label and is set before the subclass hooks run, so they can change
            // it.
            titleView.setText(getTitle());
            rightButton = toolbar.findViewById(R.id.btn_right);

            ((LinearLayout) rootView).addView(toolbar, 0);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            setContentView(rootView);
        } else {
            setContentView(layoutId);
        }
        // Binding must follow setContentView, and the hooks below rely on the bound fields.
        unbinder = ButterKnife.bind(this);
        initData();
        initListeners();
        afterInit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // After dispose, any disposable added to the composite is disposed at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        ActivityStack.getInstance().remove(this);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }


    protected void setStatusBarColorRes(int colorRes) {
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    protected void setStatusBarColor(int color) {
        // Below API 21 this does nothing; the flags make the window paint an opaque bar in the
        // given color instead of a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);

            // Also switches the status bar icons to dark on API 23+, as setLightStatusBar does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // audio and wifi services are taken from the application context instead of the activity
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name) || Context.WIFI_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    protected <T> AutoDisposeConverter<T> bindToLifecycle() {
        // The stream is disposed at the event opposite its subscription, e.g. subscribed in
        // onResume, disposed in onPause.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    protected <T> AutoDisposeConverter<T> bindUntilEvent(Lifecycle.Event event) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event));
    }

    public void startActivityWithData(Class clazz, Object... objects) {
        Intent intent = new Intent(this, clazz);
        for (int i = 0; i < objects.length; i++) {
            // Each object becomes a JSON extra keyed by position: objects a and b give "data0" =
            // json(a) and "data1" = json(b).
            intent.putExtra("data" + i, new Gson().toJson(objects[i]));
        }
        startActivity(intent);
    }

    public <T> T getIntentData(Class<T> cls) {
        // Only "data0" is read; when it is absent the result is null.
        String data = getIntent().getStringExtra("data0");
        if (data == null) {
            return null;
        }
        return new Gson().fromJson(data, cls);
    }


    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onPause() {
        super.onPause();
        // The session and the page, named by the subclass's full class name, are reported to Umeng
        // analytics.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(healthAlarmReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
        IntentFilter filter = new IntentFilter("quadanix.smallapple.action.healthalarm");
        LocalBroadcastManager.getInstance(this).registerReceiver(healthAlarmReceiver, filter);
    }
}
