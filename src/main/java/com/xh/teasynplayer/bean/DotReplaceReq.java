/*
 * Request body for updating mark points; the constructor and setter keep the caller's list itself,
 * so later changes to that list show in the request.
 */
package com.xh.teasynplayer.bean;

import java.util.List;

/**
 * 更新打点消息请求体
 */
public class DotReplaceReq {
    List<MarkpointRes> cwpMarkpointReqList;

    public DotReplaceReq(List<MarkpointRes> markpointReqList) {
        cwpMarkpointReqList = markpointReqList;
    }

    public List<MarkpointRes> getCwpMarkpointReqList() {
        return cwpMarkpointReqList;
    }

    public void setCwpMarkpointReqList(List<MarkpointRes> cwpMarkpointReqList) {
        this.cwpMarkpointReqList = cwpMarkpointReqList;
    }
}
