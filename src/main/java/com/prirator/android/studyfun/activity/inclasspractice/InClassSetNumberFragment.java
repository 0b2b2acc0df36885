/*
 * First step of the in-class practice flow: a question count from 1 to 99 is picked on a wheel.
 * The chosen value is kept in practiceCount, which starts at 10 and is updated by the wheel
 * listener. The next button passes it to the parent through
 * IInClassPracticeCallBack.showSetTimeFragment. The restart link asks for confirmation before
 * asking the parent to restart.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.inclasspractice.IInClassSetNumberView;
import com.prirator.android.studyfun.biz.inclasspractice.InClassSetNumberPresenter;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class InClassSetNumberFragment extends BaseFragment<InClassSetNumberPresenter>
        implements IInClassSetNumberView, View.OnClickListener {
    private Button btn_next;
    private LinearLayout ll_again;
    /**
     * Current count, 10 by default. It also sets the wheel's starting position, so a reused
     * instance shows its last choice whenever initViews runs again.
     */
    private int practiceCount = 10;
    public static InClassSetNumberFragment newInstance() {
        return new InClassSetNumberFragment();
    }

    @Override
    public void initViews(Context context, View convertView, Bundle savedInstanceState) {
        ll_again = (LinearLayout) convertView.findViewById(R.id.ll_again);

        WheelView wheelView = (WheelView) convertView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        final List<String> mOptionsItems = new ArrayList<>();
        // Items are "1" to "99", so the wheel index is count - 1. For example, the default 10 sits
        // at index 9.
        for (int i = 1;i < 100;i++){
            mOptionsItems.add("" + i);
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wheelView.setTextSize(50.0f,38.0f);
        wheelView.setCurrentItem(practiceCount - 1);//初始化时显示的数据
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Parses the item text back into an int. Because the items start at 1, the count
                // is never 0.
                practiceCount = Integer.valueOf(mOptionsItems.get(index));
            }
        });

        btn_next = (Button) convertView.findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        // Both views are looked up in initViews, which must run before this method.
        ll_again.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new InClassSetNumberPresenter();
        presenter.attachView(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_inclass_set_number;
    }

    @Override
    public String getName() {
        return getString(R.string.in_class_practice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                ((IInClassPracticeCallBack) getParentFragment()).showSetTimeFragment(practiceCount);
                break;
            case R.id.ll_again:
                // The restart happens only when the dialog's OK is pressed. Cancel leaves the flow
                // as it is.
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
            default:
                break;
        }
    }
}
