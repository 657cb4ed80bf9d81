/*
 * Shows the classroom's left menu as one list of section titles, tool entries and a hand-up entry,
 * each bound from a MenuDetail with its own layout. Clicks are not handled here but posted through
 * ContextMessage: a tool entry posts itself under LEFT_MENU_ITEM_CLICK, and the hand-up entry
 * posts an action key with an empty payload. A refill of the tool entries is meant to sit between
 * prepareDesktopInitTools and beginDesktopInitTools, so one hand-up entry ends the list.
 * deskTopHasChange recomputes the desk flag that tool clicks carry.
 */
package com.xh.smartclasstch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.List;

public class ClassRoomLeftContentAdapter extends BaseMultiItemQuickAdapter<MenuDetail, BaseViewHolder> {

    /**
     * leftMenu click
     */
    public static final String LEFT_MENU_ITEM_CLICK = "left_menu_item_click";

    public static final int MODE_ISCONTENT = 0;
    public static final int MODE_ISTITLE = 1;
    public static final int MODE_HANDUP = 2;
    /**
     * True when the view pager's default position is not 0; it is copied into a tool item only
     * when that item is clicked.
     */
    public boolean currentDeskIsBegin = false;

    public ClassRoomLeftContentAdapter(List<MenuDetail> data) {
        super(data);
        addItemType(MODE_ISTITLE, R.layout.teacher_classroom_left_menushow_layout);
        addItemType(MODE_ISCONTENT, R.layout.teacher_classroom_left_item_layout);
        addItemType(MODE_HANDUP, R.layout.teacher_classroom_left_handup_item_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, MenuDetail item) {
        switch (helper.getItemViewType()) {
            case MODE_ISCONTENT:
                ((ImageView) helper.getView(R.id.ivModeImg)).setImageResource(LocalTaskResHelper.getLeftIconRes((int) item.getToolType()));
                ((TextView) helper.getView(R.id.tvModeName)).setText(item.getName());
                helper.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Stamps the desk state on the item just before posting, so the receiver
                        // sees the state at click time rather than at bind time.
                        item.setCurrentDeskIsBegin(currentDeskIsBegin);
                        ContextMessage.sendMsg(LEFT_MENU_ITEM_CLICK, item);
                    }
                });
                break;
            case MODE_ISTITLE:
                ((TextView) helper.getView(R.id.tvMenuName)).setText(item.getName());
                // An empty listener makes title rows take clicks without acting on them.
                helper.itemView.setOnClickListener(v -> {
                });
                break;
            case MODE_HANDUP:
                helper.itemView.setOnClickListener(v -> ContextMessage.sendMsg("teacher_hand_up_action", ""));
                break;
        }
    }

    /**
     * 准备初始化桌面工具时，若末尾元素是举手元素则删除
     */
    public void prepareDesktopInitTools() {
        // Removing the trailing hand-up entry before the refill keeps it from ending up between
        // old and new tool entries.
        if (endIsHandUp()) {
            remove(getItemCount() - 1);
        }
    }

    /**
     * 准备初始化工具桌面时，工具赋值数组结束后，需要在最后加入handup元素
     */
    public void beginDesktopInitTools() {
        // The guard keeps a single hand-up entry at the end even if this runs twice.
        if (!endIsHandUp()) {
            MenuDetail menuDetail = new MenuDetail();
            menuDetail.setIsTitle(MODE_HANDUP);
            addData(menuDetail);
        }
    }

    public boolean endIsHandUp() {
        MenuDetail handUp = getItem(getItemCount() - 1);
        // The hand-up entry is recognised by getIsTitle equal to MODE_HANDUP. The null check
        // covers getItem returning no item.
        return handUp != null && handUp.getIsTitle() == MODE_HANDUP;
    }

    public void deskTopHasChange() {
        // A default position of 2 sets the flag to true and 0 sets it to false. The full refresh
        // then rebinds every row.
        currentDeskIsBegin = 0 != ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition();
        notifyDataSetChanged();
    }
}
