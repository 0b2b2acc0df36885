/*
 * Flash view that adds nothing beyond the base teaching-resource view.
 */
package com.prirator.android.studyfun.biz.teachresource;

public interface IFlashView extends IBaseTeachSourceView {
}
