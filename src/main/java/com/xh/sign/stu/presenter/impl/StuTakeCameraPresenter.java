/*
 * Turns a captured photo file into an uploaded WebP image. The file is decoded at reduced size,
 * mirrored left to right and converted to WebP under a millisecond-named path in the temp WebP
 * folder, and that path is passed to the model for upload. A progress dialog is shown at the start
 * and hidden when the file is missing, when decoding fails, when conversion fails, or when the
 * model reports upload success or error. Only an upload success is passed on to the view; an
 * upload error ends in a toast.
 */
package com.xh.sign.stu.presenter.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.convert.ConvertWebpIndexTools;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.sign.stu.model.IStuTakeCameraModel;
import com.xh.sign.stu.model.impl.StuTakeCameraModel;
import com.xh.sign.stu.presenter.IStuTakeCameraPresenter;
import com.xh.sign.stu.ui.IStudentTakeCameraView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;

public class StuTakeCameraPresenter extends XhBasePresenter<IStudentTakeCameraView> implements IStuTakeCameraPresenter {

    /**
     * The model gets this presenter as its callback target and reports back through
     * onUpFileSuccess or onUpFileError.
     */
    private IStuTakeCameraModel mIStuSignTabModel = new StuTakeCameraModel(this);

    @Override
    public void doConvert2webp(File inputPath) {
        //显示加载框
        CommonDialogHelper.getInstance().showProgress(false);
        //判断文件是是否存在
        if (XHFileUtil.isFileExists(inputPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each side. A 4000x3000 photo decodes as 2000x1500, using
            // about a quarter of the memory.
            options.inSampleSize = 2;
            //获取原图
            Bitmap sourceBitmap = BitmapFactory.decodeFile(inputPath.getAbsolutePath(), options);
            // decodeFile returns null when the file cannot be decoded as an image. The flow stops
            // here and hides the dialog.
            if (sourceBitmap == null) {
                HLog.d("StuTakeCameraPresenter", "文件转化异常");
                ToastUtils.showLong("文件转化异常");
                //隐藏加载框
                CommonDialogHelper.getInstance().hideProgress();
                return;
            }
            HLog.d("StuTakeCameraPresenter"," 缩放后的宽: " + sourceBitmap.getWidth() + "  高: " + sourceBitmap.getHeight());
            //修改后文件路径
            String outPath = FilePathUtil.getTempWepPath() + System.currentTimeMillis() + ".webp";
            //矩阵 水平翻转
            Matrix matrix = new Matrix();
            // A scale of -1 on x with 1 on y mirrors the image left to right and leaves the
            // vertical axis unchanged.
            matrix.postScale(-1f,1f);
            // Builds a new bitmap of the same size with the mirror applied. The filter flag is
            // true, so it is resampled smoothly.
            Bitmap mSourceBitmap = Bitmap.createBitmap(sourceBitmap,0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight(),matrix,true);
            //把图片转化为webp 进行数据返回文件上传
            ConvertWebpIndexTools.getInstance().convertToWebp(1, mSourceBitmap, 80, outPath, new ConvertWebpIndexTools.IConverListener() {
                @Override
                public void beginConvert() {
                }

                // Conversion is done, but the dialog stays up. It is hidden only when the upload
                // callback arrives.
                @Override
                public void endConvert(int successNum, String converSuccessOutPath) {
                    HLog.d("StuTakeCameraPresenter", "endConvert: mSuccessNum=" + " outPath=" + converSuccessOutPath);
                    HLog.v("StuTakeCameraPresenter", new File(converSuccessOutPath).length() + "");
                    //调用底层接口上传文件
                    doUploadFileService(converSuccessOutPath);
                }

                // Conversion failed, so no upload happens. This is the last step of the flow, so
                // the dialog must be hidden here.
                @Override
                public void convertError(String reason) {
                    HLog.d("StuTakeCameraPresenter", "文件转化异常");
                    ToastUtils.showLong("文件转化异常");
                    //隐藏加载框
                    CommonDialogHelper.getInstance().hideProgress();
                }
            });
        } else {
            HLog.d("StuTakeCameraPresenter", "文件不存在");
            ToastUtils.showLong("文件不存在");
            //隐藏加载框
            CommonDialogHelper.getInstance().hideProgress();
        }
    }

    @Override
    public void onUpFileSuccess(String outPath) {
        //隐藏加载框
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.onUpLoadSuccess(outPath);
        }
    }

    /**
     * The dialog is hidden whether or not a view is attached. The log line and toast appear only
     * while mView is set.
     */
    @Override
    public void onUpFileError(String path,int code, String msg) {
        //隐藏加载框
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            HLog.e("StuTakeCameraPresenter", msg + "," + msg);
            ToastUtils.showShort("文件上传失败");
        }
    }

    /**
     * 调用上传服务，上传图片
     *
     * @param mFileOutPath 图片路径
     */
    private void doUploadFileService(String mFileOutPath) {
        //调用上传接口上传图片
        mIStuSignTabModel.doUploadFileService(mFileOutPath);
    }
}
