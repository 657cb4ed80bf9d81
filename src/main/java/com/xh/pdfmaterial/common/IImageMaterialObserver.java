package com.xh.pdfmaterial.common;

/**
 * Told by each page of an image material when its image is shown.
 */
public interface IImageMaterialObserver {
    /**
     * @param imageIndex the page's image index (1 for the first)
     */
    void onSuccessCreate(int imageIndex);
}
