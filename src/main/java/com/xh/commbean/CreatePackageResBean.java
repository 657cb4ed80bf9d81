package com.xh.commbean;

import com.xh.common.base.BaseResBean;
import com.xh.responsebean.ClassRoomDetail;

/**
 * Reply of creating a folder (the new folder's tile) and of moving classrooms into one.
 */
public class CreatePackageResBean extends BaseResBean {

    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}
