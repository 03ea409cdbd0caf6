/*
 * Checks the order query endpoints of pay_order, and the service method queryOrderPage, against
 * six fixed orders re-seeded before every test. orderNos reads order numbers from either a paged
 * reply or a plain list. JSON structures are compared with same from DataBankDormItemTest. In the
 * fixture, status '1' is unpaid, '2' paid and '3' partly paid. Payer and card columns let one
 * order be reached both by its payer and by the student it was paid for.
 */
package com.zentenor.smartschool.tuitionpayment;

import static com.zentenor.smartschool.tuitionpayment.DataBankDormItemTest.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * The order queries of students and admins, on six orders: P1 paid O1 for student S1; S1 paid O2 (partly) and
 * owes O3; O4 to O6 are water orders of dorm R101 (kept in payer_identify) for S1.
 */
class DataOrderQueryTest extends ApiTestBase {

    @Autowired
    private PayOrderService payOrderService;

    @BeforeEach
    void orders() {
        // payable_info_water is emptied too, so the water bill inserted by the pay-check test
        // starts from an empty table.
        clean("pay_order", "payable_info_water");
        // O1 has payer P1 but card S1, so it belongs to both; O4 to O6 carry the dorm R101 as
        // payer with card S1. O1's large real_pay_amount feeds the amount test.
        jdbc.update("INSERT INTO pay_order(id, order_no, payer_identify, payer_card_number, status, pay_item, pay_year,"
                + " real_pay_amount, now_pay_amount, pay_detail, pay_method, create_time) VALUES "
                + "(1, 'O1', 'P1', 'S1', '2', '学杂费', '2024-2025', 123456.50, 1000.25, '学费:1000.25', '1', '2024-09-01 10:00:00'),"
                + "(2, 'O2', 'S1', 'S1', '3', '学杂费', '2023-2024', 200, 200, '学费:200', '2', '2023-09-01 10:00:00'),"
                + "(3, 'O3', 'S1', 'S1', '1', '学杂费', '2024-2025', 50, 50, '住宿费:50', '1', '2024-09-02 10:00:00'),"
                + "(4, 'O4', 'R101', 'S1', '2', '水费缴纳', '2024年3月', 30, 30, '水费:30', '2', '2024-04-01 10:00:00'),"
                + "(5, 'O5', 'R101', 'S1', '2', '水费缴纳', '2024年4月', 40, 40, '水费:40', '2', '2024-05-01 10:00:00'),"
                + "(6, 'O6', 'R101', 'S1', '1', '水费缴纳', '2023年12月', 20, 20, '水费:20', '2', '2024-01-01 10:00:00')");
    }

    private JSONObject asUser(String card, String path) {
        return asUser(card, HttpMethod.GET, path, null);
    }

    /**
     * data is either an object holding a list (paged replies) or a bare array; both yield orderNo
     * values in reply order.
     */
    private static List<String> orderNos(JSONObject reply) {
        Object data = reply.get("data");
        List<?> rows = data instanceof JSONObject ? ((JSONObject) data).getJSONArray("list") : (List<?>) data;
        return rows.stream().map(o -> ((JSONObject) o).getString("orderNo")).collect(Collectors.toList());
    }

    @Test
    void currentUserListSplitsUnpaidFromPaidOrders() {
        // For S1, status=1 gives the unpaid O3 and O6, and status=2 gives every other order,
        // including the partly paid O2 and the O1 that P1 paid for S1.
        assertEquals(List.of("O3", "O6"), orderNos(asUser("S1", "/tuitionpayment/payorder/currentUserList?status=1")));
        assertEquals(List.of("O1", "O2", "O4", "O5"), orderNos(asUser("S1", "/tuitionpayment/payorder/currentUserList?status=2")));
        assertEquals(List.of("O1"), orderNos(asUser("P1", "/tuitionpayment/payorder/currentUserList?status=2")));
        // queryOrderPage (no endpoint) lists unpaid orders only, also for a student name as keyword
        jdbc.update("UPDATE pay_order SET student_name = '张伟'");
        // All six rows get the name, but only O3 and O6 are unpaid, so the total is 2.
        assertEquals(2, payOrderService.queryOrderPage("张伟", null, new PageParam()).getTotalCount());
    }

