/*
 * Covers the water-bill endpoints against rows that the water helper inserts directly, with no
 * PayTestBase seeding. Bills are keyed by dorm and pay month. The dorm query takes its dorm
 * RSA-encrypted, so queryWaterInfo encrypts with the public half of the configured private key
 * before posting. State changes are checked by reading payable_info_water straight from the
 * database after each call.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;

/** Water bills: completion, the dorm query and the status endpoints. */
class WaterBillTest extends ApiTestBase {

    private static final String BASE = "/tuitionpayment/payableinfowater/";

    /**
     * A Base64 PKCS#8 private key, whose public half queryWaterInfo rebuilds.
     */
    @Value("${my-security.private-key}")
    private String privateKey;

    @Test
    void updatePayInfoWaterCompletesOnlyNewBills() {
        clean("payable_info_water");
        // Bill 1 has no status and counts as new. Bill 2 is inserted already paid, with status 2.
        water(1, "1栋101", "2024年3月", null, "男生");
        water(2, "1栋102", "2024年3月", "2", "女生");

        // Without the admin token the call is refused with 10006, and bill 1 keeps its NULL
        // status.
        assertEquals("10006", exchange(BASE + "updatePayInfoWater", HttpMethod.PUT, null, null).getString("code"));
        assertNull(jdbc.queryForObject("SELECT pay_item_type FROM payable_info_water WHERE id=1", String.class));
        assertEquals("200", exchange(BASE + "updatePayInfoWater", HttpMethod.PUT, null, adminToken()).getString("code"));

        Map<String, Object> fresh = jdbc.queryForMap("SELECT * FROM payable_info_water WHERE id=1");
        // The new bill gets type 1, notice type 1 and a creation time, while the paid bill keeps
        // type 2 and notice type 2.
        assertEquals("1", fresh.get("pay_item_type"));
        assertEquals("1", fresh.get("pay_notice_type"));
        assertNotNull(fresh.get("pay_create_time"));
        Map<String, Object> paid = jdbc.queryForMap("SELECT * FROM payable_info_water WHERE id=2");
        assertEquals("2", paid.get("pay_item_type"));
        assertEquals("2", paid.get("pay_notice_type"));
    }

    @Test
    void queryWaterInfoFindsTheDormInEitherFloorFormWithThePayerOfPaidBills() throws Exception {
        clean("payable_info_water", "pay_order");
        water(1, "1栋101", "2024年3月", "1", "男生");
        water(2, "3栋2单元402", "2024年4月", "0", "女生");
        water(3, "1栋101", "2023年12月", "1", "男生");
        water(4, "1栋101", "2024年2月", "2", "男生");
        // Bill 4 is the only paid bill, paid by order P1, whose payinfo_id points at it.
        jdbc.update("INSERT INTO pay_order(id, order_no, pay_item, status, payinfo_id, payer_name, payer_card_number) "
                + "VALUES (1, 'P1', '水费缴纳', '2', 4, '张三', 'C1')");

        // Both dorm spellings find the same rows, so the N层 floor part makes no difference. With
        // year 2024 and payStatu 12, bill 3 from 2023 and bill 2 of the other dorm are left out.
        for (String dorm : List.of("1栋101", "1栋1层101")) {
            assertEquals(List.of("1", "4"), field(queryWaterInfo(dorm, "2024", "12"), "id"), dorm);
        }
        // The floor form also works for a dorm with a unit number. With payStatu 1 this query
        // returns bill 2, whose status is 0.
        assertEquals(List.of("2"), field(queryWaterInfo("3栋2单元4层402", "2024", "1"), "id"));
        // a paid bill imported without a remark
        jdbc.update("UPDATE payable_info_water SET order_notice = NULL WHERE id = 4");
        // payerName and orderNo come from the paid pay_order row, and the payer's card is written
        // back into the bill row.
        JSONObject paid = queryWaterInfo("1栋1层101", "2024", "2").getJSONArray("data").getJSONObject(0);
        assertEquals("张三", paid.getString("payerName"));
        assertEquals("P1", paid.getString("orderNo"));
        assertEquals("C1", jdbc.queryForObject("SELECT payer_card_number FROM payable_info_water WHERE id=4", String.class));
    }

    @Test
    void queryWaterInfoRefusesABadCipher() {
        // A Base64 value that does not decrypt under the key is refused with 10007 and the
        // decryption-failure message.
        JSONObject reply = post(BASE + "queryWaterInfo", Map.of("dorm", "bm90IGEgY2lwaGVy", "year", "2024", "payStatu", "12"), null);

        assertEquals("10007", reply.getString("code"));
        assertEquals("密码解密失败", reply.getString("msg"));
    }

