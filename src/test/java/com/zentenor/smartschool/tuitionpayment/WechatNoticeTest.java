/*
 * Checks the WeiXiao notice senders of the controller: which bills they mark in payable_info and
 * what each one pushes out. Every notice received ends up as one JSON line in the NOTICES file.
 * notices() reads the whole log and last() takes its newest entry, so tests compare counts before
 * and after rather than clearing the file. Each test cleans its tables and inserts its rows with
 * jdbc first, so no test depends on another's data. A @BeforeEach waits for the access token
 * before any test runs.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * WeiXiao notices: what each sender marks and who the stand-in is told.
 */
class WechatNoticeTest extends ApiTestBase {

    private static final String W = "/tuitionpayment/wechat/";

    @Autowired
    private WechatController wechat;

    @BeforeEach
    void token() throws Exception {
        // Each test needs the token the scheduled job fills, so the wait comes first.
        awaitWeixiaoToken(wechat);
    }

    @Test
    void oneKeyMarksTheNewBillsOfTheItemNotified() throws Exception {
        clean("payable_info", "payable_info_water");
        // Only bill 1 is of the requested item, and both bills start with pay_notice_type 1.
        bill(1, "202200000001", "学杂费", "1", "1");
        bill(2, "202200000002", "住宿费", "1", "1");
        int before = notices().size();

        // oneKey marks without sending. Bill 1 moves to notice type 2, bill 2 of another item
        // stays at 1, and the notice count stays the same.
        assertEquals("200", post(W + "oneKey?itemName=学杂费", null, null).getString("code"));

        assertEquals(List.of("2", "1"), jdbc.queryForList("SELECT pay_notice_type FROM payable_info ORDER BY id", String.class));
        assertEquals(before, notices().size());
    }

    @Test
    void oneKeyNoticeTellsTheGivenCardsOrElseTheUnpaidBills() throws Exception {
        clean("payable_info", "payable_info_water");
        // pay_item_type is 1 (unpaid) for bill 1, 3 (part paid) for bill 2 and 2 (paid) for bill
        // 3, and all three are already notified (type 2).
        bill(1, "202200000001", "学杂费", "1", "2");
        bill(2, "51010720050903039X", "学杂费", "3", "2");
        bill(3, "202200000002", "学杂费", "2", "2");
        JSONObject body = new JSONObject();
        body.put("itemName", "学杂费");
        body.put("cardNumberList", List.of("202300000003"));

        // An explicit card list wins: the notice goes to 202300000003 even though that card has no
        // bill.
        post(W + "oneKeyNotice", body, null);
        JSONObject given = last();
        assertEquals("学杂费催缴通知", given.getString("title"));
        assertEquals(List.of("202300000003"), given.getJSONArray("cards"));
        assertEquals("您有一笔学杂费账单，请尽快缴纳", given.getString("content"));
        // The sender comes from the service, since the body sets none.
        assertEquals("示例高校", given.getString("sender"));

        // With an empty list, the recipients come from the item's unpaid and part-paid bills, 1
        // and 2, leaving out paid bill 3.
        body.put("cardNumberList", List.of());
        post(W + "oneKeyNotice", body, null);
        assertEquals(List.of("202200000001", "51010720050903039X"), last().getJSONArray("cards"));
    }

    @Test
    void weixiaoNoticeSendsTitleCardsContentAndSender() throws Exception {
        // Here the title, content and sender are all passed through as given.
        JSONObject body = JSON.parseObject("{\"title\":\"停水通知\",\"cardNumberList\":[\"51010720050903039X\",\"0012345\"],"
                + "\"content\":\"明日停水\",\"sender\":\"后勤处\"}");

        assertEquals("200", post(W + "weixiao/notice", body, null).getString("code"));

        JSONObject notice = last();
        assertEquals("停水通知", notice.getString("title"));
        assertEquals(List.of("51010720050903039X", "0012345"), notice.getJSONArray("cards"));
        assertEquals("明日停水", notice.getString("content"));
        assertEquals("后勤处", notice.getString("sender"));
        // Without cardNumberList the call is refused with code 10000, and no notice is sent.
        body.remove("cardNumberList");
        assertEquals("10000", post(W + "weixiao/notice", body, null).getString("code"));
    }

