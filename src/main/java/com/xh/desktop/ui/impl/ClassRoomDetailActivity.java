package com.xh.desktop.ui.impl;

import android.os.Bundle;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.base.BaseActivity;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.response.ResponseMessageModuleManager;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.smartclasstch.R;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The classroom screen, entered from the home screen through the intent main.classroom.detail (or
 * main.classroom.correct) with the classroom in the extra "bundle" (classroomId, classroomName,
 * checkClassroomStatus...). The classroom becomes the current one in ClassRoomConfig, shown on its
 * class desktop, and the teacher joins the classroom's relay; then the desktop
 * (ClassRoomDesktopFragment) shows with the teacher's floating buttons (BtnPopupManager). Leaving
 * the screen takes the buttons down and leaves the relay and the classroom.
 */
public class ClassRoomDetailActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    /** A file sent from the prepared-file overlay (备课) opens as study material. */
    private final PrepareTaskStatusHelper.OnPrepareTaskStatusListener mPreparedMaterial =
            TeaPdfMaterialManager.getInstance()::openPreparedMaterial;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_classroom_detail;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.clearAllConfig();
        config.setClassRoomId(bundle.getString("classroomId"));
        config.setClassroomName(bundle.getString("classroomName"));
        config.setClassRoomViewpagerDefaultPosition(1);
        // which of the classroom's students are online, as the relay reports them
        PersonStatisticsHelper.getInstance().followPresence(true);
        RelayClient.getInstance().connect(config.getUserId(), true, config.getClassRoomId());
        // the classroom's quick choice, the texts of its response messages, the teacher's reading
        QuickChoiceTeaModuleManager.getInstance().init();
        ResponseMessageModuleManager.getInstance().getResponseMessageTemplateFromServer();
        TutorReadingManager.getInstance().managerReading();
        // the prepared tasks: the overlay, the study material and the students' ratings (622)
        PreparetaskModuleManager.getInstance().managerPreparetask();
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(mPreparedMaterial);
        if (getSupportFragmentManager().findFragmentById(R.id.flClassroom) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flClassroom, ClassRoomDesktopFragment.newInstance(bundle)).commit();
        }
        BtnPopupManager.getInstance().init(this);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected void onMyDestroy() {
        BtnPopupManager.getInstance().clear();
        PrepareTaskStatusHelper.getInstance().removePrepareTaskStatusListener(mPreparedMaterial);
        PreparetaskModuleManager.getInstance().teaClear();
        RelayClient.getInstance().disconnect();
        PersonStatisticsHelper.getInstance().followPresence(false);
        QuickChoiceTeaModuleManager.getInstance().clearAll();
        TutorReadingManager.getInstance().teaClearAll();
        ClassRoomConfig.getInstance().clearAllConfig();
    }
}
