/*
 * Holds one answer-sheet question: a scan index, a teacher comment URL and image placement, added
 * to fields inherited from NewItemEntity. Image placement is kept in two separate forms: an
 * ImageInfo object and a plain imgInfo string. getImageInfoStr and setImageInfoStr turn the object
 * into JSON and back through GsonUtil. imgInfo is only stored and returned, and neither of those
 * two methods reads or writes it.
 */
package com.xh.answersheet.common.widget.entity;

import com.xh.common.util.GsonUtil;

/**
 * 题目对象
 */
public class SimpleItemEntity extends NewItemEntity {

    /**
     * Index used to match this question to a question on the scanned answer sheet.
     */
    private int scanTopicIndex;//扫描题目索引值 用于匹配答题卡上的题目

    private String teaCommentUrl;//老师评语
    private ImageInfo imageInfo;//图片信息
    /**
     * Stored apart from imageInfo: setImgInfo does not parse into imageInfo, and setImageInfoStr
     * does not update this string, so the two can disagree.
     */
    private String imgInfo;//图片信息json

    public int getScanTopicIndex() {
        return scanTopicIndex;
    }

    public void setScanTopicIndex(int scanTopicIndex) {
        this.scanTopicIndex = scanTopicIndex;
    }

    /**
     * Sets only the inherited display fields; id, mark and number are not assigned here.
     */
    public SimpleItemEntity(boolean showSmallNumber, int[] numbers, int step,
                            boolean subjective, String strokes, String bitmapPath) {
        this.showSmallNumber = showSmallNumber;
        this.numbers = numbers;
        this.step = step;
        this.subjective = subjective;
        this.strokes = strokes;
        this.bitmapPath = bitmapPath;
    }

    public SimpleItemEntity() {
    }

    /**
     * Same as the six-argument constructor, but also assigns id, mark and number.
     */
    public SimpleItemEntity(String id, float mark, int number, boolean showSmallNumber, int[] numbers, int step,
                            boolean subjective, String strokes, String bitmapPath) {
        this.id = id;
        this.mark = mark;
        this.number = number;
        this.showSmallNumber = showSmallNumber;
        this.numbers = numbers;
        this.step = step;
        this.subjective = subjective;
        this.strokes = strokes;
        this.bitmapPath = bitmapPath;
    }

    public String getTeaCommentUrl() {
        return teaCommentUrl;
    }

    public void setTeaCommentUrl(String teaCommentUrl) {
        this.teaCommentUrl = teaCommentUrl;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Serializes the current imageInfo object; the separately stored imgInfo string is not
     * consulted.
     */
    public String getImageInfoStr() {
        return GsonUtil.toJsonStr(imageInfo);
    }

    public void setImageInfo(SimpleItemEntity.ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * Replaces imageInfo with a new object parsed from the JSON rather than merging into the
     * existing one; imgInfo is left untouched.
     */
    public void setImageInfoStr(String imageInfoStr) {
        imageInfo = GsonUtil.fromJson(ImageInfo.class, imageInfoStr);
    }

    /**
     * Leaves out teaCommentUrl and every inherited field.
     */
    @Override
    public String toString() {
        return "SimpleItemEntity{" +
                "scanTopicIndex=" + scanTopicIndex +
                ", imageInfo=" + imageInfo +
                ", imgInfo='" + imgInfo + '\'' +
                '}';
    }

    /**
     * Constant type code; every instance reports the same value regardless of its fields.
     */
    @Override
    public int getItemType() {
        return 7;
    }

    /**
     * Placement of a question image: page, left/top offset, width/height, plus the parent width
     * and line spacing it is laid out against. Each constructor fills a different subset and
     * leaves the rest at 0, 0f or null.
     */
    public static class ImageInfo {
        private int page;//第几页
        private int parentWidth;
        private float lineSpacing;
        private String url;//图片地址
        private int width;
        private int height;
        private int left;
        private int top;

        /**
         * Layout-only form; page, url and all geometry stay at zero or null.
         */
        public ImageInfo(int parentWidth, float lineSpacing) {
            this.parentWidth = parentWidth;
            this.lineSpacing = lineSpacing;
        }

        /**
         * URL-only form; every numeric field stays zero.
         */
        public ImageInfo(String url) {
            this.url = url;
        }

        /**
         * Placement form; lineSpacing stays 0f and url stays null.
         */
        public ImageInfo(int page, int width, int height, int left, int top, int parentWidth) {
            this.page = page;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
            this.parentWidth = parentWidth;
            this.parentWidth = parentWidth;
        }

        public int getParentWidth() {
            return parentWidth;
        }

        public void setParentWidth(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public float getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(float lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public String toString() {
            return "ImageInfo{" +
                    "page=" + page +
                    ", parentWidth=" + parentWidth +
                    ", lineSpacing=" + lineSpacing +
                    ", url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", left=" + left +
                    ", top=" + top +
                    '}';
        }
    }
}
