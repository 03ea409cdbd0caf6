/*
 * Gives the Pay* tests one student and one bill to work on, plus helpers that act as the front
 * end, the admin and the two banks. seedBill empties the payment tables and rebuilds them, so each
 * test starts from the same rows. ready() then runs the admin's fill-in and publish steps. Helpers
 * such as create, lockBill, ccbNotify and jxnxsNotify call the HTTP endpoints, and bill() and
 * order() read the resulting rows back for assertions.
 */
package com.zentenor.smartschool.tuitionpayment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.utils.JXNXSPayUtil;

import java.security.Signature;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Seed data and bank callbacks shared by the Pay* tests: a student 张伟 (card 202200000001) with a 学杂费 bill
 * 1001 of 6500 made ready the way the admin does it, and CCB / JXNXS callbacks signed with the tests' keys.
 */
abstract class PayTestBase extends ApiTestBase {

    /**
     * ALL_FEES totals 5000 + 1200 + 300 = 6500, the bill's real_pay_amount. CCB_FEES is its 6200
     * share under the default split.
     */
    static final String CARD = "202200000001";
    static final String ID_CARD = "110105200403150011";
    static final String ALL_FEES = "学费:5000/住宿费:1200/教材费:300";
    static final String CCB_FEES = "学费:5000/住宿费:1200";

