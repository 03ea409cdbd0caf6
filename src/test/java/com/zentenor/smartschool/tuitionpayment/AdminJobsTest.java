/*
 * Drives the admin-only endpoints end to end. Each test clears the tables it reads and inserts
 * rows directly through JdbcTemplate. It then logs in for an admin_token, calls the HTTP API and
 * checks both the JSON reply and the resulting database rows. Replies carry a string code: "200"
 * on success, and other codes for refusals such as an out-of-range setting, an unknown id or a
 * duplicate name.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * Each admin-only job behind admin_token, run on rows the test makes.
 */
class AdminJobsTest extends ApiTestBase {

    /**
     * Sends a PUT with the admin_token header through the base class's exchange and parses the
     * reply. The tests pass null because the ids and values travel in the path.
     */
    private JSONObject put(String path, Object body, String token) {
        return exchange(path, HttpMethod.PUT, body, token);
    }

    /**
     * Returns the single column of a single-row query as a String. JdbcTemplate throws when the
     * row count is not exactly one, so a missing row fails the test. The tests pack several
     * columns into one value with CONCAT or CONCAT_WS so that one assert compares them all.
     */
    private String one(String sql) {
        return jdbc.queryForObject(sql, String.class);
    }

    /**
     * The setting endpoint takes the row id and the new value in the path, as
     * /setting/{id}/{value}. Setting row 11 to 2 is stored and read back from the table.
     */
    @Test
    void setsThePayLimitOfAGrade() {
        clean("enable_pay_limit_by_grade");
        jdbc.update("INSERT INTO enable_pay_limit_by_grade(id, grade, enable_pay) VALUES (11, 2023, '1'), (12, 2024, '2')");
        String token = adminToken();

        assertEquals(2, get("/enablePayLimit/list", token).getJSONArray("data").size());
        assertEquals("200", put("/enablePayLimit/setting/11/2", null, token).getString("code"));
        assertEquals("2", one("SELECT enable_pay FROM enable_pay_limit_by_grade WHERE id = 11"));
        // Only 1 or 2 is accepted for enable_pay, so 3 is refused with code 10007 and the exact
        // message.
        JSONObject refused = put("/enablePayLimit/setting/11/3", null, token);
        assertEquals("10007", refused.getString("code"));
        assertEquals("enablePay字段只能为1或2", refused.getString("msg"));
        // Id 99 has no row and gives code 10014 instead of success.
        assertEquals("10014", put("/enablePayLimit/setting/99/1", null, token).getString("code"));
    }

    @Test
    void changesTheCurrentPayMethod() {
        clean("pay_method_setting");
        jdbc.update("INSERT INTO pay_method_setting(id, pay_method, is_current_pay) VALUES (21, '1', '1'), (22, '2', '2')");
        String token = adminToken();

        // The rows start with is_current_pay '1' (row 21) and '2' (row 22). After row 22 is made
        // current, the list shows '2' and then '1', so both flags change in one call.
        assertEquals("200", put("/payMethodSetting/22/currentPay", null, token).getString("code"));
        // currentPay is called with a null token, so it answers without an admin login and reports
        // pay method '2' of row 22.
        assertEquals("2", get("/payMethodSetting/currentPay", null).getJSONObject("data").getString("currentPayMethod"));
        JSONObject list = get("/payMethodSetting/list", token);
        assertEquals("2", list.getJSONArray("data").getJSONObject(0).getString("isCurrentPay"));
        assertEquals("1", list.getJSONArray("data").getJSONObject(1).getString("isCurrentPay"));
        // Id 99 matches no row and gives code 10005.
        assertEquals("10005", put("/payMethodSetting/99/currentPay", null, token).getString("code"));
    }

