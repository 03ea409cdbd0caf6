/*
 * Checks the WeiXiao user look-ups: the page-by-page copy of users into school_user, and the
 * queries by card number, ID card and name. These run both on the wechat routes and on the
 * payableinfo routes that call them. resetUserPage sets the page counter that getSchoolUser reads,
 * so the sync test sets page 1 before syncing and restores it at the end. Replies come back as
 * plain text, bare codes or JSON. text() and json() fill the {n}-style URI variables, so Chinese
 * names are encoded by the template.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * WeiXiao users: the school_user copy and the look-ups by card number, ID card and name, with their callers.
 */
class WechatUserTest extends ApiTestBase {

    private static final String W = "/tuitionpayment/wechat/";

    @Autowired
    private WechatController wechat;

    @BeforeEach
    void token() throws Exception {
        awaitWeixiaoToken(wechat);
    }

    @Test
    void getSchoolUserStoresTheUsersOnceAndResetUserPageMovesThePage() {
        clean("school_user");
        // The reply reports the counter before and after the change. Setting page 1 first fixes
        // the page that getSchoolUser fetches.
        assertEquals("修改前页码计数器 --1  修改后页码计数器---1", text(W + "resetUserPage?page=1"));
        // getSchoolUser answers the page it used, and page 1 holds all four users. Sorted by card
        // number, the card ending in X comes last.
        assertEquals("1", rest.postForObject(W + "getSchoolUser", null, String.class));
        List<Map<String, Object>> first = jdbc.queryForList("SELECT * FROM school_user ORDER BY card_number");
        assertEquals(4, first.size());
        assertEquals("51010720050903039X", first.get(3).get("id_card"));
        assertEquals("2023020202", first.get(3).get("student_no"));

        // A second sync updates rows in place: the count stays 4, the row keeps its id, and the
        // changed name is overwritten with the value fetched again.
        jdbc.update("UPDATE school_user SET name = 'old' WHERE card_number = '202200000001'");
        rest.postForObject(W + "getSchoolUser", null, String.class);
        List<Map<String, Object>> second = jdbc.queryForList("SELECT * FROM school_user ORDER BY card_number");
        assertEquals(4, second.size());
        assertEquals(first.get(0).get("id"), second.get(0).get("id"));
        assertEquals("张伟", second.get(0).get("name"));

        // page 2 of 5000 users a page is empty: nothing is stored
        clean("school_user");
        assertEquals("修改前页码计数器 --1  修改后页码计数器---2", text(W + "resetUserPage?page=2"));
        assertEquals("2", rest.postForObject(W + "getSchoolUser", null, String.class));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM school_user", Integer.class));
        // Page 1 is restored so that later syncs start from the first page again.
        text(W + "resetUserPage?page=1");
    }

    @Test
    void querySchoolUserAndGetSchoolOrgAnswerOverHttp() {
        clean("school_user");
        jdbc.update("INSERT INTO school_user(id, card_number, student_no, name, id_card) VALUES (5, '202200000001', 'S1', '张伟', 'ID1')");
        JSONObject user = JSON.parseObject(rest.postForObject(W + "querySchoolUser?cardNumber=202200000001", null, String.class));
        assertEquals("张伟", user.getString("name"));
        assertEquals("ID1", user.getString("idCard"));
        // An unknown card yields an object with no cardNumber, not an error code.
        assertNull(JSON.parseObject(rest.postForObject(W + "querySchoolUser?cardNumber=209900000009", null, String.class))
                .getString("cardNumber"));
        // getSchoolOrg answers a bare code string rather than JSON.
        assertEquals("10001", rest.postForObject(W + "getSchoolOrg", null, String.class));
    }

    @Test
    void getIdCardGivesIdCardAndNameAndRefusesAnUnknownCard() {
        // A known card answers with idCard-name text, and an unknown card answers with JSON
        // carrying code 10005.
        assertEquals("51010720050903039X-陈杰", text(W + "getIdCard?cardNumber=51010720050903039X"));
        JSONObject unknown = JSON.parseObject(text(W + "getIdCard?cardNumber=209900000009"));
        assertEquals("10005", unknown.getString("code"));
        assertEquals("无法查询到对应身份证", unknown.getString("msg"));
    }