    /** Bill 1001; its fee names go to CCB (建设银行) and JXNXS (农商银行) as given, water fees to CCB. */
    protected void seedBill(String ccbNames, String jxnxsNames) {
        // Every payment table is emptied first, so calling seedBill again in the middle of a test
        // also drops the orders made so far.
        clean("school_user", "bank", "bank_item_detail", "pay_item", "payable_info", "payable_info_water",
                "pay_order", "pay_order_delete");
        jdbc.update("INSERT INTO school_user(id, card_number, student_no, name, id_card) VALUES (1, ?, '2022010101', '张伟', ?)",
                CARD, ID_CARD);
        jdbc.update("INSERT INTO bank(id, bank_name, bank_card_number) VALUES (1, '建设银行', '3605'), (2, '农商银行', '1407')");
        // Rows 1 and 2 give 学杂费's fee names to bank 1 and bank 2, and row 3 sends 水费缴纳 fees to
        // bank 1.
        jdbc.update("INSERT INTO bank_item_detail(id, item_name, bank_id, bank_detail_str) VALUES"
                + " (1, '学杂费', 1, ?), (2, '学杂费', 2, ?), (3, '水费缴纳', 1, '水费')", ccbNames, jxnxsNames);
        // item_grade lists grades 1 and 2; the bills carry the entry year from grade().
        jdbc.update("INSERT INTO pay_item(item_name, item_status, item_grade) VALUES"
                + " ('学杂费', '1', '[\"1\",\"2\"]'), ('水费缴纳', '1', '[\"1\",\"2\"]')");
        // must_money and not_must_money together hold the three fees of ALL_FEES.
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, grade, years, class_name, real_pay_amount,"
                + " must_money, not_must_money, payment_item) VALUES (1001, ?, '张伟', ?, '2024-2025', '计科1班', 6500,"
                + " '学费:5000/住宿费:1200', '教材费:300', '学杂费')", ID_CARD, grade());
        ready();
    }

    protected void seedBill() {
        seedBill("学费/住宿费", "教材费");
    }

    /** The admin's steps after an import: fill in the bills, then publish them. */
    protected void ready() {
        // The fill-in step needs the admin token. The publish call for 学杂费 is then made without
        // one.
        exchange("/tuitionpayment/payableinfo/updatePayInfo", HttpMethod.PUT, null, adminToken());
        post("/tuitionpayment/wechat/oneKey?itemName=学杂费", null, null);
    }

    /** Water bill 2001 of 35.50 for dorm 1栋101. */
    protected void seedWater() {
        jdbc.update("INSERT INTO payable_info_water(id, dorm, check_info, last_electry, now_electry, now_tonnage,"
                + " subsidies_tonnage, real_pay_amount, pay_amount_detail, pay_month, grade, order_notice, payment_item)"
                + " VALUES (2001, '1栋101', '4人', '100', '110', '10', '2', 35.50, '水费:35.50', '2026年11月', ?, '', '水费缴纳')",
                grade());
        // The admin completion marks the new water bill unpaid (type 1), which the later locks and
        // notifies build on.
        exchange("/tuitionpayment/payableinfowater/updatePayInfoWater", HttpMethod.PUT, null, adminToken());
    }

    /** An entry year that is the first or second grade today. */
    private static String grade() {
        // The current year minus one, read from the clock, so the value changes with each calendar
        // year.
        return String.valueOf(LocalDate.now().getYear() - 1);
    }

    static JSONObject tuition(String payDetail) {
        // notPaySize 3 matches the three fees of ALL_FEES. payCount and payOrderLoan are sent as
        // strings.
        return new JSONObject().fluentPut("id", 1001).fluentPut("studentNo", ID_CARD).fluentPut("itemName", "学杂费")
                .fluentPut("payYear", "2024-2025").fluentPut("payDetail", payDetail).fluentPut("payOrderLoan", "")
                .fluentPut("payCount", "1").fluentPut("notPaySize", 3);
    }

    static JSONObject water(String payDetail) {
        // A water request uses the dorm as studentNo and the bill's month as payYear, with no
        // unpaid items.
        return new JSONObject().fluentPut("id", 2001).fluentPut("studentNo", "1栋101").fluentPut("itemName", "水费缴纳")
                .fluentPut("payYear", "2026年11月").fluentPut("payDetail", payDetail).fluentPut("dorm", "1栋101")
                .fluentPut("payOrderLoan", "").fluentPut("payCount", "1").fluentPut("notPaySize", 0);
    }

    /** A call from the student front end, which sends the card_number header. */
    protected JSONObject student(HttpMethod method, String path, Object body, String card) {
        return asUser(card, method, path, body);
    }

    protected JSONObject student(HttpMethod method, String path, Object body) {
        // Defaults to the seeded card.
        return student(method, path, body, CARD);
    }

    /** Creates the orders of a request and returns their numbers, CCB's first. */
    protected String[] create(JSONObject request) {
        JSONArray orders = student(HttpMethod.POST, "/tuitionpayment/payorder/x/create", request).getJSONArray("data");
        // Takes the orderNo of each element of data and keeps the array's order.
        return orders.stream().map(o -> ((JSONObject) o).getString("orderNo")).toArray(String[]::new);
    }

    protected JSONObject jsApiParam(String orderNo, String payment, String card) {
        // secondOrderNo is sent empty and the openId is fixed. payment is 1 for tuition orders and
        // 2 for water orders in these tests.
        return student(HttpMethod.GET, "/pay/ccb/getJsApiParam?orderNo=" + orderNo + "&openId=oStudent&secondOrderNo=&payment="
                + payment, null, card);
    }

    protected void lockBill(String orderNo) {
        // Always locks bill 1001 for the seeded card, whatever order number is given.
        student(HttpMethod.GET, "/tuitionpayment/payableinfo/updateStatu?payInfoId=1001&payStatu=0&cardNumber=" + CARD + "&orderNo=" + orderNo, null);
    }

    /** CCB's notify, signed with MD5withRSA over the k=v& text of all parameters but SIGN. */
    protected void ccbNotify(String orderNo, String payment, String success, boolean goodSignature) throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("POSID", "000000001");
        form.add("BRANCHID", "360000000");
        form.add("ORDERID", orderNo);
        form.add("PAYMENT", payment);
        form.add("CURCODE", "01");
        form.add("SUCCESS", success);
        // LinkedMultiValueMap keeps insertion order, so the signed text lists POSID through
        // SUCCESS in the order they were added. SIGN is added afterwards and is not part of it.
        StringJoiner text = new StringJoiner("&");
        form.forEach((k, v) -> text.add(k + "=" + v.get(0)));
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(CCB_KEYS.getPrivate());
        signature.update(text.toString().getBytes(UTF_8));
        byte[] sign = signature.sign();
        if (!goodSignature) {
            // Flipping the lowest bit of the first byte leaves a signature of the right form that
            // no longer verifies.
            sign[0] ^= 1;
        }
        form.add("SIGN", hex(sign));
        // The endpoint answers 处理成功 for both good and bad signatures, so this assertion does not
        // tell a good call from a bad one.
        assertEquals("处理成功", post("/pay/ccb/notify", form, null).getString("data"));
    }

    /** JXNXS's notify (a GET), signed with JXNXSPayUtil.sign over the parameters plus open_key. */
    protected String jxnxsNotify(String outNo, String status, String fen, String payTime) throws Exception {
        // The TreeMap sorts the query parameters by name. Map.of refuses null, so every argument
        // must be non-null.
        Map<String, String> params = new TreeMap<>(Map.of("out_no", outNo, "status", status, "amount", fen, "pay_time", payTime));
        // open_key goes only into a copy that is signed; it never appears in the URL.
        Map<String, String> signed = new HashMap<>(params);
        signed.put("open_key", JXNXS_KEY);
        StringBuilder url = new StringBuilder("/pay/jxnxs/notify?sign=").append(JXNXSPayUtil.sign(signed));
        params.forEach((k, v) -> url.append('&').append(k).append('=').append(v));
        // Returns the plain text reply, such as notify_success or notify_fail.
        return rest.getForObject(url.toString(), String.class);
    }

    protected Map<String, Object> bill() {
        // Reads only the state columns of bill 1001 that the tests assert on.
        return jdbc.queryForMap("SELECT pay_item_type, payer_card_number, order_no, pay_detail, not_pay_detail, not_pay_size"
                + " FROM payable_info WHERE id = 1001");
    }

    protected Map<String, Object> order(String orderNo) {
        return jdbc.queryForMap("SELECT status, finish_time, now_pay_amount FROM pay_order WHERE order_no = ?", orderNo);
    }
}