    @Test
    void queryAllYearListsEachYearOfTheDormOnce() {
        clean("payable_info_water");
        water(1, "1栋101", "2024年3月", "1", "男生");
        water(2, "1栋101", "2023年12月", "2", "男生");
        water(3, "1栋101", "2024年4月", "2", "男生");
        water(4, "1栋102", "2022年1月", "1", "女生");

        // Years come from pay_month, each listed once in ascending order, and bill 4 of the other
        // dorm adds nothing. With payStatu 1 only 2024 remains, the year of the one status-1 bill.
        assertEquals(List.of("2023", "2024"), field(get(BASE + "queryAllYear?dorm=1栋1层101", null), "text"));
        assertEquals(List.of("2024"), field(get(BASE + "queryAllYear?dorm=1栋101&payStatu=1", null), "text"));
    }

    @Test
    void queryWaterTypeListsDistinctCheckInfo() {
        clean("payable_info_water");
        water(1, "1栋101", "2024年3月", "1", "男生");
        water(2, "1栋102", "2024年3月", "1", "女生");
        water(3, "1栋103", "2024年3月", "1", "男生");

        // Three bills with two check_info values give two entries, with the duplicate folded into
        // one.
        assertEquals(List.of("男生", "女生"), get(BASE + "queryWaterType", null).getJSONArray("data").toJavaList(String.class));
    }

    @Test
    void updateWaterStatuLocksTheBill() {
        clean("payable_info_water");
        water(1, "1栋101", "2024年3月", "1", "男生");

        String path = BASE + "updateWaterStatu?payInfoId=1&payStatu=0&cardNumber=C1&orderNo=P1";
        // The query names card C1 but the header carries C2, so the call is refused with 10008 and
        // the bill stays at 1.
        assertEquals("10008", asUser("C2", HttpMethod.GET, path, null).getString("code"));
        assertEquals("1", jdbc.queryForObject("SELECT pay_item_type FROM payable_info_water WHERE id=1", String.class));
        assertEquals("200", asUser("C1", HttpMethod.GET, path, null).getString("code"));

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM payable_info_water WHERE id=1");
        assertEquals("0", row.get("pay_item_type"));
        assertEquals("C1", row.get("payer_card_number"));
        assertEquals("P1", row.get("order_no"));
        // Locking sets the payer card and the order number and leaves the dorm as it was.
        assertEquals("1栋101", row.get("dorm"));
    }

    @Test
    void unlockReturnsTheBillToUnpaid() {
        clean("payable_info_water");
        water(1, "1栋101", "2024年3月", "0", "男生");
        // Sets the bill up as locked by C1 for P1.
        jdbc.update("UPDATE payable_info_water SET payer_card_number='C1', order_no='P1' WHERE id=1");

        assertEquals("200", get(BASE + "unlock?payInfoId=1", null).getString("code"));

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM payable_info_water WHERE id=1");
        assertEquals("1", row.get("pay_item_type"));
        // Cleared to empty strings, not NULL, the same as for tuition bills.
        assertEquals("", row.get("payer_card_number"));
        assertEquals("", row.get("order_no"));
    }

    @Test
    void updateDormByIdAnswersTrueAndChangesNothing() {
        clean("payable_info_water");
        water(1, "1栋101", "2024年3月", "1", "男生");

        JSONObject reply = get(BASE + "updateDormById?id=1&dorm=2栋201&payMonth=2024年3月", null);

        // The reply is true, and the stored dorm stays 1栋101.
        assertEquals(Boolean.TRUE, reply.getBoolean("data"));
        assertEquals("1栋101", jdbc.queryForObject("SELECT dorm FROM payable_info_water WHERE id=1", String.class));
    }

    private void water(long id, String dorm, String month, String status, String checkInfo) {
        // status doubles as pay_item_type. pay_notice_type is 2 for any given status and NULL for
        // a new bill, and every row costs 25 and is created at NOW().
        jdbc.update("INSERT INTO payable_info_water(id, dorm, check_info, real_pay_amount, pay_month, payment_item, order_notice, "
                + "pay_item_type, pay_notice_type, pay_create_time) VALUES (?, ?, ?, 25, ?, '水费缴纳', '正常', ?, ?, NOW())",
                id, dorm, checkInfo, month, status, status == null ? null : "2");
    }

    private static List<String> field(JSONObject reply, String name) {
        // Collects one field from each element of data, in reply order.
        return reply.getJSONArray("data").stream().map(y -> ((JSONObject) y).getString(name)).toList();
    }

    /** Posts the dorm as the front end does: RSA/ECB/PKCS1Padding with the public half of my-security.private-key. */
    private JSONObject queryWaterInfo(String dorm, String year, String payStatu) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // The CRT form of the private key carries the modulus and the public exponent, so the
        // public key is rebuilt from them.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        // PKCS#1 padding is randomised, so the same dorm encrypts differently on each call. RSA
        // also limits the UTF-8 dorm to the key size in bytes minus 11.
        String cipherText = Base64.getEncoder().encodeToString(cipher.doFinal(dorm.getBytes(StandardCharsets.UTF_8)));
        return post(BASE + "queryWaterInfo", Map.of("dorm", cipherText, "year", year, "payStatu", payStatu), null);
    }
}
