/*
 * Supplies the network-resource behaviour for the shared resource list. Rows come from the
 * NetResRepository list, every row shows the same network icon and opens a
 * NetResourceDetailFragment, and sync lookups use the web-source tab, the network resource type
 * and the browser window type.
 */
package com.prirator.android.studyfun.activity.common;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.netres.NetResourceDetailFragment;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.NetResRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

import java.util.ArrayList;
import java.util.List;

public class WebResOpeStrategy implements ResOperateStrategy {
	@Override
	public List<ResClass> convertResListData() {
		// A new list is built on each call; it is empty when the repository has nothing and is
		// never null.
		List<ResClass> dataList = new ArrayList<ResClass>();
		StudyfunMessageProto.NetResourceList netResourceList = NetResRepository.getInstance()
				.getNetResourceList();
		if (netResourceList != null
				&& GeneralUtils.isNotNullOrZeroSize(netResourceList
				.getResourcesList())) {
			for (StudyfunMessageProto.NetResourceList.NetResource netResource : netResourceList
					.getResourcesList()) {
				// Built without a file type, unlike teaching activities, because neither the icon
				// nor the detail fragment here depends on one.
				ResClass resClass = new ResClass(netResource.getId(),
						netResource.getName(),
						ResourceType.RESTYPE_NETWORK.getValue());
				dataList.add(resClass);
			}
		}
		return dataList;
	}

	@Override
	public void setTitle(TextView titleTv) {
		titleTv.setText(R.string.web_res_title);
	}

	@Override
	public void setItemIcon(ImageView iconImg, int fileType) {
		// fileType is ignored, so every row gets the same drawable.
		iconImg.setImageResource(R.drawable.icon_network_resources);
	}

	@Override
	public Fragment getDetailFragment(ResClass resClass, int position) {
		// Never null: one fragment type serves every network resource, keyed by id, name and list
		// position.
		Fragment fragment = NetResourceDetailFragment.newInstance(resClass.id,
				resClass.name,position);
		return fragment;
	}

	@Override
	public boolean isDealRefreshEvent(Event event) {
		// Reacts only to network list refreshes, so teaching-resource refreshes don't reload this
		// list.
		return event == Event.REFRESH_NET_RES_LIST;
	}

	@Override
	public int getSyncPageNo() {
		return SyncDataRepository.getInstance().getInnerPageNoByWinTypeFromNavList(
				TabPage.TABPAGE_WEBSOURCE);
	}

	@Override
	public String getSyncResId(int pageNo) {
		return SyncDataRepository.getInstance().getNavListDetailId(
				StudyfunNewSyncProto.FTResType.RESTYPE_NETWORK, pageNo);
	}
	
	@Override
	public String getSyncResIdWithWinList(int pageNo) {
		// Passes a single browser window type, where the teaching strategy passes an array of six.
		return SyncDataRepository.getInstance().getNavListDetailIdWithWinList(
				StudyfunNewSyncProto.FTResType.RESTYPE_NETWORK, pageNo,StudyfunNewSyncProto.WinType.WINTYPE_WEBBROWSER);
	}

	@Override
	public int getEmptyDataTxt() {
		return R.string.web_res_data_empty;
	}
}
