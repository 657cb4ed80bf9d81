/*
 * Builds the student's full-screen PDF material overlay. setPdfurl must come before init, which
 * opens that path as a local file. init renders each page with PdfRenderer into a white bitmap at
 * the page's own size and stacks one ImageView per page. init also creates the view and the shared
 * rating row, so show, hide and the rating methods depend on it having run. show adds the view
 * over the given activity's content, and hide removes it.
 */
package com.xh.pdfmaterial.stu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.io.File;
import java.io.IOException;

import frame.utils.ViewUtil;

/**
 * The student's full-screen PDF material: its pages one under another, the difficulty rating
 * below them.
 */
public class PdfMaterialStuLayout {

    private static final String TAG = PdfMaterialStuLayout.class.getSimpleName();

    /**
     * A local file path, opened directly by init.
     */
    private String pdfUrl;
    private View contentView;
    private MaterialLevelGroup levelGroup;

    public void setPdfurl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /** Inflates the screen and renders the PDF's pages from its local file. */
    public void init() {
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.material_pdf_stu_layout, null);
        levelGroup = new MaterialLevelGroup(contentView);
        LinearLayout pages = contentView.findViewById(R.id.ll_material_pages);
        // try-with-resources closes the renderer and then the descriptor once all pages are drawn.
        // An IOException, such as a missing file, is only logged, and the screen keeps its rating
        // row but shows no pages.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(pdfUrl), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next opens.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Page sizes are in points, so an A4 page becomes a 595×842 pixel bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // Pages are drawn over white, so a page with no background does not show as
                    // transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(contentView.getContext());
                    // With full width and wrapped height, adjustViewBounds keeps each page's
                    // aspect ratio.
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    pages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (IOException e) {
            HLog.d(TAG, "pdf 打开失败: " + pdfUrl + " " + e.getMessage());
        }
    }

    public void addOnLevelItemClickListener(OnLevelItemClickListener listener) {
        levelGroup.setListener(listener);
    }

    /**
     * Adds the screen on top of the activity's content.
     */
    public void show(BaseActivity activity, boolean isTeacher) {
        // Takes the activity as an argument, unlike ImageMaterialStuLayout, which uses the current
        // one.
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH_2);
    }

    public void hide() {
        // Before init there is no view, so hide does nothing.
        if (contentView != null) {
            ViewUtil.removeFromParent(contentView);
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

    public interface OnLevelItemClickListener {
        /**
         * @param level 1 easy, 2 normal, 3 hard
         */
        void onClick(int level);
    }
}
