/*
 * Translates exceptions escaping any controller into CommonResult failure bodies, giving clients a
 * numeric business code as a string plus a message instead of a raw error. Spring picks the
 * handler whose declared type is closest to the thrown exception, so the Throwable handler only
 * receives what the specific ones miss. Validation errors carry a per-field message map.
 * Spreadsheet import errors get a message chosen from the exception text, and RRException passes
 * its own code and message through.
 */
package com.zentenor.smartschool.tuitionpayment.common.exception;

import com.alibaba.excel.exception.ExcelAnalysisException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;

import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.util.StringUtils;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingRequestHeaderException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * <p>描述：自定义异常处理器</p>:
 **/
@RestControllerAdvice
public class MyExceptionHandler {

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public CommonResult handleValidException(MethodArgumentNotValidException e) {
        Map<String, String> map = new HashMap<>();
        // 获取校验的错误结果
        e.getBindingResult().getFieldErrors().forEach((item) -> {
            String errMessage = item.getDefaultMessage();
            String errField = item.getField();
            // A field with several failing constraints keeps only the last message seen, since put
            // overwrites the earlier one.
            map.put(errField, errMessage);
        });
        // The field map becomes the result, e.g. {"name": "must not be blank"} alongside code
        // "10001".
        return CommonResult.fail(Integer.toString(BizCodeEnume.VAILD_EXCEPTION.getCode()), BizCodeEnume.VAILD_EXCEPTION.getMsg())
                .setResult(map);
    }

    /**
     * Any duplicate key from the data layer is reported as "data already exists", whichever table
     * or column caused it.
     */
    @ExceptionHandler(DuplicateKeyException.class)
    public CommonResult handleSQLIntegrityConstraintViolationException() {
        return CommonResult.fail(Integer.toString(BizCodeEnume.DATA_IS_EXIST.getCode()), BizCodeEnume.DATA_IS_EXIST.getMsg());
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public CommonResult handleRequestMethodNotSupported() {
        return CommonResult.fail(Integer.toString(BizCodeEnume.METHOD_NOT_SUPPORT.getCode()), BizCodeEnume.METHOD_NOT_SUPPORT.getMsg());
    }

    @ExceptionHandler(MissingRequestHeaderException.class)
    public CommonResult handleRequestHeaderMissing() {
        return CommonResult.fail(Integer.toString(BizCodeEnume.REQUEST_HEADER_MISSING.getCode()), BizCodeEnume.REQUEST_HEADER_MISSING.getMsg());
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    public CommonResult handleMissingServletRequestParameterException() {
        return CommonResult.fail(Integer.toString(BizCodeEnume.PARAMETER_ERROR.getCode()), BizCodeEnume.PARAMETER_ERROR.getMsg());
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    public CommonResult handleMessageNotReadableException() {
        return CommonResult.fail(Integer.toString(BizCodeEnume.BODY_IS_EMPTY.getCode()), BizCodeEnume.BODY_IS_EMPTY.getMsg());
    }

    @ExceptionHandler(ExcelAnalysisException.class)
    public CommonResult handleExcelAnalysisException(ExcelAnalysisException e) {
        String errorMessage = e.getMessage();
        System.out.println(errorMessage);
        String errMsg = "文件导入失败";
        // Checks run in order and the first matching phrase wins; a null message, or one with none
        // of the phrases, keeps the generic import-failure text.
        if (StringUtils.hasText(errorMessage) && errorMessage.contains("doesn't have a default value")) {
            errMsg = "文件导入失败，请检查模板header是否正确";
        } else if (StringUtils.hasText(errorMessage) && errorMessage.contains("Duplicate entry")) {
            errMsg = "文件导入失败，含有重复数据";
        } else if (StringUtils.hasText(errorMessage) && errorMessage.contains("数据已存在")) {
            errMsg = "文件导入失败，含有重复数据";
        }
        return CommonResult.fail(Integer.toString(BizCodeEnume.FILE_IMPORT_ERROR.getCode()), errMsg);
    }

    @ExceptionHandler(RRException.class)
    public CommonResult handleRRException(RRException e) {
        // Passes the exception's own code and message through unchanged, converting the code to a
        // string.
        return CommonResult.fail(Integer.toString(e.getCode()), e.getMsg());
    }

    /**
     * Fallback for everything not matched above: prints the stack trace and replies only with the
     * generic unknown-error code and message.
     */
    @ExceptionHandler(Throwable.class)
    public CommonResult handleException(Throwable throwable) {
        throwable.printStackTrace();
        return CommonResult.fail(Integer.toString(BizCodeEnume.UNKNOW_EXCEPTION.getCode()), BizCodeEnume.UNKNOW_EXCEPTION.getMsg());
    }
}
