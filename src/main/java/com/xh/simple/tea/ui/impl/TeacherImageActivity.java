/*
 * Loads the current task's detail from the classroom server and pages its material images in a
 * ViewPager. Any failure is reported with a short toast. The task comes from the inherited task
 * field, which is checked only after super.initView has run.
 */
package com.xh.simple.tea.ui.impl;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.common.ImageMaterialPagerAdapter;
import com.xh.smartclasstch.R;
import com.xh.tea.bean.req.BaseTeaReqBean;

/**
 * The teacher's image screen of a task (extras taskId, taskType, taskMemo): the task's images,
 * asked for as PrepareTaskTeaManager.getImageTaskDetail asks (material.image), paged.
 */
public class TeacherImageActivity extends TaskShowActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_image;
    }

    @Override
    public void initView() {
        super.initView();
        // Without a task there is no id to ask for, so nothing is requested and the pager stays
        // empty.
        if (task == null) {
            return;
        }
        // A GET for the task detail by the task's id; the reply reaches successCallBack as a raw
        // JSON string.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/tea/classroom/taskDetail",
                new BaseTeaReqBean(task.getTaskId()), new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String o) {
                SimpleTaskDetailBean taskDetailBean = null;
                // A reply that fails to parse leaves taskDetailBean null. That passes the code
                // check below and ends in the empty-data toast, not the code toast.
                try {
                    taskDetailBean = GsonUtil.fromJson(SimpleTaskDetailBean.class, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a parsed reply with a code other than 200 shows the server's code and
                // message. For example, code 500 toasts 500 with its msg and stops.
                if (taskDetailBean != null && taskDetailBean.getCode() != 200) {
                    ToastUtils.showShortSafe("获取图片详情失败! code: " + taskDetailBean.getCode() + " msg: " + taskDetailBean.getMsg());
                    return;
                }
                SimpleTaskDataBean data = taskDetailBean == null ? null : taskDetailBean.getData();
                // A missing level at any depth, or an image list of size 0, leaves nothing to
                // page, so no adapter is set.
                if (data == null || data.getMaterial() == null || data.getMaterial().getImage() == null
                        || data.getMaterial().getImage().size() == 0) {
                    ToastUtils.showShortSafe("获取图片详情失败! 返回data数据为空! ");
                    return;
                }
                // The pager is looked up only after images are known to exist.
                ViewPager viewPager = generateFindViewById(R.id.vpTeacherImages);
                viewPager.setAdapter(new ImageMaterialPagerAdapter(TeacherImageActivity.this, data.getMaterial().getImage(),
                        viewPager, null, true));
            }

            @Override
            public void failedCallBack(int code, String message) {
                // On a transport or HTTP failure the toast shows the code and message that the
                // callback gives.
                ToastUtils.showShortSafe("获取图片详情失败! code: " + code + " msg: " + message);
            }
        });
    }
}
