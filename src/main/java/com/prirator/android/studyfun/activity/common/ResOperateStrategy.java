/*
 * Defines the hooks a shared resource list screen uses for each resource kind: turning repository
 * data into ResClass rows, labelling them and choosing their icons, building detail fragments,
 * filtering refresh events and mapping sync page numbers to resource ids.
 */
package com.prirator.android.studyfun.activity.common;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.constant.Event;

import java.util.List;

public interface ResOperateStrategy {
	/**
	 * 获取同步下来的列表，并转化
	 * @return List<ResClass>
	 */
	public List<ResClass> convertResListData();

	public void setTitle(TextView titleTv);

	public void setItemIcon(ImageView imageView, int fileType);

	public Fragment getDetailFragment(ResClass resClass, int pageNo);

	public boolean isDealRefreshEvent(Event event);

	public int getSyncPageNo();

	public String getSyncResId(int pageNo);
	
	/**
	 * Variant of getSyncResId; implementations here also pass window types to the lookup.
	 */
	public String getSyncResIdWithWinList(int pageNo);

	/**
	 * 列表为空时的提示文字
	 * @return 字符串资源 id
	 */
	public int getEmptyDataTxt();
}
