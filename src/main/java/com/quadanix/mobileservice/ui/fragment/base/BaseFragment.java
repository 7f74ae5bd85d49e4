/*
 * Base fragment for the app's screens. onCreateView inflates the layout from getLayoutId and binds
 * ButterKnife views, and onViewCreated then calls initView, initData and initListener in that
 * order. onResume and onPause report the page to MobclickAgent. Views are unbound in
 * onDestroyView, and subscriptions passed to addSubscription are disposed in onDestroy. The
 * startActivity helpers send each argument as a Gson JSON string under the keys data0, data1 and
 * so on.
 */
package com.quadanix.mobileservice.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.umeng.analytics.MobclickAgent;

/**
 *文件说明：业务逻辑Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Simple name of the runtime subclass, so a subclass named HomeFragment gets "HomeFragment".
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Layout resource that onCreateView inflates; each subclass must supply it.
     */
    protected abstract int getLayoutId();

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;

    private Unbinder unbinder;

    /**
     * Holds disposables from addSubscription until onDestroy; after disposal, RxJava disposes any
     * disposable added later at once.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    protected void addSubscription(io.reactivex.disposables.Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    protected <T> AutoDisposeConverter<T> autoDisposable(Lifecycle.Event event) {
        // Disposes the stream when the fragment's lifecycle reaches the given event.
        return AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, event));
    }


    protected <T> AutoDisposeConverter<T> autoDisposable() {
        // With no event given, AutoDispose picks the matching end event, so a stream subscribed in
        // onResume is disposed in onPause.
        return AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this));
    }

    protected void initView(View rootView) {

    }

    protected void initListener() {

    }

    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Kept so onDestroyView can release the bindings for this view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone after this point, so the bound fields must not be used until the next
        // onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * 跳转并返回结果
     *
     * @param requestCode requestCode
     * @param activity    目的activity
     * @param args        传递数据集，以key为data0、data1、data2等依次传递
     */
    public void startActivity(int requestCode, Class activity, Object... args) {
        Intent intent = new Intent(mContext, activity);

        for (int i = 0; i < args.length; i++) {
            // Arguments ("a", 5) become data0 = "\"a\"" and data1 = "5", so the receiver must
            // parse each extra with Gson.
            intent.putExtra("data" + i, new Gson().toJson(args[i]));
        }

        // The result comes back to this fragment's onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转
     *
     * @param activity 目的activity
     * @param args     传递数据集，以key为data0、data1、data2等依次传递
     */
    public void startActivity(Class activity, Object... args) {
        Intent intent = new Intent(mContext, activity);

        for (int i = 0; i < args.length; i++) {
            intent.putExtra("data" + i, new Gson().toJson(args[i]));
        }

        startActivity(intent);
    }
}