    @Test
    void insertsAPayItemOnceByName() {
        clean("pay_item");
        String token = adminToken();

        // Only the name and the grade JSON are sent. The next check reads the values stored for
        // the fields not sent: status 1, item_ask 0, ask day 7, ask count 2 and request count 0.
        Map<String, String> item = Map.of("itemName", "学杂费", "itemGrade", "[\"2023\"]");
        assertEquals("200", post("/tuitionpayment/payitem/insertPayItem", item, token).getString("code"));
        assertEquals("1|[\"2023\"]|0|7|2|0", one("SELECT CONCAT_WS('|', item_status, item_grade, item_ask,"
                + " item_ask_day, item_ask_count, request_count) FROM pay_item WHERE item_name = '学杂费'"));
        // A second insert with the same name is refused with 10022, and the table still holds one
        // row.
        assertEquals("10022", post("/tuitionpayment/payitem/insertPayItem", item, token).getString("code"));
        assertEquals("1", one("SELECT COUNT(*) FROM pay_item"));
    }

    @Test
    void updatesAPayItemAndItsBankDetails() {
        clean("pay_item", "bank_item_detail");
        // request_count starts at '4' so the test can see whether an update keeps or resets it.
        jdbc.update("INSERT INTO pay_item(item_id, item_name, item_status, item_grade, request_count) VALUES (5, '学杂费', '1', '[]', '4')");
        String token = adminToken();
        // HashMap wraps Map.of because the test later replaces "list" and "itemAsk", and a Map.of
        // map cannot be changed. Each "list" entry pairs a bank id with the fee text for that
        // bank.
        Map<String, Object> body = new HashMap<>(Map.of("itemId", 5, "itemName", "学杂费", "itemStatus", "1",
                "itemGrade", "[\"2023\"]", "itemAsk", false, "itemExcept", false, "itemAskDay", "7", "itemAskCount", "2",
                "list", List.of(Map.of("bankId", 1, "detail", "学费/住宿费"), Map.of("bankId", 2, "detail", "书费"))));

        assertEquals("200", put("/tuitionpayment/payitem/updatePayItem", body, token).getString("code"));
        // Each list entry becomes one bank_item_detail row for the item and bank. GROUP_CONCAT
        // ordered by bank_id yields "1:学费/住宿费,2:书费".
        assertEquals("1:学费/住宿费,2:书费", one("SELECT GROUP_CONCAT(bank_id, ':', bank_detail_str ORDER BY bank_id)"
                + " FROM bank_item_detail WHERE item_name = '学杂费'"));
        // This first update replaces the grade list but leaves request_count at 4.
        assertEquals("[\"2023\"]|4", one("SELECT CONCAT(item_grade, '|', request_count) FROM pay_item WHERE item_id = 5"));

        // An existing bank row is updated in place; a changed ask setting resets the request count.
        body.put("list", List.of(Map.of("bankId", 1, "detail", "学费")));
        body.put("itemAsk", true);
        assertEquals("200", put("/tuitionpayment/payitem/updatePayItem", body, token).getString("code"));
        // Bank 2 is missing from the second list, yet its row remains, so this call updates or
        // adds rows without deleting the absent ones.
        assertEquals("1:学费,2:书费", one("SELECT GROUP_CONCAT(bank_id, ':', bank_detail_str ORDER BY bank_id)"
                + " FROM bank_item_detail WHERE item_name = '学杂费'"));
        assertEquals("1|0", one("SELECT CONCAT(item_ask, '|', request_count) FROM pay_item WHERE item_id = 5"));
    }

