/*
 * Int codes for a student's state: 1 absent, 2 normal, 3 disabled.
 */
package com.prirator.android.studyfun.constant;

public interface StudentStatus {
	/** 未出勤*/
	int UN_ATT = 1;
	/** 普通*/
	int NORMAL = 2;
	/** 已禁用*/
	int DISABLE = 3;
}
