package com.xh.ws.socketrelation.bean;

import com.google.gson.Gson;

/**
 * A message between the teacher and the students: its type, its data as text (a String bean as
 * it is, any other bean as JSON) and the tag of the part that created it. The setters return the
 * message so they can be chained; getInstance() starts each chain on a new message.
 */
public class SocketMessage {

    private static final Gson GSON = new Gson();

    private int type;
    private String data;
    private String messageCreate;
    private boolean messageCreateBYSimple;

    public static SocketMessage getInstance() {
        return new SocketMessage();
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public SocketMessage setType(int type) {
        this.type = type;
        return this;
    }

    public SocketMessage setMessageType(int type) {
        return setType(type);
    }

    public SocketMessage setDataBean(Object dataBean) {
        this.data = dataBean == null ? null : dataBean instanceof String ? (String) dataBean : GSON.toJson(dataBean);
        return this;
    }

    public SocketMessage setMessageCreateOnline() {
        this.messageCreate = "online";
        return this;
    }

    public SocketMessage setMessageCreateByCanvas() {
        this.messageCreate = "canvas";
        return this;
    }

    public SocketMessage setMessageCreateByWwz() {
        this.messageCreate = "wwz";
        return this;
    }

    public SocketMessage setMessageCreateBFzl() {
        this.messageCreate = "bfzl";
        return this;
    }

    public SocketMessage setMessageCreateBYSimple(boolean bySimple) {
        this.messageCreateBYSimple = bySimple;
        return this;
    }

    @Override
    public String toString() {
        return "SocketMessage{type=" + type + ", data=" + data + ", messageCreate=" + messageCreate
                + ", messageCreateBYSimple=" + messageCreateBYSimple + "}";
    }
}
