/*
 * Sends shared business HTTP GET requests through HttpBusinessBaseReq and turns each response into
 * calls on the observer passed with that request. A reply whose body code is 200 counts as
 * success. Other body codes and transport failures go to the observer's failure callback, and
 * transport failures first pass through HttpCallBackHandleHelper. When the observer is null, a
 * successful reply is ignored.
 */
package com.xh.comm.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 公用的请求
 */
public class CommonReqManager {
    /**
     * Shared single instance. Each query answers the observer passed to that call.
     */
    private static final String TAG = CommonReqManager.class.getSimpleName();

    private static CommonReqManager instance;
    private CommonReqManager(){

    }
    /**
     * Created lazily on the first call and then reused.
     */
    public static CommonReqManager getInstance(){
        if (instance == null){
            instance = new CommonReqManager();
        }
        return instance;
    }

    //> -----------------------------查询单个学生的答案-----------

    /**
     * 查询获取单个学生的答案
     * @param querySingleAnswerReqBean
     * @param mGetSingleStuAnswerObserver
     */
    public void querySingleStudentAnswer(QuerySingleAnswerReqBean querySingleAnswerReqBean,final GetSingleStuAnswerObserver mGetSingleStuAnswerObserver){
        // /api/v3/teachers/{TeacherId}/classrooms/{ClassroomId}/desktops/{DesktopId}/question/tasks/{TaskId}/answers/detail/students/{StuId}
        String url = String.format(Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/desktops/%s/question/tasks/%s/answers/detail/students/%d", querySingleAnswerReqBean.getTeacherId(), querySingleAnswerReqBean.getClassroomId(), querySingleAnswerReqBean.getDesktopId(), querySingleAnswerReqBean.getTaskId(), querySingleAnswerReqBean.getStuId());
        // The url above is formatted with Locale.ROOT, so numbers are not written with
        // locale-specific digits. Teacher and student ids go through %d and must therefore be
        // integer types; the other ids are inserted as text.
        HLog.d(TAG,"查询获取单个学生的答案 请求url: "+ url + " 请求参数: "+querySingleAnswerReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, querySingleAnswerReqBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(SimpleTaskDetailBean simpleTaskDetailBean) {
                if (mGetSingleStuAnswerObserver != null) {
                    String msg = simpleTaskDetailBean.getMsg();
                    // A 200 body code still counts as failure when no answer sheet comes back, and
                    // the failure then carries code 200.
                    if (simpleTaskDetailBean.getCode() == 200) {
                        ShortAnswerSheetBean shortAnswerSheetBean = simpleTaskDetailBean.getData().getAnswerSheet();
                        if (shortAnswerSheetBean != null) {
                            mGetSingleStuAnswerObserver.successCallBack(shortAnswerSheetBean);
                        } else {
                            mGetSingleStuAnswerObserver.failedCallBack(simpleTaskDetailBean.getCode(), msg);
                        }
                    } else if( simpleTaskDetailBean.getCode() == 469 || simpleTaskDetailBean.getCode() == 471){
                        mGetSingleStuAnswerObserver.canNotFoundStudentAnswerCallBack(msg);
                        ToastUtils.showShort(msg);
                        HLog.d(TAG,"querySingleStudentAnswer: msg="+msg);
                        CommonDialogHelper.getInstance().hideProgress();
                    } else{
                        mGetSingleStuAnswerObserver.failedCallBack(simpleTaskDetailBean.getCode(), msg);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String erroMsg) {
                // The common error handling runs first, and runs even when there is no observer.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,erroMsg,getHttpMsg(),null);
                if (mGetSingleStuAnswerObserver != null){
                    mGetSingleStuAnswerObserver.failedCallBack(code, erroMsg);
                }
            }

        });
    }

    public interface GetSingleStuAnswerObserver {
        void successCallBack (ShortAnswerSheetBean mShortAnswerSheetBean);
        void failedCallBack(int code, String msg);
        void canNotFoundStudentAnswerCallBack(String msg);//未找到学生答题信息 469 471
    }

    //>-------------------获取老师的材料和材料类型接口

    public void getMaterialInfo(String taskId,boolean isMain,int question_type,final GetMaterialInfoObserver mGetMaterialInfoObserver){
        // The desktop id comes from ClassRoomConfig's view pager position when isMain is true and
        // from the student classroom config otherwise. The student id always comes from
        // StudentClassRoomConfig.
        TaskInfoResultBean req = new TaskInfoResultBean(taskId, isMain?ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition():StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),question_type,
               StudentClassRoomConfig.getInstance().getStudentId(), new int[]{1});
        HLog.d(TAG,"获取老师的材料信息 请求url: /api/v1/question/getResult 请求参数: "+req.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/question/getResult", req, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(SimpleTaskDetailBean simpleTaskDetailBean) {
                if (mGetMaterialInfoObserver != null){
                    // On body code 200 both the material and its type come from the data object.
                    // Any other code passes the body code and message to failedCallBack.
                    if (simpleTaskDetailBean.getCode() == 200){
                        SimpleTaskDataBean simpleTaskDataBean = simpleTaskDetailBean.getData();
                        mGetMaterialInfoObserver.successCallBack(simpleTaskDataBean.getMaterial(),simpleTaskDataBean.getMaterialType());
                    }else {
                        mGetMaterialInfoObserver.failedCallBack(simpleTaskDetailBean.getCode(),simpleTaskDetailBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String erroMsg) {
                // As in querySingleStudentAnswer, the common error handling runs before the
                // observer is told.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,erroMsg,getHttpMsg(),null);
                if (mGetMaterialInfoObserver != null){
                    mGetMaterialInfoObserver.failedCallBack(code,erroMsg);
                }
            }
        });
    }


    /**
     * Observer for getMaterialInfo; successCallBack gets the material entity together with its
     * type.
     */
    public interface GetMaterialInfoObserver {
        void successCallBack(MaterialInfoEntity materialInfoEntity,int materialType);
        void failedCallBack(int code,String erroMsg);
    }

}
