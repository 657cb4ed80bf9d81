/*
 * Shows a dialog for creating a course or, when a course name comes in the arguments, editing one.
 * The user types a name of at most 50 characters, picks a subject from the abilities list and
 * picks a dot style. `initView` fills in defaults and wires listeners, and it moves the dialog up
 * while the soft keyboard is shown. Two `SubjectPopupWindow` instances report choices back through
 * `onSelect`, `onSelectDotStyle` and `onDismiss`. Submitting calls
 * `CreateCourseModel.createClassRoom` with this dialog as listener. `callBackCreateSuccess` stores
 * the chosen subject, broadcasts a create or edit message and dismisses.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.makercenter.homepage.bean.DotStyleBean;
import com.xh.makercenter.homepage.model.CourseCheckModel;
import com.xh.makercenter.homepage.model.CreateCourseModel;
import com.xh.makercenter.homepage.ui.popupwindow.SubjectPopupWindow;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import frame.utils.KeyBoardListenerUtil;
import frame.utils.TextUtil;

import java.util.ArrayList;

/**
 * 描述： 新建课程弹窗
 */
public class CreateCourseDialogFragment extends BaseDialogFragment implements View.OnClickListener, SubjectPopupWindow.OnStateListener, CreateCourseModel.CreateCourseListener {

