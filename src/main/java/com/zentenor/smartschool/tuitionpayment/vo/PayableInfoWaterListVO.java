/*
 * Carries one payable-payment record for display. It holds the student's identity and class
 * placement, the pay period, the amounts, item and unpaid details, the transaction times, the
 * reminder data and a show flag. Lombok @Data generates accessors, equals, hashCode and toString
 * for every field. Jackson writes the two LocalDateTime fields with the pattern yyyy-MM-dd
 * HH:mm:ss, so a time of 14:05:09 appears with exactly those seconds. The paid amount is a
 * BigDecimal, but the required and optional totals are Strings, so any arithmetic on those totals
 * needs parsing first.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * @description : 应缴流水信息 VO
 */
@Data
public class PayableInfoWaterListVO {
    @TableId
    private Long id;

    /**
     * 学号
     */
    private String studentNo;

    /**
     * 校园卡号
     */
    private String cardNumber;

    /**
     * 缴费人标识
     */
    private String payerIdentify;

    /**
     * 被缴费人标识
     */
    private String payForIdentify;

    /**
     * 学生姓名
     */
    private String studentName;

    /**
     * 年级
     */
    private String grade;

    /**
     * 宿舍号
     */
    private String dorm;

    /**
     * 学年
     */
    private String years;

    /**
     * 缴费年份
     */
    private String payYear;

    /**
     * 缴费月份
     */
    private String payMonth;

    /**
     * 学院名称
     */
    private String collegeName;

    /**
     * 专业名称
     */
    private String majorName;

    /**
     * 班级名称
     */
    private String className;

    /**
     * 实交金额
     */
    private BigDecimal realPayAmount;

    /**
     * 必须项目总金额
     */
    private String mustMoney;

    /**
     * 非必交项目总金额
     */
    private String notMustMoney;

    /**
     * 收费项目明细
     */
    private String payAmountDetail;

    /**
     * 订单备注
     */
    private String orderNotice;

    /**
     * 学生所在校区
     */
    private String studentCampus;

    /**
     * 缴费名称
     */
    private String paymentItem;

    /**
     * 缴费项目类型
     */
    private String payItemType;

    /**
     * 交易开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payCreateTime;

    /**
     * 交易结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime payFinishTime;

    /**
     * 销账账号
     */
    private String payableAccount;

    /**
     * 催缴信息
     */
    private String payNoticeType;

    /**
     * 缴费明细
     */
    private String payDetail;

    /**
     * 未缴明细
     */
    private String notPayDetail;

    /**
     * 显示/隐藏 true 显示, false 隐藏
     */
    private Boolean show;
}
