/*
 * Requests the Flash resource detail unless sync data for this Flash window already exists. When
 * it does exist, the detail is requested only when anInt is 0, unlike the document presenter,
 * which uses 1.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

public class FlashPresenter extends BaseTeachSourcePresenter<IFlashView> {

    public FlashPresenter(int resId) {
        super(resId);
    }

    public void initData(int anInt){
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_FLASH,StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY,String.valueOf(mResId));
        if(null != winBase){
            if(anInt == 0){
                requestOpenResDetail();
            }
        }else{
            requestOpenResDetail();
        }
    }

}
