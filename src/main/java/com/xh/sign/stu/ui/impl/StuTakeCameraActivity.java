/*
 * Captures a sign-in photo with the legacy Camera API and returns its uploaded URL. onResume opens
 * the camera and sets its sizes, and the preview starts once a surface holder exists. The shutter
 * stores the JPEG bytes and switches to the confirm pane. Confirm writes the bytes to a file and
 * hands it to the presenter for conversion and upload. onUpLoadSuccess broadcasts the URL to
 * StuSignFragment and finishes. The camera is released on pause, destroy or surface loss, and
 * reopened on the next resume.
 */
package com.xh.sign.stu.ui.impl;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.sign.stu.presenter.impl.StuTakeCameraPresenter;
import com.xh.sign.stu.ui.IStudentTakeCameraView;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class StuTakeCameraActivity extends BaseActivity<IStudentTakeCameraView, StuTakeCameraPresenter> implements IStudentTakeCameraView, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "StuTakeCameraActivity";
    public static final String EXTRA_PIC_PATH = "picPath";
    private SurfaceView mSurfaceViewPreview;//展示照相预览
    private SurfaceHolder mHolder;//照相预览的holder
    private ImageView mBtnTakeCamera;//按钮
    private Camera mCamera;//相机
    /**
     * Set true only after a preview has started, and false right after a capture begins. This
     * stops the shutter from calling takePicture twice.
     */
    private boolean safeToTakePicture = false;//判断当前是否可以拍照.

    private View rlPreView;//照片预览界面
    private View tvPreView;//重新预览
    private View tvCancel;//关闭拍照页面
    private View llConfirm;//可以上传到服务器界面
    private View tvConfirm;//点击就会开始上传

    /**
     * JPEG bytes of the last capture, null until the first shot.
     */
    private byte[] picBytes; //当前拍摄的相片 bytes

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened only after a release. If the holder already exists, the preview
        // starts here; otherwise surfaceCreated starts it.
        if (mCamera == null) {
            mCamera = getCamera();//获取相机
            initParameters();
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        }
        //默认打开激活预览界面
        llConfirm.setVisibility(View.GONE);
        rlPreView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public StuTakeCameraPresenter initPresenter() {
        return new StuTakeCameraPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_take_camera;
    }

    @Override
    public void initView() {
        mSurfaceViewPreview = findViewById(R.id.surface_view_preview);
        mBtnTakeCamera = findViewById(R.id.btn_take_camera);
        rlPreView = generateFindViewById(R.id.rl_preview);
        tvCancel = generateFindViewById(R.id.tv_cancel);
        llConfirm = generateFindViewById(R.id.ll_confirm);
        tvPreView = generateFindViewById(R.id.tv_preview);
        tvConfirm = generateFindViewById(R.id.tv_confirm);
        mHolder = mSurfaceViewPreview.getHolder();//获取holder
        mBtnTakeCamera.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_take_camera_layer_list));

        initListener();

    }

    private void initListener() {
        mHolder.addCallback(this);//回调接口
        mBtnTakeCamera.setOnClickListener(this);
        // Tapping the preview asks for autofocus. The result is ignored and any exception is
        // swallowed.
        mSurfaceViewPreview.setOnClickListener(v -> {
            try {
                if (mCamera != null) {
                    mCamera.autoFocus((success, camera) -> {
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvPreView.setOnClickListener(this);
    }

    private void initParameters() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            //设置预览 size
            Camera.Size size = getCameraSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            //设置保存图片 size
            size = getCameraSize(parameters.getSupportedPictureSizes());
            parameters.setPictureSize(size.width, size.height);
            //设置图片格式
            parameters.setPictureFormat(ImageFormat.JPEG);
            mCamera.setParameters(parameters);
        } else {
            // getCamera returns null when opening fails, so the user is told the camera is
            // unavailable.
            HLog.d(TAG, "initParameters: 相机硬件不可用...");
            ToastUtils.showShort("相机硬件不可用！");
        }
    }

    private Camera.Size getCameraSize(List<Camera.Size> tempSizes) {
        int screenHeight = ScreenUtil.getScreenHeight(this);
        int screenWidth = ScreenUtil.getScreenWidth(this);
        // The ratio is the long side over the short side. On a 1920x1080 screen it is 1.778: a
        // 1280x720 size (difference 0) beats 640x480 (difference 0.444). Ties keep the earlier
        // size.
        float screenScale = Math.max(screenWidth, screenHeight) * 1.0f / Math.min(screenWidth, screenHeight);
        float minScale = 5.0f;
        // The size list must not be empty. Its first entry is the fallback if no size comes within
        // 5.0 of the screen ratio.
        Camera.Size resultSize = tempSizes.get(0);
        for (Camera.Size size : tempSizes) {
            float temp = Math.abs(size.width * 1.0f / size.height - screenScale);
            if (temp < minScale) {
                minScale = temp;
                resultSize = size;
            }
        }
        return resultSize;
    }

    /**
     * 用try catch 获取摄像头，避免直接使用open开启失败
     **/
    private Camera getCamera() {
        Camera camera = null;
        try {
            // Any exception is swallowed and null is returned. Every caller checks mCamera for
            // null.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);//开启;
        } catch (Exception e) {
        }
        return camera;
    }

    private void setPictureDegreeZero(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 修正图片的旋转角度，设置其不旋转。这里也可以设置其旋转的角度，可以传值过去，
            // 例如旋转90度，传值ExifInterface.ORIENTATION_ROTATE_90，需要将这个值转换为String类型的
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把相机设置为竖着，否则默认是横着，导致图片是旋转了90度的！
     */
    private void setStartPreview(Camera mCamera, SurfaceHolder holder) {
        if (mCamera == null) {
            HLog.e(TAG, "camera is null");
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // 获得当前手机的方向
            int orientation = this.getResources().getConfiguration().orientation;
            // 当前手机不是横屏，则为竖屏
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                mCamera.setDisplayOrientation(90);
                parameters.setRotation(90);

            } else {
                parameters.set("orientation", "landscape");
                mCamera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            //设置相机参数
            mCamera.setParameters(parameters);
            //设置holder
            mCamera.setPreviewDisplay(holder);
            //开始预览
            mCamera.startPreview();
            // Set only once startPreview has returned. An IOException from setPreviewDisplay
            // leaves the shutter disabled.
            safeToTakePicture = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_camera) {
            if (safeToTakePicture && mCamera != null) {
                HLog.d(TAG, "点击了拍照按钮");
                // The callback is invoked when the JPEG is ready, and the preview stops after
                // capture.
                mCamera.takePicture(null, null, pictureCallback);
                safeToTakePicture = false;
            }
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            HLog.d(TAG, "拍照完之后点击确定上传");
            // Reachable only from the confirm pane, which the picture callback shows, so picBytes
            // is filled by then.
            transFormByte2FileAndUpLoad();
        } else if (id == R.id.tv_preview) {
            if (mCamera != null) {
                if (mHolder != null) {
                    // The preview stops after a capture, so a retake restarts it, returns to the
                    // capture pane and re-enables the shutter.
                    mCamera.startPreview();
                    rlPreView.setVisibility(View.VISIBLE);
                    llConfirm.setVisibility(View.GONE);
                    safeToTakePicture = true;
                }
            }
        }
    }

    private void transFormByte2FileAndUpLoad() {
        // Writes to a fresh timestamped .jpg path after deleting any old file there. The presenter
        // is called only if the write succeeds; the stream is closed in the finally block.
        String imgPath = FilePathUtil.getFilePathWithTime(".jpg");
        XHFileUtil.createFileByDeleteOldFile(imgPath);
        File file = new File(imgPath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(picBytes);
                presenter.doConvert2webp(file);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Camera.PictureCallback pictureCallback = (data, camera) -> {
        // Keeps the bytes for confirm and swaps the capture pane for the confirm pane.
        picBytes = data;
        llConfirm.setVisibility(View.VISIBLE);
        rlPreView.setVisibility(View.GONE);
    };

    /**
     * 回调接口
     */

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //绑定surfaceView
        setStartPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //重新设置surfaceView
        if (mCamera != null) {
            // The preview is stopped before restarting on the changed surface, which also
            // reapplies the orientation for the current configuration.
            mCamera.stopPreview();
            setStartPreview(mCamera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here nulls mCamera, so the next onResume opens a new one.
        releaseCamera();
    }

    @Override
    public void onMsgEvent(String tag, Object o) {
        super.onMsgEvent(tag, o);
        if (TextUtils.equals(tag, "action_stu_close_camera")) {
            HLog.d(TAG, "接收到签到关闭消息，拍照页面关闭");
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared, the preview stopped and the camera released.
            // Nulling the field makes repeat calls do nothing and lets onResume reopen the camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onUpLoadSuccess(String url) {
        // StuSignFragment.onMsgEvent receives this key, stores the URL and sends the sign request.
        ContextMessage.sendMsg(StuSignFragment.ACTION_CAMERA_URL, url);
        finish();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }
}
