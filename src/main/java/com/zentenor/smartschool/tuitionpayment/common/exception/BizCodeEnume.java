/*
 * Catalogue of business error codes, each paired with a Chinese user-facing message. The aspect
 * throws RRException with one of these constants, and the global handler turns the numeric codes
 * into strings in failure responses.
 */
package com.zentenor.smartschool.tuitionpayment.common.exception;

/**
 * <p>描述：业务异常枚举</p>:
 **/
public enum BizCodeEnume {

    UNKNOW_EXCEPTION(10000, "系统未知异常"),
    VAILD_EXCEPTION(10001, "参数格式校验失败"),
    BODY_IS_EMPTY(10002, "body为空"),
    METHOD_NOT_SUPPORT(10003, "请求方法不支持"),
    DATA_IS_EXIST(10004, "数据已存在"),
    DATA_IS_NOT_EXIST(10005, "数据不存在"),
    TOKET_INVALID(10006, "无效的token"),
    PARAMETER_ERROR(10007, "参数异常"),
    NO_PERMISSION(10008, "没有操作权限"),
    ADMIN_LOGIN_FAIL(10009, "管理员登录失败"),
    REQUEST_HEADER_MISSING(10012, "缺少必要的请求头"),
    PAYABLE_INFO_IS_NOT_EXIT(10013, "缴费信息不存在"),
    ORDER_IS_NOT_EXIT(10014, "订单不存在"),
    GET_JSAPI_PAY_PARAM_ERROR(10015, "获取微信jsapi支付参数失败"),
    CCB_ORDER_QUERY_ERROR(10016, "建行订单状态查询失败"),
    NOT_CCB_PAY_ORDER(10017, "非建行支付订单"),
    JXNXS_ORDER_QUERY_ERROR(10018, "农商行订单状态查询失败"),
    PAY_GRADE_IS_NOT_EXIT(10019, "缴费年级不存在"),
    PAY_GRADE_IS_NOT_SUPPORT(10030, "当前学生所在年级不允许线上缴费"),
    FILE_IMPORT_ERROR(10020, "文件导入失败"),
    BATCH_EXECUTOR_ERROR(10100, "批量操作数据库失败"),
    PAY_AMOUNT_ERROR(10021, "付款金额错误"),
    PAY_ITEM_EXIST(10022, "缴费项目已存在"),
    PAY_ITEM_NOT_EXIST(10025, "缴费项目不存在"),
    ID_IS_NULL(10023, "id为空"),
    PAY_ITEM_NOT_SUPPORT(10024, "该缴费项目不支持导出TXT"),
    IS_PAY(10025, "该缴费宿舍已缴费"),
    TOO_LONG(10026, "内容超长"),
    ERROR_DE(10027, "AES加密失败"),
    DORM_EXIST(10028, "宿舍已缴费"),
    ORDER_IS_PAY(10029, "该订单的部分项目已支付，请前往首页重新支付"),
    ORDER_IS_PAYING(10029, "该订单正在支付，请勿重复支付"),
    ORDER_IS_ERROR(10030,"账单已过期无法支付,是否删除");


    /**
     * Codes are not unique across constants (10025, 10029 and 10030 each appear twice), so a code
     * alone does not identify the constant; compare constants, not codes.
     */
    private int code;

    private String msg;

    /**
     * Values are set once here and have no setters.
     */
    BizCodeEnume(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
