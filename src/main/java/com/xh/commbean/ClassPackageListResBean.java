package com.xh.commbean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the folder list and of the classroom list: one page.
 */
public class ClassPackageListResBean extends BaseResBean {

    private ClassPackagePageBean data;

    public ClassPackagePageBean getData() {
        return data;
    }
}
