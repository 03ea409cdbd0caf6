/*
 * Holds one student's payment row and renders it as a tab-separated text line. Callers fill all
 * eight fields in one set call, whose parameter order matches the column order toString writes.
 */
package com.zentenor.smartschool.tuitionpayment.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OutputTxtVO {
    private String studentNo;
    private String studentName;
    private BigDecimal realPayAmount;
    private String payableAccount;
    private String mustMoney;
    private String notMustMoney;
    private String payItemNote;
    private String paymentItem;


    /**
     * This replaces the Lombok toString. A null field prints as the text null, so its column still
     * keeps its tab-delimited slot.
     */
    @Override
    public String toString() {
        return studentNo +
                "\t" + studentName +
                "\t" + realPayAmount +
                "\t" + payableAccount +
                "\t" +mustMoney +
                "\t" + notMustMoney +
                "\t" + payItemNote +
                "\t" + paymentItem;
    }

    /**
     * Passing every value at once avoids a half-filled row; the arguments follow the output column
     * order.
     */
    public void set(String studentNo,String studentName,BigDecimal realPayAmount,
                     String payableAccount, String mustMoney,String notMustMoney,
                     String payItemNote,String  paymentItem){
        this.studentNo=studentNo;
        this.studentName=studentName;
        this.realPayAmount=realPayAmount;
        this.payableAccount=payableAccount;
        this.mustMoney=mustMoney;
        this.notMustMoney=notMustMoney;
        this.payItemNote=payItemNote;
        this.paymentItem=paymentItem;
    }

}
