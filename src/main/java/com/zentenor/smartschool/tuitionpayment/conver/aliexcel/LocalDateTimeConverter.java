/*
 * EasyExcel converter between LocalDateTime fields and spreadsheet cells. On read it accepts
 * either Excel's numeric date serials or text in the yyyy-MM-dd HH:mm:ss pattern. On write it
 * always emits that pattern as text, so exported files read back through the text branch.
 */
package com.zentenor.smartschool.tuitionpayment.conver.aliexcel;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;
import com.alibaba.excel.util.DateUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * <p>描述：Excel中LocalDateTime与yyyy-MM-dd HH:mm:ss文本的互转</p>:
 **/
public class LocalDateTimeConverter implements Converter<LocalDateTime> {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every
     * conversion.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public Class<?> supportJavaTypeKey() {
        return LocalDateTime.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    /**
     * 数字单元格按Excel日期序号换算，其余按yyyy-MM-dd HH:mm:ss解析，空白返回null
     */
    @Override
    public LocalDateTime convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                           GlobalConfiguration globalConfiguration) {
        if (cellData.getType() == CellDataTypeEnum.NUMBER) {
            // A null 1904-windowing setting counts as false, which means the 1900 date system.
            return DateUtils.getLocalDateTime(cellData.getNumberValue().doubleValue(),
                    Boolean.TRUE.equals(globalConfiguration.getUse1904windowing()));
        }
        String value = cellData.getStringValue();
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Trimming first lets cells with stray spaces parse. Text off the pattern, such as one
        // without the seconds part, throws DateTimeParseException.
        return LocalDateTime.parse(value.trim(), FORMATTER);
    }

    @Override
    public WriteCellData<?> convertToExcelData(LocalDateTime value, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) {
        return new WriteCellData<>(value.format(FORMATTER));
    }
}
