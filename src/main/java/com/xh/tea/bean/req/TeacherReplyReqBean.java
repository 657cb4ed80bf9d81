package com.xh.tea.bean.req;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's corrections of a question task sent to the server, one reply per student.
 */
public class TeacherReplyReqBean {

    private final String taskId;
    private final List<ReplyListBean> replyList;

    public TeacherReplyReqBean(String taskId, List<ReplyListBean> replyList) {
        this.taskId = taskId;
        this.replyList = replyList;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * One student's reply: the score, the thumbnail's URL, the reply type (0 a score only, 1
     * strokes without a score, 2 strokes and a score) and the uploaded stroke files by index.
     */
    public static class ReplyListBean {

        private int score;
        private String thumbnail;
        private int stuId;
        private int replyType;
        private List<IndexesBean> indexes = new ArrayList<>();

        public ReplyListBean(int score, String thumbnail, int stuId) {
            this.score = score;
            this.thumbnail = thumbnail;
            this.stuId = stuId;
        }

        public int getStuId() {
            return stuId;
        }

        public void setReplyType(int replyType) {
            this.replyType = replyType;
        }

        public void addIndexes(IndexesBean indexesBean) {
            indexes.add(indexesBean);
        }

        /**
         * The stroke files of one index (page), by the time they were written.
         */
        public static class IndexesBean {

            private int index;
            private List<TimesBean> times;

            public IndexesBean(int index, List<TimesBean> times) {
                this.index = index;
                this.times = times;
            }

            /**
             * One uploaded stroke file: its URL, when it was written and what else goes with it
             * (empty when nothing does).
             */
            public static class TimesBean {

                private String reply;
                private long time;
                private String content;

                public TimesBean(String reply, long time, String content) {
                    this.reply = reply;
                    this.time = time;
                    this.content = content;
                }
            }
        }
    }
}
