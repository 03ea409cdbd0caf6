/*
 * Checks the read endpoints for banks, dorms, pay items and bill details, plus one bank-detail
 * save, against rows inserted directly. The calls send no admin_token, and these endpoints answer
 * without one. Expected JSON is compared through same, so the order of keys in the reply does not
 * matter while the order of arrays does.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Banks, dorms, pay items and the fee details of pay items, read from rows the tests insert.
 */
class DataBankDormItemTest extends ApiTestBase {

    /**
     * Parses the expected text with fastjson and compares with equals. Objects compare as maps
     * regardless of key order, and arrays compare element by element in order.
     */
    static void same(String expected, Object actual) {
        assertEquals(JSON.parse(expected), actual);
    }

    /**
     * Three accounts: two share one bank_name with bank_type 1 and 2, and one has another name.
     * Item 学杂费 is linked to banks 1 and 3 through bank_item_detail.
     */
    private void banks() {
        clean("bank", "bank_detail", "bank_item_detail");
        jdbc.update("INSERT INTO bank(id, bank_name, bank_store_name, bank_card_number, open_id, bank_type) VALUES "
                + "(1, '建设银行', '学费户', '6217001', 'ccb-open', '1'), (2, '建设银行', '住宿户', '6217002', 'ccb-2', '2'),"
                + "(3, '农商银行', '农商户', '6230001', 'rcb-open', '1')");
        jdbc.update("INSERT INTO bank_item_detail(id, item_name, bank_id, bank_detail_str) VALUES "
                + "(11, '学杂费', 1, '学费'), (12, '学杂费', 3, '体检费')");
    }

    @Test
    void banksAreGroupedByNameAndListedByType() {
        banks();

        // Accounts are grouped by bank name. Each child id joins its group's id with the child's
        // index: group 1 gives "10" and "11", group 3 gives "30". Labels are bank_store_name
        // followed by the card number in brackets.
        JSONArray store = get("/tuitionpayment/bank/queryBankStore", null).getJSONArray("data");
        same("[{\"children\":[{\"bankId\":3,\"id\":\"30\",\"label\":\"农商户 (6230001)\"}],\"id\":3,\"label\":\"农商银行\"},"
                + "{\"children\":[{\"bankId\":1,\"id\":\"10\",\"label\":\"学费户 (6217001)\"},"
                + "{\"bankId\":2,\"id\":\"11\",\"label\":\"住宿户 (6217002)\"}],\"id\":1,\"label\":\"建设银行\"}]",
                store);
        JSONObject bank = get("/tuitionpayment/bank/queryBankById?bankId=3", null).getJSONObject("data");
        same("{\"bankId\":3,\"bankName\":\"农商银行\",\"openId\":\"rcb-open\"}", bank);
        // Only accounts with bank_type '1' (ids 1 and 3) are listed, each as "name (card)".
        assertEquals("[\"建设银行 (6217001)\",\"农商银行 (6230001)\"]",
                get("/tuitionpayment/bank/queryBankName", null).getJSONArray("data").toJSONString());
    }

    @Test
    void bankDetailsOfAnItem() {
        banks();
        jdbc.update("INSERT INTO bank_detail(id, bank_name, bank_card_number, bank_detail_str, item_name) VALUES "
                + "('d1', '建设银行', '6217001', '学费', '学杂费'), ('d2', '农商银行', '6230001', '住宿费', '其他')");

        // Only row d1 has item_name 学杂费, so the list holds one entry.
        JSONArray details = get("/tuitionpayment/bankdetail/queryBankDeatilByItem?itemName=学杂费", null).getJSONArray("data");
        assertEquals(1, details.size());
        assertEquals("d1", details.getJSONObject(0).getString("id"));
        assertEquals("学费", get("/tuitionpayment/bankitemdetail/queryBankDetailById?bankId=1&itemName=学杂费", null)
                .getString("data"));
        // Bank 2 has no detail for this item, so data is an empty string.
        assertEquals("", get("/tuitionpayment/bankitemdetail/queryBankDetailById?bankId=2&itemName=学杂费", null)
                .getString("data"));
        // Read with getForObject and parsed as an array, so this endpoint's body is a bare JSON
        // array with no code/data wrapper.
        String byItem = rest.getForObject("/tuitionpayment/bankitemdetail/queryByItem?itemName=学杂费", String.class);
        same("[{\"bankId\":1,\"bankName\":\"建设银行\",\"detail\":\"学费\"},"
                + "{\"bankId\":3,\"bankName\":\"农商银行\",\"detail\":\"体检费\"}]", JSON.parseArray(byItem));

        // saveOrUpdateBankDetail: a JSON array body, a row saved per bank, then updated
        String save = "/tuitionpayment/bankitemdetail/saveOrUpdateBankDetail?itemName=住宿费";
        // Saving two banks for 住宿费 returns true. The second call sends only bank 1 and updates its
        // text, while bank 2's "床位" row stays.
        assertEquals(true, post(save, JSON.parseArray("[{\"bankId\":1,\"detail\":\"住宿\"},{\"bankId\":2,\"detail\":\"床位\"}]"), null)
                .getBoolean("data"));
        post(save, JSON.parseArray("[{\"bankId\":1,\"detail\":\"住宿费\"}]"), null);
        assertEquals(List.of("住宿费", "床位"), jdbc.queryForList(
                "SELECT bank_detail_str FROM bank_item_detail WHERE item_name = '住宿费' ORDER BY bank_id", String.class));
    }

