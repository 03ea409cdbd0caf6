/*
 * Unchecked business error that carries a numeric code from BizCodeEnume and a message; the
 * message defaults to the enum's own text.
 */
package com.zentenor.smartschool.tuitionpayment.common.exception;

/**
 * <p>描述：自定义业务异常</p>:
 **/
public class RRException extends RuntimeException {

    private final int code;

    private final String msg;

    public RRException(BizCodeEnume bizCode) {
        this(bizCode, bizCode.getMsg());
    }

    public RRException(BizCodeEnume bizCode, String msg) {
        // Passing msg to super makes getMessage() equal getMsg().
        super(msg);
        this.code = bizCode.getCode();
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
