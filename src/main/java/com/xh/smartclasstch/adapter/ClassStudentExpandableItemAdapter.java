/*
 * Shows class groups as expandable rows with their students as child rows, and highlights the
 * group whose adapter position is in currentOldPosition. Tapping a group expands or collapses it.
 * Picking another group also collapses the one highlighted before. Expanding and collapsing insert
 * and remove child rows, so adapter positions shift: the click handler orders its calls to keep
 * both indexes valid, then finds the tapped group again by title. It posts the group and its new
 * position through ContextMessage.
 */
package com.xh.smartclasstch.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

public class ClassStudentExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_GROUP_TYPE = 0;
    public static final int TYPE_CHILD_TYPE = 1;

    private  static final String TAG = ClassStudentExpandableItemAdapter.class.getSimpleName();

    /**
     * 点击的父级item名称
     */
    public static final String ITEM_CLICK_PARENT="item_click_parent";

    /**
     * 点击父级item的位置
     */
    public static final String ITEM_CLICK_SEND_POSITION="item_click_send_position";

    public int getCurrentOldPosition() {
        return currentOldPosition;
    }

    /**
     * Repaints every row so the highlight moves to the new position at once.
     */
    public void setCurrentOldPosition(int currentOldPosition) {
        this.currentOldPosition = currentOldPosition;
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the highlighted group row; it starts at the first row.
     */
    private int currentOldPosition=0;

    public ClassStudentExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_GROUP_TYPE, R.layout.teacher_classroom_right_parent_item_layout);
        addItemType(TYPE_CHILD_TYPE, R.layout.teacher_classroom_right_child_item_layout);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_GROUP_TYPE:
                final ClassRoomShowBean classGroup = (ClassRoomShowBean) item;
                // Compared with the live adapter position, so the highlight marks whatever row
                // sits at that index after rows shift.
                if(currentOldPosition==holder.getAdapterPosition()){
                    holder.setBackgroundRes(R.id.rlparentLayout,R.color.color_353C6F);
                }else{
                    holder.setBackgroundRes(R.id.rlparentLayout,R.color.color_2B315C);
                }

                holder.setText(R.id.tvClassName, classGroup.getTitle())
                        .setText(R.id.sub_title, classGroup.getSubTitle())
                        .setImageResource(R.id.iv, classGroup.isExpanded() ? R.mipmap.teacher_classroom_right_up : R.mipmap.teacher_classroom_right_down);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps caught by the quick-click check are dropped before any expand or
                        // collapse runs.
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                            return;
                        if(!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            int posi = holder.getAdapterPosition();
                            // Tapping the highlighted group only toggles it.
                            if (currentOldPosition == posi) {
                                if (classGroup.isExpanded()) {
                                    collapse(posi);
                                } else {
                                    expand(posi);
                                }
                            } else {
                                // The lower row is changed first, so the other index is not
                                // shifted. With a group at 0 that has 3 children and a group at 4,
                                // tapping 4 expands 4, then collapses 0, which is still 0.
                                if (posi > currentOldPosition) {
                                    expand(posi);
                                    collapse(currentOldPosition);
                                } else {
                                    // Here the old group is below the tapped one, so it is
                                    // collapsed before the expand at posi can shift it.
                                    collapse(currentOldPosition);
                                    expand(posi);
                                }
                            }

                            //刷新更新持有的位置信息
                            currentOldPosition = getParentPosition(classGroup.getTitle());
                            //点击父级item的附带数据
                            ContextMessage.sendMsg(ITEM_CLICK_PARENT, item);
                            //点击父级item的position
                            ContextMessage.sendMsg(ITEM_CLICK_SEND_POSITION, currentOldPosition);
                        }
                    }
                });
                break;
            case TYPE_CHILD_TYPE:
                // Student rows toggle their own expansion by position, without the quick-click or
                // network checks used for groups.
                final ClassRoomStuListBean person = (ClassRoomStuListBean) item;
                holder.setText(R.id.tvName, person.getStuName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        if (person.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有数据中的父级item名字所在的位置
     */
    public int getParentPosition(String title){
        ArrayList<MultiItemEntity> multiItemEntities = (ArrayList<MultiItemEntity>) mData;
        // Stays 0 when no group has the title, so a missing title yields the first row. The first
        // matching group wins, other entities are skipped, and a null title would fail on equals.
        int parentPosition = 0;
        if(multiItemEntities.size()>0){
            for (int i = 0; i < multiItemEntities.size(); i++) {
                MultiItemEntity multiItemEntity = multiItemEntities.get(i);
                if(multiItemEntity instanceof ClassRoomShowBean){
                    ClassRoomShowBean group = (ClassRoomShowBean) multiItemEntity;
                    if(title.equals(group.getTitle())){
                        parentPosition = i;
                        break;
                    }
                }
            }
        }

        return parentPosition;
    }
}
