/*
 * Drives the WeChat and WeiXiao login callbacks of the running service over real HTTP and checks
 * each 302 redirect target. It also checks that the WeiXiao access token, which a scheduled job
 * fills, gates the getIdCard lookup. code() asks the stub server at WX_PORT for a login code tied
 * to a card number. location() sends the GET without following the redirect and returns the
 * Location header. The token test empties the controller's accessTokenPublic field by reflection,
 * then refetches the token in finally so later tests still have one.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * WeChat and WeiXiao logins (code to redirect) and the WeiXiao app token, against the stand-in.
 */
class WechatAuthTest extends ApiTestBase {

    /**
     * The same controller bean serves every request, so a field changed here by reflection changes
     * what the HTTP calls below see.
     */
    @Autowired
    private WechatController wechat;

    @Test
    void wechatCodeRedirectsWithTheOpenIdAndABadCodeToTheErrorPage() throws Exception {
        // A valid code yields an openId, and the state value becomes the route after "#/". The
        // plain route redirects to host 8081 and the hjh route to host 8082.
        assertEquals("http://127.0.0.1:8081/#/pages/home/?openId=openid-202200000001",
                location("/tuitionpayment/wechat/pub/auth?code=" + code("202200000001") + "&state=pages/home"));
        assertEquals("http://127.0.0.1:8082/#/home/?openId=openid-202200000002",
                location("/tuitionpayment/wechat/pub/auth/hjh?code=" + code("202200000002") + "&state=home"));

        // The errorMsg value is percent-encoded UTF-8, and both routes share this path, differing
        // only in host.
        String error = "/error/?errorMsg=%E8%8E%B7%E5%8F%96%E7%94%A8%E6%88%B7openId%E5%A4%B1%E8%B4%A5";
        assertEquals("http://127.0.0.1:8081" + error, location("/tuitionpayment/wechat/pub/auth?code=bad&state=home"));
        assertEquals("http://127.0.0.1:8082" + error, location("/tuitionpayment/wechat/pub/auth/hjh?code=bad&state=home"));
    }

    @Test
    void weixiaoCodeRedirectsWithCardNumberAndNameAndABadCodeToTheErrorPage() throws Exception {
        // WeiXiao logins carry the card number and the percent-encoded name instead of an openId,
        // and the state value x does not show up in the target.
        assertEquals("http://127.0.0.1:8081/#/pages/index/index/?cardNumber=202200000001&name=%E5%BC%A0%E4%BC%9F",
                location("/tuitionpayment/wechat/weixiao/auth?wxcode=" + code("202200000001") + "&state=x"));
        // A card number ending in X passes through unchanged.
        assertEquals("http://127.0.0.1:8082/#/pages/index/index/?cardNumber=51010720050903039X&name=%E9%99%88%E6%9D%B0",
                location("/tuitionpayment/wechat/weixiao/auth/hjh?wxcode=" + code("51010720050903039X") + "&state=x"));

        // A bad wxcode gives a bare error route with no message, unlike the WeChat login.
        assertEquals("http://127.0.0.1:8081/#/error/", location("/tuitionpayment/wechat/weixiao/auth?wxcode=bad&state=x"));
        assertEquals("http://127.0.0.1:8082/#/error/", location("/tuitionpayment/wechat/weixiao/auth/hjh?wxcode=bad&state=x"));
    }

    @Test
    void theScheduledJobFillsTheTokenThatTheWeixiaoCallsUse() throws Exception {
        // The field is read only after this wait, so the check does not race the job that fills
        // the token at startup.
        awaitWeixiaoToken(wechat);
        assertFalse("".equals(ReflectionTestUtils.getField(wechat, "accessTokenPublic")), "no token after start");
        String idCard = "/tuitionpayment/wechat/getIdCard?cardNumber=202200000001";
        assertEquals("110105200403150011-张伟", rest.getForObject(idCard, String.class));

        // With the token emptied, the same lookup answers a JSON error with code 10005 instead of
        // the idCard-name text.
        ReflectionTestUtils.setField(wechat, "accessTokenPublic", "");
        try {
            assertEquals("10005", JSON.parseObject(rest.getForObject(idCard, String.class)).getString("code"));
        } finally {
            // The token is refetched in finally so that a failed assertion does not leave the
            // shared controller without one for later tests.
            wechat.getWeiXiaoToken();
        }
        // This call succeeds again only because getWeiXiaoToken refilled the field.
        assertEquals("110105200403150011-张伟", rest.getForObject(idCard, String.class));
    }

    /** A login code the stand-in issues for the user with that card number. */
    private String code(String cardNumber) {
        // This asks the stub server at WX_PORT, not the service, and returns the code field of its
        // JSON reply.
        String reply = rest.getRestTemplate().getForObject(
                "http://127.0.0.1:" + WX_PORT + "/stub/code?card_number=" + cardNumber, String.class);
        return JSON.parseObject(reply).getString("code");
    }

    /** The redirect target of a GET to the service, which must answer 302. */
    private String location(String path) throws Exception {
        // The JDK client does not follow redirects by default, so the 302 and its Location header
        // stay visible.
        HttpResponse<Void> reply = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(rest.getRootUri() + path)).build(), HttpResponse.BodyHandlers.discarding());
        assertEquals(302, reply.statusCode());
        // This is null when the header is missing, which then fails the caller's assertEquals.
        return reply.headers().firstValue("Location").orElse(null);
    }
}
