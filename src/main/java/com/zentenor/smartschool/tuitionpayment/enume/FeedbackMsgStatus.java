/*
 * Feedback handling states, each carrying the string code that is stored and shown on export.
 */
package com.zentenor.smartschool.tuitionpayment.enume;

/**
 * <p>描述：反馈信息处理状态</p>:
 **/
public enum FeedbackMsgStatus {

    /**
     * 未处理
     */
    NON_HANDLE("1");

    private final String code;

    FeedbackMsgStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
