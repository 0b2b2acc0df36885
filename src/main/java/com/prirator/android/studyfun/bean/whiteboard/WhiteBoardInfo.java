package com.prirator.android.studyfun.bean.whiteboard;

import java.io.Serializable;

/**
 * 白板信息
 *
 */
public class WhiteBoardInfo implements Serializable {
}
