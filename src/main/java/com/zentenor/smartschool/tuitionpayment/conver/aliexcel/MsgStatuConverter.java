/*
 * EasyExcel converter for the feedback handling status. It turns the codes 1 and 2 into their
 * Chinese labels on export and back into codes on import. Any other value, null included, is left
 * as it is, so unknown codes survive a round trip.
 */
package com.zentenor.smartschool.tuitionpayment.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * <p>描述：反馈处理状态码与Excel文字的互转，未知的值原样保留</p>:
 **/
public class MsgStatuConverter implements Converter<String> {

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
        String value = cellData.getStringValue();
        // Matching is exact, so a label with surrounding spaces is not recognised and passes
        // through as written.
        if ("未处理".equals(value)) {
            return "1";
        }
        if ("已处理".equals(value)) {
            return "2";
        }
        return value;
    }

    @Override
    public WriteCellData<?> convertToExcelData(String value, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) {
        // Code 1 is the same code as FeedbackMsgStatus.NON_HANDLE.
        if ("1".equals(value)) {
            return new WriteCellData<>("未处理");
        }
        if ("2".equals(value)) {
            return new WriteCellData<>("已处理");
        }
        return new WriteCellData<>(value);
    }
}
