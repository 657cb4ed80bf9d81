/*
 * Saves a screenshot record, captures a view to an image file, and starts
 * ScreenshotUploadIntentService for that file. The record id travels through shared preferences
 * keyed by image path. The path returned by saveViewBitmap is mapped to the id, and the success
 * callback looks the id up again by the path it receives.
 */
package com.xh.business_module.upload.manager;

import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.intentservice.ScreenshotUploadIntentService;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.xhcore.common.util.XHSPUtil;

public class ScreenshotManager {

    private static String TAG = ScreenshotManager.class.getSimpleName();
    /**
     * 保存截图记录后对 view 截图，并启动 ImageUpload service
     * 该方法不判断网络是否可用，直接尝试上传
     */
    public static void startScreenShot(View view,ScreenshotBean screenshotBean){
        if (view == null) {
            HLog.d(TAG,"截图view为null");
            return ;
        }

        // The classroom id is always overwritten with the current one before the record is saved.
        screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
        startScreenShot(view,screenshotBean.getId());
    }

    /**
     * Can be called directly with the id of a record that is already stored, which skips the save
     * step.
     */
    public static void startScreenShot(View view,final String id){
        if (view == null) {
            HLog.d(TAG,"截图view为null id: "+id);
            return ;
        }

        String saveImagePath= ScreenshotViewUtil.getInstance().saveViewBitmap(view,new IScreenshotAndParseWebpResultObserver(){
            @Override
            public void onSuccessResult(String imageLocalPath) {
                // 通过 sp 取出 imagePath 对应的id
                HLog.d(TAG,"快答或者快写截图ok imageLocalPath： "+imageLocalPath+" id : "+id);
                // The id passed on is read from preferences under the callback's path, not taken
                // from the captured id.
                startImageUploadService(imageLocalPath,XHSPUtil.getString(imageLocalPath));
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG,"快答或者快写截图失败errMsg: "+errMsg);
            }
        });
        HLog.d(TAG,"快答或者快写存储的截图 path:"+saveImagePath);
        // Writes the path-to-id mapping that the success callback reads.
        XHSPUtil.put(saveImagePath,id);

    }

    /**
     * The two extras are the keys that onHandleIntent reads back.
     */
    private static void startImageUploadService(String uploadPicPath,String id){
        Intent intent = new Intent(Utils.getContext(), ScreenshotUploadIntentService.class);
        intent.putExtra(ScreenshotUploadIntentService.SCREEN_SHOT_PATH,uploadPicPath);
        intent.putExtra(ScreenshotUploadIntentService.SCREEN_SHOT_PATH_KEY,id);
        Utils.getContext().startService(intent);
    }


}
