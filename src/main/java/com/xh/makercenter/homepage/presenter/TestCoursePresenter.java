/*
 * Drives the screen for creating a trial classroom (试课): it fills the subject and class-mode
 * pickers, collects dates, classes and students from the view, and submits a TestCourse through
 * the model. setCheckClassroomStatus should run before initClassSchema or showClassSchema, because
 * getSchemas reads checkClassroomStatus to decide which modes are offered. The shared selection
 * state (curSub, curSchame, the calendar days and the start/end Dates) is written by menu and
 * dialog callbacks and read by getTestCourse on submit. The mode's code picks the date source:
 * codes 3 and 5 use calendar days, and every other mode uses a start/end Date pair. onDestroy
 * resets most of this state and clears the shared time manager.
 */
package com.xh.makercenter.homepage.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.makercenter.homepage.bean.TestCourse;
import com.xh.makercenter.homepage.model.ITestCourseModel;
import com.xh.makercenter.homepage.model.TestCourseModel;
import com.xh.makercenter.homepage.ui.activity.ITestCourseView;
import com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity;
import com.xh.makercenter.homepage.ui.dialog.CalendarSelectDialogFragment;
import com.xh.makercenter.homepage.ui.widget.calendar.SimpleMonthAdapter;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps its own view reference, iTestCourseView, taken from the constructor. The mViewIsNull
 * guards check the base class's mView instead, so a method can pass that guard and still find
 * iTestCourseView null, or the reverse.
 */
public class TestCoursePresenter extends XhBasePresenter<ITestCourseView> implements ITestCoursePresenter {
    private ITestCourseView iTestCourseView;
    private ITestCourseModel model;

    // 通用下拉菜单
    private FilterGeneralMenu xhGeneralMenu = null;

    private CalendarSelectDialogFragment calendarSelectDialogFragment = null;

    /**
     * Read from the intent's "bundle" extra and defaulting to 0. Only values 1 and 2 unlock the 一班一课, 定时课,
     * 自主课 and 自习课 modes in getSchemas().
     */
    private int checkClassroomStatus = 0;
    private int defaultSubPosition = 0;//选择的科目
    private int defaultSchemaPosition = 0;//选择的上课模式

    /**
     * Both must be non-null before getTestCourse can build a submission, and curSchame's code also
     * decides which date fields getTestCourse reads.
     */
    private FilterItem curSub = null;
    private FilterItem curSchame = null;

    /**
     * Created on the first calendar dialog and then reused, so every later dialog writes into the
     * same curCalendarDaySelectedDays.
     */
    private CalendarSelectDialogFragment.ICalendarSelectCallback iCalendarSelectCallback = null;

    /**
     * Built once and registered on the CreateClassroomTimeManager singleton each time the time
     * picker opens; onDestroy drops it and clears the manager.
     */
    private CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener callBackChooseDateAndTimeListener = null;

    /**
     * Passes itself to the model, so the model holds this presenter from construction onward.
     */
    public TestCoursePresenter(ITestCourseView iView) {
        iTestCourseView = iView;
        model = new TestCourseModel(this);
    }

    @Override
    public void getAllClassList() {
        if (mViewIsNull()) return;
        model.getAllClassList();
    }

    @Override
    public void setCheckClassroomStatus(Intent intent) {
        // Without the "bundle" extra, or with a null intent, the status stays 0 and getSchemas
        // offers at most 实时课.
        if (intent != null && intent.getBundleExtra("bundle") != null) {
            checkClassroomStatus = intent.getBundleExtra("bundle").getInt("checkClassroomStatus", 0);
        }
    }

