package com.xh.teasynplayer.tea.ui;

import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer.tea.manager.DotDialogManager;

import java.util.List;

/**
 * The micro lesson played in class (extras taskId, path, name, sourceId...): the lesson with its
 * dots and the dot tools of TeaPreviewRecordActivity, whose dot modules run over this screen too.
 * No given code plays the lesson on the students' side, so the lesson is not sent to them. A
 * reading dot (event type 2) the lesson reaches starts the reading (TutorReadingManager) in place
 * of the dot's dialog; when it fails to start, the teacher starts it by hand or plays on.
 */
public class SynTeaPlayerActivity extends TeaPreviewRecordActivity {

    @Override
    protected void showDotDialog(final MarkpointRes markpointRes) {
        if (markpointRes.getEventType() != 2) {
            super.showDotDialog(markpointRes);
            return;
        }
        TutorReadingManager.getInstance().setOnTeaReadingListener(new OnTeaReadingListener() {
            @Override
            public void onShowReadingList(String readingId, List<StuReadingBean> readingList, List<Long> noSubmitStuIds) {
            }

            @Override
            public void onForceCloseReading(boolean isCloseButton) {
            }

            @Override
            public void onStartReadingFailed(int code, String msg) {
                DotDialogManager.getInstance().showSendFailDialog(markpointRes, new DotDialogFragment.IDotDialogCallback() {
                    @Override
                    public void leftClick() {
                        resumeLesson();
                    }

                    @Override
                    public void rightClick() {
                        TutorReadingManager.getInstance().requestOpenReading();
                    }
                });
            }
        });
        TutorReadingManager.getInstance().requestOpenReading();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        TutorReadingManager.getInstance().removeTeaReadingListener();
    }
}
