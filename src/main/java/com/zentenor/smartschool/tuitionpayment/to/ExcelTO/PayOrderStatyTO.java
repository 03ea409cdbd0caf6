/*
 * Row model for an EasyExcel export of paid orders, where each field not marked ExcelIgnore
 * becomes a column with the given header and width. Lombok's @Data supplies getters and setters
 * for the fields, but payDetail has its own hand-written setter. That setter spreads the
 * "name:amount" pairs of the ignored payDetail string into the eight fee columns, so setting
 * payDetail is what fills those columns in the sheet.
 */
package com.zentenor.smartschool.tuitionpayment.to.ExcelTO;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.zentenor.smartschool.tuitionpayment.conver.aliexcel.LocalDateTimeConverter;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class PayOrderStatyTO {

    @ExcelProperty("订单号")
    @ColumnWidth(25)
    private String orderNo;
    @ExcelProperty("身份证")
    @ColumnWidth(25)
    private String payForIdentify;
    @ExcelProperty("姓名")
    @ColumnWidth(15)
    private String studentName;
    @ExcelProperty("班级名称")
    @ColumnWidth(15)
    private String className;
    /**
     * 支付金额
     */
    @ExcelProperty("支付金额")
    @ColumnWidth(15)
    private BigDecimal nowPayAmount;

    @ExcelProperty("助学贷款金额")
    @ColumnWidth(20)
    private BigDecimal payOrderLoan;

    @ExcelProperty("缴费项目")
    @ColumnWidth(25)
    private String payItem;
    /**
     * Written to the sheet through LocalDateTimeConverter; the JsonFormat pattern only affects
     * JSON serialization, not the Excel cell.
     */
    @ExcelProperty(value = "支付完成时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ColumnWidth(25)
    private LocalDateTime finishTime;

    @ExcelProperty("支付人姓名")
    @ColumnWidth(15)
    private String payerName;
    @ExcelProperty("支付人微校号")
    @ColumnWidth(25)
    private String  payerCardNumber;

    @ExcelProperty("缴费时间")
    @ColumnWidth(15)
    private String payYear;

    /**
     * 详细信息
     * 示例："预收教材费:100/体检费:10/住宿费:100/学费:200"
     */
    @ExcelIgnore
    private String payDetail;

    /**
     * Each fee column holds the amount text exactly as it appears after the colon in payDetail,
     * unparsed; a fee absent from payDetail leaves its column null.
     */
    @ExcelProperty("预收教材费")
    @ColumnWidth(15)
    private String textBook;
    @ExcelProperty("体检费")
    @ColumnWidth(15)
    private String health;
    @ExcelProperty("学费")
    @ColumnWidth(15)
    private String tuition;
    @ExcelProperty("住宿费")
    @ColumnWidth(15)
    private String stay;
    @ExcelProperty("空调租赁使用费")
    @ColumnWidth(20)
    private String airConditioner;
    @ExcelProperty("生活用品费")
    @ColumnWidth(15)
    private String costume;
    @ExcelProperty("军训服装费")
    @ColumnWidth(15)
    private String clothing;
    @ExcelProperty("宽带网络费")
    @ColumnWidth(20)
    private String network;

    /**
     * Splits on "/" and then each pair on ":", compares the name against the eight fee headers,
     * and stores the part after the colon. For "学费:200/住宿费:100", tuition becomes "200" and stay
     * becomes "100". Unknown names are skipped, and if a name repeats, the later pair wins.
     * payDetail must be non-null, and any recognized name must be followed by a colon and a value.
     */
    public void setPayDetail(String payDetail) {

        // An empty string skips parsing but is still stored below.
        if (payDetail.length()>0 ) {
            String[] payDetailSplit = payDetail.split("/");
            for (int i=0;i<payDetailSplit.length;i++){
                if ("预收教材费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setTextBook( payDetailSplit[i].split(":")[1] );
                }
                if ("体检费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setHealth( payDetailSplit[i].split(":")[1] );
                }
                if ("学费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setTuition( payDetailSplit[i].split(":")[1] );
                }
                if ("住宿费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setStay( payDetailSplit[i].split(":")[1] );
                }
                if ("空调租赁使用费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setAirConditioner( payDetailSplit[i].split(":")[1] );
                }
                if ("生活用品费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setCostume( payDetailSplit[i].split(":")[1] );
                }
                if ("军训服装费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setClothing( payDetailSplit[i].split(":")[1] );
                }
                if ("宽带网络费".equals( payDetailSplit[i].split(":")[0] ) ){
                    this.setNetwork( payDetailSplit[i].split(":")[1] );
                }
            }

        }

        // The raw string is kept so getPayDetail returns it unchanged.
        this.payDetail = payDetail;
    }

    public String getPayDetail(){
        return this.payDetail;
    }
}