    @Override
    public void initSubject() {
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // An empty ability list leaves curSub null, so a later submitData shows "请填写完成" until
        // showSubjectLists reloads or picks a subject.
        if (mViewIsNull() || Utils.isListEmpty(abilities)) return;
        if (abilities.size() == 1) initOneSubject();
        else {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size before the dropdown arrow is attached.
            Drawable drawable = TeacherApplication.teacherApplication.getResources().getDrawable(R.drawable.choice_limit_selected_bg_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
                iTestCourseView.getTvSubjectName().setCompoundDrawables(null, null, drawable,
                        null);
                // With several subjects the first is preselected, so a submission is possible
                // without opening the menu.
                defaultSubPosition = 0;
                curSub = abilities.get(0);
                iTestCourseView.getTvSubjectName().setText(curSub.getContent());
            }
        }
    }

    @Override
    public void initClassSchema() {
        // getSchemas can return an empty list (dot style 1 and a status other than 1 or 2), and
        // then curSchame stays null.
        ArrayList<FilterItem> schemas = getSchemas();
        if (schemas.size() > 0) {
            defaultSchemaPosition = 0;
            curSchame = schemas.get(defaultSchemaPosition);

            if (iTestCourseView != null && iTestCourseView.getTvClassSchema() != null) {
                iTestCourseView.getTvClassSchema().setSelected(false);
                iTestCourseView.getTvClassSchema().setText(curSchame.getContent());
                // Code 0 is 实时课, the only mode with a small-class option; getTestCourse reads that
                // choice only for code 0.
                iTestCourseView.showSmallClass(curSchame.getCode() == 0);
                // A single option cannot be changed, so the dropdown arrow is removed.
                if (schemas.size() == 1) iTestCourseView.getTvClassSchema().setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void queryCheckSelectStudentById(ArrayList<Long> id) {
        model.queryCheckSelectStudentById(id);
    }

    @Override
    public void showSubjectLists() {
        if (mViewIsNull()) return;
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        if (Utils.isListEmpty(abilities)) {
            // Subjects are fetched again when none are cached; callBackSubjectsSuccess then shows
            // one subject or opens the chooser.
            reloadSubjects();
        } else if (abilities.size() == 1) {
            HLog.v(getClass().getSimpleName(), "启动接口有1个科目信息，已经展示，无需选择！");
            curSub = abilities.get(0);
            if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
                iTestCourseView.getTvSubjectName().setSelected(false);
                iTestCourseView.getTvSubjectName().setText(abilities.get(0).getContent());
            }
        } else {
            HLog.v(getClass().getSimpleName(), "启动接口有多个科目信息，弹框供用户选择！");
            realShowSubjectsChoose();
        }

    }

    @Override
    public void showClassSchema() {
        if (iTestCourseView != null && iTestCourseView.getTvClassSchema() != null) {
            iTestCourseView.getTvClassSchema().setSelected(true);
            // xhGeneralMenu is shared with the subject chooser, and each call replaces it with a
            // menu anchored to the class-mode view.
            xhGeneralMenu = new FilterGeneralMenu(Utils.getContext(), iTestCourseView.getTvClassSchema
                    ());
            ArrayList<FilterItem> schemas = getSchemas();
            // Example: dot style 0 and status 0 give only 实时课, so it is applied at once and no
            // menu appears.
            if (schemas.size() == 1) {
                //只有一个上课模式的时候，不需要显示
                defaultSchemaPosition = 0;
                curSchame = schemas.get(defaultSchemaPosition);
                if (iTestCourseView != null && iTestCourseView.getTvClassSchema() != null) {
                    iTestCourseView.getTvClassSchema().setSelected(false);
                    iTestCourseView.getTvClassSchema().setText(curSchame.getContent());
                    iTestCourseView.showSmallClass(curSchame.getCode() == 0);
                    iTestCourseView.getTvClassSchema().setCompoundDrawables(null, null, null, null);
                }
            } else {
                // Reopening preselects the last chosen position.
                xhGeneralMenu.initData(schemas, defaultSchemaPosition);
                xhGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
                    @Override
                    public void itemSelected(int postion, FilterItem item) {
                        // Picking the current mode again returns early, so the dates already
                        // chosen are kept.
                        if (defaultSchemaPosition == postion) return;
                        defaultSchemaPosition = postion;
                        curSchame = item;
                        if (iTestCourseView != null && iTestCourseView.getTvClassSchema() != null) {
                            iTestCourseView.getTvClassSchema().setSelected(false);
                            iTestCourseView.getTvClassSchema().setText(item.getContent());
                            iTestCourseView.showSmallClass(item.getCode() == 0);
                            // Modes 3 and 5 store calendar days and the others store a start/end
                            // Date pair, so switching modes drops the earlier dates instead of
                            // showing a range of the wrong kind.
                            clearDate();
                        }
                    }

                    @Override
                    public void onDialogDismiss() {
                        if (iTestCourseView != null && iTestCourseView.getTvClassSchema() != null) {
                            iTestCourseView.getTvClassSchema().setSelected(false);
                        }
                    }
                });
                xhGeneralMenu.show(TestCourseActivity.point);
            }
        }
    }

