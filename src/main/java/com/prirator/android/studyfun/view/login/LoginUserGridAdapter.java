/*
 * Binds one page of saved accounts to grid cells showing a head image, name and user name. getView
 * reuses cell views through a ViewHolder, loads the head picture from local storage with Glide,
 * and sets the cell up for the normal or edit mode fixed at construction. Taps, long presses and
 * deletes go to an OnUserDeleteListener. In LoginAccountHistoryView that listener rebuilds the
 * pages with new adapters when the mode changes.
 */
package com.prirator.android.studyfun.view.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prirator.android.app.commonlibs.util.cache.localstorage.FileProperty;
import com.prirator.android.app.commonlibs.util.cache.localstorage.FileUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.view.gridview.NoScrollGridView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

public class LoginUserGridAdapter extends BaseAdapter {
    private Context mContext;

    private List<TeacherInfoBean> mList;
    private OnUserDeleteListener mDeleteListener;
    /**
     * Fixed for the adapter's life; a mode switch means creating new adapters.
     */
    private boolean mInEdit = false;

    /**
     * 构造函数
     */
    public LoginUserGridAdapter(Context context, List<TeacherInfoBean> loginUserBeanList, boolean isEdit, OnUserDeleteListener deleteListener) {
        this.mContext = context;
        this.mList = loginUserBeanList;
        this.mInEdit = isEdit;
        this.mDeleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TeacherInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are only meaningful within this page's list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates without a parent on first use and caches the child views in a holder stored as
        // the view's tag, so recycled views skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_login_user, null);
            holder.accountLl = (RelativeLayout) convertView.findViewById(R.id.login_account_ll);
            holder.headFrame = (FrameLayout) convertView.findViewById(R.id.head_frame);
            holder.headIv = (RoundedImageView) convertView.findViewById(R.id.item_user_head_iv);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.item_user_name_tv);
            holder.idTv = (TextView) convertView.findViewById(R.id.item_user_id_tv);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.item_user_delete_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The parent must be a NoScrollGridView; while it is measuring, the cell is returned
        // unbound, so measure passes load no images and set no listeners.
        NoScrollGridView view = (NoScrollGridView) parent;
        if (view.isOnMeasure) {
            return convertView;
        }
        final TeacherInfoBean loginUserBean = getItem(position);
        // The image path is the head directory plus a file name derived from headId; if loading
        // fails, the default head drawable is shown.
        String fileName = FileUtil.getFileName(loginUserBean.getHeadId());

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                .error(R.drawable.head_image_original)
                .dontAnimate();
        Glide.with(SFApplication.getContext())
                .load(new File(FileProperty.HEAD.getPath() + fileName)).apply(options)
                .into(holder.headIv);

        holder.nameTv.setText(loginUserBean.getChineseName());
        holder.idTv.setText(loginUserBean.getUserName());

        // Because views are recycled, each branch sets or clears every listener, the delete button
        // visibility and the head animation, so a cell reused across modes keeps nothing from its
        // earlier use.
        if (mInEdit) {
            holder.deleteLl.setVisibility(View.VISIBLE);
            holder.deleteLl.setOnClickListener(view1 -> {
                if (mDeleteListener != null) {
                    mDeleteListener.onDeleteUser(loginUserBean);
                }
            });
            // While editing, the account area takes no clicks or long presses, leaving the delete
            // button as the cell's only action.
            holder.accountLl.setOnClickListener(null);
            holder.accountLl.setOnLongClickListener(null);
            //apply the shake animation to the item
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            // The shake runs on the head frame while editing and is cleared in the normal-mode
            // branch.
            holder.headFrame.startAnimation(shake);
        } else {
            holder.headFrame.clearAnimation();
            holder.deleteLl.setVisibility(View.GONE);
            holder.deleteLl.setOnClickListener(null);
            holder.accountLl.setOnClickListener(view1 -> {
                if (mDeleteListener != null) {
                    mDeleteListener.onClickUser(loginUserBean);
                }
            });
            holder.accountLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mDeleteListener != null) {
                        // In LoginAccountHistoryView this switches every page to edit mode.
                        mDeleteListener.onLongClick();
                    }
                    // Returns true, so the long press is consumed and no click follows.
                    return true;
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        FrameLayout headFrame;
        RelativeLayout accountLl;
        RoundedImageView headIv;
        TextView nameTv;
        TextView idTv;
        LinearLayout deleteLl;
    }

    /**
     * Carries all three cell actions, click, long press and delete, back to the owner.
     */
    public interface OnUserDeleteListener {
        void onDeleteUser(TeacherInfoBean loginUserBean);

        void onClickUser(TeacherInfoBean loginUserBean);

        void onLongClick();
    }
}