    @Test
    void queryAllOrderShowsOwnOrdersOrThosePaidForAStudent() {
        String all = "/tuitionpayment/payorder/queryAllOrder?status=2&selfCardNumber=";
        // selfCardNumber equal to the caller lists only P1's own paid order. With S1 it lists S1's
        // paid orders by create_time descending (O1, O5, O4); O2 is left out because its status is
        // '3'.
        assertEquals(List.of("O1"), orderNos(asUser("P1", all + "P1")));
        assertEquals(List.of("O1", "O5", "O4"), orderNos(asUser("P1", all + "S1")));
        assertEquals(List.of("O5", "O4"), orderNos(asUser("P1", all + "S1&itemName=水费缴纳")));
        assertEquals(List.of("O4"), orderNos(asUser("P1", all + "S1&itemName=水费缴纳&payYear=2024年3月")));
        // Page 2 of size 1 over those three orders holds the second one, O5, and still reports
        // totalCount 3.
        JSONObject page = asUser("P1", all + "S1&currPage=2&pageSize=1");
        assertEquals(List.of("O5"), orderNos(page));
        assertEquals(3, page.getJSONObject("data").getIntValue("totalCount"));
    }

    @Test
    void orderDetailAndPaySteps() {
        String detail = "/tuitionpayment/payorder/queryOrderDetail?orderNo=";
        JSONObject order = asUser("P1", detail + "O1").getJSONObject("data");
        assertEquals("P1", order.getString("payerIdentify"));
        assertEquals("1000.25", order.getBigDecimal("nowPayAmount").toPlainString());
        assertEquals("O1", asUser("S1", detail + "O1").getJSONObject("data").getString("orderNo"));
        // S2 is neither payer nor card of O1 and gets 10008; the unknown O9 gives null data rather
        // than an error code.
        assertEquals("10008", asUser("S2", detail + "O1").getString("code"));
        assertNull(asUser("P1", detail + "O9").get("data"));

        // With secondOrderNo both orders are returned, each with payDetailAmount equal to its
        // now_pay_amount (50 appears as 50.00).
        same("[{\"itemName\":\"学杂费\",\"payDetail\":\"学费:1000.25\",\"payDetailAmount\":1000.25,\"orderNo\":\"O1\",\"payMethod\":\"1\","
                + "\"status\":\"2\"},{\"itemName\":\"学杂费\",\"payDetail\":\"住宿费:50\",\"payDetailAmount\":50.00,\"orderNo\":\"O3\","
                + "\"payMethod\":\"1\",\"status\":\"1\"}]",
                get("/tuitionpayment/payorder/showStepDetail?orderNo=O1&secondOrderNo=O3", null).getJSONArray("data"));
        // Without secondOrderNo only the one order is returned.
        assertEquals(List.of("O2"), orderNos(get("/tuitionpayment/payorder/showStepDetail?orderNo=O2", null)));
    }

