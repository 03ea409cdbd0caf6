/*
 * Checks the student side of a tuition bill, from listing to order creation. Bills are seeded
 * through PayTestBase and read back through the HTTP API, while created orders are checked
 * straight in pay_order. Fee details are slash-separated name:amount pairs, and each bank's share
 * is the set of fee names that bank_item_detail gives that bank. Amounts are compared with
 * BigDecimal.compareTo, so 6200 and 6200.00 count as equal.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * A student's bills, their detail, the split of a payment between the two banks and the orders it makes.
 */
class PayOrderTest extends PayTestBase {

    @Test
    void listsTheStudentsPublishedBillsPaged() {
        seedBill();
        // Adds a second bill, 1002, for the same ID card, then runs ready() again so it is filled
        // in and published like 1001.
        jdbc.update("INSERT INTO payable_info(id, student_no, student_name, grade, years, real_pay_amount, must_money,"
                + " payment_item) VALUES (1002, ?, '张伟', '2023', '2023-2024', 100, '学费:100', '学杂费')", ID_CARD);
        ready();

        // There are two bills and one per page, so page 2 holds exactly one row out of a total of
        // 2.
        JSONObject page = student(HttpMethod.GET, "/tuitionpayment/payableinfo/payableInfo?currPage=2&pageSize=1", null)
                .getJSONObject("data");

        assertEquals(2, page.getIntValue("totalCount"));
        assertEquals(2, page.getIntValue("currPage"));
        JSONArray list = page.getJSONArray("list");
        assertEquals(1, list.size());
        // payForIdentify carries the card number of the student whose ID card matches the bill.
        assertEquals(CARD, list.getJSONObject(0).getString("payForIdentify"));
        // The serial number is filled in by ready() from the student_no of the matching
        // school_user row.
        assertEquals("2022010101", jdbc.queryForObject("SELECT serial_number FROM payable_info WHERE id = 1001", String.class));
    }

    @Test
    void detailSetsTheChosenFeesAgainstTheRest() {
        seedBill();

        // Choosing the two CCB fees leaves 教材费:300 as the rest: 6200 chosen against 300, with one
        // item unpaid.
        JSONObject detail = student(HttpMethod.GET, "/tuitionpayment/payableinfo/queryPayInfoDetail?id=1001&itemName=学杂费"
                + "&realPayDetail=" + CCB_FEES, null).getJSONObject("data");

        assertEquals(CCB_FEES, detail.getString("realPayDetail"));
        assertEquals("教材费:300", detail.getString("notPayDetail"));
        assertEquals(1, detail.getIntValue("notPaySize"));
        assertEquals(0, new BigDecimal("6200").compareTo(detail.getBigDecimal("payDetailAmount")));
        assertEquals(0, new BigDecimal("300").compareTo(detail.getBigDecimal("notPayDetailAmount")));
    }

    @Test
    void receiveOrderSplitsTheFeesBetweenTheBanks() {
        seedBill();

        // The reply lists one part per bank: first CCB's 6200 with payMethod 1 and bankId 1, then
        // JXNXS's 300 with payMethod 2 and bankId 2.
        JSONArray parts = student(HttpMethod.POST, "/tuitionpayment/payorder/x/receiveOrder", tuition(ALL_FEES))
                .getJSONArray("data");

        assertEquals(2, parts.size());
        JSONObject ccb = parts.getJSONObject(0).getJSONObject("payOrderReceiveVO");
        assertEquals(CCB_FEES, ccb.getString("payDetail"));
        assertEquals("1", ccb.getString("payMethod"));
        assertEquals(1, ccb.getIntValue("bankId"));
        assertEquals(0, new BigDecimal("6200").compareTo(ccb.getBigDecimal("nowRealPayAmount")));
        JSONObject jxnxs = parts.getJSONObject(1).getJSONObject("payOrderReceiveVO");
        assertEquals("教材费:300", jxnxs.getString("payDetail"));
        assertEquals("2", jxnxs.getString("payMethod"));
        assertEquals(2, jxnxs.getIntValue("bankId"));
        assertEquals(0, new BigDecimal("300").compareTo(jxnxs.getBigDecimal("nowRealPayAmount")));

        // a fee name inside another goes to its own bank only
        seedBill("学费", "辅修学费");
        // Here 学费 goes to CCB and 辅修学费 to JXNXS. The second name contains the first, yet CCB's
        // part is only 学费:5000, so fee names are matched whole rather than as substrings.
        parts = student(HttpMethod.POST, "/tuitionpayment/payorder/x/receiveOrder", tuition("学费:5000/辅修学费:800"))
                .getJSONArray("data");
        assertEquals("学费:5000", parts.getJSONObject(0).getJSONObject("payOrderReceiveVO").getString("payDetail"));
    }

