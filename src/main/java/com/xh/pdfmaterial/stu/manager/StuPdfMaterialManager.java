/*
 * Singleton that shows and hides the student's view of a PDF or multi-image reading material in
 * response to teacher commands from StudentChannelReceiveManager. init must run once before
 * commands arrive, because it wires the model callbacks and the receive listener. Opening a
 * material records its type and feedback id, resets the submit count and shows the matching
 * layout. A level click sends a rating through PdfMaterialStuModel. On success, the count rises,
 * "type-count" is persisted under the feedback id, the score is forwarded to the teacher, and the
 * layout is unlocked or unchecked. Closing hides the layouts and clears the in-memory state.
 */
package com.xh.pdfmaterial.stu.manager;

import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.DownloadSingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.service.PrepareTaskDownLoadDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.stu.model.PdfMaterialStuModel;
import com.xh.pdfmaterial.stu.ui.ImageMaterialStuLayout;
import com.xh.pdfmaterial.stu.ui.PdfMaterialStuLayout;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.List;

/**
 * 文件名：StuPdfMaterialManager
 */
public class StuPdfMaterialManager {
    private final String TAG = "StuPdfMaterialManager";
    /**
     * Once submitCount reaches this value, the layout is told to uncheck after a success or on
     * restore.
     */
    private static int MAX_SUBMIT_COUNT = 2;

    /**
     * Null whenever no PDF is open. onStartSuccess relies on this to drop late responses.
     */
    private PdfMaterialStuLayout mPdfMaterialStuLayout;
    private ImageMaterialStuLayout mImageMaterialStuLayout;

    /**
     * Both the id sent with each rating and the storage key for the persisted "type-count" string.
     * It is reset to "" on close.
     */
    private String readFeedBackId;

    /**
     * 提交的次数
     */
    private int submitCount = 0;
    /**
     * 当前打开的是啥类型
     * 1 pdf 2 image
     */
    private int currentType = 0;

    private StuPdfMaterialManager() {

    }

    private static class StuPdfMaterialManagerHolder {
        /**
         * Holder idiom: the instance is created lazily when getInstance first touches this class,
         * and JVM class initialization makes that thread-safe.
         */
        private static StuPdfMaterialManager INSTANCE = new StuPdfMaterialManager();
    }

    public static StuPdfMaterialManager getInstance() {
        return StuPdfMaterialManagerHolder.INSTANCE;
    }

    /**
     * 单例对象初始化一次就可以
     */
    public void init() {
        // The receive manager is initialized before its listener is set below.
        StudentChannelReceiveManager.getInstance().init();

        PdfMaterialStuModel.getInstance().setOnSubmitReadingListener(onSubmitReadingListener);
        PdfMaterialStuModel.getInstance().setOnGetReadingStatusListener(mOnGetReadingStatusListener);


        StudentChannelReceiveManager.getInstance().setIPdfMaterialMessageListener(new StudentChannelReceiveManager.IPdfMaterialMessageListener() {
            @Override
            protected void openPdfMaterialLayout(PdfMessageBean mPdfMessageBean) {
                HLog.d(TAG, "接收到老师指令： 开启pdf材料 bean: " + mPdfMessageBean.toString());
                // Only the two known material types open anything. Other values are logged and
                // ignored.
                if (mPdfMessageBean.getMaterialType() == PdfMessageBean.TYPE_PDF) {
                    openPdfMaterial(mPdfMessageBean.getReadFeedbackId(), mPdfMessageBean.getLocalPath());
                } else if (mPdfMessageBean.getMaterialType() == PdfMessageBean.TYPE_IMAGE) {
                    openImageMaterial(mPdfMessageBean.getImageMessageBeanList(), mPdfMessageBean.getReadFeedbackId());
                }
            }

            @Override
            protected void closePdfMaterial() {
                HLog.d(TAG, "接收到老师指令： 关闭pdf材料");

                // Both layouts are closed whichever one is open, since the close command carries
                // no type.
                closePdf();
                closeImage();
            }
        });

    }


    private PdfMaterialStuLayout.OnLevelItemClickListener mOnLevelItemClickListener = new PdfMaterialStuLayout.OnLevelItemClickListener() {
        @Override
        public void onClick(int level) {
            // Uses the feedback id of the material opened most recently.
            PdfMaterialStuModel.getInstance().sendStuReadingLevel(readFeedBackId, level);
        }
    };

