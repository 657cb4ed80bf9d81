package com.xh.teasynplayer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the teacher did during a dot's recording, in the order it was done: event 256 pause, 257
 * resume, 258 the students handed in; time is ms into the recording.
 */
public class RecordEventBean {
    private List<Data> list = new ArrayList<>();

    public List<Data> getList() {
        return list;
    }

    public static class Data {
        private int time;
        private int event;
        /** Whether a preview has already replayed it (not saved). */
        private transient boolean excute;

        public Data(int time, int event) {
            this.time = time;
            this.event = event;
        }

        public int getTime() {
            return time;
        }

        public int getEvent() {
            return event;
        }

        public boolean isExcute() {
            return excute;
        }

        public void setExcute(boolean excute) {
            this.excute = excute;
        }
    }
}