    @Test
    void createMakesAnUnpaidOrderPerBank() {
        seedBill();

        // Creates one order per bank, both at status 1. pay_bank is the bank's name followed by
        // its card number in brackets, and the CCB order's not_pay_detail holds the fee left to
        // the other bank.
        String[] orders = create(tuition(ALL_FEES));

        assertEquals(2, orders.length);
        Map<String, Object> ccb = jdbc.queryForMap("SELECT * FROM pay_order WHERE order_no = ?", orders[0]);
        assertEquals("1", ccb.get("status"));
        assertEquals("1", ccb.get("pay_method"));
        assertEquals("建设银行 (3605)", ccb.get("pay_bank"));
        assertEquals(0, new BigDecimal("6200").compareTo((BigDecimal) ccb.get("now_pay_amount")));
        assertEquals("教材费:300", ccb.get("not_pay_detail"));
        assertEquals(1001L, ((Number) ccb.get("payinfo_id")).longValue());
        Map<String, Object> jxnxs = jdbc.queryForMap("SELECT * FROM pay_order WHERE order_no = ?", orders[1]);
        assertEquals("2", jxnxs.get("pay_method"));
        assertEquals("农商银行 (1407)", jxnxs.get("pay_bank"));
        assertEquals(0, new BigDecimal("300").compareTo((BigDecimal) jxnxs.get("now_pay_amount")));

        // the CCB stand-in cannot query an order it never saw: the order is kept, not replaced
        assertEquals(orders[0], create(tuition(ALL_FEES))[0]);
    }

    @Test
    void createRefusesAnAmountThatIsNotTheBills() {
        seedBill();
        seedWater();

        // The water bill is 35.50. Asking to pay 30.00 is refused with 10021 before any pay_order
        // row is written.
        JSONObject reply = student(HttpMethod.POST, "/tuitionpayment/payorder/x/create", water("水费:30.00"));

        assertEquals("10021", reply.getString("code"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM pay_order", Integer.class));
    }

    @Test
    void createRefusesFeesAlreadyPaid() throws Exception {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];
        // Paying the CCB part leaves only the JXNXS order unpaid. Creating again for the same fees
        // is refused with 10004 and adds no unpaid order.
        ccbNotify(ccb, "6200.00", "Y", true);

        JSONObject reply = student(HttpMethod.POST, "/tuitionpayment/payorder/x/create", tuition(ALL_FEES));

        assertEquals("10004", reply.getString("code"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM pay_order WHERE status = '1'", Integer.class));

        // a bill paid in full has no unpaid detail left
        seedBill("学费/住宿费/教材费", "");
        // seedBill empties pay_order, so the single order counted afterwards is the paid one, and
        // the refused create added none.
        ccbNotify(create(tuition(ALL_FEES))[0], "6500.00", "Y", true);
        assertEquals("10004", student(HttpMethod.POST, "/tuitionpayment/payorder/x/create", tuition(ALL_FEES)).getString("code"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM pay_order", Integer.class));
    }
}