    @Test
    void listsOrdersWithTheirSums() {
        clean("pay_order");
        jdbc.update("INSERT INTO pay_order(id, order_no, pay_item, status, now_pay_amount, pay_order_loan, create_time, finish_time)"
                + " VALUES (1, 'T1', '学杂费', '2', 100.50, 10, '2025-03-01 10:00:00', '2025-03-02 10:00:00'),"
                + " (2, 'T2', '学杂费', '2', 200.25, 0, '2025-03-05 10:00:00', '2025-03-06 10:00:00'),"
                + " (3, 'T3', '水费缴纳', '2', 30, 0, '2025-03-05 10:00:00', '2025-03-06 10:00:00')");
        String token = adminToken();
        // The query string ends with payDateStr, so each call below only appends a year-month.
        String query = "/tuitionpayment/payorder/list?flag=2&payStatus=2&itemName=学杂费&payDateStr=";

        // For 2025-03 and item 学杂费, T1 and T2 match, while T3 belongs to another item. So total =
        // 100.50 + 200.25 = 300.75, payOrderLoan = 10 + 0 = 10.00, and orderAllAmount = 300.75 +
        // 10.00 = 310.75.
        JSONObject data = get(query + "2025-03", token).getJSONObject("data");
        assertEquals(new BigDecimal("300.75"), data.getBigDecimal("total"));
        assertEquals(2, data.getIntValue("recordsNum"));
        assertEquals(new BigDecimal("10.00"), data.getBigDecimal("payOrderLoan"));
        assertEquals(new BigDecimal("310.75"), data.getBigDecimal("orderAllAmount"));
        assertEquals(2, data.getJSONObject("page").getJSONArray("list").size());

        // April has no orders, yet the reply succeeds with zero sums. signum() would throw on a
        // null, so this also checks that orderAllAmount is present.
        JSONObject empty = get(query + "2025-04", token);
        assertEquals("200", empty.getString("code"));
        assertEquals(0, empty.getJSONObject("data").getBigDecimal("orderAllAmount").signum());
        assertEquals(0, empty.getJSONObject("data").getIntValue("recordsNum"));
    }

    @Test
    void listsAndDeletesBills() {
        clean("payable_info", "payable_info_water");
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, years, payment_item, pay_item_type, real_pay_amount)"
                + " VALUES (101, '360101200001010011', '张三', '2024-2025', '学杂费', '1', 1000.50),"
                + " (102, '360101200001010022', '李四', '2024-2025', '学杂费', '2', 2000),"
                + " (103, '360101200001010033', '王五', '2024-2025', '住宿费', '1', 800)");
        jdbc.update("INSERT INTO payable_info_water(id, dorm, payment_item, pay_month, real_pay_amount)"
                + " VALUES (201, '1栋101', '水费缴纳', '2025年3月', 35.5)");
        String token = adminToken();
        String list = "/tuitionpayment/payableinfo/list?itemName=";

        // Bills 101 and 102 belong to the item, with pay_item_type 1 and 2, giving 1000.50 + 2000
        // = 3000.50 over 2 rows. Bill 103 is a different item.
        JSONObject data = get(list + "学杂费", token).getJSONObject("data");
        assertEquals(new BigDecimal("3000.50"), data.getBigDecimal("totalAmount"));
        assertEquals(2, data.getIntValue("totalCount"));
        // The water item is read from payable_info_water instead, whose rows carry a dorm column:
        // 35.5 is summed as 35.50.
        JSONObject water = get(list + "水费缴纳", token).getJSONObject("data");
        assertEquals(new BigDecimal("35.50"), water.getBigDecimal("totalAmount"));
        assertEquals("1栋101", water.getJSONObject("page").getJSONArray("list").getJSONObject(0).getString("dorm"));

        // DELETE carries the ids as a JSON array body. Removing 101 and 103 leaves only 102.
        assertEquals("200", exchange("/tuitionpayment/payableinfo/delete", HttpMethod.DELETE, new Long[] {101L, 103L}, token)
                .getString("code"));
        assertEquals("102", one("SELECT GROUP_CONCAT(id) FROM payable_info"));
    }

    @Test
    void showsAFeedbackMessage() {
        clean("feedback_msg");
        jdbc.update("INSERT INTO feedback_msg(id, feedback_person_name, feedback_info, statu) VALUES (301, '张三', '缴费失败', '1')");
        String token = adminToken();

        JSONObject data = get("/tuitionpayment/feedbackmsg/info/301", token).getJSONObject("data");
        assertEquals("缴费失败", data.getString("feedbackInfo"));
        assertEquals("张三", data.getString("feedbackPersonName"));
        // An unknown id still gets a reply, but its data value is null.
        assertNull(get("/tuitionpayment/feedbackmsg/info/999", token).get("data"));
    }
}