    private PdfMaterialStuModel.OnSubmitReadingListener onSubmitReadingListener = new PdfMaterialStuModel.OnSubmitReadingListener() {
        @Override
        public void onStartSuccess(String stuCognitionId, int type) {
            // Both layouts are null when the material was closed before the response arrived, so
            // nothing is counted, stored or sent.
            if (mPdfMaterialStuLayout == null && mImageMaterialStuLayout == null) {
                HLog.d(TAG, "提交成功，但是答疑已关闭 id： " + stuCognitionId + " type: " + type);
                return;
            }

            submitCount++;

            QuickToolsStuStatusHelper.getInstance().doSubmitRate(3, 1, 1, 3, "" + type, 1);
            // Example: rating type 3 on the second success stores "3-2". Closing does not remove
            // this entry, so reopening the same id restores it.
            XHSPUtil.put(readFeedBackId, type + "-" + submitCount);
            // 发送给老师
            PdfCognitionBean mPdfCognitionBean = new PdfCognitionBean();
            mPdfCognitionBean.setCognitionScore(type);
            mPdfCognitionBean.setStuId(StudentClassRoomConfig.getInstance().getStudentId());

            CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
            if (cpvdUser != null) {
                mPdfCognitionBean.setStuName(cpvdUser.getUsername());
            }

            StudentChannelSendManager.getInstance().sendPdfCogintionScoreMsg(mPdfCognitionBean);
            // currentType 1 means PDF. Any other value, including 0 before anything was opened,
            // goes to the image branch.
            if (currentType == 1) { //pdf
                if (mPdfMaterialStuLayout != null) {
                    mPdfMaterialStuLayout.enableRadioGroup();
                    if (submitCount >= MAX_SUBMIT_COUNT) {
                        mPdfMaterialStuLayout.setUncheccked();
                    }
                }
            } else {
                if (mImageMaterialStuLayout != null) {
                    mImageMaterialStuLayout.enableRadioGroup();
                    if (submitCount >= MAX_SUBMIT_COUNT) {
                        mImageMaterialStuLayout.setUncheccked();
                    }
                }
            }

        }

        @Override
        public void onStartFailed(int errorCode, String errorMsg) {
            ToastUtils.showShortSafe("提交反馈失败" + "code: " + errorCode + " msg: " + errorMsg);

            if (currentType == 1) {
                if (mPdfMaterialStuLayout != null) {
                    mPdfMaterialStuLayout.enableRadioGroup();
                    // Error code 202 unchecks the options just as reaching the submit limit does.
                    // Every failure re-enables the options.
                    if (errorCode == 202) {
                        mPdfMaterialStuLayout.setUncheccked();
                    }
                }
            } else if (currentType == 2) {
                if (mImageMaterialStuLayout != null) {
                    mImageMaterialStuLayout.enableRadioGroup();
                    if (errorCode == 202) {
                        mImageMaterialStuLayout.setUncheccked();
                    }
                }

            }


            // Code 430 additionally reports tool failure through QuickToolsStuStatusHelper.
            if (errorCode == 430) {
                QuickToolsStuStatusHelper.getInstance().openToolFailed(3);
            }

            HLog.d(TAG, "提交pdf反馈失败" + "code: " + errorCode + " msg: " + errorMsg);
        }

    };


    private PdfMaterialStuModel.OnGetReadingStatusListener mOnGetReadingStatusListener = new PdfMaterialStuModel.OnGetReadingStatusListener() {

        // Both status callbacks are registered in init but do nothing.
        @Override
        public void onGetStatusSuccess(boolean alreadyLearn, int readingScore, int cognitionType) {
        }

        @Override
        public void onGetStatusFailed(int errorCode, String errorMsg) {
        }
    };