    @Test
    void getUserCardNumberMatchesIdCardAndTheBillsSerialNumber() {
        clean("payable_info");
        // The bill stores the ID card in student_no, along with the given serial number.
        bill(1, "110105200403150011", "2022010101");
        // The ID card finds its newest bill, whose serial 2022010101 leads to card 202200000001.
        // That card is joined to the name with a dash.
        assertEquals("202200000001-张伟", text(W + "getUserCardNumber?studentName={n}&idCard=110105200403150011", "张伟"));
        // the serial number of the newest bill is no card or serial number of the user
        bill(2, "320102200407220021", "2099999999");
        // With no matching user, the card part is empty, leaving only "-" and the name.
        assertEquals("-李娜", text(W + "getUserCardNumber?studentName={n}&idCard=320102200407220021", "李娜"));
        // An ID card with no bill at all gives code 10013.
        assertEquals("10013", json(W + "getUserCardNumber?studentName={n}&idCard=440106200511080041", "王芳").getString("code"));
    }

    @Test
    void getUserNameTeleStripsTheCountryCode() {
        JSONObject reply = json(W + "getUserNameTele?cardNumber=202200000002");
        assertEquals("李娜", reply.getJSONObject("data").getString("name"));
        assertEquals("13800000002", reply.getJSONObject("data").getString("telephone"));
        // A user with no telephone gets an empty string, not null.
        assertEquals("", json(W + "getUserNameTele?cardNumber=202300000003").getJSONObject("data").getString("telephone"));
    }

    @Test
    void queryStudentInfoChecksTheNameAgainstWeixiao() {
        String path = "/tuitionpayment/payableinfo/queryStudentInfo?cardNumber={c}&name={n}";
        // This payableinfo route gets the ID card from WeiXiao and accepts the request only when
        // the given name matches.
        JSONObject right = json(path, "202200000001", "张伟");
        assertEquals("200", right.getString("code"));
        assertEquals("110105200403150011", right.getJSONObject("data").getString("idCard"));
        assertEquals("张伟", right.getJSONObject("data").getString("studentName"));

        JSONObject wrong = json(path, "202200000001", "李娜");
        assertEquals("10005", wrong.getString("code"));
        assertEquals("姓名与身份证不匹配", wrong.getString("msg"));
        // An unknown card fails before the name check, with the same message getIdCard gives.
        assertEquals("无法查询到对应身份证", json(path, "209900000009", "张伟").getString("msg"));
    }

    @Test
    void getUserInfoGivesTheCardNumberForTheRightNameOnly() {
        clean("payable_info");
        // Here this user's card number is the ID card string itself, so the cardNumber returned
        // equals the ID card.
        bill(1, "51010720050903039X", "51010720050903039X");
        String path = "/tuitionpayment/payableinfo/getUserInfo?studentName={n}&idCard=51010720050903039X";
        JSONObject right = json(path, "陈杰");
        assertEquals("51010720050903039X", right.getJSONObject("data").getString("cardNumber"));
        assertEquals("陈杰", right.getJSONObject("data").getString("studentName"));

        // The same ID card with the wrong name gives code 10005 and no data.
        JSONObject wrong = json(path, "张伟");
        assertEquals("10005", wrong.getString("code"));
        assertEquals("用户信息不存在,请核对身份信息", wrong.getString("msg"));
    }

    private void bill(long id, String idCard, String serialNumber) {
        // pay_create_time NOW() makes a later insert the newest bill for its ID card.
        jdbc.update("INSERT INTO payable_info(id, student_no, payment_item, years, serial_number, pay_create_time)"
                + " VALUES (?, ?, '学杂费', '2024-2025', ?, NOW())", id, idCard, serialNumber);
    }

    private String text(String path, Object... vars) {
        // The vars fill the {...} placeholders in order and are URI-encoded by the template.
        return rest.getForObject(path, String.class, vars);
    }

    private JSONObject json(String path, Object... vars) {
        return JSON.parseObject(text(path, vars));
    }
}
