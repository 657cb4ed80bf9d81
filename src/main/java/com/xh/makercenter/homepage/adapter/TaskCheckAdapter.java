/*
 * Renders course check results: each CourseCheck row gets a task-type icon, its memo as the name,
 * a status icon and an optional coloured message. getFailContext builds that message as HTML font
 * spans from the row's fail entries. convert passes the spans through Html.fromHtml and hides the
 * text view when the result is empty.
 */
package com.xh.makercenter.homepage.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.makercenter.homepage.bean.CourseCheck;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.List;

public class TaskCheckAdapter extends BaseQuickAdapter<CourseCheck, BaseViewHolder> {

    public TaskCheckAdapter(List<CourseCheck> data) {
        super(R.layout.adapter_task_check, data);
    }

    /**
     * The divider is hidden only for the row at the last adapter position, so the list ends
     * without a trailing line; a null data list keeps it visible.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseCheck item) {
        //分割线显示
        helper.setVisible(R.id.v_split, null == getData() || helper.getAdapterPosition() != getData().size() - 1);
        //类型图标
        int localTaskRes = LocalTaskResHelper.getLocalTaskRes(item.getTaskType());
        helper.<ImageView>getView(R.id.iv_icon).setImageResource(localTaskRes);
        //名称
        helper.<TextView>getView(R.id.tv_name).setText(item.getMemo());
        //状态
        int checkStatus = item.getCheckStatus();
        ImageView ivCheckStatus = helper.getView(R.id.iv_status);
        // Status 1 gives the green icon and 2 the yellow one. Any other value, including 0, falls
        // back to red.
        ivCheckStatus.setImageResource(checkStatus == 1 ? R.mipmap.check_green : (checkStatus == 2 ? R.mipmap.check_yellow : R.mipmap.check_red));
        //文案显示
        TextView tvContnet = helper.getView(R.id.tv_content);
        String failContext = getFailContext(item.getFailContextDTOS());
        // An empty string, meaning no entry had status 2 or 3, collapses the view with GONE so it
        // takes no space.
        if (!TextUtils.isEmpty(failContext)) {
            tvContnet.setVisibility(View.VISIBLE);
            tvContnet.setText(Html.fromHtml(failContext));
        } else {
            tvContnet.setVisibility(View.GONE);
        }
    }

    /**
     * Only entries with status 2 (amber) or 3 (red) are appended, in list order. Each gets a
     * semicolon, or a full stop when it is the list's last entry. For example, entries with
     * statuses 2, 1 and 3 give amber "A;" then red "C。", skipping B. If the last entry has another
     * status, the text ends with a semicolon. Null or empty input returns "".
     */
    private String getFailContext(List<CourseCheck.FailContextBean> failContextDTOS) {
        StringBuffer stringBuffer = new StringBuffer();
        if (failContextDTOS != null && failContextDTOS.size() > 0) {
            for (int i = 0; i < failContextDTOS.size(); i++) {
                CourseCheck.FailContextBean failContextBean = failContextDTOS.get(i);
                if (failContextBean.getStatus() == 2) {
                    stringBuffer.append("<font color='#E6A23B'>" + failContextBean.getContent() + (i == failContextDTOS.size() - 1 ? "。" : ";") + "</font>");
                } else if (failContextBean.getStatus() == 3) {
                    stringBuffer.append("<font color='#F56C6C'>" + failContextBean.getContent() + (i == failContextDTOS.size() - 1 ? "。" : ";") + "</font>");
                }
            }
        }
        return stringBuffer.toString();
    }
}
