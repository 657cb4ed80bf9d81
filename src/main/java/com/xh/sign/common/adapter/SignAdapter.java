/*
 * Binds one mixed list of sign-in entries into a RecyclerView: signed students, unsigned students,
 * section titles and per-class summaries, each item type tied to its own layout. Signed rows take
 * one of two forms, chosen once at construction: a plain row with a volume-quality icon, or a
 * photo row. The photo row loads a circular thumbnail with Glide, shows a like count and sends
 * preview, like and refuse events through ContextMessage. Whether a photo may be seen or acted on
 * depends on the role found at construction (teacher or student client), the item's showPic flag
 * and, for students, whether the item is the student's own. setFinish switches photo rows to a
 * greyed, finished look.
 */
package com.xh.sign.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.glide.transformat.GlideCircleTransform;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.manager.TypeFaceDjiManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.sign.tea.bean.VolumeQuality;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 签到名单适配器
 */
public class SignAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Fixed at construction; it decides the photo visibility rules and which listeners photo rows
     * get.
     */
    private final boolean isTeacherClient;
    /**
     * Negative, so title content is pulled 46dp left of its container; this left margin is shared
     * by every title row.
     */
    private int titleMarginLeft = DensityUtil.dp2px(-46);
    private int titleMarginTop80 = DensityUtil.dp2px(80);
    private int titleMarginTop40 = DensityUtil.dp2px(40);
    private int titleMarginTop64 = DensityUtil.dp2px(64);
    private int photoWidth = DensityUtil.dp2px(88);
    /**
     * Photo thumbnails are square, 88dp on each side.
     */
    private int photoHeight = photoWidth;

    private boolean isPhotoSign;
    private boolean isFinish;
    /**
     * Set only on the student client; it stays 0 on the teacher client, where no code path reads
     * it.
     */
    private int currentStuId;

    /**
     * isPhotoType picks the layout for signed rows only; unsigned, title and class rows use the
     * same layouts in both modes. The adapter starts with no data.
     */
    public SignAdapter(boolean isPhotoType) {
        super(null);

        isTeacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        if (!isTeacherClient) {
            currentStuId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        isPhotoSign = isPhotoType;
        if (isPhotoSign) {
            addItemType(StudentSignInfo.SIGN_STATUS_SIGNED, R.layout.tea_sign_stu_head_adapter_layout);
        } else {
            addItemType(StudentSignInfo.SIGN_STATUS_SIGNED, R.layout.tea_sign_stu_adapter_layout);
        }
        addItemType(StudentSignInfo.SIGN_STATUS_NOT_SIGNED, R.layout.tea_un_sign_stu_adapter_layout);
        addItemType(StudentSignTitle.STUDENT_SIGN_STATUS_TITLE, R.layout.tea_sign_stu_title);
        addItemType(ClassSignInfoBean.CLASS_ITEM_TYPE, R.layout.tea_sign_class_layout);
    }

    /**
     * Read only in photoSign, so the new value shows on rows as they are next bound; rows already
     * on screen keep their look until rebound.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The item type registered in the constructor decides which cast below is used, so each
        // item's getItemType must match its class.
        int itemType = item.getItemType();
        switch (itemType) {
            case StudentSignInfo.SIGN_STATUS_SIGNED:
                if (isPhotoSign) {
                    photoSign(helper, (StudentSignInfo) item);
                } else {
                    StudentSignInfo studentSignInfo = (StudentSignInfo) item;
                    // Even rows of the signed item type check isSign again; the unsigned state
                    // gives a plain gray row with no volume label, whatever the volume quality.
                    int isSign = studentSignInfo.getIsSign();
                    TextView tvName = helper.getView(R.id.sign_item_stu_name_tv);
                    TextView tvState = helper.getView(R.id.tvState);
                    int volumeQuality = studentSignInfo.getVolumeQuality();
                    if (isSign == SignState.UN_SIGN_STATE.getCode()) {
                        // Clears any compound drawables the recycled view might still hold.
                        tvName.setCompoundDrawables(null, null, null, null);
                        helper.setImageResource(R.id.item_iv_state, R.mipmap.sign_volume_normal);
                        tvName.setTextColor(tvName.getResources().getColor(R.color.color_666666));
                        // INVISIBLE rather than GONE keeps the label's space, so the row layout
                        // does not shift between states.
                        tvState.setVisibility(View.INVISIBLE);
                    } else {
                        // Volume quality maps as follows: GOOD gives the normal icon with no
                        // label; POOR gives the poor icon and a label; BREAK_OFF gives the bad
                        // icon, a lighter name color and a label.
                        if (volumeQuality == VolumeQuality.GOOD.getCode()) {
                            helper.setImageResource(R.id.item_iv_state, R.mipmap.sign_volume_normal);
                            tvName.setTextColor(tvName.getResources().getColor(R.color.color_666666));
                            tvState.setVisibility(View.INVISIBLE);

                        } else if (volumeQuality == VolumeQuality.POOR.getCode()) {
                            helper.setImageResource(R.id.item_iv_state, R.mipmap.sign_volume_poor);
                            tvName.setTextColor(tvName.getResources().getColor(R.color.color_666666));
                            tvState.setText("\u58f0\u97f3\u5f02\u5e38");
                            tvState.setVisibility(View.VISIBLE);
                        } else if (volumeQuality == VolumeQuality.BREAK_OFF.getCode()) {
                            helper.setImageResource(R.id.item_iv_state, R.mipmap.sign_volume_bad);
                            tvName.setTextColor(tvName.getResources().getColor(R.color.color_aaaaaa));
                            tvState.setText("\u79bb\u5f00");
                            tvState.setVisibility(View.VISIBLE);
                        } else {
                            helper.setImageResource(R.id.item_iv_state, R.mipmap.sign_volume_normal);
                            tvName.setTextColor(tvName.getResources().getColor(R.color.color_666666));
                            tvState.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The name is set after every branch, so each signed row shows it.
                    tvName.setText(studentSignInfo.getUserName());
                }
                break;

            case StudentSignInfo.SIGN_STATUS_NOT_SIGNED:
                // Unsigned rows show only the name; their layout has no state or volume views.
                StudentSignInfo unSignInfo = (StudentSignInfo) item;
                TextView tvName = helper.getView(R.id.sign_item_stu_name_tv);
                tvName.setText(unSignInfo.getUserName());
                break;

            case StudentSignTitle.STUDENT_SIGN_STATUS_TITLE:
                ViewGroup layoutContent = helper.getView(R.id.item_ll_content);
                // Title rows reuse one layout, with text and top margin chosen by status.
                StudentSignTitle title = (StudentSignTitle) item;
                TypeFaceDjiManager typeFaceDjiManager = TypeFaceDjiManager.getInstance();
                TextView tvPosition = helper.getView(R.id.item_tv_num);
                tvPosition.setTypeface(typeFaceDjiManager.getTypeFace());
                // Signed titles get an 80dp top margin, unsigned titles 64dp, and any other status
                // 40dp, each with the student count as the number.
                if (title.getStatus() == StudentSignInfo.SIGN_STATUS_SIGNED) {
                    helper.setText(R.id.item_tv_title, "\u5df2\u7b7e\u5230");
                    helper.setText(R.id.item_tv_num, String.valueOf(title.getStudentCount()));
                    setTitleMargin(layoutContent, titleMarginTop80);
                } else if (title.getStatus() == StudentSignInfo.SIGN_STATUS_NOT_SIGNED) {
                    helper.setText(R.id.item_tv_title, "\u672a\u7b7e\u5230");
                    helper.setText(R.id.item_tv_num, String.valueOf(title.getStudentCount()));
                    setTitleMargin(layoutContent, titleMarginTop64);
                } else {
                    helper.setText(R.id.item_tv_title, "\u6240\u6709\u73ed");
                    helper.setText(R.id.item_tv_num, String.valueOf(title.getStudentCount()));
                    setTitleMargin(layoutContent, titleMarginTop40);
                }
                break;

            case ClassSignInfoBean.CLASS_ITEM_TYPE:
                ClassSignInfoBean classSignInfoBean = (ClassSignInfoBean) item;
                TypeFaceDjiManager typeFaceDjiManager1 = TypeFaceDjiManager.getInstance();
                TextView tvPosition1 = helper.getView(R.id.item_tv_num);
                tvPosition1.setTypeface(typeFaceDjiManager1.getTypeFace());
                // Shown as signed over total; for example, 12 signed of 30 gives "12/30".
                helper.setText(R.id.item_tv_num, classSignInfoBean.getSigned() + "/" + classSignInfoBean.getAll());
                helper.setText(R.id.item_tv_name, classSignInfoBean.getClassName());

                break;
            default:
                break;
        }
    }

    /**
     * Changes the existing layout params in place, setting a top margin with the fixed negative
     * left margin and zero right and bottom margins.
     */
    private void setTitleMargin(ViewGroup layoutContent, int titleMarginTop) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
        marginLayoutParams.setMargins(titleMarginLeft, titleMarginTop, 0, 0);
    }

    /**
     * Binds a photo-mode signed row: thumbnail or placeholder, shield overlay, like count and
     * color, volume label, and the click and long-press handlers.
     */
    private void photoSign(BaseViewHolder helper, StudentSignInfo info) {
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvState = helper.getView(R.id.tvState);
        TextView tvZanNum = helper.getView(R.id.tvZanNum);
        ImageView ivHead = helper.getView(R.id.ivHead);
        ImageView ivZan = helper.getView(R.id.ivZan);

        boolean showPic = info.isShowPic();

        // Per the adapter library's setGone, false hides the shield overlay; it is reset on each
        // bind because views are recycled.
        helper.setGone(R.id.ivHeadShield, false);
        // A public photo is shown to everyone with no shield. Otherwise a student sees a
        // placeholder for other students and their own photo with the shield, and a teacher sees
        // every photo with the shield.
        if (showPic) {
            loadSignPic(info, ivHead);
        } else {
            if (!isTeacherClient) {
                //只允许看见自己的
                //不是自己拍的，
                if (info.getUserId() != currentStuId) {
                    //置灰
                    RequestOptions options = RequestOptions.bitmapTransform(new GlideCircleTransform()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // Others' hidden photos show a fixed placeholder, cropped to a circle and
                    // sized like a real thumbnail.
                    Glide.with(ivHead.getContext())
                            .load(R.mipmap.ic_pic_shield)
                            .apply(options)
                            .override(photoWidth, photoHeight)
                            .into(ivHead);
                } else {
                    helper.setGone(R.id.ivHeadShield, true);
                    loadSignPic(info, ivHead);
                }
            } else {
                helper.setGone(R.id.ivHeadShield, true);
                loadSignPic(info, ivHead);
            }
        }
        // The like count is shown whether or not the task is finished.
        tvZanNum.setText(String.valueOf(info.getLikedCount()));
        // When finished, the volume label is cleared and hidden and the like icon and count turn
        // gray. Otherwise a liked item shows a green count (0xff22a565) and colored icon, and the
        // volume label follows the same POOR and BREAK_OFF rules as plain rows.
        if (isFinish) {
            tvName.setText(info.getUserName());
            tvState.setVisibility(View.INVISIBLE);
            tvState.setText("");
            tvName.setTextColor(0xff666666);
            tvZanNum.setTextColor(0xffaaaaaa);
            ivZan.setImageResource(info.isSignLike() ? R.mipmap.ic_zan_gray : R.mipmap.ic_unzan_gray);
        } else {
            tvZanNum.setTextColor(info.isSignLike() ? 0xff22a565 : 0xff666666);
            ivZan.setImageResource(info.isSignLike() ? R.mipmap.ic_zan : R.mipmap.ic_unzan);
            tvName.setTextColor(0xff666666);
            tvName.setText(info.getUserName());
            int volumeQuality = info.getVolumeQuality();
            if (volumeQuality == VolumeQuality.POOR.getCode()) {
                tvState.setText("\u58f0\u97f3\u5f02\u5e38");
                tvState.setVisibility(View.VISIBLE);
            } else if (volumeQuality == VolumeQuality.BREAK_OFF.getCode()) {
                tvState.setText("\u79bb\u5f00");
                tvState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are set again on each bind, so each captures this bind's info and showPic;
        // quickly repeated taps are dropped by the quick-click check.
        ivHead.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            //预览
            if (isTeacherClient) {
                // Teachers can always preview; students only when the photo is public or is their
                // own, and other taps do nothing.
                ContextMessage.sendMsg("action_photo_sign_pic_preview", info);
            } else {
                if (showPic) {
                    ContextMessage.sendMsg("action_photo_sign_pic_preview", info);
                } else {
                    //只能查看自己的
                    if (info.getUserId() == currentStuId) {
                        ContextMessage.sendMsg("action_photo_sign_pic_preview", info);
                    }
                }
            }
        });

        ivZan.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            // Students can like only public photos, while teachers can always like; isFinish is
            // not checked here.
            if (!isTeacherClient) {
                if (!showPic) {
                    return;
                }
            }
            ContextMessage.sendMsg("action_photo_sign_click_zan", info);
        });
        // A long press, which sends a refuse event, is attached only on the teacher client. It
        // uses a different quick-click check from taps, and returns false when intercepted so the
        // press is not consumed.
        if (isTeacherClient) {
            ivHead.setOnLongClickListener(v -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return false;
                }
                //拒绝签到
                ContextMessage.sendMsg("action_photo_sign_pic_refuse", info);
                return true;
            });
        }
    }

    /**
     * Loads the item's thumbnail URL as a circle at photo size; a placeholder shows while loading
     * and an error image on failure, and the transformed result is kept in the disk cache.
     */
    private void loadSignPic(StudentSignInfo info, ImageView ivHead) {
        RequestOptions options = RequestOptions.bitmapTransform(new GlideCircleTransform())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.ic_image_error)
                .placeholder(R.mipmap.img_photo_sign_place)
                .override(photoWidth, photoHeight);
        Glide.with(ivHead.getContext())
                .load(info.getSignThumbnailUrl())
                .apply(options)
                .into(ivHead);
    }
}
