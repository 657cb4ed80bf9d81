/*
 * Lists students' quick-answer messages in a RecyclerView and shows per-row speak controls for the
 * teacher. Two ids drive each row: the student currently speaking and the student currently
 * selected. setStuIdOnSpeak and setCurrentSelectedStuId store a new id and refresh the list when a
 * listed student matches the old or new id, and onBindViewHolder then picks one of four row states
 * from that pair. Tapping the speak area of a selected row that is not already speaking hands its
 * message to the OnStartSpeakListener. The explanation permission is read once in the constructor
 * and hides every speak control when it is missing.
 */
package com.xh.quickanswertea.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.authority.AppPermissionManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerLayout;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerQuickItemAdapter extends RecyclerView.Adapter<PlayerQuickItemAdapter.ViewHolder> {

    private long stuIdOnSpeak;
    private long currentSelectedStuId;

    public void setStuIdOnSpeak(long stuIdOnSpeak) {
        // The previous id is kept so that a refresh also happens when the only listed match is the
        // student who stopped speaking.
        long befondStuId = this.stuIdOnSpeak;
        this.stuIdOnSpeak = stuIdOnSpeak;
        // Each matching row triggers a full notifyDataSetChanged; if neither the old nor the new
        // speaker is in the list, nothing is redrawn.
        for (int i = 0; mAnswerMsgList != null && i < mAnswerMsgList.size(); i++) {
            long stuId = mAnswerMsgList.get(i).getUserId();
            if (stuId == stuIdOnSpeak || stuId == befondStuId) {
                notifyDataSetChanged();
            }
        }
    }

    public void setCurrentSelectedStuId(long stuId) {
        HLog.d("PlayerQuickItemAdapter", "学生: stuId" + stuId + " this.currentSelectedStuId: " + this.currentSelectedStuId);
        long beforeStuId = this.currentSelectedStuId;
        this.currentSelectedStuId = stuId;
        // getItemCount returns 0 for a null list, so the loop body never runs against a null list.
        for (int i = 0; i < getItemCount(); i++) {
            long tmpStuId = mAnswerMsgList.get(i).getUserId();
            if (tmpStuId == currentSelectedStuId || tmpStuId == beforeStuId) {
                notifyDataSetChanged();
            }
        }
    }

    private PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener mOnStartSpeakListener;

    public void setOnStartSpeakListener(PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener onStartSpeakListener) {
        mOnStartSpeakListener = onStartSpeakListener;
    }

    private Context mContext;

    private View.OnClickListener onItemClickListener;
    private List<SubQuickAnswer.AnswerMsg> mAnswerMsgList;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 是否有讲解权限
     */
    private boolean hasPermission;

    public PlayerQuickItemAdapter(Context context, List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        mContext = context;
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        // Read only once here; a later permission change is not seen until a new adapter is built.
        hasPermission = AppPermissionManager.getInstance().hasPermission(19);
        HLog.d("PlayerQuickItemAdapter", " 讲解权限:hasPermission :  " + hasPermission);
    }

    public void setData(List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    public void addAnswerMsg(SubQuickAnswer.AnswerMsg answerMsg) {
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        // Does not notify the adapter, so the new row appears only after a later refresh, such as
        // setData or an id setter that finds a match.
        mAnswerMsgList.add(answerMsg);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        TextView tvName;
        LinearLayout speakLl;
        ImageView speakIv;
        TextView speakTv;
        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is bound when the holder is created, so setOnItemClickListener must be
            // called before the RecyclerView creates holders; later calls don't reach existing
            // rows.
            this.itemView.setOnClickListener(onItemClickListener);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            speakLl = itemView.findViewById(R.id.tea_quick_stu_item_ll);
            speakIv = itemView.findViewById(R.id.quick_item_speak_iv);
            speakTv = itemView.findViewById(R.id.tea_quick_answer_speak_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root gets no LayoutParams from the RecyclerView at
        // this point.
        View quickView = LayoutInflater.from(mContext).
                inflate(R.layout.quickanswer_content_item_layout, null);
        return new ViewHolder(quickView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubQuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        // Stores the message as the row's tag, which gives the shared item click listener access
        // to the bound message.
        holder.itemView.setTag(answerMsg);
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(answerMsg.getUserName());
        // Example: with speaking id 5 and selected id 7, row 5 takes the second branch (speaking
        // icon, not selected) and row 7 takes the third (speak button); with both ids set to 5,
        // row 5 takes the first branch.
        if (answerMsg.getUserId() == stuIdOnSpeak && stuIdOnSpeak == currentSelectedStuId) {
            //正在通话学生，置为通话中状态
            holder.speakLl.setOnClickListener(null);
            holder.itemView.setSelected(true);
            holder.speakTv.setVisibility(View.GONE);
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            holder.speakIv.setVisibility(View.VISIBLE);
        } else if (answerMsg.getUserId() == stuIdOnSpeak) {
            //正在通话但未选中的学生，显示通话中图标，不可选
            holder.speakLl.setOnClickListener(null);
            holder.itemView.setSelected(false);
            holder.speakTv.setVisibility(View.GONE);
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            holder.speakIv.setVisibility(View.VISIBLE);
        } else if (answerMsg.getUserId() == currentSelectedStuId) {
            //当前选中学生，置为可选options状态
            holder.itemView.setSelected(true);
            holder.speakTv.setVisibility(View.VISIBLE);
            // The button label depends on the app role: "讲解" when RoleJudgmentHelper reports
            // isYunKeTangApp, "通话" otherwise.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                holder.speakTv.setText("讲解");
            } else {
                holder.speakTv.setText("通话");
            }
            holder.speakIv.setImageResource(R.drawable.tea_quick_answer_sperk_icon);
            // Each bind replaces the listener and captures this row's message, so a recycled view
            // never starts a call for the student of a row it showed earlier.
            holder.speakLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnStartSpeakListener != null) {
                        mOnStartSpeakListener.onStart(answerMsg);
                    }
                }
            });
            holder.speakIv.setVisibility(View.VISIBLE);
        } else {
            //其他学生置为不通话可选状态
            holder.speakTv.setVisibility(View.GONE);
            // Holders are recycled, so the icon, listener and selection left over from an earlier
            // row are reset here as well.
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            holder.speakLl.setOnClickListener(null);
            holder.itemView.setSelected(false);
            holder.speakIv.setVisibility(View.GONE);
        }
        // Runs after the branches, so it overrides whatever they set; nothing here makes speakLl
        // visible again, which is consistent with hasPermission staying fixed for the adapter's
        // life.
        if (!hasPermission) {
            //没有讲解权限，都不可见;
            holder.speakLl.setVisibility(View.GONE);
            holder.speakIv.setVisibility(View.GONE);
            holder.speakTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also protects the loop in setCurrentSelectedStuId.
        if (mAnswerMsgList == null) {
            return 0;
        }
        return mAnswerMsgList.size();
    }
}
