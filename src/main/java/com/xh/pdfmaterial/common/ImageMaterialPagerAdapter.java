/*
 * Builds one ImageMaterialItemLayout per image entry up front and hands those same views to a
 * ViewPager by position. The layouts are stored in a SparseArray keyed by each entry's image
 * index, which keeps keys in ascending order, so pager position n maps to the n-th smallest index
 * through keyAt. Each layout reports back through onSuccessCreate with its own index. When that
 * index equals the number of entries given, the adapter calls the load-success observer. Pages are
 * only added to and removed from the container, never rebuilt.
 */
package com.xh.pdfmaterial.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;

import java.util.List;

/**
 * 文件名：ImageMaterialPagerAdapter
 * 描    述：显示图片翻页的Adapter
 */

public class ImageMaterialPagerAdapter extends PagerAdapter implements IImageMaterialObserver {
    /**
     * Keys are image indices rather than positions, so pages follow ascending index order even if
     * the input list is unsorted.
     */
    private SparseArray<ImageMaterialItemLayout> mImageMaterialItemLayoutSparseArray = new SparseArray<>();
    /**
     * Number of entries passed in, counting duplicates. onSuccessCreate compares a reported index
     * against it, which assumes indices run from 1 to this size.
     */
    private int imageSize = 0;
    private ILoadSuccessObserver mLoadSuccessObserver;

    public ImageMaterialPagerAdapter(Context context, List<MaterialInfoDetailEntity> array,
                                     ViewPager viewPager, ILoadSuccessObserver iLoadSuccessObserver, boolean isTeacher) {
        mLoadSuccessObserver = iLoadSuccessObserver;
        mImageMaterialItemLayoutSparseArray.clear();
        if (array != null) {
            imageSize = array.size();
            for (MaterialInfoDetailEntity entity : array) {
                int imageIndex = entity.getIndex();

                ImageMaterialItemLayout itemLayout = new ImageMaterialItemLayout(context, imageIndex, this);
                // Ties the item's gesture controller to the pager so that swipes on a zoomable
                // image can still move between pages.
                itemLayout.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                itemLayout.setMaterialContent(entity.getImageUrl(), isTeacher);
                // An entry whose index is already present replaces the earlier layout, so getCount
                // can end up smaller than imageSize.
                mImageMaterialItemLayoutSparseArray.put(imageIndex, itemLayout);

            }
        }

    }

    public ImageMaterialPagerAdapter(Context context, boolean isTeacher, List<ImageMessageBean> array,
                                     ViewPager viewPager, ILoadSuccessObserver iLoadSuccessObserver) {
        mLoadSuccessObserver = iLoadSuccessObserver;
        mImageMaterialItemLayoutSparseArray.clear();
        if (array != null) {
            imageSize = array.size();
            for (ImageMessageBean bean : array) {
                int imageIndex = bean.getImageIndex();

                ImageMaterialItemLayout itemLayout = new ImageMaterialItemLayout(context, imageIndex, this);
                itemLayout.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                itemLayout.setMaterialContent(bean.getImageUrl(), isTeacher);
                mImageMaterialItemLayoutSparseArray.put(imageIndex, itemLayout);

            }
        }

    }

    /**
     * Takes a pager position, not an image index. For example, with indices {1, 2, 5}, position 2
     * gives key 5 and returns that layout.
     */
    public ImageMaterialItemLayout getHandwritingViewPagerGroup(int position) {
        ImageMaterialItemLayout itemLayout = null;
        if (mImageMaterialItemLayoutSparseArray != null) {
            int index = mImageMaterialItemLayoutSparseArray.keyAt(position);
            itemLayout = mImageMaterialItemLayoutSparseArray.get(index);
        }
        return itemLayout;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = mImageMaterialItemLayoutSparseArray.keyAt(position);
        ImageMaterialItemLayout materialItemLayout = mImageMaterialItemLayoutSparseArray.get(index);
        // The cached layout is attached again each time the page is shown. destroyItem only
        // detaches it, so its loaded content survives paging away.
        container.addView(materialItemLayout);
        return materialItemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImageMaterialItemLayoutSparseArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged detach and re-instantiate all
        // pages.
        return POSITION_NONE;
    }

    @Override
    public void onSuccessCreate(int imageIndex) {
        // Example: with three images indexed 1, 2 and 3, imageSize is 3, and only index 3
        // reporting creation triggers onLoadSuccess. Earlier indices are ignored.
        if (imageIndex == imageSize) {
            if (mLoadSuccessObserver != null) {
                mLoadSuccessObserver.onLoadSuccess();
            }
        }
    }


    /**
     * Callback for the owner of the adapter, fired when the page whose index equals the image
     * count reports creation.
     */
    public interface ILoadSuccessObserver {
        void onLoadSuccess();
    }


}
