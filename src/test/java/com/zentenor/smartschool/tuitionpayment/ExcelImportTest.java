/*
 * Uploads generated workbooks to the import endpoints and checks the rows written to payable_info
 * and payable_info_water. It also exercises updatePayInfo, which fills bills from school_user, and
 * the delete-by-file endpoint. xlsx builds each workbook with filler rows above a title row at a
 * chosen position, and upload posts it as the file part with the admin token. Tuition files put
 * their titles on row 7 and water files on row 6; the template tests swap these to get refusals.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** Bills from Excel, their completion from school_user, and the bulk delete file. */
class ExcelImportTest extends ApiTestBase {

    /**
     * Tuition title row; the data rows leave 支付状态 empty.
     */
    private static final String TUITION = "身份证号,姓名,年级,收费年度,学院名称,专业名称,班级名称,支付状态,应付金额,必交费用,非必交费用,备注,校区,缴费项目";
    /**
     * ZHANG's non-required fee is 无, while LI's is a real fee, so later tests see both forms.
     */
    private static final String ZHANG = "ID-ZS,张三,2023,2024-2025,信息,软件,1班,,5600.50,学费:5000/住宿费:600.5,无,正常,主,学杂费";
    private static final String LI = "ID-LS,李四,2023,2024-2025,信息,软件,1班,,5100,学费:5000,体检费:100,正常,主,学杂费";
    private static final String WATER = "寝室号,学院名称,入住信息,上月表数,本月表数,本月吨数,补助吨数,支付状态,应付金额,缴费详情,缴费月度,年级,备注,缴费项目";
    private static final String DORM = "1栋101,信息,男生,100,112,12,2,,25.00,水费:25.00,2024年3月,2023,正常,水费缴纳";
    /**
     * Titles of the delete file: name, ID card, item, pay time and dorm.
     */
    private static final String DELETE = "姓名,身份证号,缴费项目,缴费时间,宿舍号";

    @Test
    void importsTuitionBills() {
        clean("payable_info");

        // 7 puts the titles on row 7 after six filler rows.
        JSONObject reply = upload("payableinfo/importByExcel", xlsx(7, TUITION, ZHANG, LI));

        assertEquals("200", reply.getString("code"));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM payable_info WHERE student_name='张三'");
        assertEquals("ID-ZS", row.get("student_no"));
        assertEquals("5600.50", row.get("real_pay_amount").toString());
        assertEquals("学费:5000/住宿费:600.5", row.get("must_money"));
        // The empty status cell leaves pay_item_type null.
        assertNull(row.get("pay_item_type"));
        assertEquals(2, count("payable_info"));

        // a file of exactly one full batch
        clean("payable_info");
        // One hundred rows kept distinct by replacing LI's first two cells with a numbered ID and
        // name.
        String[] hundred = new String[100];
        for (int i = 0; i < 100; i++) {
            hundred[i] = LI.replace("ID-LS,李四", "ID-" + i + ",学生" + i);
        }
        assertEquals("200", upload("payableinfo/importByExcel", xlsx(7, TUITION, hundred)).getString("code"));
        assertEquals(100, count("payable_info"));
    }

    @Test
    void tuitionImportRefusesEmptyFileWrongTemplateAndDuplicateRows() {
        clean("payable_info");

        assertReply("10007", "文件不能为空", upload("payableinfo/importByExcel", new byte[0]));
        // The water template sent to the tuition import is refused with 10020.
        assertReply("10020", "请使用正确的模板导入数据", upload("payableinfo/importByExcel", xlsx(6, WATER, DORM)));
        // The duplicate is reported and the whole file is rolled back.
        JSONObject duplicate = upload("payableinfo/importByExcel", xlsx(7, TUITION, LI, ZHANG, ZHANG));
        assertEquals("10004", duplicate.getString("code"));
        assertTrue(duplicate.getString("msg").contains("重复数据"), duplicate.getString("msg"));
        // LI, which comes before the duplicate, is not kept either.
        assertEquals(0, count("payable_info"));
    }

