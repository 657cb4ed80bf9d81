/*
 * Builds the student's full-screen image material overlay: a ViewPager of images, a page label and
 * the shared rating row (MaterialLevelGroup). The view is inflated once in the constructor and
 * reused. setMessageBeanList installs a new ImageMaterialPagerAdapter and resets the label, while
 * show and hide add and remove the view on the current activity's content at level HIGH_2. The
 * rating methods only forward to the row.
 */
package com.xh.pdfmaterial.stu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.pdfmaterial.common.ImageMaterialPagerAdapter;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.smartclasstch.R;

import java.util.List;

import frame.utils.ViewUtil;

/**
 * The student's full-screen image material: the images paged, "page/pages" below them, and the
 * difficulty rating.
 */
public class ImageMaterialStuLayout {

    private View contentView;
    private ViewPager viewPager;
    private TextView tvPage;
    private MaterialLevelGroup levelGroup;
    /**
     * Kept only to count the pages for the label.
     */
    private List<ImageMessageBean> messageBeanList;

    public ImageMaterialStuLayout() {
        // Inflated without a parent, so show sets its layout params before adding it.
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.material_image_stu_layout, null);
        viewPager = contentView.findViewById(R.id.vp_material_images);
        tvPage = contentView.findViewById(R.id.tv_material_page);
        levelGroup = new MaterialLevelGroup(contentView);
        // Keeps the label in step as the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /** The images to page, replacing those shown; the pages are built on the activity they show on. */
    public void setMessageBeanList(List<ImageMessageBean> list) {
        this.messageBeanList = list;
        // A new adapter on each call replaces the old pages; the pages are built on whichever
        // activity is current at this moment.
        viewPager.setAdapter(new ImageMaterialPagerAdapter(AppManager.getAppManager().currentActivity(), false, list, viewPager, null));
        // Sets the first label directly, e.g. "1/3" for three images.
        showPage(0);
    }

    public void addOnLevelItemClickListener(PdfMaterialStuLayout.OnLevelItemClickListener listener) {
        levelGroup.setListener(listener);
    }

    /**
     * Adds the screen on top of the current activity's content, once.
     */
    public void show() {
        // A view that is already attached is left as it is, so a second show does not add it
        // again.
        if (contentView.getParent() != null) {
            return;
        }
        // Uses whichever activity is on top now, which may differ from the one the pages were
        // built on.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH_2);
    }

    /**
     * @param clear also drops the images, when the material is closed for good
     */
    public void hide(boolean clear) {
        ViewUtil.removeFromParent(contentView);
        if (clear) {
            // Dropping the adapter and list frees the pages; a later show before a new list shows
            // an empty label.
            viewPager.setAdapter(null);
            messageBeanList = null;
        }
    }

    public void enableRadioGroup() {
        levelGroup.setEnabled(true);
    }

    public void setUncheccked() {
        levelGroup.setUnchecked();
    }

    public void setChecked(int level) {
        levelGroup.setChecked(level);
    }

    private void showPage(int position) {
        // A null or empty list gives an empty label; position counts from zero, so position 1 of 4
        // shows "2/4".
        int count = messageBeanList == null ? 0 : messageBeanList.size();
        tvPage.setText(count == 0 ? "" : (position + 1) + "/" + count);
    }
}
