/*
 * Exercises the endpoints that read or change an order's or a bill's state after creation. These
 * cover asking the bank stub for status, moving an order to pay_order_delete and back, locking and
 * unlocking bill 1001, and recounting the bill from its paid orders. Each test seeds bill 1001
 * afresh and checks results through the rows that PayTestBase reads. Calls made as the card
 * 202200000002 show which endpoints check the card_number header.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Order status from the banks, removing and restoring an order, locking and unlocking a bill.
 */
class PayStatusTest extends PayTestBase {

    @Test
    void orderStatusAsksTheBankWhichAnswersNotPaid() {
        seedBill();
        String jxnxs = create(tuition(ALL_FEES))[1];

        // The student status endpoint queries the bank. The stub reports the order unpaid, so
        // status stays 1, and the stub records the out_no it was asked about.
        JSONObject status = get("/tuitionpayment/payorder/" + jxnxs + "/orderStatu", null).getJSONObject("data");

        assertEquals("1", status.getString("status"));
        assertEquals(CARD, status.getString("payerId"));
        String seen = rest.getForObject("http://127.0.0.1:" + BANK_PORT + "/stub/orders", String.class);
        assertTrue(seen.contains("\"out_no\":\"" + jxnxs + "\""), seen);
    }

    @Test
    void adminOrderStatusAsksTheBankAndRefusesAnUnknownOrder() {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];
        // Asking for the CCB pay fields first lets the stub see the order, which the later status
        // query relies on.
        jsApiParam(ccb, "1", CARD);

        JSONObject status = get("/tuitionpayment/payorder/queryOrderStatu?orderNo=" + ccb, null).getJSONObject("data");

        assertEquals("1", status.getString("status"));
        assertEquals("1", order(ccb).get("status"));
        // An order number that is not in pay_order is refused with 10014.
        assertEquals("10014", get("/tuitionpayment/payorder/queryOrderStatu?orderNo=404", null).getString("code"));
    }

    @Test
    void removeOrderMovesTheUnpaidOrderToTheDeleteTable() {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];

        // Another card is refused with 10008 and the order stays. The seeded card, which created
        // the order, can remove it.
        assertEquals("10008", removeOrder("202200000002").getString("code"));
        assertEquals(1, count("pay_order", ccb));
        assertEquals("200", removeOrder(CARD).getString("code"));

        assertEquals(0, count("pay_order", ccb));
        assertEquals(1, count("pay_order_delete", ccb));
    }

    @Test
    void queryByOrderRestoreBringsARemovedOrderBack() {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];
        removeOrder(CARD);

        // Restoring by order number returns the removed order to pay_order as unpaid.
        assertEquals("200", get("/tuitionpayment/payorder/queryByOrderRestore?orderId=" + ccb, null).getString("code"));

        assertEquals("1", order(ccb).get("status"));
    }

    @Test
    void updateStatuLocksTheBill() {
        seedBill();

        String path = "/tuitionpayment/payableinfo/updateStatu?payInfoId=1001&payStatu=0&cardNumber=" + CARD + "&orderNo=123";
        // The query names the seeded card but the header carries another card. The call is
        // refused, and the bill stays unlocked at 1.
        assertEquals("10008", student(HttpMethod.GET, path, null, "202200000002").getString("code"));
        assertEquals("1", bill().get("pay_item_type"));
        student(HttpMethod.GET, path, null);

        Map<String, Object> bill = bill();
        assertEquals("0", bill.get("pay_item_type"));
        assertEquals(CARD, bill.get("payer_card_number"));
        assertEquals("123", bill.get("order_no"));
        // While the bill is locked, the student's bill list answers with null data.
        assertNull(student(HttpMethod.GET, "/tuitionpayment/payableinfo/payableInfo", null).get("data"));
    }

    @Test
    void unlockReleasesTheBill() {
        seedBill();
        lockBill("123");

        get("/tuitionpayment/payableinfo/unlock?payInfoId=1001", null);

        Map<String, Object> bill = bill();
        assertEquals("1", bill.get("pay_item_type"));
        // Unlocking clears the payer and the order to empty strings, not NULL.
        assertEquals("", bill.get("payer_card_number"));
        assertEquals("", bill.get("order_no"));
    }

    @Test
    void ttRecountsTheBillFromItsPaidOrders() {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];
        // an unpaid order is not written into the bill
        assertEquals("10007", get("/tuitionpayment/payableinfo/tt?orderNo=" + ccb, null).getString("code"));
        assertNull(bill().get("pay_finish_time"));
        // The order is marked paid straight in the table, with no notify, so only the tt call can
        // write the bill.
        jdbc.update("UPDATE pay_order SET status = '2' WHERE order_no = ?", ccb);

        // The tt call is sent without a student header and its reply is ignored; the checks are on
        // the recounted row.
        rest.getForObject("/tuitionpayment/payableinfo/tt?orderNo=" + ccb, String.class);

        Map<String, Object> bill = bill();
        assertEquals("3", bill.get("pay_item_type"));
        assertEquals(CCB_FEES, bill.get("pay_detail"));
        assertEquals("教材费:300", bill.get("not_pay_detail"));
        assertEquals(1, bill.get("not_pay_size"));
    }

    /**
     * Removal names the bill and the CCB fee detail, not an order number; card only chooses which
     * header is sent.
     */
    private JSONObject removeOrder(String card) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("payInfoId", "1001");
        form.add("payDetail", CCB_FEES);
        return student(HttpMethod.POST, "/tuitionpayment/payorder/removeOrder", form, card);
    }

    private int count(String table, String orderNo) {
        // The table name is joined into the SQL text, and only the order number is bound as a
        // parameter.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE order_no = ?", Integer.class, orderNo);
    }
}
