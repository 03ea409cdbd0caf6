/*
 * Drives the payment callbacks end to end against a seeded bill. Each test creates orders through
 * the order API, then plays the bank by calling the JS-API, notify or success endpoint, and checks
 * the pay_order and payable_info rows. create returns the CCB order first and the JXNXS order
 * second, so index 0 and index 1 pick the bank. A bill is locked with lockBill before a notify
 * whenever the test needs to see it released or kept locked.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * CCB's JSAPI pay fields, and the banks' callbacks and success redirects.
 */
class PayCallbackTest extends PayTestBase {

    @Test
    void jsApiParamsComeFromTheBank() {
        seedBill();
        // With the default split, index 0 is the CCB order for 学费 and 住宿费: 5000 + 1200 = 6200.
        String ccb = create(tuition(ALL_FEES))[0];

        // Payment 1 marks a tuition order; the water test below passes 2.
        JSONObject params = jsApiParam(ccb, "1", CARD).getJSONObject("data");

        assertTrue(params.getString("packageStr").startsWith("prepay_id="));
        assertEquals("MD5", params.getString("signType"));
        assertEquals("1", params.getString("secondOrderNo"));
        // The bank stub records what it was sent. The CCB order must reach it with its number and
        // the 6200.00 amount, and the recorded text is printed if the check fails.
        String seen = rest.getForObject("http://127.0.0.1:" + BANK_PORT + "/stub/orders", String.class);
        assertTrue(seen.contains("\"ORDERID\":\"" + ccb + "\",\"PAYMENT\":\"6200.00\""), seen);
    }

    @Test
    void jsApiParamsRefuseAnOrderOfTheOtherBank() {
        seedBill();
        // Index 1 is the JXNXS order for the 300 of 教材费, which the CCB pay fields refuse with
        // 10017.
        String jxnxs = create(tuition(ALL_FEES))[1];

        assertEquals("10017", jsApiParam(jxnxs, "1", CARD).getString("code"));
    }

    @Test
    void jsApiParamsRefuseAWaterBillLockedByAnotherPayer() {
        seedBill();
        seedWater();
        String order = create(water("水费:35.50"))[0];
        // A second card, 202200000002, locks water bill 2001 under this order number before the
        // seeded card asks for it.
        student(HttpMethod.GET, "/tuitionpayment/payableinfowater/updateWaterStatu?payInfoId=2001&payStatu=0&cardNumber=202200000002&orderNo="
                + order, null, "202200000002");

        // The seeded card is refused with 10029, while the card holding the lock still gets code
        // 200 for the same order.
        JSONObject refused = jsApiParam(order, "2", CARD);
        assertEquals("10029", refused.getString("code"));
        assertTrue(refused.getString("msg").contains("李娜"), refused.getString("msg"));
        assertEquals("200", jsApiParam(order, "2", "202200000002").getString("code"));
    }

    @Test
    void ccbPaidNotifyMarksTheOrderAndTheBillPaid() throws Exception {
        // All three fee names go to CCB and none to JXNXS. One CCB notify of 6500.00 therefore
        // pays the whole bill: status 2, pay_item_type 2 and no unpaid item left.
        seedBill("学费/住宿费/教材费", "");
        String ccb = create(tuition(ALL_FEES))[0];

        ccbNotify(ccb, "6500.00", "Y", true);

        Map<String, Object> order = order(ccb);
        assertEquals("2", order.get("status"));
        assertNotNull(order.get("finish_time"));
        Map<String, Object> bill = bill();
        assertEquals("2", bill.get("pay_item_type"));
        assertEquals(ALL_FEES, bill.get("pay_detail"));
        assertEquals(0, bill.get("not_pay_size"));
    }

    @Test
    void ccbNotifyWithABadSignatureChangesNothing() throws Exception {
        seedBill();
        String ccb = create(tuition(ALL_FEES))[0];
        // The bill is locked first. pay_item_type still reads 0 after both calls, which shows that
        // neither a Y notify nor an N notify with a flipped signature bit touched it.
        lockBill(ccb);

        ccbNotify(ccb, "6200.00", "Y", false);
        ccbNotify(ccb, "6200.00", "N", false);

        assertEquals("1", order(ccb).get("status"));
        assertEquals("0", bill().get("pay_item_type"));
    }

