/*
 * Caches teaching resources pushed to the app in one shared instance. It holds the activity list,
 * pushed images keyed by image id, ppt file info keyed by file id, and ppt page images grouped
 * first by file id and then by page number. Writers ignore null input, and readers return null for
 * a null or unknown key. clear drops only the activity list, while the three id-keyed caches keep
 * their entries.
 */
package com.prirator.android.studyfun.repository;

import android.util.SparseArray;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ActivityList;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ImageInfo;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.PushImage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.pptFileInfo;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.pptImageInfos.pptImageInfo;

public class TeachResRepository extends BaseRepository {

    private ActivityList teachResList;

    private SparseArray<PushImage> pushImageArray;

    private SparseArray<pptFileInfo> pptFileInfoArray;

    /**
     * The outer key is the file id and the inner key the page number; addPPtImageInfo creates each
     * inner array on first use.
     */
    private SparseArray<SparseArray<pptImageInfo>> pptImageInfos;

    private static volatile TeachResRepository mInstance;

    public static TeachResRepository getInstance() {
        if (mInstance == null) {
            synchronized (TeachResRepository.class) {
                if (mInstance == null) {
                    mInstance = new TeachResRepository();
                }
            }
        }
        return mInstance;
    }

    private TeachResRepository() {
        pushImageArray = new SparseArray<>();
        pptFileInfoArray = new SparseArray<>();
        pptImageInfos = new SparseArray<>();
    }


    public void setTeachResList(ActivityList teachResList) {
        this.teachResList = teachResList;
    }

    public void addPushImage(PushImage pushImage) {
        if (pushImage == null) {
            return;
        }
        ImageInfo imageInfo = pushImage.getImage();
        // A later push with the same image id replaces the earlier one.
        pushImageArray.put(imageInfo.getId(), pushImage);
    }

    public PushImage getPushImage(Integer id) {
        if (id == null) {
            return null;
        }
        return pushImageArray.get(id);
    }

    public void addPPtFileInfo(pptFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        // Adding info for a file id that is already stored replaces the earlier entry.
        pptFileInfoArray.put(fileInfo.getId(), fileInfo);
    }

    public pptFileInfo getPPtFileInfo(Integer id) {
        if (id == null) {
            return null;
        }
        return pptFileInfoArray.get(id);
    }

    public void addPPtImageInfo(Integer fileId, pptImageInfo imageInfo) {
        if (imageInfo == null || fileId == null) {
            return;
        }
        SparseArray<pptImageInfo> imageInfos = pptImageInfos.get(fileId);
        if (imageInfos == null) {
            imageInfos = new SparseArray<>();
            pptImageInfos.put(fileId, imageInfos);
        }
        // Adding a page number again for the same file overwrites that page's entry.
        imageInfos.put(imageInfo.getPageNo(), imageInfo);
    }

    public SparseArray<pptImageInfo> getPPtImageInfoArray(Integer fileId) {
        if (fileId == null) {
            return null;
        }
        return pptImageInfos.get(fileId);
    }

    public ActivityList getTeachResList() {
        return teachResList;
    }

    @Override
    public void clear() {
        // Only the activity list is reset; pushed images, file info and page images stay cached
        // for the next session.
        if (teachResList != null) {
            teachResList= null;
        }
    }
}
