/*
 * Shows a multi-direction sliding drawer with one button that toggles it. A button click opens or
 * closes the drawer with animation, and the drawer's open and closed callbacks rewrite the button
 * label, so the label follows the drawer's reported state rather than the click itself. While the
 * drawer is open, any finger release in the window closes it before the touch reaches the views.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseActivity;
import com.prirator.android.studyfun.view.slidedrawer.MultiDirectionSlidingDrawer;

public class DrawerActivity extends BaseActivity implements View.OnClickListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener,
        MultiDirectionSlidingDrawer.OnDrawerOpenListener{

    private Button mOpenCloseBtn;
    private MultiDirectionSlidingDrawer mSlideDrawer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_drawer;
    }

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {
        mOpenCloseBtn = (Button)findViewById(R.id.open_close_btn);
        mSlideDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
    }

    @Override
    public void initData() {
        // Starts with the same label that onDrawerClosed sets, which matches a drawer that starts
        // out closed.
        mOpenCloseBtn.setText("打开");
    }

    @Override
    public void initListeners() {
        mOpenCloseBtn.setOnClickListener(this);
        mSlideDrawer.setOnDrawerOpenListener(this);
        mSlideDrawer.setOnDrawerCloseListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(  event.getAction() == MotionEvent.ACTION_UP){
            //滑开时候的touch
            if( mSlideDrawer.isOpened()){
                mSlideDrawer.animateClose();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getName() {
        return "抽屉";
    }

    @Override
    public void onClick(View v) {
        // The toggle is based on the current state. The label is not changed here but in
        // onDrawerOpened or onDrawerClosed.
        if( v.getId() == R.id.open_close_btn ){
            if( mSlideDrawer.isOpened()){
                mSlideDrawer.animateClose();
            }else{
                mSlideDrawer.animateOpen();
            }
        }
    }

    @Override
    public void onDrawerOpened() {
        mOpenCloseBtn.setText("收起");
    }

    @Override
    public void onDrawerClosed() {
        mOpenCloseBtn.setText("打开");
    }
}