    @Test
    void dormsByBuildingAndFloor() {
        clean("dorm_build", "dorm_floor", "dorm_room");
        // Positional inserts: dorm_floor rows are (id, name, building id), and dorm_room rows
        // start with (id, name, floor id).
        jdbc.update("INSERT INTO dorm_build VALUES (1, '1栋'), (2, '2栋')");
        jdbc.update("INSERT INTO dorm_floor VALUES (10, '1层', '1'), (11, '2层', '1'), (20, '1层', '2')");
        jdbc.update("INSERT INTO dorm_room VALUES (100, '101', '10', '1'), (101, '102', '10', '1'), (110, '201', '11', '1')");

        assertEquals(2, get("/tuitionpayment/room/queryAllBuild", null).getJSONArray("data").size());
        // Only floors 10 and 11 belong to building 1. buildId comes back as the string "1", while
        // floorId is a number.
        JSONArray floors = get("/tuitionpayment/room/queryAllFloor?buildId=1", null).getJSONArray("data");
        same("[{\"buildId\":\"1\",\"floorId\":10,\"floorName\":\"1层\"},{\"buildId\":\"1\",\"floorId\":11,\"floorName\":\"2层\"}]",
                floors);
        JSONArray rooms = get("/tuitionpayment/room/queryAllRoom?floorId=10", null).getJSONArray("data");
        assertEquals("101", rooms.getJSONObject(0).getString("roomName"));
        assertEquals(2, rooms.size());
        // An unknown floor gives an empty array, not null.
        assertEquals(0, get("/tuitionpayment/room/queryAllRoom?floorId=99", null).getJSONArray("data").size());
    }

    @Test
    void payItemSettingsShowAnEmptyGradeListAsBrackets() {
        clean("pay_item");
        jdbc.update("INSERT INTO pay_item(item_name, item_status, item_grade) VALUES ('学杂费', '1', '[\"2022\"]'), ('水费缴纳', '1', NULL)");

        // A NULL item_grade is shown as "[]" by the settings query, while queryByItem further down
        // returns it as null.
        assertEquals("[]", get("/tuitionpayment/payitem/queryByItemNameSetting?itemName=水费缴纳", null)
                .getJSONObject("data").getString("itemGrade"));
        assertEquals("[\"2022\"]", get("/tuitionpayment/payitem/queryByItemNameSetting?itemName=学杂费", null)
                .getJSONObject("data").getString("itemGrade"));
        JSONObject item = get("/tuitionpayment/payitem/queryByItem?itemName=水费缴纳", null).getJSONObject("data");
        assertEquals("水费缴纳", item.getString("itemName"));
        assertNull(item.getString("itemGrade"));
        // For an unknown item, queryByItem returns no data, while the settings query returns code
        // 10025.
        assertNull(get("/tuitionpayment/payitem/queryByItem?itemName=无此项目", null).get("data"));
        assertEquals("10025", get("/tuitionpayment/payitem/queryByItemNameSetting?itemName=无此项目", null).getString("code"));
    }

    @Test
    void payItemDetailsYearsAndFeesNotRoutedToABank() {
        banks();
        clean("payable_info", "payable_info_water");
        jdbc.update("INSERT INTO payable_info(id, student_no, years, payment_item, must_money, not_must_money, pay_create_time) VALUES "
                + "(101, 'A', '2024-2025', '学杂费', '学费:5000/住宿费:1200', '体检费:80', '2024-08-01 00:00:00'),"
                + "(102, 'B', '2023-2024', '学杂费', '学费:4800', '', '2023-08-01 00:00:00'),"
                + "(103, 'B', '2024-2025', '住宿费', '住宿费:1200', NULL, '2024-08-01 00:00:00')");
        jdbc.update("INSERT INTO payable_info_water(id, dorm, payment_item, pay_month) VALUES "
                + "(201, '1栋101', '水费缴纳', '2024年3月'), (202, '1栋102', '水费缴纳', '2024年3月'), (203, '1栋101', '水费缴纳', '2024年4月')");
        String base = "/tuitionpayment/payableinfo/";

        // The fee names come from the "name:amount" pairs in must_money and not_must_money,
        // without amounts and without repeats. 学费 appears in bills 101 and 102 but only once here.
        assertEquals("体检费/学费/住宿费", get(base + "queryByItemGetDetail?itemName=学杂费", null)
                .getJSONObject("data").getString("itemNameDetail"));
        assertEquals("住宿费", get(base + "queryByItemGetDetail?itemName=住宿费", null).getJSONObject("data").getString("itemNameDetail"));
        // Water bills have no fee split, so the item name itself is returned.
        assertEquals("水费缴纳", get(base + "queryByItemGetDetail?itemName=水费缴纳", null).getJSONObject("data").getString("itemNameDetail"));
        // For an unknown item, data is present but itemNameDetail is null.
        assertNull(get(base + "queryByItemGetDetail?itemName=无此项目", null).getJSONObject("data").getString("itemNameDetail"));
        // the newest bill's fees minus those the item's banks collect
        assertEquals("住宿费", get(base + "queryInfoAllDetailByItem?itemName=学杂费", null).getString("data"));
        assertEquals("水费缴纳", get(base + "queryInfoAllDetailByItem?itemName=水费缴纳", null).getString("data"));
        // The distinct years values come back here as 2024-2025 then 2023-2024. Water items use
        // distinct pay_month values instead, so the two March bills yield one entry.
        assertEquals("[\"2024-2025\",\"2023-2024\"]", get(base + "queryInfoYearByItem?itemName=学杂费", null).getString("data"));
        assertEquals("[\"2024年3月\",\"2024年4月\"]", get(base + "queryInfoYearByItem?itemName=水费缴纳", null).getString("data"));
    }
}