    @Test
    void updatePayInfoFillsCardAndSerialNumbersFromSchoolUser() {
        clean("payable_info", "school_user");
        bill(1, "ID-ZS", "张三", "学费:5000/住宿费:600", "无");
        bill(2, "ID-LS", "李四", "学费:5000", "体检费:100");
        // 李四 has no student_no, so his bill gets no serial number.
        jdbc.update("INSERT INTO school_user(id, card_number, student_no, name, id_card) VALUES "
                + "(1, 'C1', 'S2023001', '张三', 'ID-ZS'), (2, 'C2', NULL, '李四', 'ID-LS')");

        // Without the token the reply is 10006 and no bill gets a card number.
        assertEquals("10006", exchange("/tuitionpayment/payableinfo/updatePayInfo", HttpMethod.PUT, null, null).getString("code"));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM payable_info WHERE card_number IS NOT NULL", Integer.class));
        assertEquals("200", exchange("/tuitionpayment/payableinfo/updatePayInfo", HttpMethod.PUT, null, adminToken()).getString("code"));

        Map<String, Object> zhang = jdbc.queryForMap("SELECT * FROM payable_info WHERE id=1");
        assertEquals("C1", zhang.get("card_number"));
        assertEquals("S2023001", zhang.get("serial_number"));
        assertEquals("1", zhang.get("pay_item_type"));
        // 无 in not_must_money is stored as empty.
        assertEquals("", zhang.get("not_must_money"));
        // not_pay_detail is must_money joined by '/' with a non-empty not_must_money; here the
        // non-required fee is empty, so it is the required fees alone, and not_pay_size counts
        // those two.
        assertEquals("学费:5000/住宿费:600", zhang.get("not_pay_detail"));
        assertEquals(2, zhang.get("not_pay_size"));
        Map<String, Object> li = jdbc.queryForMap("SELECT * FROM payable_info WHERE id=2");
        assertEquals("C2", li.get("card_number"));
        assertNull(li.get("serial_number"));
        // Here the non-required fee is joined after the required one.
        assertEquals("学费:5000/体检费:100", li.get("not_pay_detail"));
    }

    @Test
    void updatePayInfoRefusesBillWithoutSchoolUser() {
        clean("payable_info", "school_user");
        bill(1, "ID-ZS", "张三", "学费:5000", "无");
        bill(2, "ID-ZL", "赵六", "学费:5000", "无");
        jdbc.update("INSERT INTO school_user(id, card_number, student_no, name, id_card) VALUES (1, 'C1', 'S1', '张三', 'ID-ZS')");

        JSONObject reply = exchange("/tuitionpayment/payableinfo/updatePayInfo", HttpMethod.PUT, null, adminToken());

        // The reply names the person without a school_user row; no bill is filled, so even 张三's
        // bill keeps a null card number.
        assertReply("10005", "赵六  ID-ZL 数据不存在基础库中", reply);
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM payable_info WHERE card_number IS NOT NULL", Integer.class));
    }

    @Test
    void deletePayableExcelRemovesTheListedBills() {
        clean("payable_info", "payable_info_water", "pay_order");
        bill(1, "ID-ZS", "张三", "学费:5000", "无");
        bill(2, "ID-LS", "李四", "学费:5000", "无");
        water(11, "1栋101");
        water(12, "1栋102");

        // A row without 缴费时间 is skipped; a blank 缴费项目 means 水费缴纳.
        JSONObject reply = upload("payableinfo/deletePayableExecl", xlsx(4, DELETE,
                "张三,ID-ZS,学杂费,2024-2025,", "李四,ID-LS,学杂费,,", ",,,2024年3月,1栋102"));

        // Row 1 deletes bill 1, row 2 has no time so 李四 stays, and row 3 deletes water bill 12 by
        // its dorm and month.
        assertEquals("200", reply.getString("code"));
        assertEquals(List.of("李四"), jdbc.queryForList("SELECT student_name FROM payable_info", String.class));
        assertEquals(List.of("1栋101"), jdbc.queryForList("SELECT dorm FROM payable_info_water", String.class));
    }

