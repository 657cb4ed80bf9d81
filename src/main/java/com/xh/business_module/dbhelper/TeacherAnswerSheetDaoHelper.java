package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.tea.bean.req.TeacherReplyReqBean;

/**
 * The students' answer sheets the teacher's device keeps, one per task and student.
 */
public class TeacherAnswerSheetDaoHelper {

    private static final TeacherAnswerSheetDaoHelper INSTANCE = new TeacherAnswerSheetDaoHelper();

    public static TeacherAnswerSheetDaoHelper getInstance() {
        return INSTANCE;
    }

    private ShortAnswerSheetBeanDao getDao() {
        return DaoManager.getInstance().getDaoSession().getShortAnswerSheetBeanDao();
    }

    /**
     * Keeps the reply the server accepted for the student's answer sheet of the task, and its
     * corrected state; the sheet is added when the device has none yet.
     */
    public void updateOnlineAnswerReply(String taskId, int isCorrected, TeacherReplyReqBean.ReplyListBean reply) {
        ShortAnswerSheetBean sheet = getDao().queryBuilder().where(ShortAnswerSheetBeanDao.Properties.TaskId.eq(taskId),
                ShortAnswerSheetBeanDao.Properties.StuId.eq(reply.getStuId())).unique();
        if (sheet == null) {
            sheet = new ShortAnswerSheetBean();
            sheet.setTaskId(taskId);
            sheet.setStuId(reply.getStuId());
        }
        sheet.setIsCorrected(isCorrected);
        sheet.setReply(reply);
        getDao().insertOrReplace(sheet);
    }
}
