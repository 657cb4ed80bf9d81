/*
 * Gives other modules, through the ISignManager interface, a way to open the teacher and student
 * sign screens and the class feedback screen, and to look up their activity classes. Each start
 * method points the caller's intent at a fixed activity and starts it from the given context, so
 * extras the caller put on the intent travel along. stuInit and stuClear forward to the student
 * sign message receiver.
 */
package com.xh.teamoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;
import com.xh.feedback.ui.impl.ClassFeedBackActivity;
import com.xh.sign.stu.manager.StuSignMsgReceiveManager;
import com.xh.sign.stu.ui.impl.StuFinishSignActivity;
import com.xh.sign.stu.ui.impl.StuTakeCameraActivity;
import com.xh.sign.stu.ui.impl.StuUnFinishSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignPreViewActivity;

public class SignTeaModuleManager implements ISignManager {
    /**
     * Builds a new object on every call; the class has no fields, so every instance behaves the
     * same.
     */
    public static SignTeaModuleManager getInstance(){
        return new SignTeaModuleManager();
    }
    /**
     * The student client hears the teacher's sign messages (400 opens the sign screen) until
     * stuClear().
     */
    public void stuInit() {
        StuSignMsgReceiveManager.getInstance().init();
    }

    public void stuClear() {
        StuSignMsgReceiveManager.getInstance().clearAll();
    }

    @Override
    public void startTeaSignPage(Context context, Intent intent) {
        // setClass replaces only the target component of the caller's intent and keeps its extras
        // and flags; with a non-Activity context the caller must already have set
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setClass(context, TeaSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startTeaSignPreViewPage(Context context, Intent intent) {
        intent.setClass(context, TeaSignPreViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void starStuFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuFinishSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuUnFinishSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startFeedBackPage(Context context, Intent intent) {
        intent.setClass(context, ClassFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Class getTeaSignActivity() {
        return TeaSignActivity.class;
    }

    @Override
    public String getTeaSignActivityName() {
        // Simple name only, without the package, as in TeaSignActivity.
        return TeaSignActivity.class.getSimpleName();
    }

    @Override
    public Class getStuTakeCameraActivity() {
        return StuTakeCameraActivity.class;
    }



    @Override
    public Class getStuUnFinishSignActivity() {
        return StuUnFinishSignActivity.class;
    }

    @Override
    public Class getStuFinishSignActivity() {
        return StuFinishSignActivity.class;
    }

    @Override
    public boolean syncTimeOut(BaseActivity baseActivity) {
        // The cast requires the activity to be a StuUnFinishSignActivity; any other BaseActivity
        // throws ClassCastException.
        return ((StuUnFinishSignActivity) baseActivity).syncTimeOut();
    }

}
