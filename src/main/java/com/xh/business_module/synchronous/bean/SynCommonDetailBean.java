package com.xh.business_module.synchronous.bean;

/**
 * What the teacher's detail screens (choice and fill-in) send their students alike: the topic
 * switch and the scroll of the name lists and answers.
 */
public class SynCommonDetailBean {

    /**
     * The teacher went to another topic: its index (from 0) and the number of topics.
     */
    public static class SynSwitchBean {
        private int topicIndex;
        private int topicSize;
        private boolean next;//下一题

        public int getTopicIndex() {
            return topicIndex;
        }

        public int getTopicSize() {
            return topicSize;
        }

        public boolean isNext() {
            return next;
        }
    }

    /**
     * Where the teacher scrolled, in the teacher's pixels: the choice screen's name list (position,
     * offset); on the fill-in screen the list or answer named by scrollTag ("rightRecyclerScroll",
     * "wrongRecyclerScroll", "unSubmitRecyclerScroll", "rightScroll", "wrong_scroll") with the
     * first row shown and its offset of each list, and the scroll of the right and wrong answers.
     */
    public static class SynScrollBean {
        private String scrollTag;
        private int position;
        private float offset;
        private int rightPosition;
        private int rightOffset;
        private int wrongPosition;
        private int wrongOffset;
        private int unSubmitPosition;
        private int unSubmitOffset;
        private SynAnswerScroll rightScroll;
        private SynAnswerScroll wrongScroll;

        public String getScrollTag() {
            return scrollTag;
        }

        public int getPosition() {
            return position;
        }

        public float getOffset() {
            return offset;
        }

        public int getRightPosition() {
            return rightPosition;
        }

        public int getRigHtOffset() {
            return rightOffset;
        }

        public int getWrongPosition() {
            return wrongPosition;
        }

        public int getWrongOffset() {
            return wrongOffset;
        }

        public int getUnSubmitPosition() {
            return unSubmitPosition;
        }

        public int getUnSubmitOffset() {
            return unSubmitOffset;
        }

        public SynAnswerScroll getRightScroll() {
            return rightScroll;
        }

        public SynAnswerScroll getWrongScroll() {
            return wrongScroll;
        }

        /**
         * The scroll of an answer view.
         */
        public static class SynAnswerScroll {
            public int x;
            public int y;
        }
    }
}
