/*
 * Lets the user pick a start and end time on the same day and returns both to the caller. Initial
 * values come from the intent, and each row opens a time picker. applyTime checks the choice
 * against the current time and the other value before storing it in startDate or endDate. Save
 * returns whatever is stored, including null for a value never set.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.ui.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends BaseActivity {

    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.start_time_layout)
    LinearLayout startTimeLayout;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.end_time_layout)
    LinearLayout endTimeLayout;

    /**
     * Either may be null: when the intent carries none, or after a new start clears the end.
     */
    private Date startDate;
    private Date endDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_date;
    }

    @Override
    protected void initData() {
        super.initData();
        rightButton.setText("保存");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Intent intent = getIntent();
        startDate = (Date) intent.getSerializableExtra("extra_start");
        endDate = (Date) intent.getSerializableExtra("extra_end");

        // The caller's extra names what is being chosen and is appended to the fixed prefix.
        titleView.setText("选择" + intent.getStringExtra("extra_title"));

        showTime(startTime, startDate);
        showTime(endTime, endDate);
    }

    private void onSaveClick(View view) {
        Intent intent = new Intent();
        // Returned under the same keys that were read, so a caller can pass the result straight
        // back in next time.
        intent.putExtra("extra_start", startDate);
        intent.putExtra("extra_end", endDate);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void showTime(TextView textView, Date date) {
        if (textView != null && date != null) {
            // Shown to the minute; seconds are not displayed. A null view or date leaves the text
            // as it was.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStr = TimeUtils.date2String(date, simpleDateFormat);
            textView.setText(dateStr);
        }
    }

    @OnClick({R.id.start_time_layout, R.id.end_time_layout})
    public void onViewClicked(View view) {
        final int id = view.getId();
        Calendar startCal = null;
        Calendar endCal = null;
        // Only the start picker gets a range, from now to ten years ahead, and the end picker gets
        // none. The end picker cannot open until a start exists, which applyTime relies on when it
        // compares against startDate.
        if (id == R.id.start_time_layout) {
            startCal = Calendar.getInstance();
            endCal = Calendar.getInstance();
            endCal.add(Calendar.YEAR, 10);
        } else if (id == R.id.end_time_layout) {
            if (startDate == null) {
                ToastUtils.showShort("请先选择开始时间");
                return;
            }
        }

        // The current time, cut to the minute, is taken when the picker opens and later used to
        // reject past start times; a pick in the same minute as now still passes.
        final Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        new com.bigkoo.pickerview.builder.TimePickerBuilder(view.getContext(), (date, v) -> applyTime(id, currentCal, date, v))
                .setGravity(Gravity.CENTER)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startCal, endCal)
                .isCyclic(false)
                .setDate(Calendar.getInstance())
                .build()
                .show();
    }

    private void applyTime(int viewId, Calendar currentCal, Date date, View v) {
        TextView textView = null;
        String toast = null;
        switch (viewId) {
            case R.id.start_time_layout:
                // The chosen start is checked against the minute captured when the picker opened,
                // not against the time of the tap.
                if (date.before(currentCal.getTime())) {
                    toast = "不能选择比现在更早的时间";
                } else {
                    startDate = date;
                    textView = startTime;
                    // An end that no longer falls on the new start's day, not before it, is cleared.
                    if (endDate != null && (endDate.before(date) || !TextUtils.equals(
                            TimeUtils.date2String(endDate, "yyyy-MM-dd"), TimeUtils.date2String(date, "yyyy-MM-dd")))) {
                        endDate = null;
                        endTime.setText("");
                    }
                }
                break;
            case R.id.end_time_layout:
                // For example, with a start of 09:00, an end of 08:30 the same day is rejected as
                // earlier, while 17:00 the next day passes this check but fails the same-day check
                // below.
                if (date.before(startDate)) {
                    toast = "不能选择比开始时间更早的时间";
                } else {
                    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");

                    String end = TimeUtils.date2String(date, dfDate);
                    String start = TimeUtils.date2String(startDate, dfDate);
                    if (!TextUtils.equals(end, start)) {
                        toast = "开始时间和结束时间必须在同一天";
                    } else {
                        endDate = date;
                        textView = endTime;
                    }
                }
                break;
        }
        // With an unknown view id both stay null, and showTime ignores the null view.
        if (toast != null) {
            ToastUtils.showShort(toast);
        } else {
            showTime(textView, date);
        }
    }
}