    public static String TAG = CreateCourseDialogFragment.class.getSimpleName();
    private TextView tvCancel;
    private TextView tvCreateCourse;
    private TextView tvDotStyle;
    private TextView tvWarningClear;
    private ImageView ivClear;
    private ImageView ivDropDown;
    private ImageView ivDropDownStyle;
    /**
     * Dot style code sent on submit; 0 is shown as the old style and any other value as the new
     * one. Edit mode overwrites it from the arguments, and the style popup overwrites it after
     * that.
     */
    private int mDotStyle = 1;
    private TextView tvSubject;
    private EditText etCourseName;
    private Dialog mDialog;
    private FilterItem mFilterItem;
    /**
     * Only assigned in edit mode, so a new course is submitted with a null classroom id.
     */
    private String classroomId;
    /**
     * Read from the arguments in both modes and passed unchanged to `createClassRoom`.
     */
    private String folderID;
    /**
     * Built for the current activity in `initView` and released in `onDestroy`.
     */
    KeyBoardListenerUtil mKeyBoardListenerUtil;
    /**
     * Screen coordinates of `tvSubject`, refreshed on every layout pass; the subject popup
     * receives this same array to place itself.
     */
    int[] pos = new int[2];
    /**
     * Set by the keyboard listener; the drop-down taps read it to decide whether to only close the
     * keyboard.
     */
    boolean isKeyboardShow;
    //是否为编辑课程模式
    boolean isEditMode;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_create_course;
    }

    public CreateCourseDialogFragment() {
        isKeyboardShow = false;
        isEditMode = false;
    }

    @Override
    protected void initView() {
        tvCancel = generateFindViewById(R.id.tv_cancel);
        tvCreateCourse = generateFindViewById(R.id.tv_create_course);
        tvWarningClear = generateFindViewById(R.id.tv_warning_clear);
        tvDotStyle = generateFindViewById(R.id.tv_dot_style);
        ivClear = generateFindViewById(R.id.iv_clear);
        ivDropDown = generateFindViewById(R.id.iv_drop_down);
        tvSubject = generateFindViewById(R.id.tv_subject);
        etCourseName = generateFindViewById(R.id.et_course_name);
        ivDropDownStyle = generateFindViewById(R.id.iv_drop_down_style);

        InputFilter nameLengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // At the 50-character cap, a replacement keeps only as many new characters as it
                // removes, so the length cannot grow. A deletion has an empty source, so it passes
                // through as "". A pure insertion is rejected with a toast.
                if (dest.length() >= 50) {
                    int length = dend - dstart;
                    if (length > 0) {
                        if (length > source.length()) {
                            return "";
                        }
                        return source.subSequence(0, length);
                    } else {
                        ToastUtils.showShort("最多只能输入50个文字");
                        return "";
                    }

                }

                // Length left after the replaced range is removed; the insertion is cut to fit.
                // Example: 48 characters, no selection, paste "abcd" gives 48 + 4 >= 50, so only
                // "ab" is kept and the total is 50.
                int dindex = dest.length() - (dend - dstart);
                if (dindex + (end - start) >= 50) {
                    return source.subSequence(0, 50 - (dest.length() - (dend - dstart)));
                }
                return source;

            }
        };
        etCourseName.setFilters(new InputFilter[]{nameLengthFilter});

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A non-empty course name is what switches the dialog into edit mode; without it every
            // field keeps its create defaults.
            String courseName = arguments.getString("courseName");
            if (!TextUtil.isEmpty(courseName)) {
                isEditMode = true;
                etCourseName.setText(courseName);
                showClear(arguments.getString("courseName"));
                tvCreateCourse.setText("保存");
                tvWarningClear.setVisibility(View.VISIBLE);
                classroomId = ClassRoomConfig.getInstance().getClassRoomId();
                mDotStyle = arguments.getInt("dotStyle");
                // The subject is matched by its code. If no code matches, the first ability is
                // used when there is one.
                for (FilterItem item : FilterItemsAbilitiesHelper.getInstance().getAbilities()) {
                    if (item.getCode() == arguments.getInt("subject")) {
                        mFilterItem = item;
                        break;
                    }
                }
                if (mFilterItem == null && FilterItemsAbilitiesHelper.getInstance().getAbilities().size() > 0) {
                    mFilterItem = FilterItemsAbilitiesHelper.getInstance().getAbilities().get(0);
                }
                if (mFilterItem != null) {
                    tvSubject.setText(mFilterItem.getContent());
                }
            }
            // Read outside the edit-mode block, so both modes use it.
            folderID = arguments.getString("create_course_folder_id");

        }

        tvCancel.setOnClickListener(this);
        tvCreateCourse.setOnClickListener(this);
        tvDotStyle.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivDropDown.setOnClickListener(this);
        ivDropDownStyle.setOnClickListener(this);
        HLog.d(TAG, "onCreateView dialog :" + getDialog());
        // Captured here so the keyboard callbacks can move this window; they return early if it is
        // null.
        mDialog = getDialog();

        mKeyBoardListenerUtil = new KeyBoardListenerUtil(AppManager.getAppManager().currentActivity());
        KeyBoardListenerUtil.OnSoftKeyBoardChangeListener listener = new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isKeyboardShow = true;
                HLog.d(TAG, "keyBoardShow height: " + height + " dialog :" + getDialog() + "mDialog:" + mDialog);

                if (mDialog == null) {
                    return;
                }
                Window window = mDialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Offsets the window by half the keyboard height so the name field stays visible,
                // for example a 600 px keyboard gives y = -300. `keyBoardHide` puts it back at 0.
                attributes.y = -(height / 2);
                window.setAttributes(attributes);

            }

            @Override
            public void keyBoardHide(int height) {
                isKeyboardShow = false;
                if (mDialog != null) {
                    Window window = mDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.y = 0;
                    window.setAttributes(attributes);
                }

            }
        };
        mKeyBoardListenerUtil.setOnSoftKeyBoardChangeListener(listener);
        // Measured here, before the delayed keyboard request below, so the listener gets the
        // visible height without the keyboard.
        Rect rect = new Rect();
        //获取root在窗体的可视区域
        AppManager.getAppManager().currentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //获取root在窗体的可视区域高度
        int rootVisibleHeight = rect.height();
        //为获取root在窗体的可视区域高度赋值!
        mKeyBoardListenerUtil.setRootViewVisibleHeight(rootVisibleHeight);
        tvSubject.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvSubject.getLocationOnScreen(pos);
            }
        });
        // With exactly one subject there is nothing to choose, so the arrow is hidden.
        if (FilterItemsAbilitiesHelper.getInstance().getAbilities().size() == 1) {
            ivDropDown.setVisibility(View.GONE);
        }

        // Reached in create mode, or in edit mode when no subjects exist. It defaults to the first
        // subject and then prefers the subject of the last successful create. A stored value of -1
        // means none has been recorded.
        if (mFilterItem == null && FilterItemsAbilitiesHelper.getInstance().getAbilities().size() > 0) {

            mFilterItem = FilterItemsAbilitiesHelper.getInstance().getAbilities().get(0);
            tvSubject.setText(mFilterItem.getContent());
            int lastCreateCourseType = ClassRoomConfig.getInstance().getLastCreateCourseType();
            if (lastCreateCourseType != -1) {
                for (FilterItem item : FilterItemsAbilitiesHelper.getInstance().getAbilities()) {
                    if (item.getCode() == lastCreateCourseType) {
                        mFilterItem = item;
                        tvSubject.setText(mFilterItem.getContent());
                        break;
                    }
                }
            }
        }
        tvDotStyle.setText(mDotStyle == 0 ? "旧方式" : "新方式");
        etCourseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //为了仿真系统弹出Dialog时，输入框已经获取焦点（原生这样），自动弹出键盘.
                showKeyBoard();
            }
        }, 100);
    }


    /**
     * 设置清除按钮是否展示
     *
     * @param s
     */
    private void showClear(String s) {
        if (s == null || TextUtils.isEmpty(s.toString())) {
            if (ivClear != null)
                ivClear.setVisibility(View.GONE);
        } else {
            if (ivClear != null)
                ivClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyBoard() {
        // Switches the activity to resize mode before asking the input method to show the keyboard
        // for the name field.
        getActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (etCourseName != null) {
            InputMethodManager imm = (InputMethodManager) etCourseName.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etCourseName, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes `initView` has run, since that is the only place this field is assigned.
        mKeyBoardListenerUtil.clearAll();
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean netWroksState, int mNetType) {

    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the helper's interval are dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            if (getActivity() != null) {
                // The keyboard is closed before dismissing so it does not stay open over the
                // activity.
                XHKeyBoardUtil.closeKeybord(etCourseName, getActivity());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_create_course) {
            // Both checks read the visible text. The subject text is set together with
            // `mFilterItem` in `initView` and `onSelect`.
            if (TextUtils.isEmpty(etCourseName.getText().toString())) {
                ToastUtils.showShort("请输入课程名称");
                return;
            }
            if (TextUtils.isEmpty(tvSubject.getText().toString())) {
                ToastUtils.showShort("请选择科目");
                return;
            }

            //创建课程
            CreateCourseModel.createClassRoom(mDotStyle, classroomId, etCourseName.getText().toString(), false, new ArrayList<>(),
                    new ArrayList<>(), mFilterItem.getCode(), 0, folderID, CreateCourseDialogFragment.this);

        } else if (v.getId() == R.id.iv_clear) {
            etCourseName.setText("");

        } else if (v.getId() == R.id.iv_drop_down) {
            // While the keyboard is up the dialog is shifted, so this tap only closes the
            // keyboard. A second tap opens the popup once the dialog is back in place.
            if (isKeyboardShow) {
                if (getActivity() != null) {
                    XHKeyBoardUtil.closeKeybord(etCourseName, getActivity());
                }
                return;
            }
            if (FilterItemsAbilitiesHelper.getInstance().getAbilities().size() == 0) {
                ToastUtils.showShort("当前账号没有科目，请先从后台设置科目");
                return;
            }
            // The arrow flips up and the icon stops taking clicks, so only one popup can open.
            // `onDismiss` with `SUBJECT_TYPE` restores both.
            ivDropDown.setImageResource(R.mipmap.ic_subject_up_array);
            SubjectPopupWindow window = new SubjectPopupWindow();
            window.setOnStateListener(this);
            window.setPosition(pos);
            // The current subject's code is marked as selected, or 0 when none is set.
            window.setSelect(mFilterItem != null ? mFilterItem.getCode() : 0);
            window.show(tvSubject, FilterItemsAbilitiesHelper.getInstance().getAbilities());
            ivDropDown.setClickable(false);
        } else if (v.getId() == R.id.iv_drop_down_style) {
            if (isKeyboardShow) {
                if (getActivity() != null) {
                    XHKeyBoardUtil.closeKeybord(etCourseName, getActivity());
                }
                return;
            }
            ivDropDownStyle.setImageResource(R.mipmap.ic_subject_up_array);
            int[] styleDot = new int[2];
            // Read at click time rather than cached like `pos`, because no layout listener tracks
            // this view.
            tvDotStyle.getLocationOnScreen(styleDot);
            SubjectPopupWindow window = new SubjectPopupWindow();
            window.setOnStateListener(this);
            window.setPosition(styleDot);
            window.showDotStyle(tvDotStyle, mDotStyle);
            ivDropDownStyle.setClickable(false);
        }
    }

    @Override
    protected int getDialogWidth() {
        return DensityUtil.dp2px(400);
    }

    @Override
    public void onDismiss(int type) {
        // The type tells which popup closed, so only that popup's arrow is reset and made
        // clickable again.
        if (type == SubjectPopupWindow.SUBJECT_TYPE) {
            ivDropDown.setImageResource(R.mipmap.ic_subject_down_array);
            ivDropDown.setClickable(true);
        } else if (type == SubjectPopupWindow.DOT_STYLE_TYPE) {
            ivDropDownStyle.setImageResource(R.mipmap.ic_subject_down_array);
            ivDropDownStyle.setClickable(true);
        }
    }

    @Override
    public void onSelect(FilterItem item) {
        mFilterItem = item;
        tvSubject.setText(item.getContent());
    }

    @Override
    public void onSelectDotStyle(DotStyleBean item) {
        mDotStyle = item.getCode();
        tvDotStyle.setText(item.getContent());
    }

    @Override
    public void callBackCreateSuccess(ClassRoomDetail classroomDetail) {
        if (mFilterItem != null) {
            // Remembered so the next new course defaults to this subject (see the lookup in
            // `initView`).
            ClassRoomConfig.getInstance().setLastCreateCourseType(mFilterItem.getCode());
        }
        if (isEditMode) {
            //对课程进行签到
            CourseCheckModel.getInstance().courseCheck(null);
        }
        // The response decides create versus update, not `isEditMode`.
        if (!classroomDetail.isUpdate()) {
            ContextMessage.sendMsg("create_classroom_success", classroomDetail);
        } else {
            // When the course moves into or out of today, the stored folder id is attached and
            // `addNum` is set to the old state negated. Example: it was today and the status is
            // now not 1, so `addNum` is false and `isToday` is stored as false. The old start time
            // is also attached before the stored one is replaced.
            boolean isToday = ClassRoomConfig.getInstance().isToday();
            boolean todayAfter = classroomDetail.getClassroomConsumeStatus() == 1;
            if (isToday != todayAfter) {
                classroomDetail.setFolderId(ClassRoomConfig.getInstance().getFolderId());
                classroomDetail.setAddNum(!isToday);
                ClassRoomConfig.getInstance().setIsToday(todayAfter);
            }
            classroomDetail.setOldStartTime(ClassRoomConfig.getInstance().getStartTime());
            ClassRoomConfig.getInstance().setStartTime(classroomDetail.getStartTime());
            ContextMessage.sendMsg("classroom_edit_success", classroomDetail);
        }
        dismiss();
    }

    @Override
    public void callBackCreateError(int code, String tips) {
        // On failure only a toast is shown; the dialog stays open so the user can retry.
        ToastUtils.showShort(tips);
    }
}
