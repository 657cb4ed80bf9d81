package com.xh.teasynplayer.bean;

import com.xh.common.base.BaseResBean;

/**
 * 新增打点拆分
 */
public class DotInsertBean extends BaseResBean {
}