    /**
     * 清空日期
     */
    private void clearDate() {
        curCalendarDaySelectedDays = null;
        curStartDate = null;
        curEndDate = null;
        if (iTestCourseView != null) iTestCourseView.showSelectedDays("");
    }

    @Override
    public void chooseDate() {
        // The date picker depends on the mode, so no dialog opens until a mode is set.
        if (curSchame == null) {
            ToastUtils.showLong("请先选择上课模式");
            return;
        }

        if (curSchame.getCode() == 3 || curSchame.getCode() == 5) {
            showZZChooseDate();
        } else {
            showChooseDate();
        }
    }

    /**
     * 自主课、自习课
     */
    private void showZZChooseDate() {
        // The dialog is given the earlier selection, which is null before the first pick.
        calendarSelectDialogFragment = new CalendarSelectDialogFragment(curCalendarDaySelectedDays);
        calendarSelectDialogFragment.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(),
                "calendarSelectDialogFragment");

        if (iCalendarSelectCallback == null) {
            iCalendarSelectCallback = new CalendarSelectDialogFragment.ICalendarSelectCallback() {
                @Override
                public void onSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDates) {
                    curCalendarDaySelectedDays = calendarDates;
                    if (iTestCourseView != null) iTestCourseView.showSelectedDays(getSelectedDaysStr());
                }
            };
        }

        // The callback is attached after show(); each pick stores the days and refreshes the text
        // shown in the view.
        calendarSelectDialogFragment.setiCalendarSelectCallback(iCalendarSelectCallback);
    }

    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> curCalendarDaySelectedDays;

    /**
     * 显示选择的自主课时间
     */
    private String getSelectedDaysStr() {
        String timeStartCN = "";
        String timeEndCN = "";
        // Example: first {month 2, day 5} and last {month 2, day 9} in year Y give "Y.3.5~Y.3.9".
        // The month is printed plus one, and a null last prints the first day alone.
        if (curCalendarDaySelectedDays != null) {
            SimpleMonthAdapter.CalendarDay first = curCalendarDaySelectedDays.getFirst();
            SimpleMonthAdapter.CalendarDay last = curCalendarDaySelectedDays.getLast();
            if (first == null) return "";
            timeStartCN = first.year + "." + (first.month + 1) + "." + first.day;
            if (last == null) {
                timeEndCN = "";
            } else {
                timeEndCN = last.year + "." + (last.month + 1) + "." + last.day;
            }

            if (TextUtils.isEmpty(timeEndCN)) {
                return timeStartCN;
            } else {
                return timeStartCN + "~" + timeEndCN;
            }
        }
        return "";
    }

    /**
     * 自主课、自习课以外的开课时间
     */
    private Date curStartDate;
    private Date curEndDate;

    /**
     * The listener must be registered on the singleton before showBfyChooseDate, so the picked
     * start and end reach this presenter's fields.
     */
    private void showChooseDate() {
        if (callBackChooseDateAndTimeListener == null) {
            callBackChooseDateAndTimeListener = new CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener() {
                @Override
                public void callBackDate(Date startDate, Date endDate, int classType) {
                    curStartDate = startDate;
                    curEndDate = endDate;
                    if (iTestCourseView != null) iTestCourseView.showSelectedDays
                            (getChooseTimeStr());
                }

                @Override
                public void clearSelectTime() {
                    curStartDate = null;
                    curEndDate = null;
                    if (iTestCourseView != null) iTestCourseView.showSelectedDays
                            (getChooseTimeStr());
                }
            };
        }
        CreateClassroomTimeManager.getInstance().setCallBackChooseDateAndTimeListener
                (callBackChooseDateAndTimeListener);
        CreateClassroomTimeManager.getInstance().showBfyChooseDate(AppManager.getAppManager()
                .currentActivity().getSupportFragmentManager(), false);
    }

    /**
     * 显示所选开课时间
     */
    public String getChooseTimeStr() {
        // Empty text is returned unless both Dates are set and positive; clearSelectTime relies on
        // this to blank the view.
        if (curStartDate == null || curEndDate == null) return "";
        long classStartTime = curStartDate.getTime();
        long classEndTime = curEndDate.getTime();
        //判断时间是否存在并且合理
        if (classStartTime <= 0 || classEndTime <= 0) return "";
        HLog.v(ClassRoomTimePickerDialog.class.getSimpleName(), "时间校验回显开始时间：" +
                classStartTime);
        HLog.v(ClassRoomTimePickerDialog.class.getSimpleName(), "时间校验回显结束时间：" +
                classEndTime);

        Date date = new Date(classStartTime);
        Date mCurrentEndTime = new Date(classEndTime);

        // The week, the date title and an "HH:mm~HH:mm" style range are built from the two Dates
        // and then put into the class_time_show_format string resource of the current activity.
        String week = DateUtils.getWeekOfDate(date);
        String titleDate = DateUtils.getDate2SStr2(date);
        String chooseTime = DateUtils.getHourAndMinutes(date) + "~" + DateUtils
                .getHourAndMinutes(mCurrentEndTime);

        //得到时间格式
        String classTimeShow = String.format(AppManager.getAppManager().currentActivity()
                .getString(R.string.class_time_show_format), titleDate, week, chooseTime);

        HLog.v(ClassRoomTimePickerDialog.class.getSimpleName(), "页面显示时间:" + classTimeShow);

        return classTimeShow;
    }

    // 初始化上课模式
    private ArrayList<FilterItem> getSchemas() {
        ArrayList<FilterItem> items = new ArrayList<>();
        // Dot style 1 hides 实时课 and 一班一课. With status 1 or 2 and any other dot style, the list is
        // 实时课(0), 一班一课(1), 定时课(2), 自主课(3), 自习课(5), five items in that order.
        if (ClassRoomConfig.getInstance().getDotStyle() != 1) {
            items.add(new FilterItem("实时课", 0, 0));
            if (checkClassroomStatus == 1 || checkClassroomStatus == 2) {
                items.add(new FilterItem("一班一课", 1, 1));
            }
        }

        // With dot style 1 and status 2, only these three remain: 定时课, 自主课, 自习课.
        if (checkClassroomStatus == 1 || checkClassroomStatus == 2) {
            //增加定时课和自主课、自习课
            FilterItem filterItem = new FilterItem("定时课", 2, 2);
            FilterItem filterItem1 = new FilterItem("自主课", 3, 3);
            FilterItem filterItem2 = new FilterItem("自习课", 5, 5);
            items.add(filterItem);
            items.add(filterItem1);
            items.add(filterItem2);
        }
        return items;
    }

    @Override
    public void callBackClassList(ArrayList<ClassDetail> classes) {
        // The class list reaches the view only while mView is set and iTestCourseView is non-null.
        if (mViewIsNull()) return;
        if (iTestCourseView != null) iTestCourseView.updateClassDetailList(classes);
    }

    @Override
    public void callBackStudentList(ArrayList<Student> studentList) {
        if (iTestCourseView != null) iTestCourseView.updateStudentList(studentList);
    }

    @Override
    public void callBackSubjectsSuccess() {
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        // Runs after a reload; one subject is applied directly and several open the chooser, the
        // same split as showSubjectLists.
        if (Utils.isListEmpty(abilities)) {
            ToastUtils.showShort("暂无科目");
            HLog.i(getClass().getSimpleName(), "通过接口未获取到科目");
        } else if (abilities.size() == 1) {
            HLog.i(getClass().getSimpleName(), "通过接口获取到1个科目");
            initOneSubject();
        } else {
            HLog.i(getClass().getSimpleName(), "通过接口获取到多个科目");
            realShowSubjectsChoose();
        }
    }

    @Override
    public void callBackReloadSubjectError(int resultCode, String des) {
        ToastUtils.showShort(des);
    }

    @Override
    public void removeSelectItem(Object data) {
        if(mViewIsNull())return;
        if (data != null && iTestCourseView != null) {
            // data is cast to ClassDetail, so the caller must pass one; its id and adapter
            // position tell the view which row to remove.
            iTestCourseView.removeUpdateClassAdapter(((ClassDetail) data).getClassId(), ((ClassDetail) data).getAdapterPosition());
        }
    }

    @Override
    public void submitData() {
        if(mViewIsNull())return;
        if (model != null) {
            TestCourse testCourse = getTestCourse();
            // getTestCourse() returns null when the view is gone or the subject, class mode or
            // course dates have not been chosen.
            if (testCourse != null) model.testCourse(testCourse);
            else{
                ToastUtils.showLong("请填写完成");
            }
        }
    }

    /**
     * 获取提交信息
     */
    private TestCourse getTestCourse() {
        // A null return makes submitData show "请填写完成" and send nothing.
        if (iTestCourseView == null || curSub == null || curSchame == null) {
            return null;
        }
        TestCourse testCourse = new TestCourse();
        testCourse.setClassroomName(iTestCourseView.getCourseName());
        testCourse.setSubject(curSub.getCode());
        testCourse.setClassroomFrom(curSchame.getCode());
        // classroomMode is set only for 实时课: 1 for a small class, 0 otherwise. Other modes leave
        // it unset.
        if (testCourse.getClassroomFrom() == 0) {
            //实时课
            testCourse.setClassroomMode(iTestCourseView.isSmallClass() ? 1 : 0);
        }
        //开始时间 和 结束时间
        if (curSchame.getCode() == 3 || curSchame.getCode() == 5) {
            // Calendar modes need at least a first day. The end is the next midnight after the
            // last day (86400000 ms is 24 hours), so the whole last day counts; with only a first
            // day, the range covers that day alone.
            if (curCalendarDaySelectedDays == null || curCalendarDaySelectedDays.getFirst() == null) return null;
            SimpleMonthAdapter.CalendarDay first = curCalendarDaySelectedDays.getFirst();
            SimpleMonthAdapter.CalendarDay last = curCalendarDaySelectedDays.getLast();
            //结束时间取最后一天再加一天的毫秒值
            testCourse.setStartTime(first.getDate().getTime());
            if (last != null) {
                testCourse.setEndTime(last.getDate().getTime() + 86400000);
            } else {
                testCourse.setEndTime(first.getDate().getTime() + 86400000);
            }
        } else {
            // Other modes send the picker's start and end exactly as chosen.
            if (curStartDate == null || curEndDate == null) return null;
            testCourse.setStartTime(curStartDate.getTime());
            testCourse.setEndTime(curEndDate.getTime());
        }

        //班级列表
        testCourse.setClassIds(getClassDetails());
        // The class and student lists are empty, not null, when the view has none.
        testCourse.setStuIds(getStudentIds());
        // The origin classroom and user come from ClassRoomConfig, and the target user is the same
        // user id.
        testCourse.setOriginClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        testCourse.setOriginUserId(ClassRoomConfig.getInstance().getUserId());
        testCourse.setTargetUserId(ClassRoomConfig.getInstance().getUserId());

        return testCourse;
    }

    /**
     * 得到班级id
     */
    private List<Integer> getClassDetails() {
        List<Integer> classIds = new ArrayList<>();
        if (iTestCourseView == null) return classIds;
        List<ClassDetail> classes = iTestCourseView.getClassDetails();
        if (classes==null || classes.size() <= 0) return classIds;
        for (ClassDetail classDetail : classes) {
            // Class ids are narrowed from long to int for the request.
            classIds.add((int) classDetail.getClassId());
        }
        return classIds;
    }

    /**
     * 得到学生id
     */
    private List<Integer> getStudentIds() {
        List<Integer> s = new ArrayList<>();
        if (iTestCourseView == null) return s;
        List<Student> students = iTestCourseView.getStudents();
        if (students==null || students.size() <= 0) return s;
        for (Student st : students) {
            s.add((int) st.getUserId());
        }
        return s;
    }

    @Override
    public void testCourseSuc() {
        // The view closes only after a successful submission; on failure the form stays open with
        // the code and message shown.
        ToastUtils.showLong("成功生成，请去百分云课查看");
        if(iTestCourseView!=null)iTestCourseView.close();
    }

    @Override
    public void testCourseFail(int code, String msg) {
        ToastUtils.showLong("试课提交失败！code:" + code + ",msg:" + msg);
    }

    @Override
    public void onDestroy() {
        // Selections and callbacks are reset here, but curCalendarDaySelectedDays and
        // xhGeneralMenu are left as they are.
        checkClassroomStatus = 0;
        defaultSubPosition = 0;//选择的科目
        defaultSchemaPosition = 0;//选择的上课模式
        curSub = null;
        curSchame = null;
        curStartDate = null;
        curEndDate = null;
        iCalendarSelectCallback = null;
        callBackChooseDateAndTimeListener = null;
        // The manager is a singleton, so it is cleared along with the listener field.
        CreateClassroomTimeManager.getInstance().clear();
    }

    /**
     * 只有一个科目的时候
     */
    private void initOneSubject() {
        defaultSubPosition = 0;
        // Callers reach this only after checking that the ability list has exactly one item, so
        // get(0) has an element.
        curSub = FilterItemsAbilitiesHelper.getInstance().getAbilities().get(0);
        if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
            iTestCourseView.getTvSubjectName().setText(curSub.getContent());
            iTestCourseView.getTvSubjectName().setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 真的显示科目选择
     */
    private void realShowSubjectsChoose() {

        if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
            iTestCourseView.getTvSubjectName().setSelected(true);
            // Anchored to the subject view and preselecting defaultSubPosition; unlike the mode
            // menu, picking the same position again still reapplies the item.
            xhGeneralMenu = new FilterGeneralMenu(Utils.getContext(), iTestCourseView
                    .getTvSubjectName());
            xhGeneralMenu.initData(FilterItemsAbilitiesHelper.getInstance().getAbilities(),
                    defaultSubPosition);
            xhGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
                @Override
                public void itemSelected(int postion, FilterItem item) {
                    defaultSubPosition = postion;
                    curSub = item;
                    if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
                        iTestCourseView.getTvSubjectName().setSelected(false);
                        iTestCourseView.getTvSubjectName().setText(item.getContent());
                    }
                }

                @Override
                public void onDialogDismiss() {
                    if (iTestCourseView != null && iTestCourseView.getTvSubjectName() != null) {
                        iTestCourseView.getTvSubjectName().setSelected(false);
                    }
                }
            });
            xhGeneralMenu.show(TestCourseActivity.point);
        }
    }

    /**
     * 重新加载科目
     */
    private void reloadSubjects() {
        // Repeated taps within the quick-click window are ignored, so only one reload request goes
        // out.
        if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) return;
        HLog.v(getClass().getSimpleName(), "启动时没有科目信息，重新去获取！");
        model.reloadSubjects();
    }

    public boolean mViewIsNull() {
        // Checks the base class's mView field, which this class never assigns itself.
        return mView == null;
    }
}