    @Test
    void itemsAndYearsOfOrders() {
        // As R101 only the paid water orders O4 and O5 match, grouped under their item with each
        // pay month as a child.
        same("[{\"text\":\"水费缴纳\",\"value\":\"水费缴纳\",\"children\":[{\"text\":\"2024年3月\",\"value\":\"2024年3月\"},"
                + "{\"text\":\"2024年4月\",\"value\":\"2024年4月\"}]}]",
                asUser("R101", "/tuitionpayment/payorder/queryOrderItem?status=2").getJSONArray("data"));
        String years = "/tuitionpayment/payorder/queryYearByItem?itemName=学杂费&status=";
        // This endpoint returns a bare JSON array, so the body is parsed whole. Status 2 of 学杂费
        // gives only O1's year, and status 3 for P1 is empty because O2's payer is S1.
        same("[{\"text\":\"2024-2025\",\"value\":\"2024-2025\"}]", JSON.parseArray(rest.getForObject(years + "2", String.class)));
        assertEquals("[]", rest.getForObject(years + "3&cardNumber=P1", String.class));

        String orderYears = "/tuitionpayment/payorder/queryOrderYearByItem";
        // Each filter is optional: 学杂费 covers O1 to O3, and status 1 covers O3 and O6. With no
        // filter there are five distinct years over the six orders, because 2024-2025 repeats.
        assertEquals(Set.of("2024-2025", "2023-2024"), yearSet(orderYears + "?itemName=学杂费"));
        assertEquals(Set.of("2024-2025", "2023年12月"), yearSet(orderYears + "?status=1"));
        assertEquals(Set.of("2024-2025"), yearSet(orderYears + "?itemName=学杂费&status=1"));
        assertEquals(5, yearSet(orderYears).size());
    }

    /**
     * Compared as a set, so the reply order and repeats do not matter.
     */
    private Set<Object> yearSet(String path) {
        return Set.copyOf(get(path, null).getJSONArray("data"));
    }

    @Test
    void waterOrdersAndTheirYears() {
        String water = "/tuitionpayment/payorder/queryWaterOrder?itemName=水费缴纳&payStatu=2";
        // payYear matches part of the month: 2024 hits both paid water months, while 4月 hits only
        // O5.
        assertEquals(List.of("O4", "O5"), orderNos(asUser("S1", water + "&payYear=2024")));
        assertEquals(List.of("O5"), orderNos(asUser("S1", water + "&payYear=4月")));
        // P1 asking for S1's water orders gets nothing.
        assertEquals(List.of(), orderNos(asUser("P1", water + "&cardNumber=S1")));

        String years = "/tuitionpayment/payorder/queryWaterOrderYear?payStatu=";
        // Each option is the year of the matching pay months with value "0": paid months give
        // 2024, and the unpaid O6 gives 2023.
        same("[{\"text\":\"2024\",\"value\":\"0\"}]", asUser("S1", years + "2").getJSONArray("data"));
        same("[{\"text\":\"2023\",\"value\":\"0\"}]", asUser("S1", years + "1").getJSONArray("data"));
        assertEquals("[]", asUser("P1", years + "2&cardNumber=S1").getJSONArray("data").toString());
    }

    @Test
    void amountsAndPayCheckKeepTheirOddities() {
        // paid ('2') orders: count and sum of now_pay_amount
        assertEquals("3-1070.25", get("/tuitionpayment/payorder/queryAllAmount", null).getString("data"));
        // the sum of real_pay_amount "123456.50" loses its last 6 characters; a sum this short throws
        assertEquals("1-123", get("/tuitionpayment/payorder/queryAmount?itemName=学杂费", null).getString("data"));
        // For 水费缴纳 the summed amount is short enough to throw, so the reply is code 10000 instead
        // of a count and sum.
        assertEquals("10000", get("/tuitionpayment/payorder/queryAmount?itemName=水费缴纳", null).getString("code"));

        // checkOrderPay refuses a bill being paid (status "0") and an unknown one
        clean("payable_info");
        // The tuition bill's pay_item_type '0' marks it as being paid; the water bill's '1' can
        // still be paid; id 8 exists in neither table.
        jdbc.update("INSERT INTO payable_info(id, payment_item, pay_item_type) VALUES (1, '学杂费', '0')");
        jdbc.update("INSERT INTO payable_info_water(id, dorm, payment_item, pay_month, pay_item_type) VALUES (7, 'R101', '水费缴纳', '2024年5月', '1')");
        String check = "/tuitionpayment/payorder/checkOrderPay?payInfoId=";
        assertEquals("10029", get(check + "1&payItem=学杂费", null).getString("code"));
        assertEquals("200", get(check + "7&payItem=水费缴纳", null).getString("code"));
        assertEquals("10005", get(check + "8&payItem=水费缴纳", null).getString("code"));
    }
}
