/*
 * Holds one student's dorm payment row and renders it as a tab-separated text line. Callers fill
 * all eight fields through set, whose parameter order matches toString's columns.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OutputTxtWaterVO {
    private String studentNo;
    private String studentName;
    private BigDecimal realPayAmount;
    private String payableAccount;
    private String payAmountDetail;
    private String dorm;
    private String payItemNote;
    private String paymentItem;


    /**
     * This replaces the Lombok toString. Columns come out in declaration order, with dorm sixth,
     * and a null field prints as null.
     */
    @Override
    public String toString() {
        return studentNo +
                "\t" + studentName +
                "\t" + realPayAmount +
                "\t" + payableAccount +
                "\t" + payAmountDetail +
                "\t" + dorm +
                "\t" + payItemNote +
                "\t" + paymentItem;
    }

    public void set(String studentNo,String studentName,BigDecimal realPayAmount,
                     String payableAccount, String payAmountDetail,String dorm,
                     String payItemNote,String  paymentItem){
        this.studentNo=studentNo;
        this.studentName=studentName;
        this.realPayAmount=realPayAmount;
        this.payableAccount=payableAccount;
        // dorm is assigned before payAmountDetail, unlike the parameter order, but each field
        // still takes its same-named argument.
        this.dorm=dorm;
        this.payAmountDetail=payAmountDetail;
        this.payItemNote=payItemNote;
        this.paymentItem=paymentItem;
    }

}
