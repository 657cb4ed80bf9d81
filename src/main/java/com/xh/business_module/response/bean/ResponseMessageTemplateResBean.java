package com.xh.business_module.response.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The response message templates of the signed-in teacher: the text shown for a module's type
 * (ResponseMessageModuleManager's TYPE_CLOUD_BEAN, TYPE_NEW_CLASS_RECORD) and a message type.
 */
public class ResponseMessageTemplateResBean extends BaseResBean {

    private List<Template> data;

    public List<Template> getData() {
        return data;
    }

    public static class Template {
        private int type;
        private String messageType;
        private String content;

        public int getType() {
            return type;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getContent() {
            return content;
        }
    }
}