    @Test
    void deletePayableExcelRefusesPaidBillAndAnswers10028WhenNoneMatch() {
        clean("payable_info", "payable_info_water", "pay_order");
        bill(1, "ID-ZS", "张三", "学费:5000", "无");
        // A paid order for the same ID card, item and year marks that bill as paid.
        jdbc.update("INSERT INTO pay_order(id, order_no, pay_for_identify, pay_item, pay_year, status) "
                + "VALUES (1, 'P1', 'ID-ZS', '学杂费', '2024-2025', '2')");

        JSONObject paid = upload("payableinfo/deletePayableExecl", xlsx(4, DELETE, "张三,ID-ZS,学杂费,2024-2025,"));
        // The paid bill is refused with a message naming its year and item, and the bill stays.
        assertEquals("10004", paid.getString("code"));
        assertTrue(paid.getString("msg").contains("已完成 2024-2025 时间段的 学杂费 的缴费"), paid.getString("msg"));
        assertEquals(1, count("payable_info"));

        JSONObject none = upload("payableinfo/deletePayableExecl", xlsx(4, DELETE, "无此人,ID-NONE,学杂费,2024-2025,"));
        // A row matching no bill gives 10028.
        assertEquals("10028", none.getString("code"));
    }

    @Test
    void importsWaterBillsAndRefusesTheTuitionTemplate() {
        clean("payable_info_water");

        assertEquals("200", upload("payableinfowater/importWaterByExcel", xlsx(6, WATER, DORM)).getString("code"));
        // The tuition template is refused by the water import, leaving only the one dorm row
        // checked below.
        assertReply("10020", "请使用正确的模板导入数据", upload("payableinfowater/importWaterByExcel", xlsx(7, TUITION, ZHANG)));

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM payable_info_water");
        assertEquals("1栋101", row.get("dorm"));
        assertEquals("25.00", row.get("real_pay_amount").toString());
        assertEquals("2024年3月", row.get("pay_month"));
        assertEquals("水费缴纳", row.get("payment_item"));
        assertNull(row.get("pay_item_type"));

        // a file of exactly one full batch
        String[] hundred = new String[100];
        for (int i = 0; i < 100; i++) {
            // Dorms 2栋100 to 2栋199, all distinct.
            hundred[i] = DORM.replace("1栋101", "2栋" + (100 + i));
        }
        assertEquals("200", upload("payableinfowater/importWaterByExcel", xlsx(6, WATER, hundred)).getString("code"));
        // One dorm imported earlier plus one hundred new ones gives 101.
        assertEquals(101, count("payable_info_water"));
    }

    /**
     * student_no holds the ID card value, which updatePayInfo matches against school_user.id_card.
     */
    private void bill(long id, String idCard, String name, String must, String notMust) {
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, grade, years, real_pay_amount, must_money, not_must_money, payment_item) "
                + "VALUES (?, ?, ?, '2023', '2024-2025', 5000, ?, ?, '学杂费')", id, idCard, name, must, notMust);
    }

    private void water(long id, String dorm) {
        jdbc.update("INSERT INTO payable_info_water(id, dorm, real_pay_amount, pay_month, payment_item, order_notice) "
                + "VALUES (?, ?, 25, '2024年3月', '水费缴纳', '正常')", id, dorm);
    }

    private int count(String table) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    private static void assertReply(String code, String msg, JSONObject reply) {
        assertEquals(code, reply.getString("code"));
        assertEquals(msg, reply.getString("msg"));
    }

    /** A workbook whose title row is row headerRow (filler rows above it); cells are comma-separated, empty = blank. */
    private static byte[] xlsx(int headerRow, String titles, String... rows) {
        List<List<Object>> sheet = new ArrayList<>();
        // headerRow - 1 filler rows, so headerRow 7 puts the titles on the seventh row.
        for (int i = 1; i < headerRow; i++) {
            sheet.add(List.of("说明" + i));
        }
        sheet.add(new ArrayList<>(Arrays.asList(titles.split(","))));
        for (String row : rows) {
            List<Object> cells = new ArrayList<>();
            // The -1 limit keeps trailing empty cells; each empty cell becomes null and is written
            // blank. For example "张三,ID-ZS,学杂费,2024-2025," gives five cells, the last one blank.
            for (String cell : row.split(",", -1)) {
                cells.add(cell.isEmpty() ? null : cell);
            }
            sheet.add(cells);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Rows are plain lists, so no title row is added beyond those built above.
        EasyExcel.write(out).sheet("Sheet1").doWrite(sheet);
        return out.toByteArray();
    }

    private JSONObject upload(String path, byte[] content) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The file name makes the part a file upload named bills.xlsx, since ByteArrayResource has
        // none of its own.
        form.add("file", new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return "bills.xlsx";
            }
        });
        return post("/tuitionpayment/" + path, form, adminToken());
    }
}
