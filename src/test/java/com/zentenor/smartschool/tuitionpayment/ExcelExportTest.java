/*
 * Downloads the admin export files and checks their contents. txt exports are read as UTF-8 text,
 * and xlsx files are parsed back with EasyExcel for the cell rows and with POI for the first sheet
 * name. Each test empties the tables it uses, seeds rows by SQL and mostly first checks that a
 * call without the admin token gets code 10006, then downloads through download. The order helper
 * fills every pay_order column these exports read, so tests vary only the item, status, fee detail
 * and txt_type.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** The admin downloads: bills and orders as txt and xlsx, and the feedback list. */
class ExcelExportTest extends ApiTestBase {

    /**
     * Fee names paired with their codes, bound as four parameters to insert two pay_item_detail
     * rows.
     */
    private static final String[] CODES = {"学费", "001", "住宿费", "002"};
    /**
     * Expected order txt for P1: one tab-separated line per fee of its detail, giving serial S1,
     * name, 2024, the fee code and the amount quoted with grouping. Each line ends in a tab and a
     * carriage return.
     */
    private static final String TXT = "S1\t张三\t2024\t001\t\"5,000.00\"\t\rS1\t张三\t2024\t002\t\"600.50\"\t\r";

    @Test
    void payableInfoExportTxtWritesOneLinePerBill() {
        clean("payable_info");
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, real_pay_amount, must_money, not_must_money, order_notice, payment_item) "
                + "VALUES (1, 'ID-ZS', '张三', 5600.50, '学费:5000/住宿费:600.5', '', '正常', '学杂费'), "
                + "(2, 'ID-LS', '李四', 80, '考试费:80', '', '正常', '计算机考试费')");

        // Without the token both exports reply with a body containing 10006 instead of a file.
        assertTrue(rest.getForObject("/tuitionpayment/payableinfo/exportTxt?itemName=学杂费", String.class).contains("10006"));
        assertTrue(rest.getForObject("/tuitionpayment/payableinfo/downloadResult?itemName=学杂费", String.class).contains("10006"));
        // Only bill 1 has item 学杂费, so exactly one line is expected.
        ResponseEntity<byte[]> reply = download("/tuitionpayment/payableinfo/exportTxt?itemName=学杂费");

        assertTrue(reply.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION).endsWith(".txt"));
        // card_number is never set here and prints as the text null; the empty not_must_money
        // leaves an empty field between tabs.
        assertEquals("ID-ZS\t张三\t5600.50\tnull\t学费:5000/住宿费:600.5\t\t正常\t学杂费\r", text(reply));
    }

    @Test
    void payableInfoDownloadResultWritesTuitionAndWaterBillsWithStatusWords() throws Exception {
        clean("payable_info", "payable_info_water");
        String bill = "INSERT INTO payable_info(id, student_no, student_name, grade, years, college_name, major_name, class_name, pay_item_type, "
                + "real_pay_amount, must_money, not_must_money, order_notice, student_campus, payment_item, pay_finish_time) VALUES "
                + "(?, ?, '张三', '2023', '2024-2025', '信息', '软件', '1班', ?, 5100, '学费:5000', '体检费:100', '正常', '主', '学杂费', ?)";
        // Shared bill insert: pay_item_type '2' (paid, with a finish time) and '0' (locked while
        // paying) show up as different status words.
        jdbc.update(bill, 1, "ID-ZS", "2", "2024-09-01 10:00:00");
        jdbc.update(bill, 2, "ID-LS", "0", null);
        jdbc.update("INSERT INTO payable_info_water(id, dorm, college_name, check_info, last_electry, now_electry, now_tonnage, subsidies_tonnage, "
                + "pay_item_type, real_pay_amount, pay_amount_detail, pay_month, grade, order_notice, payment_item) VALUES "
                + "(1, '1栋101', '信息', '男生', '100', '112', '12', '2', '1', 25, '水费:25.00', '2024年3月', '2023', '正常', '水费缴纳')");

        byte[] tuition = download("/tuitionpayment/payableinfo/downloadResult?itemName=学杂费").getBody();
        assertEquals("缴费学生名单", sheetName(tuition));
        // Row 0 is the title row, so row 1 is bill 1; index 7 is the status word.
        assertEquals(List.of("ID-ZS", "张三", "2023", "2024-2025", "信息", "软件", "1班", "已缴费", "5100",
                "学费:5000", "体检费:100", "正常", "主", "学杂费"), rows(tuition).get(1));
        assertEquals("支付中(已锁定)", rows(tuition).get(2).get(7));

        byte[] water = download("/tuitionpayment/payableinfo/downloadResult?itemName=水费缴纳").getBody();
        assertEquals("水费缴费学生名单", sheetName(water));
        // The water bill with type '1' shows the unpaid word, and the amount 25 has no decimals.
        assertEquals(List.of("1栋101", "信息", "男生", "100", "112", "12", "2", "未缴费", "25", "水费:25.00", "2024年3月", "2023", "正常", "水费缴纳"),
                rows(water).get(1));
    }

    @Test
    void payOrderDownloadResultUsesTheRowClassAndSheetOfTheItemAndStatus() throws Exception {
        clean("pay_order");
        order(1, "学杂费", "2", "学费:5000/住宿费:600.5", "0");
        order(2, "学杂费", "1", "学费:5000", "0");
        order(4, "计算机考试费", "2", "考试费:80", "0");
        // P3 is a water order whose payer, pay-for, student name, class and parent order columns
        // hold 男生, 100, 112, 12 and 2; the water export prints them in that order after the
        // amount.
        jdbc.update("INSERT INTO pay_order(id, order_no, payer_identify, pay_for_identify, student_name, class_name, parent_order, pay_item, "
                + "pay_year, status, now_pay_amount, finish_time, payer_name, payer_card_number, dorm, college_name) VALUES "
                + "(3, 'P3', '男生', '100', '112', '12', '2', '水费缴纳', '2024年3月', '2', 25, '2024-09-03 12:00:00', '张三', 'C1', '1栋101', '信息')");
        String path = "/tuitionpayment/payorder/downloadResult?flag=1&itemName=";
        // No token gives 10006; flag 4 with a token gives 10007.
        assertEquals("10006", get(path + "学杂费&payStatus=2", null).getString("code"));
        assertEquals("10007", get(path.replace("flag=1", "flag=4") + "学杂费&payStatus=2", adminToken()).getString("code"));

        byte[] paid = download(path + "学杂费&payStatus=2").getBody();
        assertEquals("支付成功名单", sheetName(paid));
        // P1's detail 学费:5000/住宿费:600.5 lands as 5000 and 600.5 in separate fee columns; null
        // cells are columns with no value for this order.
        assertEquals(Arrays.asList("P1", "ID-ZS", "张三", "1班", "5600.5", "0", "学杂费", "2024-09-01 10:20:30", "张三",
                "C1", "2024-2025", null, null, "5000", "600.5", null, null, null, null), rows(paid).get(1));
        byte[] failed = download(path + "学杂费&payStatus=1").getBody();
        assertEquals("支付失败名单", sheetName(failed));
        // Only P2 is unpaid tuition, so the file has the title row and one order.
        assertEquals(2, rows(failed).size());
        assertEquals("P2", rows(failed).get(1).get(0));
        assertEquals(Arrays.asList("P3", "1栋101", "信息", "25", "男生", "100", "112", "12", "2", "2024年3月", null,
                "2024-09-03 12:00:00", "张三", "C1"), rows(download(path + "水费缴纳&payStatus=2").getBody()).get(1));
        assertEquals(Arrays.asList("P4", "ID-ZS", "张三", "1班", "计算机考试费", "5600.5", "2024-2025", null,
                "2024-09-01 10:20:30", "张三", "C1"), rows(download(path + "计算机考试费&payStatus=2").getBody()).get(1));
        // With no payStatus the exam-fee export still starts with P4, the only order of that item.
        assertEquals("P4", rows(download(path + "计算机考试费").getBody()).get(1).get(0));
    }

    @Test
    void exportOrderTxtListsFeeCodesOfTuitionOrdersAndRefusesOtherItems() {
        clean("pay_order", "pay_item_detail");
        jdbc.update("INSERT INTO pay_item_detail(detail_name, detail_code) VALUES (?, ?), (?, ?)", (Object[]) CODES);
        order(1, "学杂费", "2", "学费:5000/住宿费:600.5", "0");
        // Order 4 carries a tuition detail under another item, so only P1 appears in the txt, and
        // asking for that item answers 10024.
        order(4, "计算机考试费", "2", "学费:5000", "0");

        assertEquals(TXT, text(download("/tuitionpayment/payorder/exportOrderTxt?itemName=学杂费&payStatus=2&flag=1")));
        assertEquals("10024", get("/tuitionpayment/payorder/exportOrderTxt?itemName=计算机考试费&payStatus=2&flag=1", adminToken())
                .getString("code"));
    }

    @Test
    void exportOrderTxtQuarterExportsEachPaidTuitionOrderOnce() {
        clean("pay_order", "pay_item_detail");
        jdbc.update("INSERT INTO pay_item_detail(detail_name, detail_code) VALUES (?, ?), (?, ?)", (Object[]) CODES);
        order(1, "学杂费", "2", "学费:5000/住宿费:600.5", "0");
        order(2, "学杂费", "2", "学费:5000", "1");
        order(3, "学杂费", "1", "学费:5000", "0");
        String path = "/tuitionpayment/payorder/exportOrderTxtQuarter?type=quarter";

        // The quarter export takes paid tuition orders with txt_type '0' (P1 only; P2 is already
        // '1' and P3 unpaid) and sets them to '1', so a second download is empty.
        assertEquals(TXT, text(download(path)));
        assertEquals("1", jdbc.queryForObject("SELECT txt_type FROM pay_order WHERE id=1", String.class));
        assertEquals("", text(download(path)));
    }

    @Test
    void downloadResultMsgWritesFeedbackWithStatusWordsAndTimes() throws Exception {
        clean("feedback_msg");
        jdbc.update("INSERT INTO feedback_msg(id, feedback_person_identify, feedback_person_name, feedback_person_phone, feedback_info, statu, "
                + "feedback_item_name, feedback_room, feedback_dispose, publish_time, handle_time) VALUES "
                + "(1, 'ID-ZS', '张三', 'T1', '水费不对', '1', '水费缴纳', '1栋101', NULL, '2024-09-05 08:00:00', NULL), "
                + "(2, 'ID-LS', '李四', 'T2', '学费问题', '2', '学杂费', '2栋201', '已回复', '2024-09-06 09:00:00', '2024-09-07 10:30:00')");

        // Without the token the body is read as text and holds 10006.
        assertTrue(text(rest.getForEntity("/tuitionpayment/feedbackmsg/downloadResultMsg", byte[].class)).contains("10006"));
        byte[] file = download("/tuitionpayment/feedbackmsg/downloadResultMsg").getBody();

        assertEquals("学生反馈列表", sheetName(file));
        // statu '1' and '2' print as their status words; the null disposal and handle time stay
        // empty cells.
        assertEquals(List.of(Arrays.asList("ID-ZS", "张三", "T1", "水费不对", "未处理", "水费缴纳", "1栋101", null, "2024-09-05 08:00:00", null),
                List.of("ID-LS", "李四", "T2", "学费问题", "已处理", "学杂费", "2栋201", "已回复", "2024-09-06 09:00:00", "2024-09-07 10:30:00")),
                rows(file).subList(1, 3));
    }

    /**
     * Order number is "P" plus the id, and every order has amount 5600.50 and finish time
     * 2024-09-01 10:20:30, which the expected rows repeat.
     */
    private void order(long id, String item, String status, String detail, String txtType) {
        jdbc.update("INSERT INTO pay_order(id, order_no, pay_for_identify, student_name, class_name, pay_item, pay_year, status, now_pay_amount, "
                + "pay_detail, finish_time, payer_name, payer_card_number, serial_number, txt_type) VALUES (?, ?, 'ID-ZS', '张三', "
                + "'1班', ?, '2024-2025', ?, 5600.50, ?, '2024-09-01 10:20:30', '张三', 'C1', 'S1', ?)", id, "P" + id, item, status, detail, txtType);
    }

    /** Downloads as an admin. */
    private ResponseEntity<byte[]> download(String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("admin_token", adminToken());
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
    }

    private static String text(ResponseEntity<byte[]> reply) {
        // A missing body reads as "", which the repeated quarter export relies on.
        return reply.getBody() == null ? "" : new String(reply.getBody(), StandardCharsets.UTF_8);
    }

    private static List<List<String>> rows(byte[] xlsx) {
        // headRowNumber(0) returns the title row as data too, so index 0 holds the titles; each
        // row's values are taken in the map's own order.
        List<Map<Integer, String>> read = EasyExcel.read(new ByteArrayInputStream(xlsx)).headRowNumber(0).sheet().doReadSync();
        List<List<String>> rows = new ArrayList<>();
        read.forEach(row -> rows.add(new ArrayList<>(row.values())));
        return rows;
    }

    private static String sheetName(byte[] xlsx) throws Exception {
        // Only the first sheet's name is read, and the workbook is closed afterwards.
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            return book.getSheetName(0);
        }
    }
}
