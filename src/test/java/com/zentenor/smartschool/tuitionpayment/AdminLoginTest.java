/*
 * Tests admin login and the token check on the admin endpoints. Login leaves a failure counter in
 * Redis keyed by the user name, and the test reads, waits on and deletes that key directly through
 * JedisUtil. The second test builds expired and wrongly signed tokens with jjwt, using the
 * configured secret, and expects each one to be refused.
 */
package com.zentenor.smartschool.tuitionpayment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.common.utils.JedisUtil;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Admin login with its Redis lock, and the admin_token check of LoginCheckAspect.
 */
class AdminLoginTest extends ApiTestBase {

    @Autowired
    private JedisUtil jedis;
    /**
     * The real secret lets the test sign a token whose only flaw is its expiry.
     */
    @Value("${jwt.secret}")
    private String secret;
    /**
     * The configured lock time, which the counter's remaining TTL is compared against.
     */
    @Value("${login.lock-seconds}")
    private long lockSeconds;

    /**
     * Sends the credentials as a form, not as JSON, and with no admin_token header.
     */
    private JSONObject login(String userName, String password) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userName", userName);
        form.add("password", password);
        return post("/tuitionpayment/admininfo/login", form, null);
    }

    @Test
    void loginGivesATokenAndLocksAfterFiveFailures() throws Exception {
        clean("admin_info");
        jdbc.update("INSERT INTO admin_info(id, user_name, password) VALUES (7, 'lockuser', ?)", ADMIN_HASH);
        // Counters left from an earlier run would shift every count below, so both keys are
        // cleared first.
        jedis.del("lockuser");
        jedis.del("nobody");

        JSONObject data = login("lockuser", "admin123").getJSONObject("data");
        // The JWT's middle segment is base64url JSON. Decoding it checks that userId equals 7, the
        // inserted row's id, without checking the signature.
        String payload = new String(Base64.getUrlDecoder().decode(data.getString("token").split("\\.")[1]), UTF_8);
        assertEquals(7, JSON.parseObject(payload).getIntValue("userId"));
        assertNotNull(data.getLong("expireTime"));

        // An unknown user also fails with 10009, and that failure still starts a counter at 1.
        assertEquals("10009", login("nobody", "admin123").getString("code"));
        assertEquals("1", jedis.get("nobody"));
        // Two failures followed by a success: the success deletes the counter, so earlier failures
        // do not carry over toward a lock.
        login("lockuser", "bad");
        assertEquals("10009", login("lockuser", "bad").getString("code"));
        assertEquals("200", login("lockuser", "admin123").getString("code"));
        assertFalse(jedis.exists("lockuser"));

        // After five failures in a row, the next attempt is refused as locked with 10007, even
        // with the right password.
        for (int i = 0; i < 5; i++) {
            assertEquals("10009", login("lockuser", "bad").getString("code"));
        }
        JSONObject locked = login("lockuser", "admin123");
        long ttl = jedis.ttl("lockuser");
        // The TTL must lie within 10 seconds below lockSeconds. The message may show ttl or ttl+1
        // because a second can pass between the reply and the TTL read.
        assertTrue(ttl > lockSeconds - 10 && ttl <= lockSeconds, "counter expires by itself: " + ttl);
        assertEquals("10007", locked.getString("code"));
        assertTrue(locked.getString("msg").matches("账号已锁定,请(" + ttl + "|" + (ttl + 1) + ")秒后再试"), locked.getString("msg"));

        // failures that arrive together are all counted
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // Each round resets the counter and fires four failed logins at once. A value of exactly
        // "4" shows that no increment was lost, and five rounds give a lost update more chances to
        // show.
        for (int round = 0; round < 5; round++) {
            jedis.del("nobody");
            pool.invokeAll(Collections.nCopies(4, () -> login("nobody", "bad")));
            assertEquals("4", jedis.get("nobody"));
        }
        pool.shutdown();
        // Both keys are removed so that no lock reaches the other tests.
        jedis.del("lockuser");
        jedis.del("nobody");
    }

    @Test
    void adminEndpointsNeedAValidToken() {
        // After admin_info is cleared, adminToken inserts only the 'admin' row, so totalCount is
        // 1.
        clean("admin_info");
        JSONObject page = get("/tuitionpayment/admininfo/list?currPage=1&pageSize=5", adminToken());
        assertEquals(1, page.getJSONObject("data").getIntValue("totalCount"));
        assertEquals("admin", page.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("userName"));

        // Signed with the real key but expired one second ago.
        String expired = Jwts.builder().claim("userId", 1).setExpiration(new Date(System.currentTimeMillis() - 1000))
                .signWith(Keys.hmacShaKeyFor(secret.getBytes(UTF_8))).compact();
        // A well-formed token signed with a different key.
        String forged = Jwts.builder().claim("userId", 1)
                .signWith(Keys.hmacShaKeyFor("some-other-secret-0123456789-abcdefgh".getBytes(UTF_8))).compact();
        // An empty, malformed, forged or expired token each gets code 10006.
        for (String bad : new String[] {"", "not.a.token", forged, expired}) {
            assertEquals("10006", get("/tuitionpayment/admininfo/list", bad).getString("code"));
        }
        // With no header at all the required @RequestHeader fails before the aspect runs.
        assertEquals("10012", get("/tuitionpayment/admininfo/list", null).getString("code"));
    }
}
