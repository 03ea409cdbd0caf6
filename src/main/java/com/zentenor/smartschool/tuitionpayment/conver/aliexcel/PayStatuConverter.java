/*
 * EasyExcel converter between the payment status codes 0 to 3 and their Chinese labels. It renders
 * order status as readable text on export and reads it back from imported sheets. Values that are
 * not listed pass through unchanged in both directions.
 */
package com.zentenor.smartschool.tuitionpayment.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * <p>描述：支付状态码与Excel文字的互转，未知的值原样保留</p>:
 **/
public class PayStatuConverter implements Converter<String> {

    @Override
    public Class<?> supportJavaTypeKey() {
        return String.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public String convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                    GlobalConfiguration globalConfiguration) {
        if (cellData.getType() == CellDataTypeEnum.NUMBER) {
            // Numeric cells become code text: 2.0 strips to 2. toPlainString keeps 10 as 10,
            // rather than the 1E+1 that stripTrailingZeros alone would print.
            return cellData.getNumberValue().stripTrailingZeros().toPlainString();
        }
        String value = cellData.getStringValue();
        if (value == null) {
            return null;
        }
        // Labels must match exactly, parentheses included, so a cell typed with other bracket
        // characters is kept as raw text.
        switch (value) {
            case "支付中(已锁定)":
                return "0";
            case "未缴费":
                return "1";
            case "已缴费":
                return "2";
            case "部分缴费":
                return "3";
            default:
                return value;
        }
    }

    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) {
        // Codes 1 and 2 agree with PayStatus NON_PAY and ALREADY_PAY.
        switch (value) {
            case "0":
                return new WriteCellData<>("支付中(已锁定)");
            case "1":
                return new WriteCellData<>("未缴费");
            case "2":
                return new WriteCellData<>("已缴费");
            case "3":
                return new WriteCellData<>("部分缴费");
            default:
                return new WriteCellData<>(value);
        }
    }
}