    @Test
    void disposeSendMarksTheFeedbackHandledAndTellsTheStudent() throws Exception {
        clean("feedback_msg");
        // statu 1 is the unhandled state, and handling moves it to 2.
        jdbc.update("INSERT INTO feedback_msg(id, feedback_person_identify, statu) VALUES (7, '110105200403150011', '1')");

        String send = W + "disposeSend?cardNumber=202200000001&content=已退款&id=7";
        // Without a token the call gets code 10006, and the row stays at statu 1.
        assertEquals("10006", get(send, null).getString("code"));
        assertEquals("1", jdbc.queryForObject("SELECT statu FROM feedback_msg WHERE id = 7", String.class));

        // With the admin token, the row moves to statu 2 and stores the content as
        // feedback_dispose. The student is told by the card number from the query, even though the
        // row holds an ID card.
        JSONObject reply = get(send, adminToken());

        assertEquals("200", reply.getString("code"));
        assertEquals("2", jdbc.queryForObject("SELECT statu FROM feedback_msg WHERE id = 7", String.class));
        assertEquals("已退款", jdbc.queryForObject("SELECT feedback_dispose FROM feedback_msg WHERE id = 7", String.class));
        JSONObject notice = last();
        assertEquals("缴费反馈处理通知", notice.getString("title"));
        assertEquals(List.of("202200000001"), notice.getJSONArray("cards"));
        assertEquals("已退款", notice.getString("content"));
    }

    @Test
    void autoTimingRemindsTheNotifiedUnpaidBillsUpToTheItemsCount() throws Exception {
        clean("pay_item", "payable_info", "payable_info_water");
        // 住宿费 has item_ask 0 and no days, 体检费 asks with day 0 and count 9, and 学杂费 asks with day 1
        // and count 1. All three start with request_count 0.
        jdbc.update("INSERT INTO pay_item(item_name, item_status, item_ask, item_ask_day, item_ask_count, request_count)"
                + " VALUES ('住宿费', '1', 0, '', '', '0'), ('体检费', '1', 1, '0', '9', '0'), ('学杂费', '1', 1, '1', '1', '0')");
        bill(1, "202200000001", "学杂费", "1", "2");
        bill(2, "202200000002", "学杂费", "1", "1");
        bill(3, "202300000003", "学杂费", "2", "2");
        bill(4, "51010720050903039X", "住宿费", "1", "2");
        int before = notices().size();

        // the first run after start only counts; item_ask_count 1 stops the second reminder; an item
        // that asks on no day, or not at all with no days set, is skipped
        wechat.autoTiming();
        wechat.autoTiming();

        // Only bill 1 qualifies: it is unpaid, already notified and of an item that asks. Bill 2
        // was never notified, bill 3 is paid, and bill 4's item does not ask.
        List<JSONObject> sent = notices();
        assertEquals(before + 1, sent.size());
        assertEquals("学杂费缴纳通知", last().getString("title"));
        assertEquals(List.of("202200000001"), last().getJSONArray("cards"));
        // Only 学杂费, the one item that reminded, has its request_count raised to 1.
        assertEquals(List.of("0", "0", "1"), jdbc.queryForList("SELECT request_count FROM pay_item ORDER BY item_id", String.class));
    }

    /** A bill of the item for the card, with pay_item_type (1 unpaid, 2 paid, 3 part paid) and pay_notice_type. */
    private void bill(long id, String cardNumber, String item, String payType, String noticeType) {
        // student_no is built as "id" plus the id so rows differ, and years is fixed for every
        // bill.
        jdbc.update("INSERT INTO payable_info(id, student_no, card_number, payment_item, years, pay_item_type, pay_notice_type)"
                + " VALUES (?, ?, ?, ?, '2024-2025', ?, ?)", id, "id" + id, cardNumber, item, payType, noticeType);
    }

    private List<JSONObject> notices() throws Exception {
        // The whole file is read on each call, so the count covers every notice logged so far, not
        // just this test's.
        return Files.readAllLines(NOTICES.toPath()).stream().map(JSON::parseObject).collect(Collectors.toList());
    }

    private JSONObject last() throws Exception {
        List<JSONObject> all = notices();
        // This throws on an empty log, so it is only called after a send.
        return all.get(all.size() - 1);
    }
}
