package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.EasyExcel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

/**
 * The admin's downloads: bills and orders as txt and xlsx, and the feedback list.
 */
class ExcelExportTest extends ApiTestBase {

    private static final String ORDER = "INSERT INTO pay_order(id, order_no, payer_identify, pay_for_identify, student_name, class_name, "
            + "pay_item, pay_year, status, now_pay_amount, pay_detail, finish_time, create_time, payer_name, payer_card_number, "
            + "serial_number, txt_type, dorm, college_name, parent_order) VALUES ";
    private static final String PAID_TUITION = "(1, 'P1', NULL, '360101200001011234', '张三', '软件2301', '学杂费', '2024-2025', '2', 5600.50, "
            + "'学费:5000/住宿费:600.5', '2024-09-01 10:20:30', '2024-09-01 10:00:00', '张三', '202300000001', 'S2023001', '0', NULL, NULL, NULL)";

    @Test
    void payableInfoExportTxtWritesOneLinePerBill() {
        clean("payable_info");
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, real_pay_amount, must_money, not_must_money, order_notice, payment_item) "
                + "VALUES (1, '360101200001011234', '张三', 5600.50, '学费:5000/住宿费:600.5', '', '正常', '学杂费'), "
                + "(2, '360101200002022345', '李四', 80, '考试费:80', '', '正常', '计算机考试费')");

        ResponseEntity<byte[]> reply = download("/tuitionpayment/payableinfo/exportTxt?itemName=学杂费");

        assertTrue(reply.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION).endsWith(".txt"));
        assertEquals("360101200001011234\t张三\t5600.50\tnull\t学费:5000/住宿费:600.5\t\t正常\t学杂费\r", text(reply));
    }

    @Test
    void payableInfoDownloadResultWritesTuitionAndWaterBillsWithStatusWords() throws Exception {
        clean("payable_info", "payable_info_water");
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, grade, years, college_name, major_name, class_name, pay_item_type, "
                + "real_pay_amount, must_money, not_must_money, order_notice, student_campus, payment_item, pay_finish_time) VALUES "
                + "(1, '360101200001011234', '张三', '2023', '2024-2025', '信息学院', '软件工程', '软件2301', '2', 5100, '学费:5000', "
                + "'体检费:100', '正常', '主校区', '学杂费', '2024-09-01 10:00:00'), "
                + "(2, '360101200002022345', '李四', '2023', '2024-2025', '信息学院', '软件工程', '软件2301', '0', 5000, '学费:5000', "
                + "'', '正常', '主校区', '学杂费', NULL)");
        jdbc.update("INSERT INTO payable_info_water(id, dorm, college_name, check_info, last_electry, now_electry, now_tonnage, subsidies_tonnage, "
                + "pay_item_type, real_pay_amount, pay_amount_detail, pay_month, grade, order_notice, payment_item) VALUES "
                + "(1, '1栋101', '信息学院', '男生', '100', '112', '12', '2', '1', 25, '水费:25.00', '2024年3月', '2023', '正常', '水费缴纳')");

        byte[] tuition = download("/tuitionpayment/payableinfo/downloadResult?itemName=学杂费").getBody();
        assertEquals("缴费学生名单", sheetName(tuition));
        assertEquals(List.of(
                List.of("身份证号", "姓名", "年级", "收费年度", "学院名称", "专业名称", "班级名称", "支付状态", "应付金额", "必交费用", "非必交费用", "备注", "校区", "缴费项目"),
                List.of("360101200001011234", "张三", "2023", "2024-2025", "信息学院", "软件工程", "软件2301", "已缴费", "5100", "学费:5000", "体检费:100", "正常", "主校区", "学杂费"),
                Arrays.asList("360101200002022345", "李四", "2023", "2024-2025", "信息学院", "软件工程", "软件2301", "支付中(已锁定)", "5000", "学费:5000", null, "正常", "主校区", "学杂费")),
                rows(tuition));

        byte[] water = download("/tuitionpayment/payableinfo/downloadResult?itemName=水费缴纳").getBody();
        assertEquals("水费缴费学生名单", sheetName(water));
        assertEquals(List.of("1栋101", "信息学院", "男生", "100", "112", "12", "2", "未缴费", "25", "水费:25.00", "2024年3月", "2023", "正常", "水费缴纳"),
                rows(water).get(1));
    }

    @Test
    void payOrderDownloadResultUsesTheRowClassAndSheetOfTheItemAndStatus() throws Exception {
        clean("pay_order");
        jdbc.update(ORDER + PAID_TUITION + ", "
                + "(2, 'P2', NULL, '360101200002022345', '李四', '软件2301', '学杂费', '2024-2025', '1', 5000, '学费:5000', NULL, "
                + "'2024-09-02 11:00:00', '李四', '202300000002', 'S2', '0', NULL, NULL, NULL), "
                + "(3, 'P3', '男生', '100', '112', '12', '水费缴纳', '2024年3月', '2', 25, '水费:25.00', '2024-09-03 12:00:00', "
                + "'2024-09-03 12:00:00', '张三', '202300000001', NULL, '0', '1栋101', '信息学院', '2'), "
                + "(4, 'P4', NULL, '360101200001011234', '张三', '软件2301', '计算机考试费', '2024', '2', 80, '考试费:80', "
                + "'2024-09-04 13:00:00', '2024-09-04 13:00:00', '张三', '202300000001', NULL, '0', NULL, NULL, NULL)");
        String path = "/tuitionpayment/payorder/downloadResult?flag=1&itemName=";

        byte[] paid = download(path + "学杂费&payStatus=2").getBody();
        assertEquals("支付成功名单", sheetName(paid));
        assertEquals(Arrays.asList("P1", "360101200001011234", "张三", "软件2301", "5600.5", "0", "学杂费", "2024-09-01 10:20:30", "张三",
                "202300000001", "2024-2025", null, null, "5000", "600.5", null, null, null, null), rows(paid).get(1));
        byte[] failed = download(path + "学杂费&payStatus=1").getBody();
        assertEquals("支付失败名单", sheetName(failed));
        assertEquals(2, rows(failed).size());
        assertEquals("P2", rows(failed).get(1).get(0));
        assertEquals(Arrays.asList("P3", "1栋101", "信息学院", "25", "男生", "100", "112", "12", "2", "2024年3月", null,
                "2024-09-03 12:00:00", "张三", "202300000001"), rows(download(path + "水费缴纳&payStatus=2").getBody()).get(1));
        assertEquals(Arrays.asList("P4", "360101200001011234", "张三", "软件2301", "计算机考试费", "80", "2024", null,
                "2024-09-04 13:00:00", "张三", "202300000001"), rows(download(path + "计算机考试费&payStatus=2").getBody()).get(1));
    }

    @Test
    void exportOrderTxtListsFeeCodesOfTuitionOrdersAndRefusesOtherItems() {
        clean("pay_order", "pay_item_detail");
        jdbc.update("INSERT INTO pay_item_detail(detail_name, detail_code) VALUES ('学费', '001'), ('住宿费', '002')");
        jdbc.update(ORDER + PAID_TUITION + ", (4, 'P4', NULL, '360101200001011234', '张三', '软件2301', '计算机考试费', '2024', '2', 80, "
                + "'考试费:80', '2024-09-04 13:00:00', '2024-09-04 13:00:00', '张三', '202300000001', 'S2023001', '0', NULL, NULL, NULL)");

        ResponseEntity<byte[]> tuition = download("/tuitionpayment/payorder/exportOrderTxt?itemName=学杂费&payStatus=2&flag=1");
        assertEquals("S2023001\t张三\t2024\t001\t\"5,000.00\"\t\rS2023001\t张三\t2024\t002\t\"600.50\"\t\r", text(tuition));

        ResponseEntity<byte[]> other = download("/tuitionpayment/payorder/exportOrderTxt?itemName=计算机考试费&payStatus=2&flag=1");
        assertNull(other.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        assertEquals("", text(other));
    }

    @Test
    void exportOrderTxtQuarterExportsEachPaidTuitionOrderOnce() {
        clean("pay_order", "pay_item_detail");
        jdbc.update("INSERT INTO pay_item_detail(detail_name, detail_code) VALUES ('学费', '001'), ('住宿费', '002')");
        jdbc.update(ORDER + PAID_TUITION + ", (2, 'P2', NULL, '360101200002022345', '李四', '软件2301', '学杂费', '2024-2025', '2', 5000, "
                + "'学费:5000', '2024-09-02 11:00:00', '2024-09-02 11:00:00', '李四', '202300000002', 'S2', '1', NULL, NULL, NULL)");
        String path = "/tuitionpayment/payorder/exportOrderTxtQuarter?type=quarter";

        assertEquals("S2023001\t张三\t2024\t001\t\"5,000.00\"\t\rS2023001\t张三\t2024\t002\t\"600.50\"\t\r", text(download(path)));
        assertEquals("1", jdbc.queryForObject("SELECT txt_type FROM pay_order WHERE id=1", String.class));
        assertEquals("", text(download(path)));
    }

    @Test
    void downloadResultMsgWritesFeedbackWithStatusWordsAndTimes() throws Exception {
        clean("feedback_msg");
        jdbc.update("INSERT INTO feedback_msg(id, feedback_person_identify, feedback_person_name, feedback_person_phone, feedback_info, statu, "
                + "feedback_item_name, feedback_room, feedback_dispose, publish_time, handle_time) VALUES "
                + "(1, '360101200001011234', '张三', '13800000000', '水费不对', '1', '水费缴纳', '1栋101', NULL, '2024-09-05 08:00:00', NULL), "
                + "(2, '360101200002022345', '李四', '13900000000', '学费问题', '2', '学杂费', '2栋201', '已处理完毕', '2024-09-06 09:00:00', '2024-09-07 10:30:00')");

        byte[] file = download("/tuitionpayment/feedbackmsg/downloadResultMsg").getBody();

        assertEquals("学生反馈列表", sheetName(file));
        assertEquals(List.of(
                List.of("身份证号", "姓名", "联系电话", "反馈问题", "反馈状态", "反馈类别", "宿舍号", "反馈处理内容", "反馈发布时间", "反馈处理时间"),
                Arrays.asList("360101200001011234", "张三", "13800000000", "水费不对", "未处理", "水费缴纳", "1栋101", null, "2024-09-05 08:00:00", null),
                List.of("360101200002022345", "李四", "13900000000", "学费问题", "已处理", "学杂费", "2栋201", "已处理完毕", "2024-09-06 09:00:00", "2024-09-07 10:30:00")),
                rows(file));
    }

    private ResponseEntity<byte[]> download(String path) {
        return rest.getForEntity(path, byte[].class);
    }

    private static String text(ResponseEntity<byte[]> reply) {
        return reply.getBody() == null ? "" : new String(reply.getBody(), StandardCharsets.UTF_8);
    }

    private static List<List<String>> rows(byte[] xlsx) {
        List<Map<Integer, String>> read = EasyExcel.read(new ByteArrayInputStream(xlsx)).headRowNumber(0).sheet().doReadSync();
        List<List<String>> rows = new ArrayList<>();
        read.forEach(row -> rows.add(new ArrayList<>(row.values())));
        return rows;
    }

    private static String sheetName(byte[] xlsx) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            return book.getSheetName(0);
        }
    }
}
