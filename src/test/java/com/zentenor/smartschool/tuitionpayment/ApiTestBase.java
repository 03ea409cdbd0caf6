/*
 * Base class for all API tests. A static block runs once per JVM: it makes an RSA key pair, a temp
 * notices file and two free ports, then starts the two stub servers under stubs/ as child java
 * processes and waits until both accept connections. @DynamicPropertySource then points the
 * datasource, the Redis database and every external API base URL at these, so the Spring context
 * starts only after the stubs are listening. Subclasses get TestRestTemplate, JdbcTemplate and
 * helpers that add the admin_token or card_number header and parse each reply with fastjson.
 */
package com.zentenor.smartschool.tuitionpayment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Starts the whole service on a random port against MariaDB (database tuition_payment_test, or the
 * system property test.db), Redis database 1 (or test.redis-db), and the two stand-ins of stubs/ on free ports. One
 * Spring context serves every test class.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    /** BCrypt hash of "admin123" for the admin account "admin". */
    protected static final String ADMIN_HASH = "$2a$10$a.UTW0dei/1mtF.I60dK/uUus4gs7r7XHxpkh7oQFB3heYU6zVeyu";
    /**
     * Given both to the bank stub as its argument and to the service as jxnxs.open-key, so both
     * sides share the same key.
     */
    protected static final String JXNXS_KEY = "test-jxnxs-open-key";
    /** The key pair whose public half is ccb.pub: tests sign CCB callbacks with the private half. */
    protected static final KeyPair CCB_KEYS;
    /**
     * The port of the stub serving both wechat.api-base and weixiao.api-base.
     */
    protected static final int WX_PORT;
    /**
     * The port of the stub serving both ccb.api-base and jxnxs.api-base.
     */
    protected static final int BANK_PORT;
    /**
     * A temp file whose path is handed to the Weixin stub as its last argument.
     */
    protected static final File NOTICES;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            // Generated fresh on each JVM run. ccb.pub later receives the hex of this public key's
            // X.509 encoding.
            CCB_KEYS = generator.generateKeyPair();
            NOTICES = File.createTempFile("notices", ".log");
            WX_PORT = freePort();
            BANK_PORT = freePort();
            List<Process> stubs = new ArrayList<>();
            stubs.add(startStub("stubs/WeixinStub.java", WX_PORT, "stubs/weixiao-users.csv", NOTICES.getPath()));
            stubs.add(startStub("stubs/BankStub.java", BANK_PORT, JXNXS_KEY));
            // Nothing else stops the child processes, so a shutdown hook destroys both when the
            // test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stubs.forEach(Process::destroy)));
            // Blocks until each port accepts a TCP connection. settings() is a static method of
            // this class, so this block finishes before any property is read.
            waitFor(WX_PORT);
            waitFor(BANK_PORT);
        } catch (Exception e) {
            // Any failure aborts class initialisation, so every test class fails at once instead
            // of running against missing stubs.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        // The system properties test.db and test.redis-db let separate runs use separate
        // databases.
        String db = System.getProperty("test.db", "tuition_payment_test");
        // createDatabaseIfNotExist makes MariaDB create the named database if it is absent.
        registry.add("spring.datasource.url", () -> "jdbc:mariadb://127.0.0.1:3306/" + db
                + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8");
        registry.add("spring.redis.database", () -> System.getProperty("test.redis-db", "1"));
        // The values are suppliers. They read WX_PORT and BANK_PORT, which the static block has
        // already set.
        registry.add("wechat.api-base", () -> "http://127.0.0.1:" + WX_PORT);
        registry.add("weixiao.api-base", () -> "http://127.0.0.1:" + WX_PORT);
        registry.add("ccb.api-base", () -> "http://127.0.0.1:" + BANK_PORT);
        registry.add("jxnxs.api-base", () -> "http://127.0.0.1:" + BANK_PORT);
        registry.add("jxnxs.open-key", () -> JXNXS_KEY);
        registry.add("ccb.pub", () -> hex(CCB_KEYS.getPublic().getEncoded()));
    }

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;

    /** Empties the named tables. */
    protected void clean(String... tables) {
        for (String table : tables) {
            jdbc.execute("DELETE FROM " + table);
        }
    }

    /** Logs in as admin (creating the account if needed) and returns the admin_token. */
    protected String adminToken() {
        // INSERT IGNORE leaves an existing id 1 untouched, so repeated calls add no row and do not
        // overwrite a changed password.
        jdbc.update("INSERT IGNORE INTO admin_info(id, user_name, password) VALUES (1, 'admin', ?)", ADMIN_HASH);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userName", "admin");
        form.add("password", "admin123");
        // If the login fails, getJSONObject("data") returns null and the next call throws, which
        // stops the calling test.
        JSONObject reply = post("/tuitionpayment/admininfo/login", form, null);
        return reply.getJSONObject("data").getString("token");
    }

    /** Waits up to 5 s for the WeiXiao token that WechatController's scheduled job fetches at start. */
    protected static void awaitWeixiaoToken(WechatController wechat) throws InterruptedException {
        // Reads the private accessTokenPublic field by reflection every 100 ms, at most 50 times.
        // It returns without failing even when the wait runs out.
        for (int i = 0; i < 50 && "".equals(ReflectionTestUtils.getField(wechat, "accessTokenPublic")); i++) {
            Thread.sleep(100);
        }
    }

    protected JSONObject get(String path, String adminToken) {
        return exchange(path, HttpMethod.GET, null, adminToken);
    }

    protected JSONObject post(String path, Object body, String adminToken) {
        return exchange(path, HttpMethod.POST, body, adminToken);
    }

    /**
     * Every request passes through here. The admin_token header is added only for a non-null
     * token, so null exercises the missing-header path. The body is read as a String and parsed
     * with fastjson, so error replies parse too.
     */
    protected JSONObject exchange(String path, HttpMethod method, Object body, String adminToken) {
        HttpHeaders headers = new HttpHeaders();
        if (adminToken != null) {
            headers.add("admin_token", adminToken);
        }
        String reply = rest.exchange(path, method, new HttpEntity<>(body, headers), String.class).getBody();
        return JSON.parseObject(reply);
    }

    /** Sends a request as the student whose card_number header is card. */
    protected JSONObject asUser(String card, HttpMethod method, String path, Object body) {
        // Students are identified by a card_number header instead of admin_token.
        HttpHeaders headers = new HttpHeaders();
        headers.add("card_number", card);
        return JSON.parseObject(rest.exchange(path, method, new HttpEntity<>(body, headers), String.class).getBody());
    }

    protected static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Writes two lowercase hex digits per byte. For a negative byte, %02x prints its low
            // eight bits: -1 gives "ff".
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static Process startStub(String source, int port, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        // Runs each stub's .java source directly with this JDK's own java launcher, followed by
        // the port and the extra arguments.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add(source);
        command.add(String.valueOf(port));
        command.addAll(List.of(args));
        // stdout and stderr are merged into stub-<port>.log in the temp directory, which shows why
        // a stub failed to start.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "stub-" + port + ".log")).start();
    }

    private static int freePort() throws Exception {
        // Port 0 asks the OS for a free port. The socket closes on return so the stub can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitFor(int port) throws Exception {
        // Tries to connect every 100 ms, up to 300 times (about 30 seconds), before giving up.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in on port " + port + " did not start");
    }
}
