package com.xh.microrecord.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;

import java.util.Collections;
import java.util.Locale;

/**
 * The rows of the micro-course list: the course's number and length (while recording, the time
 * recorded, and the countdown when one is shown), what it is doing, and the right button: delete
 * while the row is dragged, stop while it is selected or playing. Rows are moved by
 * MicroRecordItemDragCallback.
 */
public class MicroRecordListAdapter extends BaseQuickAdapter<MicroCourseBean, BaseViewHolder> {

    private int mCountDownSec;
    private OnMoveListener mOnMoveListener;

    public MicroRecordListAdapter() {
        super(R.layout.microrecord_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MicroCourseBean item) {
        String time = formatTime(item.getDuration());
        boolean recording = item.getStatus() == 3 || item.getStatus() == 6;
        if (recording && mCountDownSec > 0) {
            time += "  " + mCountDownSec + "s";
        }
        helper.setText(R.id.tv_micro_course_name, "微课" + (item.getIndex() + 1))
                .setText(R.id.tv_micro_course_time, time)
                .setText(R.id.tv_micro_course_status, statusText(item.getStatus()))
                .setGone(R.id.iv_right, item.getStatus() == 2 || item.getStatus() == 4 || item.getStatus() == 5)
                .setImageResource(R.id.iv_right, item.getStatus() == 2 ? android.R.drawable.ic_menu_delete
                        : android.R.drawable.ic_menu_close_clear_cancel)
                .addOnClickListener(R.id.iv_right);
        helper.getConvertView().setAlpha(item.getStatus() == 1 ? 0.4f : 1f);
    }

    private static String statusText(int status) {
        switch (status) {
            case 3:
                return "录制中";
            case 6:
                return "已暂停录制";
            case 5:
                return "播放中";
            case 4:
                return "点击播放";
            default:
                return "";
        }
    }

    /** mm:ss of a length in ms. */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Every row takes this status. */
    public void setAllStatus(int status) {
        for (MicroCourseBean bean : getData()) {
            bean.setStatus(status);
        }
        notifyDataSetChanged();
    }

    /** The seconds the recording row shows as its countdown; 0 shows none. */
    public void setCountDownSec(int countDownSec) {
        mCountDownSec = countDownSec;
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }

    /** The dragged row passes another: they change places. */
    void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoved();
        }
    }

    /** The dragged row was let go at this position: it shows its state (still dragged: delete). */
    void onItemMoveCompleted(int position) {
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoveCompleted(position);
        }
        notifyItemChanged(position);
    }

    public interface OnMoveListener {
        /** A drag ended, the dragged row being at moveIndex. */
        void onMoveCompleted(int moveIndex);

        /** The dragged row changed places with another. */
        void onMoved();
    }
}