    /**
     * 开启pdf材料
     */
    private void openPdfMaterial(String readFeedBackId, String pdfUrl) {
        // Sends false on open, paired with the true sent on close.
        StuPlayerStatusHelper.sendMsg(false);
        currentType = 1;
        this.readFeedBackId = readFeedBackId;
        submitCount = 0;

        // A reused PDF layout is hidden before being reconfigured and shown again. The image path
        // reuses its layout without hiding.
        if (mPdfMaterialStuLayout == null) {
            mPdfMaterialStuLayout = new PdfMaterialStuLayout();
        } else {
            mPdfMaterialStuLayout.hide();
        }

        mPdfMaterialStuLayout.setPdfurl(pdfUrl);
        mPdfMaterialStuLayout.init();
        mPdfMaterialStuLayout.addOnLevelItemClickListener(mOnLevelItemClickListener);

        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();

        mPdfMaterialStuLayout.show(baseActivity, false);


        // Restores state from a previous open of the same id. Example: "3-2" gives count 2, checks
        // 3, and unchecks because 2 ≥ 2, then lowers the count to 1. With "4-1", it checks 4,
        // re-enables the options, and lowers the count to 0.
        String xhspStr = XHSPUtil.getString(readFeedBackId);
        if (!xhspStr.isEmpty()) {
            String[] p = xhspStr.split("-");
            submitCount = Integer.parseInt(p[1]); //恢复之前的提交次数
            mPdfMaterialStuLayout.setChecked(Integer.parseInt(p[0]));
            if (submitCount >= MAX_SUBMIT_COUNT) {
                mPdfMaterialStuLayout.setUncheccked();
            } else {
                mPdfMaterialStuLayout.enableRadioGroup();
            }

            if (submitCount > 0) {
                submitCount--;
            }
        }
    }

    /**
     * 开启图片材料
     */
    private void openImageMaterial(List<ImageMessageBean> list, String readFeedBackId) {
        StuPlayerStatusHelper.sendMsg(false);
        currentType = 2;

        this.readFeedBackId = readFeedBackId;
        submitCount = 0;

        if (mImageMaterialStuLayout == null) {
            mImageMaterialStuLayout = new ImageMaterialStuLayout();
        }

        mImageMaterialStuLayout.setMessageBeanList(list);
        mImageMaterialStuLayout.addOnLevelItemClickListener(mOnLevelItemClickListener);
        mImageMaterialStuLayout.show();

        // Same restore steps as for PDFs, applied to the image layout.
        String xhspStr = XHSPUtil.getString(readFeedBackId);
        if (!xhspStr.isEmpty()) {
            String[] p = xhspStr.split("-");
            submitCount = Integer.parseInt(p[1]); //恢复之前的提交次数
            mImageMaterialStuLayout.setChecked(Integer.parseInt(p[0]));
            if (submitCount >= MAX_SUBMIT_COUNT) {
                mImageMaterialStuLayout.setUncheccked();
            } else {
                mImageMaterialStuLayout.enableRadioGroup();
            }

            if (submitCount > 0) {
                submitCount--;
            }
        }
    }

    /**
     * 关闭材料的时候 要清空一些恢复信息
     */
    private void closePdf() {
        // Sends true on close, reversing the false sent when the material opened.
        StuPlayerStatusHelper.sendMsg(true);
        submitCount = 0;
        readFeedBackId = "";
        StudentChannelReceiveManager.getInstance().reset();
        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
        if (mPdfMaterialStuLayout != null) {
            mPdfMaterialStuLayout.hide();
        }
        // Nulling the layout makes any in-flight success callback exit early.
        mPdfMaterialStuLayout = null;
    }

    /**
     * Mirrors closePdf for the image layout. hide(true) is used here instead of the no-argument
     * hide.
     */
    private void closeImage() {
        StuPlayerStatusHelper.sendMsg(true);
        submitCount = 0;
        readFeedBackId = "";
        StudentChannelReceiveManager.getInstance().reset();
        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
        if (mImageMaterialStuLayout != null) {
            mImageMaterialStuLayout.hide(true);
        }
        mImageMaterialStuLayout = null;

    }

    /**
     * Tears down both layouts and dialogs without resetting submitCount or currentType. It calls
     * the receive manager's clearAll rather than the reset used by the close methods.
     */
    public void clearAll() {
        StuPlayerStatusHelper.sendMsg(true);
        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
        if (mPdfMaterialStuLayout != null) {
            mPdfMaterialStuLayout.hide();
        }
        mPdfMaterialStuLayout = null;

        if (mImageMaterialStuLayout != null) {
            mImageMaterialStuLayout.hide(true);
        }
        readFeedBackId = "";
        mImageMaterialStuLayout = null;

        StudentChannelReceiveManager.getInstance().clearAll();
    }

}
