/*
 * Second step of the in-class practice flow: choosing between counting up and counting down, and
 * for a countdown, a duration from hour, minute and second wheels. The wheel listeners keep hour,
 * minute and seconds in fields and change the next button's background, greyed while all three are
 * zero. switchTab and showTimeView keep mcurrentTab, selectedTab and the visible panel in step.
 * The next button turns the fields into total seconds and sends them with selectedTab to the
 * parent through IInClassPracticeCallBack. The back arrow and the restart link send the parent
 * back to the count step.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.inclasspractice.IInClassSetTimeView;
import com.prirator.android.studyfun.biz.inclasspractice.InClassSetTimePresenter;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.CountType;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class InClassSetTimeFragment extends BaseFragment<InClassSetTimePresenter>
        implements IInClassSetTimeView, View.OnClickListener{
    private Button btn_next;
    private Button tv_count_down;
    private Button tv_not_count_down;
    private TextView ll_not_count_down;
    private LinearLayout ll_count_down;
    private LinearLayout ll_again;
    private ImageView left_back_iv;

    /**
     * The two tab ids that onClick and switchTab compare against mcurrentTab.
     */
    public static class Tab {
        public static int tab_count_down = 1;
        public static int tab_not_count_down = 2;
    }
    /**
     * Parts of the chosen duration. They start as 0 h 5 min 0 s, which is 300 seconds, and minute
     * matches defaultMiniute, the minute wheel's starting index.
     */
    private int hour;
    private int minute = 5;
    private int defaultMiniute = 5;
    private int seconds;

    /**
     * Starts on the count-up tab. This agrees with selectedTab being COUNTTYPE_COUNT and with
     * tv_not_count_down being selected in initViews.
     */
    private int mcurrentTab = Tab.tab_not_count_down;
    private CountType selectedTab = CountType.COUNTTYPE_COUNT;
    public static InClassSetTimeFragment newInstance() {
        return new InClassSetTimeFragment();
    }

    @Override
    public void initViews(Context context, View convertView, Bundle savedInstanceState) {
        btn_next = (Button) convertView.findViewById(R.id.btn_next);
        tv_count_down = (Button) convertView.findViewById(R.id.tv_count_down);
        tv_not_count_down = (Button) convertView.findViewById(R.id.tv_not_count_down);
        // Selects the count-up tab button at start so the buttons agree with mcurrentTab.
        tv_not_count_down.setSelected(true);
        ll_not_count_down = (TextView) convertView.findViewById(R.id.ll_not_count_down);
        ll_count_down = (LinearLayout) convertView.findViewById(R.id.ll_count_down);
        ll_again = (LinearLayout) convertView.findViewById(R.id.ll_again);
        left_back_iv = (ImageView) convertView.findViewById(R.id.left_back_iv);

        WheelView wheelViewHour = (WheelView) convertView.findViewById(R.id.wheelview_hour);
        wheelViewHour.setCyclic(false);
        final List<String> mOptionsHourItems = new ArrayList<>();
        // Items are "00" to "23". The zero padding only changes the text, so the index equals the
        // hour value.
        for (int i = 0;i < 24;i++){
            if(i < 10){
                mOptionsHourItems.add("0" + i);
            }else {
                mOptionsHourItems.add("" + i);
            }
        }
        wheelViewHour.setAdapter(new ArrayWheelAdapter<>(mOptionsHourItems));
        wheelViewHour.setTextSize(50.0f,38.0f);
        wheelViewHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hour = Integer.valueOf(mOptionsHourItems.get(index));
                // Only the button's background changes here. The actual block on a zero countdown
                // is in onClick.
                if(hour == 0 && minute == 0 && seconds == 0){
                    btn_next.setBackgroundResource(R.drawable.btn_disabled);
                }else {
                    btn_next.setBackgroundResource(R.drawable.btn_projection_selector);
                }
            }
        });

        WheelView wheelViewMinute = (WheelView) convertView.findViewById(R.id.wheelview_minute);
        wheelViewMinute.setCyclic(false);
        final List<String> mOptionsMinuteItems = new ArrayList<>();
        // The minute and second lists both hold "00" to "59", so each index equals its value.
        for (int i = 0;i < 60;i++){
            if(i < 10){
                mOptionsMinuteItems.add("0" + i);
            }else {
                mOptionsMinuteItems.add("" + i);
            }
        }
        wheelViewMinute.setAdapter(new ArrayWheelAdapter<>(mOptionsMinuteItems));
        wheelViewMinute.setTextSize(50.0f,38.0f);

        // Index 5 is minute 5, matching the field's starting value. The hour and second wheels get
        // no explicit position, and their fields start at 0.
        wheelViewMinute.setCurrentItem(defaultMiniute);
        wheelViewMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minute = Integer.valueOf(mOptionsMinuteItems.get(index));
                if(hour == 0 && minute == 0 && seconds == 0){
                    btn_next.setBackgroundResource(R.drawable.btn_disabled);
                }else {
                    btn_next.setBackgroundResource(R.drawable.btn_projection_selector);
                }
            }
        });

        WheelView wheelViewSecond = (WheelView) convertView.findViewById(R.id.wheelview_second);
        wheelViewSecond.setCyclic(false);
        final List<String> mOptionsSecondsItems = new ArrayList<>();
        for (int i = 0;i < 60;i++){
            if(i < 10){
                mOptionsSecondsItems.add("0" + i);
            }else {
                mOptionsSecondsItems.add("" + i);
            }
        }
        wheelViewSecond.setAdapter(new ArrayWheelAdapter<>(mOptionsSecondsItems));
        wheelViewSecond.setTextSize(50.0f,38.0f);
        wheelViewSecond.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                seconds = Integer.valueOf(mOptionsSecondsItems.get(index));
                if(hour == 0 && minute == 0 && seconds == 0){
                    btn_next.setBackgroundResource(R.drawable.btn_disabled);
                }else {
                    btn_next.setBackgroundResource(R.drawable.btn_projection_selector);
                }
            }
        });

    }

    @Override
    public void initListeners() {
        // Every view used here is looked up in initViews, which must run first.
        btn_next.setOnClickListener(this);
        tv_count_down.setOnClickListener(this);
        tv_not_count_down.setOnClickListener(this);
        ll_again.setOnClickListener(this);
        left_back_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new InClassSetTimePresenter();
        presenter.attachView(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_inclass_set_time;
    }

    @Override
    public String getName() {
        return getString(R.string.in_class_practice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count_down:
                // Text colors are set on every click, even when this tab is already current and
                // switchTab returns early.
                tv_count_down.setTextColor(Color.WHITE);
                tv_not_count_down.setTextColor(getResources().getColor(R.color.inclass_font));
                switchTab(Tab.tab_count_down, v);
                // Entering countdown mode greys the button if the duration is zero.
                if(hour == 0 && minute == 0 && seconds == 0){
                    btn_next.setBackgroundResource(R.drawable.btn_disabled);
                }else {
                    btn_next.setBackgroundResource(R.drawable.btn_projection_selector);
                }
                break;
            case R.id.tv_not_count_down:
                tv_count_down.setTextColor(getResources().getColor(R.color.inclass_font));
                tv_not_count_down.setTextColor(Color.WHITE);
                switchTab(Tab.tab_not_count_down, v);
                // Count-up mode needs no duration, so the button always looks enabled on this tab.
                btn_next.setBackgroundResource(R.drawable.btn_projection_selector);
                break;
            case R.id.ll_again:
                // The restart is asked of the parent only after OK is pressed in this dialog.
                SFAlertDialog mAToDayDialog = new SFAlertDialog(getContext(),
                        getResources().getString(R.string.dialog_really_restart_inclass_practice),
                        SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                mAToDayDialog.show();

                mAToDayDialog
                        .setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

                            @Override
                            public void clickOk(String content, int id) {
                                ((IInClassPracticeCallBack) getParentFragment()).removeAllAndShowSetNumberFragment();
                            }
                            @Override
                            public void clickCancel(int id) {

                            }

                            @Override
                            public void singleOk(String content, int id) {

                            }
                        });
                break;
            case R.id.btn_next:
                // Example: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds, and the largest
                // possible total is 86399. A zero total is blocked only on the countdown tab. On
                // the count-up tab the wheel total is still sent, even when it is zero.
                if(hour * 60 * 60 + minute * 60 + seconds == 0 && mcurrentTab == Tab.tab_count_down){
                    return;
                }
                ((IInClassPracticeCallBack) getParentFragment()).showBeginInClassPracticeFragment(selectedTab,
                        hour * 60 * 60 + minute * 60 + seconds);
                break;
            // The back arrow returns to the count step and reuses the parent's existing set-number
            // fragment, so the chosen count is kept.
            case R.id.left_back_iv:
                ((IInClassPracticeCallBack) getParentFragment()).showSetNumberInitedFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores a click on the tab that is already current. Otherwise it clears both selections,
     * records the new tab, selects the clicked view, and updates selectedTab and the panels
     * through showTimeView.
     */
    private void switchTab(int tag, View v) {
        if (mcurrentTab == tag) {
            return;
        }
        reset();
        mcurrentTab = tag;
        v.setSelected(true);
        showTimeView(mcurrentTab);
    }

    private void showTimeView(int tag){
        // Countdown shows the time wheels and count-up shows the text panel. The selectedTab set
        // here is what the next button sends to the parent.
        if(tag == Tab.tab_count_down){//定时
            selectedTab = CountType.COUNTTYPE_COUNTDOWN;
            ll_count_down.setVisibility(View.VISIBLE);
            ll_not_count_down.setVisibility(View.GONE);
        }else {
            selectedTab = CountType.COUNTTYPE_COUNT;
            ll_count_down.setVisibility(View.GONE);
            ll_not_count_down.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Unselects both tab buttons. switchTab then selects only the one that was clicked.
     */
    public void reset() {
        tv_count_down.setSelected(false);
        tv_not_count_down.setSelected(false);
    }

}
