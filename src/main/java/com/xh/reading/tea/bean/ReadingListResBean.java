/*
 * Holds a reading's submissions as the data of the server's reply, with code and msg from
 * BaseResBean; toString nests Data's toString so one log line shows the whole list.
 */
package com.xh.reading.tea.bean;

import com.xh.common.base.BaseResBean;
import com.xh.reading.common.bean.StuReadingBean;

import java.util.List;

/**
 * The server's reply with a reading's submissions: the students' reading messages.
 */
public class ReadingListResBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ReadingListResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }

    public static class Data {
        private List<StuReadingBean> readingMsgDTOS;

        /**
         * Returns the list itself, not a copy.
         */
        public List<StuReadingBean> getReadingMsgDTOS() {
            return readingMsgDTOS;
        }

        @Override
        public String toString() {
            return "Data{readingMsgDTOS=" + readingMsgDTOS + "}";
        }
    }
}
