/*
 * Lists the class and group choices as title rows for the class, self-built, preset and study
 * sections, and content rows for each group, all backed by GroupBean. One content row at a time is
 * highlighted through defaultSelect, an adapter position. Selecting a row, adding a self-built
 * group and renaming one are passed to an ISelfBuiltGroupListener the host sets. The host reports
 * later changes back through the update, remove and select methods, which keep defaultSelect in
 * line with the rows.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.GroupBean;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

import java.util.List;

public class ObjectManagerClassRoomAdapter extends BaseMultiItemQuickAdapter<GroupBean, BaseViewHolder> {

    public static final int MODE_CLASS_TITLE_ITEM = 0;
    public static final int MODE_BUILD_GROUP_TITLE_ITEM = 1;
    public static final int MODE_CLASS_CONTENT_ITEM = 2;
    public static final int MODE_BUILD_GROUP_CONTENT_ITEM = 3;
    public static final int MODE_PRESET_GROUP_TITLE_ITEM = 4;
    public static final int MODE_PRESET_GROUP_CONTENT_ITEM = 5;
    public static final int MODE_STUDY_TITLE_ITEM = 6;
    public static final int MODE_STUDY_CONTENT_ITEM = 7;

    /**
     * Adapter position of the highlighted content row; -1 means none, and 0 is the start value.
     */
    private  int defaultSelect=0;
    private ISelfBuiltGroupListener selfBuiltGroupListener;

    public ObjectManagerClassRoomAdapter(List<GroupBean> data) {
        super(data);
        this.selfBuiltGroupListener = null;
        addItemType(MODE_CLASS_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_BUILD_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_CLASS_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_BUILD_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_PRESET_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_STUDY_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_PRESET_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_STUDY_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper,final GroupBean item) {
        int itemViewType = helper.getItemViewType();
        // Each bind writes the row's current adapter position into its GroupBean.
        item.setAdapterPosition(helper.getAdapterPosition());
        switch (itemViewType) {
            case MODE_CLASS_TITLE_ITEM:
                //班级
                Drawable drawableClass = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_class_icon);

                ((TextView) helper.getView(R.id.tvMenuName)).setText("  班级");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawableClass,null,null,null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            // 自建分组标题
            case MODE_BUILD_GROUP_TITLE_ITEM:
                Drawable drawableBuildGroup = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_buildgroup_icon);

                ((TextView) helper.getView(R.id.tvMenuName)).setText("  自建分组");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawableBuildGroup,null,null,null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.VISIBLE);
                ((ImageView) helper.getView(R.id.ivAddBuildClassRoom))
                        .setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_buildclass_add_icon));
                // Only the self-built section title shows the add button, and its tap is passed to
                // the listener.
                helper.getView(R.id.ivAddBuildClassRoom).setOnClickListener(v ->{
                    //增加自定义分组
                    if(selfBuiltGroupListener!=null){
                        selfBuiltGroupListener.addGroup();
                    }
                });
                break;
            // 展示 班级data
            case MODE_CLASS_CONTENT_ITEM:
                // 自建分组条目
            case MODE_BUILD_GROUP_CONTENT_ITEM:
                // 预设班
            case MODE_PRESET_GROUP_CONTENT_ITEM:
                // 研修班
            case MODE_STUDY_CONTENT_ITEM:
                // The four content types share one layout, so the same highlight and text code
                // serves all of them.
                if(defaultSelect==helper.getAdapterPosition()){
                    helper.setTextColor(R.id.tvNameInfo,helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.setTextColor(R.id.tvShowNumber,helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_pressd_icon));
                }else{
                    helper.setTextColor(R.id.tvNameInfo,helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.setTextColor(R.id.tvShowNumber,helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_default_icon));
                }
                ((TextView) helper.getView(R.id.tvNameInfo)).setText(item.getClassbuildName());
                ((TextView) helper.getView(R.id.tvShowNumber)).setText(item.getClassbuildStuCount()+"人");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                            return;
                        }
                        // Tapping the highlighted row does nothing. Another row is reported first,
                        // so defaultSelect still holds the old position during the listener call.
                        // The full refresh then repaints the old and new rows.
                        if(defaultSelect!=helper.getAdapterPosition()){
                            if(selfBuiltGroupListener!=null){
                                selfBuiltGroupListener.selectItem(helper.getAdapterPosition(),item.getGroupId(),item);
                            }
                            defaultSelect = helper.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });

                // A long press renames only a self-built group row that is already highlighted.
                if(itemViewType==MODE_BUILD_GROUP_CONTENT_ITEM){
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(defaultSelect==helper.getAdapterPosition()){
                                if(selfBuiltGroupListener!=null){
                                    selfBuiltGroupListener.updateGroupName(item);
                                }
                            }
                            // Returning true consumes the long press even when nothing is renamed.
                            return true;
                        }
                    });
                }else{
                    // Other content rows get no long-press handler.
                    helper.itemView.setOnLongClickListener(null);
                }
                break;
            case MODE_PRESET_GROUP_TITLE_ITEM:
                //预设班
                Drawable drawablePresetGroup = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);

                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 预设班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawablePresetGroup,null,null,null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            case MODE_STUDY_TITLE_ITEM:
                //研修班
                Drawable drawableStudyGroup = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);

                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 研修班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawableStudyGroup,null,null,null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setSelfBuiltGroupListener(ISelfBuiltGroupListener listener) {
        this.selfBuiltGroupListener = listener;
    }

    /**
     * 更新item的数量信息
     */
    public void updateItemStudentCount(long groupId,int number){
        // Only the first group with the id is updated; an unknown id changes nothing.
        for(int i=0;i<mData.size();i++){
            GroupBean group = mData.get(i);
            if(group.getGroupId()==groupId){
                group.setClassbuildStuCount(number);
                // The empty payload asks for a rebind of just this row instead of the whole list.
                notifyItemChanged(i, "");
                break;
            }
        }
    }

    /**
     * 当某条数据被删除，要移除item
     */
    public void removeItemById(long groupId) {
        // With row 4 highlighted, removing row 2 moves the highlight to 3, and removing row 4
        // leaves -1.
        for(int i=0;i<mData.size();i++){
            if (mData.get(i).getGroupId()==groupId){
                // The row is removed from mData directly. defaultSelect follows the selected row
                // when a row above it is removed, and is cleared when the selected row is removed.
                mData.remove(i);
                notifyItemRemoved(i);
                if (i < defaultSelect) {
                    defaultSelect--;
                } else if (i == defaultSelect) {
                    defaultSelect = -1;
                }
                break;
            }
        }
    }

    /**
     * 刷新页面选中状态
     */
    public void setDefaultSelect() {
        // Highlights the first row again, whatever its type.
        defaultSelect = 0;
        notifyDataSetChanged();

    }

    /**
     * 新建完成分组默认选中最后一个位置
     */
    public void newGroupSetSelect(GroupBean group){
        // The new group is expected to be the last row. With 6 rows the highlight becomes 5, and
        // the listener gets that position and the group.
        defaultSelect = getItemCount()-1;
        notifyDataSetChanged();
        if(selfBuiltGroupListener!=null){
            selfBuiltGroupListener.selectItem(defaultSelect,group.getGroupId(),group);
        }
    }

    /**
     * 更新切换班级名字
     */
    public void updateItem(ClassDetail classDetail) {
        // The class id is matched against group ids. When none matches, the lookup yields 0 and
        // the first row is renamed.
        int adapterPosition =getAdapterPosition(classDetail.getClassId());
        GroupBean currentSelect = getItem(adapterPosition);
        currentSelect.setClassbuildName(classDetail.getClassName());
        notifyItemChanged(adapterPosition,"");


    }

    /**
     * Scans every row and returns the first whose group id matches, or 0 when none does.
     */
    public int getAdapterPosition(long itemId){
        int position =0;
        for(int i=0;i<getItemCount();i++){
            GroupBean group = getItem(i);
            if(group.getGroupId()==itemId){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Callbacks the host implements to act on row selection, on adding a self-built group and on
     * renaming one.
     */
    public interface  ISelfBuiltGroupListener{
        /**
         * 包含选中pos 和 分组id
         */
        void selectItem(int pos, long groupId,GroupBean group);

        /**
         * 添加分组
         */
        void addGroup();

        /**
         * 修改自建班分组的名字
         */
        void updateGroupName(GroupBean group);

    }

}
