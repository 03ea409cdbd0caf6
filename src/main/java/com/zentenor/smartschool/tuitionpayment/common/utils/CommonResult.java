/*
 * Generic response envelope. Static factories fill a string code and a message, and setResult
 * attaches the payload and returns this, so a controller can chain ok().setResult(x).
 */
package com.zentenor.smartschool.tuitionpayment.common.utils;

import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import lombok.Data;

/**
 * <p>描述：统一返回结果</p>:
 **/
@Data
public class CommonResult<T> {

    private String code;

    private String msg;

    private T data;

    public static CommonResult ok() {
        CommonResult<Object> result = new CommonResult<>();
        result.setCode("200");
        result.setMsg("success");
        return result;
    }

    public static CommonResult fail() {
        // The enum's int code is turned into text because code is a String field here.
        return fail(Integer.toString(BizCodeEnume.UNKNOW_EXCEPTION.getCode()), BizCodeEnume.UNKNOW_EXCEPTION.getMsg());
    }

    public static CommonResult fail(String code, String msg) {
        CommonResult<Object> result = new CommonResult<>();
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }

    public CommonResult<T> setResult(T data) {
        this.data = data;
        return this;
    }
}
