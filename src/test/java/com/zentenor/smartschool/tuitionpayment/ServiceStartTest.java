/*
 * Boots the whole application through ApiTestBase and checks one public endpoint against rows
 * written straight to the database.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * The whole service starts and answers a public endpoint from the database.
 */
class ServiceStartTest extends ApiTestBase {

    @Test
    void listsTheActivePayItems() {
        clean("pay_item");
        // Only the row with item_status 1 is listed; the row with status 2 is left out.
        jdbc.update("INSERT INTO pay_item(item_name, item_status) VALUES ('学杂费', '1'), ('停用项目', '2')");

        JSONObject reply = post("/tuitionpayment/payitem/queryPayItem", null, null);

        assertEquals("200", reply.getString("code"));
        JSONArray items = reply.getJSONArray("data");
        assertEquals(1, items.size());
        assertEquals("学杂费", items.getJSONObject(0).getString("itemName"));
    }
}
