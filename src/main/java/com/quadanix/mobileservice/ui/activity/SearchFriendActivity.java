/*
 * Filters a contact list passed in by the caller as the user types, showing matches in a
 * FriendListFragment. initData adds the fragment in local mode with an empty-list placeholder.
 * initListeners fills it with the passed list and starts a text-change stream that, 150 ms after
 * typing stops, filters by name or mobile off the main thread and replaces the adapter's data on
 * the main thread. Tapping a result opens PersonDetailActivity, and cancel closes the screen.
 */
package com.quadanix.mobileservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.constants.ExtraKeys;
import com.quadanix.mobileservice.http.rsp.PersonInfo;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;
import com.quadanix.mobileservice.ui.fragment.FriendListFragment;

import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchFriendActivity extends BaseActivity implements FriendListFragment.FriendItemClickListener {


    @BindView(R.id.et_seach)
    EditText etSeach;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;

    /**
     * The full list from the intent, which is not changed here; each search filters it afresh,
     * reading it on the io thread.
     */
    private List<PersonInfo> persons;

    private FriendListFragment friendFragment;

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void initData() {
        super.initData();
        friendFragment = new FriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_local_mode", true);
        bundle.putInt("extra_placeholder", R.mipmap.not_have_contact);
        friendFragment.setArguments(bundle);
        // commit() schedules the transaction rather than running it at once.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, friendFragment, SearchFriendActivity.class.getSimpleName())
                .commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        persons = getIntent().getParcelableArrayListExtra(ExtraKeys.EXTRA_PERSON);
        ArrayList<PersonInfo> personList = new ArrayList<>();
        // If the adapter is null at this point the list still appears later, because
        // textChangeEvents emits the current empty text on subscribe and empty text matches
        // everyone.
        if (persons != null && !persons.isEmpty()) {
            personList.addAll(persons);
            BaseQuickAdapter adapter = friendFragment.getAdapter();
            if (adapter != null) {
                adapter.getData().clear();
                adapter.addData(personList);
            }
        }

        // subscribeOn(mainThread) keeps the text watcher on the UI thread, filtering runs on io,
        // and switchMapSingle discards an older search when newer text arrives, so a slow result
        // cannot overwrite a newer one.
        com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(etSeach)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(150, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(TextViewTextChangeEvent::text)
                .filter(this::hasPersons)
                .switchMapSingle(this::searchPersons)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(this::updateAdapter, Throwable::printStackTrace);
    }

    /**
     * Drops every event when no list was passed, so the adapter keeps whatever it holds.
     */
    private boolean hasPersons(CharSequence charSequence) throws Exception {
        return persons != null;
    }

    private SingleSource<List<PersonInfo>> searchPersons(CharSequence charSequence) throws Exception {
        return io.reactivex.Observable.fromIterable(persons)
                .filter(personInfo -> matchesQuery(charSequence, personInfo))
                .toList();
    }

    /**
     * Clears and then adds a fresh copy, so the adapter does not share the list the stream
     * produced.
     */
    private void updateAdapter(List personInfos) throws Exception {
        BaseQuickAdapter adapter = friendFragment.getAdapter();
        if (adapter == null)
            return;
        adapter.getData().clear();
        adapter.addData(new ArrayList(personInfos));
    }

    /**
     * Case-sensitive substring match on name or mobile, and empty text matches everyone. Example:
     * query '138' matches mobile '13800001111' even when the name is empty.
     */
    private static boolean matchesQuery(CharSequence charSequence, PersonInfo personInfo) throws Exception {
        if (TextUtils.isEmpty(charSequence))
            return true;
        String name = personInfo.getName();
        String mobile = personInfo.getMobile();
        boolean matchesName = !TextUtils.isEmpty(name) && name.contains(charSequence);
        boolean matchesMobile = !TextUtils.isEmpty(mobile) && mobile.contains(charSequence);
        return matchesName || matchesMobile;
    }

    @OnClick(R.id.cancel)
    public void onClick() {
        finish();
    }

    @Override
    public void onItemClick(PersonInfo personInfo, int position) {
        Intent intent = new Intent(this, PersonDetailActivity.class);
        // The extra key here is the class's simple name, the same value as ExtraKeys.EXTRA_PERSON, and no IMEI
        // is passed.
        intent.putExtra(PersonInfo.class.getSimpleName(), personInfo);
        startActivity(intent);
    }
}
