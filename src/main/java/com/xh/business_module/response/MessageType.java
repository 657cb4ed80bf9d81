package com.xh.business_module.response;

/**
 * The kind of a response message shown to the teacher after an action: it went through or failed.
 */
public enum MessageType {
    SUCCESS,
    FAIL
}
