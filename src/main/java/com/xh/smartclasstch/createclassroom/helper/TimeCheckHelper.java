package com.xh.smartclasstch.createclassroom.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CreateClassRoomResponseBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the server whether the teacher may hold a class in the time last sent for checking
 * (CreateClassroomTimeManager's check times): code 200 when it may, else a code and the reason.
 */
public class TimeCheckHelper {

    public void timeCheck(BaseRequestCallBack<CreateClassRoomResponseBean> callBack) {
        CreateClassroomTimeManager manager = CreateClassroomTimeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("beginTime", manager.getCheckLastBeginTime());
        body.put("endTime", manager.getCheckLastEndTime());
        body.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classroom/timeCheck",
                ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, callBack);
    }
}
