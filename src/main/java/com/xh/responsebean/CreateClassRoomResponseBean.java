package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of creating or editing a classroom: the classroom as it now is.
 */
public class CreateClassRoomResponseBean extends BaseResBean {

    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}