    @Test
    void jxnxsPaidNotifyTakesTheFinishTimeFromPayTime() throws Exception {
        seedBill();
        String jxnxs = create(tuition(ALL_FEES))[1];

        // Status 1 marks a paid notify. 30000 is the 300 of 教材费 in fen: 300 × 100.
        assertEquals("notify_success", jxnxsNotify(jxnxs, "1", "30000", "20261217083000"));

        Map<String, Object> order = order(jxnxs);
        assertEquals("2", order.get("status"));
        // The finish time is the yyyyMMddHHmmss pay_time parsed, not the moment the notify
        // arrived.
        assertEquals(Timestamp.valueOf("2026-12-17 08:30:00"), order.get("finish_time"));
        Map<String, Object> bill = bill();
        // Only the JXNXS part is paid, so the bill takes type 3 and keeps the CCB fees as its
        // unpaid detail.
        assertEquals("3", bill.get("pay_item_type"));
        assertEquals(CCB_FEES, bill.get("not_pay_detail"));
    }

    @Test
    void failedPaymentsUnlockTheBill() throws Exception {
        seedBill();
        seedWater();
        String[] orders = create(tuition(ALL_FEES));
        String waterOrder = create(water("水费:35.50"))[0];

        // Each failed notify follows a lock. A type going from 0 back to 1 is therefore the unlock
        // that the failure performs.
        lockBill(orders[0]);
        ccbNotify(orders[0], "6200.00", "N", true);
        assertEquals("1", bill().get("pay_item_type"));

        lockBill(orders[1]);
        // JXNXS status 0 is a failure: the reply is notify_fail and the order stays at status 1.
        assertEquals("notify_fail", jxnxsNotify(orders[1], "0", "30000", "20261217083000"));
        assertEquals("1", bill().get("pay_item_type"));
        assertEquals("1", order(orders[1]).get("status"));

        // The water bill is locked for the seeded card without an order number. A failed CCB
        // notify for the 35.50 water order still returns it to 1.
        student(HttpMethod.GET, "/tuitionpayment/payableinfowater/updateWaterStatu?payInfoId=2001&payStatu=0&cardNumber=" + CARD, null);
        ccbNotify(waterOrder, "35.50", "N", true);
        assertEquals("1", jdbc.queryForObject("SELECT pay_item_type FROM payable_info_water WHERE id = 2001", String.class));
    }

    @Test
    void successPagesRedirectToTheFrontEnd() throws Exception {
        // HttpClient.newHttpClient does not follow redirects by default, so the 302 and its
        // Location header are seen as sent.
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> ccb = client.send(HttpRequest.newBuilder(URI.create(rest.getRootUri()
                + "/pay/ccb/success?ORDERID=111&REMARK1=222&REMARK2=1")).build(), HttpResponse.BodyHandlers.ofString());
        HttpResponse<String> jxnxs = client.send(HttpRequest.newBuilder(URI.create(rest.getRootUri()
                + "/pay/jxnxs/success?ord_no=333")).build(), HttpResponse.BodyHandlers.ofString());

        // CCB's ORDERID, REMARK1 and REMARK2 become orderNo, secondOrderNo and payment. The JXNXS
        // page only has ord_no and gets secondOrderNo=1.
        assertEquals(302, ccb.statusCode());
        assertTrue(ccb.headers().firstValue("Location").orElseThrow()
                .endsWith("/#/pages/payState/payState?orderNo=111&secondOrderNo=222&payment=1"));
        assertEquals(302, jxnxs.statusCode());
        assertTrue(jxnxs.headers().firstValue("Location").orElseThrow()
                .endsWith("/#/pages/payState/payState?orderNo=333&secondOrderNo=1"));
    }
}
