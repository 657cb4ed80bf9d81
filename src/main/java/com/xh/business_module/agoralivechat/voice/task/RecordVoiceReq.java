package com.xh.business_module.agoralivechat.voice.task;

/**
 * Body of the acquire, start and stop requests: the channel, the recording uid and the
 * authorization of the recording account.
 */
class RecordVoiceReq {
    private final String cname;
    private final String uid;
    private final String authorization;

    RecordVoiceReq(String cname, String uid, String authorization) {
        this.cname = cname;
        this.uid = uid;
        this.authorization = authorization;
    }
}
