/*
 * Sends a teacher's classroom-folder requests: list folders a page at a time, create one, or move
 * selected classrooms into one. Each call builds a relative URL around the user id from
 * ClassRoomConfig and sends it through HttpBusinessBaseReq. The reply is mapped onto the matching
 * listener interface declared at the end of the file. A reply code of 200 leads to onSuccess,
 * while other codes are routed through the callback's own failedCallBack, so business errors and
 * transport errors reach onFailed the same way. A null listener means the result is only logged.
 */
package com.xh.smartclasstch.homepage.task;

import android.net.Uri;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.ClassPackageListResBean;
import com.xh.commbean.ClassPackagePageBean;
import com.xh.commbean.CreatePackageResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state: each method is static, and a request's result comes back only through the
 * listener given to it.
 */
public class PackageTask {
    /**
     * 获取文件夹目录
     *
     * @param page              第几页
     * @param pageSize          每页数量
     * @param onGetPackagesListener 获取文件夹回调接口
     */
    public static void getPackageList(int page, int pageSize, OnGetPackagesListener onGetPackagesListener) {
        final int userId = ClassRoomConfig.getInstance().getUserId();
        // Locale.ROOT keeps the formatted numbers in ASCII digits whatever the device language.
        final String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/folders/?page=%d&size=%d", userId, page, pageSize);
        ZhLog.logNoToSave("getPackageList url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassPackageListResBean>() {
                    @Override
                    public void successCallBack(ClassPackageListResBean resBean) {
                        // A 200 reply whose data is null, or any reply when the listener is null,
                        // falls through to failedCallBack with the reply's own code and message.
                        if (resBean.getCode() == 200) {
                            ZhLog.logNoToSave("获取到文件夹:" + resBean.toString());
                            ClassPackagePageBean pageBean = resBean.getData();
                            if (pageBean != null) {
                                if (onGetPackagesListener != null) {
                                    // isFirstPage is true only for page 0, and hasNext is false
                                    // only when the requested page equals totalPage. For example,
                                    // page 1 with totalPage 3 gives true, and page 3 gives false.
                                    onGetPackagesListener.onSuccess(page == 0, page != pageBean.getTotalPage(), pageBean.getPage(), pageBean.getLastDefaultFolderName());
                                    return;
                                }
                            }
                        }
                        failedCallBack(resBean.getCode(), resBean.getMsg());
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        ZhLog.log("获取文件夹失败:" + errCode + errMessage);
                        if (onGetPackagesListener != null) {
                            // The first-page flag is repeated on failure, which lets the caller
                            // tell an initial load from a load of further pages.
                            onGetPackagesListener.onFailed(page==0,errCode,errMessage);
                        }
                    }
                });
    }

    //创建文件夹
    public static void createPackage(String folderName, OnCreatePackagesListener onCreatePackagesListener) {
        final int userId = ClassRoomConfig.getInstance().getUserId();
        // folderName is percent-encoded into the query string.
        final String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/folder/?folderName=%s", userId, Uri.encode(folderName));
        ZhLog.logNoToSave("createPackage:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",HttpRequest.RequestMethod.POST, url, null,
                new BaseRequestCallBack<CreatePackageResBean>() {
                    @Override
                    public void successCallBack(CreatePackageResBean resBean) {
                        // Unlike getPackageList, a 200 reply with null data calls neither
                        // onSuccess nor onFailed.
                        if (resBean.getCode() == 200) {
                            ZhLog.logNoToSave("createPackage获取到数据:" + GsonUtil.toJsonStr(resBean));
                            ClassRoomDetail classRoomDetail = resBean.getData();
                            if (classRoomDetail != null) {
                                if (onCreatePackagesListener != null) {
                                    onCreatePackagesListener.onSuccess(classRoomDetail);
                                }
                            }
                        } else {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        if (onCreatePackagesListener != null) {
                            onCreatePackagesListener.onFailed(errCode, errMessage);
                        }
                        ZhLog.log("createPackage获取失败:" + errCode + errMessage);
                    }
                });
    }

    //移动课堂到文件夹中
    public static void moveClass(String folderId, HashMap<String, ClassRoomDetail> classMap, OnMoveSuccessListener onMoveSuccessListener) {
        final int userId = ClassRoomConfig.getInstance().getUserId();
        final String moveIds = getMoveIds(classMap);
        // folderId goes into the path as given, and moveIds, the comma-joined list from
        // getMoveIds, goes into the query.
        final String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/folders/%s/classrooms/?classroomIds=%s", userId, folderId, moveIds);
        ZhLog.logNoToSave("moveClass:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",HttpRequest.RequestMethod.POST, url, null,
                new BaseRequestCallBack<CreatePackageResBean>() {
                    @Override
                    public void successCallBack(CreatePackageResBean resBean) {
                        if (resBean.getCode() == 200) {
                            ZhLog.logNoToSave("moveClass:" + GsonUtil.toJsonStr(resBean));
                            if (onMoveSuccessListener != null) {
                                // The listener gets back the same folder id, joined id string and
                                // map that were sent.
                                onMoveSuccessListener.onSuccess(folderId, moveIds, classMap);
                            }
                        } else {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        if (onMoveSuccessListener != null) {
                            onMoveSuccessListener.onFailed(errCode, errMessage);
                        }
                        ZhLog.log("moveClass获取失败:" + errCode + errMessage);
                    }
                });

    }
    /**
     * Joins the classroomId of every map value with commas; the map keys are not used, and the
     * order is whatever the map's iteration yields. Example: values with ids a1 and b2 build
     * "a1,b2,", and cutting the trailing comma gives "a1,b2". An empty map gives an empty string.
     */
    public static String getMoveIds(HashMap<String, ClassRoomDetail> classMap) {
        Set<Map.Entry<String,ClassRoomDetail>> entries = classMap.entrySet();
        StringBuilder stringBuilder= new StringBuilder();
        for (Map.Entry<String,ClassRoomDetail> entry:entries){
            stringBuilder.append(entry.getValue().getClassroomId());
            stringBuilder.append(",");
        }
        String moveIds = stringBuilder.toString();
        // The check stops substring from running on an empty string, where length() - 1 would be
        // -1.
        if (!TextUtils.isEmpty(moveIds)){
            moveIds = moveIds.substring(0, moveIds.length() - 1);
        }
        return moveIds;
    }

    //获取文件夹目录回调
    public interface OnGetPackagesListener {
        /**
         * getPackageList computes isFirstPage and hasNext from the requested page. packages is the
         * page bean's list, and defaultFolderName is its last default folder name.
         */
        void onSuccess(boolean isFirstPage,boolean hasNext, List<ClassRoomDetail> packages, String defaultFolderName);

        void onFailed(boolean isFirstPage,int code, String msg);
    }

    //创建文件夹回调
    public interface OnCreatePackagesListener {
        void onSuccess(ClassRoomDetail classRoomDetail);

        void onFailed(int code, String msg);
    }

    //课堂移动接口回调
    public interface OnMoveSuccessListener {
        /**
         * Receives the arguments of moveClass back: the folder id, the joined id string and the
         * original map.
         */
        void onSuccess(String folderId,String classIds, HashMap<String, ClassRoomDetail> moveClassList);

        void onFailed(int code, String msg);
    }
}
