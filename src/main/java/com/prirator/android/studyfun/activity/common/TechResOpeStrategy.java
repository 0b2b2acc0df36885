/*
 * Supplies the teaching-activity behaviour for the shared resource list. Rows come from the
 * TeachResRepository activity list, and each row stores the activity's own type as its file type.
 * That same value later drives both the icon lookup and the choice of detail fragment, so both
 * must use the FileType teach-activity codes. Sync lookups go through the SyncDataRepository
 * singleton with the activity tab and resource type, and the window-list variant is narrowed to
 * the types in winTypes.
 */
package com.prirator.android.studyfun.activity.common;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.teachresource.AudioControlFragment;
import com.prirator.android.studyfun.activity.teachresource.DocumentFragment;
import com.prirator.android.studyfun.activity.teachresource.FlashFragment;
import com.prirator.android.studyfun.activity.teachresource.ImageZoomFragment;
import com.prirator.android.studyfun.activity.teachresource.PowerPointFragment;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.FileType;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

import java.util.ArrayList;
import java.util.List;

public class TechResOpeStrategy implements ResOperateStrategy {
	/**
	 * Window types passed by getSyncResIdWithWinList. They match the fragment kinds
	 * getDetailFragment can build: flash, media (audio and video), PDF, Word, picture and PPT.
	 */
	StudyfunNewSyncProto.WinType[] winTypes = new StudyfunNewSyncProto.WinType[]{
			StudyfunNewSyncProto.WinType.WINTYPE_FLASH,StudyfunNewSyncProto.WinType.WINTYPE_MEDIA,StudyfunNewSyncProto.WinType.WINTYPE_PDF,
			StudyfunNewSyncProto.WinType.WINTYPE_WORD,StudyfunNewSyncProto.WinType.WINTYPE_PICSHOW,StudyfunNewSyncProto.WinType.WINTYPE_PPT
	};
	@Override
	public List<ResClass> convertResListData() {
		// A new list is built on each call, so callers get an empty list rather than null when the
		// repository has no activities or no list at all.
		List<ResClass> dataList = new ArrayList<ResClass>();
		StudyfunMessageProto.ActivityList activityList = TeachResRepository.getInstance()
				.getTeachResList();
		if (activityList != null
				&& GeneralUtils.isNotNullOrZeroSize(activityList
				.getActivitesList())) {
			for (StudyfunMessageProto.ActivityList.Activity activity : activityList
					.getActivitesList()) {
				// The activity type goes in the file-type slot, and setItemIcon and
				// getDetailFragment read it back from there.
				ResClass resClass = new ResClass(activity.getId(),
						activity.getName(),
						ResourceType.RESTYPE_ACTIVITY.getValue(),
						activity.getType());
				dataList.add(resClass);
			}
		}
		return dataList;
	}

	@Override
	public void setTitle(TextView titleTv) {
		titleTv.setText(R.string.teach_res_title);
	}

	@Override
	public void setItemIcon(ImageView iconImg, int fileType) {
		FileType fType = FileType.parseTeachActivityType(fileType);
		// If the parsed type has no drawable, the view is left untouched and keeps whatever image
		// it already had.
		if (fType.getResId() != null) {
			iconImg.setImageResource(fType.getResId());
		}
	}

	@Override
	public Fragment getDetailFragment(ResClass resClass, int position) {
		// Stays null for any type not matched below, so callers must handle a null fragment for
		// unknown activity types.
		Fragment fragment = null;
		Integer type = resClass.fileType;
		if (FileType.PIC.getTeachActivityType().equals(type)) {
			fragment = ImageZoomFragment.newInstance(resClass.id,resClass.name,position);
		}else if (FileType.AUDIO.getTeachActivityType().equals(type)
				|| FileType.VIDEO.getTeachActivityType().equals(type)) {
			// Audio and video share one fragment; the file type passed in is the only argument
			// that differs between them.
			fragment = AudioControlFragment.newInstance(resClass.id,
					resClass.name, resClass.fileType,position);
		} else if (FileType.PPT.getTeachActivityType().equals(type)) {
			fragment = PowerPointFragment.newInstance(resClass.id, resClass.name, position);
		} else if (FileType.WORD.getTeachActivityType().equals(type)
				|| FileType.PDF.getTeachActivityType().equals(type)) {
			fragment = DocumentFragment.newInstance(resClass.id, resClass.name, resClass.fileType, position);
		} else if (FileType.FLASH.getTeachActivityType().equals(type)) {
			fragment = FlashFragment.newInstance(resClass.id, resClass.name,
					resClass.fileType,position);
		}
		return fragment;
	}

	@Override
	public boolean isDealRefreshEvent(Event event) {
		return event == Event.REFRESH_TEACH_RES_LIST;
	}

	@Override
	public int getSyncPageNo() {
		// Asks the sync repository for the inner page number, keyed by the activity tab page.
		return SyncDataRepository.getInstance().getInnerPageNoByWinTypeFromNavList(
				TabPage.TABPAGE_ACTIVITY);
	}

	@Override
	public String getSyncResId(int pageNo) {
		return SyncDataRepository.getInstance().getNavListDetailId(
				StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, pageNo);
	}

	@Override
	public String getSyncResIdWithWinList(int pageNo) {
		// Does the same lookup as getSyncResId, but also passes winTypes, which ties the match to
		// the teaching window kinds.
		return SyncDataRepository.getInstance().getNavListDetailIdWithWinList(
				StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, pageNo, winTypes);
	}

	@Override
	public int getEmptyDataTxt() {
		return R.string.tech_res_data_empty;
	}
}
