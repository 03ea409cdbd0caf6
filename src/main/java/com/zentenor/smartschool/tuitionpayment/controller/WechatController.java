/*
 * Exchanges WeChat and Weixiao OAuth codes for user identities and redirects the browser to the
 * configured frontend, mirrors the school's users from Weixiao into the local database page by
 * page, answers lookups by card number, ID card or name, and sends payment notices through the
 * Weixiao notice API. A scheduled task refreshes the Weixiao token and stores it in
 * accessTokenPublic, and every other Weixiao call reads that shared field, so it stays empty until
 * the first refresh succeeds. Each notifying method builds a WeixiaoVO, converts it to a
 * JSONObject and passes it to notice. The daily autoTiming job counts its own runs and calls
 * askPay for items due a reminder. Only rows that oneKey has moved to pay_notice_type "2" are
 * picked up by askPay.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.config.WechatConfig;
import com.zentenor.smartschool.tuitionpayment.config.WeixiaoConfig;
import com.zentenor.smartschool.tuitionpayment.entity.PayItem;
import com.zentenor.smartschool.tuitionpayment.entity.PayOrderEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoEntity;
import com.zentenor.smartschool.tuitionpayment.entity.PayableInfoWaterEntity;
import com.zentenor.smartschool.tuitionpayment.entity.SchoolUser;
import com.zentenor.smartschool.tuitionpayment.enume.PayStatus;
import com.zentenor.smartschool.tuitionpayment.service.PayItemService;
import com.zentenor.smartschool.tuitionpayment.service.PayOrderService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoService;
import com.zentenor.smartschool.tuitionpayment.service.PayableInfoWaterService;
import com.zentenor.smartschool.tuitionpayment.service.SchoolUserService;
import com.zentenor.smartschool.tuitionpayment.vo.PayableInfoStudentResultVO;
import com.zentenor.smartschool.tuitionpayment.vo.StudentNameTeleVO;
import com.zentenor.smartschool.tuitionpayment.vo.WeixiaoVO;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.formula.functions.T;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

/**
 * @description: 微信控制器
 */
@Controller
@RequestMapping("tuitionpayment/wechat")
public class WechatController {

    private static final Logger log = LoggerFactory.getLogger(WechatController.class);

    @Autowired
    private WechatConfig wechatConfig;

    @Autowired
    private WeixiaoConfig weixiaoConfig;

    @Autowired
    private PayableInfoService payableInfoService;

    @Autowired
    private PayableInfoWaterService payableInfoWaterService;

    @Autowired
    private PayOrderService payOrderService;

    /**
     * Used only by disposeSend, which marks a feedback message as handled before the reply notice
     * goes out.
     */
    @Autowired
    private FeedbackMsgController feedbackMsgController;

    @Autowired
    private PayItemService payItemService;

    @Autowired
    private SchoolUserService schoolUserService;

    /**
     * Set only by getWeiXiaoToken and sent as access_token on every server-to-server Weixiao call;
     * it stays the empty string until the first refresh succeeds.
     */
    private String accessTokenPublic = "";

    /**
     * Counts autoTiming runs since this bean was created and lives only in memory, so a restart
     * sets it back to 0 and the reminder schedule restarts with it.
     */
    private Integer askCount = 0;

    /**
     * Cached by getSchoolOrg and read by getSchoolUser; once set it is only refreshed when
     * getSchoolOrg is called again.
     */
    private String schoolOrgId;

    /**
     * Static, so the next user page to fetch is shared by all instances and survives between
     * requests; getSchoolUser advances it and resetUserPage overwrites it.
     */
    private static Integer userPage = 1;

    /**
     * @description 获取用户openId
     */
    @GetMapping(value = "pub/auth")
    public String pubAuth(String code, String state) {
        // Standard WeChat OAuth code exchange: the one-time code from the redirect is traded for a
        // token response that carries the user's openid.
        String url = wechatConfig.getApiBase() + "/sns/oauth2/access_token?appid=" + wechatConfig.getAppid()
                + "&secret=" + wechatConfig.getSecret() + "&code=" + code + "&grant_type=" + "authorization_code";
        try {
            RestTemplate restTemplate = new RestTemplate();
            // Index 1 of RestTemplate's default converter list is the StringHttpMessageConverter,
            // whose default charset is ISO-8859-1; replacing it makes the String response decode
            // as UTF-8.
            restTemplate.getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
            String response = restTemplate.getForObject(url, String.class);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonNode = mapper.readTree(response);
            // When the response has no openid (for example on an error payload), get returns null
            // and asText throws, so control goes to the catch and the error redirect.
            String openid = jsonNode.get("openid").asText();

            // The class is a plain @Controller with no @ResponseBody here, so Spring MVC treats
            // the "redirect:" prefix as an HTTP redirect; state picks the frontend route and
            // openId rides in the query string unencoded.
            return "redirect:" + wechatConfig.getFontendUrl() + "/#/" + state + "/?openId=" + openid;
        } catch (Exception e) {
            e.printStackTrace();
            // The error message is URL-encoded because it is placed in a query string.
            return "redirect:" + wechatConfig.getFontendUrl() + "/error/?errorMsg=" + URLEncoder.encode("获取用户openId失败", StandardCharsets.UTF_8);
        }
    }

    /**
     * @description 获取用户信息
     */
    @GetMapping(value = "weixiao/auth")
    public String weixiaoAuth(String wxcode, String state) {

        // Two-step Weixiao login: the wxcode is exchanged for a user access token, and that token
        // is then used to fetch the user's profile.
        String tokenUrl = weixiaoConfig.getApiBase() + "/connect/oauth2/token";

        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put("wxcode", wxcode);
        tokenParams.put("app_key", weixiaoConfig.getAppKey());
        tokenParams.put("app_secret", weixiaoConfig.getAppSecret());
        tokenParams.put("grant_type", "authorization_code");
        // The state parameter is passed through as redirect_uri and is not used in the redirect
        // this method builds.
        tokenParams.put("redirect_uri", state);

        try {
            RestTemplate client = new RestTemplate();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<Map<String, String>> request = new HttpEntity<Map<String, String>>(tokenParams, headers);


            // Any HTTP error status, unreadable body or missing field in either step throws and
            // ends in the error redirect below.
            ResponseEntity<String> tokenResponse = client.postForEntity(tokenUrl, request, String.class);

            ObjectMapper mapper = new ObjectMapper();

            Map<String, Object> jsonMap = mapper.readValue(tokenResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });
            // The user-scoped token obtained here is used only in this request and is kept apart
            // from the shared accessTokenPublic.
            String accessToken = (String) jsonMap.get("access_token");

            String userInfoUrl = weixiaoConfig.getApiBase() + "/connect/oauth/get-user-info";

            Map<String, String> userInfoParam = new HashMap<>();
            userInfoParam.put("access_token", accessToken);

            ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

            Map<String, Object> userInfoMap = mapper.readValue(userInfoResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });

            // toString on a missing card_number or name throws a NullPointerException, which is
            // also handled by the catch.
            String cardNumber = userInfoMap.get("card_number").toString();

            // Only the name is URL-encoded because it can hold non-ASCII characters; cardNumber is
            // appended as is.
            String encodeName = URLEncoder.encode(userInfoMap.get("name").toString(), "utf-8");

            return "redirect:" + weixiaoConfig.getFontendUrl() + "/#/pages/index/index/?cardNumber=" + cardNumber + "&name=" + encodeName;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike pubAuth, the error route goes through the hash router and passes no message.
            return "redirect:" + weixiaoConfig.getFontendUrl() + "/#/error/";
        }

    }

    /**
     * @description 获取用户openId-hjh
     */
    @GetMapping(value = "/pub/auth/hjh")
    public String pubAuthHJH(String code, String state) {
        // Same flow as pubAuth; the redirects differ only in taking their base from
        // getFontendUrlHJH.
        String url = wechatConfig.getApiBase() + "/sns/oauth2/access_token?appid=" + wechatConfig.getAppid()
                + "&secret=" + wechatConfig.getSecret() + "&code=" + code + "&grant_type=" + "authorization_code";
        try {
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
            String response = restTemplate.getForObject(url, String.class);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonNode = mapper.readTree(response);
            String openid = jsonNode.get("openid").asText();

            // The HJH frontend gets the same route shape, with state as the path segment and
            // openId as the query parameter.
            return "redirect:" + wechatConfig.getFontendUrlHJH() + "/#/" + state + "/?openId=" + openid;
        } catch (Exception e) {
            e.printStackTrace();
            return "redirect:" + wechatConfig.getFontendUrlHJH() + "/error/?errorMsg=" + URLEncoder.encode("获取用户openId失败", StandardCharsets.UTF_8);
        }
    }

    /**
     * @description 获取用户信息-hjh
     */
    @GetMapping(value = "weixiao/auth/hjh")
    public String weixiaoAuthHJH(String wxcode, String state) {

        // Same two-step flow as weixiaoAuth, with an extra log line; both redirects use
        // getFontendUrlHJH.
        String tokenUrl = weixiaoConfig.getApiBase() + "/connect/oauth2/token";

        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put("wxcode", wxcode);
        tokenParams.put("app_key", weixiaoConfig.getAppKey());
        tokenParams.put("app_secret", weixiaoConfig.getAppSecret());
        tokenParams.put("grant_type", "authorization_code");
        tokenParams.put("redirect_uri", state);

        log.info("微校授权参数=======>>>>" + "wxcode: " + wxcode + "  app_key: " + weixiaoConfig.getAppKey());

        try {
            RestTemplate client = new RestTemplate();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<Map<String, String>> request = new HttpEntity<Map<String, String>>(tokenParams, headers);

            ResponseEntity<String> tokenResponse = client.postForEntity(tokenUrl, request, String.class);
            ObjectMapper mapper = new ObjectMapper();
            Map<String, Object> jsonMap = mapper.readValue(tokenResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });
            String accessToken = (String) jsonMap.get("access_token");

            String userInfoUrl = weixiaoConfig.getApiBase() + "/connect/oauth/get-user-info";

            Map<String, String> userInfoParam = new HashMap<>();
            userInfoParam.put("access_token", accessToken);

            ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

            Map<String, Object> userInfoMap = mapper.readValue(userInfoResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });

            String cardNumber = userInfoMap.get("card_number").toString();

            String encodeName = URLEncoder.encode(userInfoMap.get("name").toString(), "utf-8");

            // The HJH redirect carries the same cardNumber and URL-encoded name parameters as
            // weixiaoAuth.
            return "redirect:" + weixiaoConfig.getFontendUrlHJH() + "/#/pages/index/index/?cardNumber=" + cardNumber + "&name=" + encodeName;
        } catch (Exception e) {
            e.printStackTrace();
            return "redirect:" + weixiaoConfig.getFontendUrlHJH() + "/#/error/";
        }

    }

    /**
     * @description 2小时获取微校token
     */
    @Scheduled(fixedDelay = 7190000)
    public void getWeiXiaoToken() {
        try {
            // With fixedDelay and no initial delay, the first run happens when scheduling starts;
            // each later run begins 7,190,000 ms (1 h 59 min 50 s) after the previous one ends,
            // which is ten seconds short of two hours.
            RestTemplate client = new RestTemplate();
            ObjectMapper mapper = new ObjectMapper();

            String tokenUrl = weixiaoConfig.getApiBase() + "/cgi-bin/oauth2/token";

            Map<String, String> tokenParams = new HashMap<>();
            tokenParams.put("app_key", weixiaoConfig.getAppKey());
            tokenParams.put("app_secret", weixiaoConfig.getAppSecret());
            // client_credentials grants a school-level token, unlike the user-level
            // authorization_code tokens in the auth endpoints.
            tokenParams.put("grant_type", "client_credentials");
            tokenParams.put("scope", "base");
            tokenParams.put("ocode", "YOUR_OCODE");

            ResponseEntity<String> tokenResponse = client.postForEntity(tokenUrl, tokenParams, String.class);

            Map<String, Object> tokenMap = mapper.readValue(tokenResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });

            // Overwritten only on success; when a refresh fails the field keeps its previous
            // value.
            accessTokenPublic = tokenMap.get("access_token").toString();
        } catch (Exception e) {
            // The RRException goes to the scheduler's error handling and not to any HTTP caller;
            // the next attempt runs one full delay later.
            throw new RRException(BizCodeEnume.TOKET_INVALID, "微校token获取失败");
        }

    }

    /**
     * @description 获取学校信息
     */
    @PostMapping(value = "/getSchoolOrg")
    @ResponseBody
    public String getSchoolOrg() {

        // Sent as a form-encoded POST with only the shared token.
        String orgInfoUrl = weixiaoConfig.getApiBase() + "/cgi-bin/user/org-edu-list";

        MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        map.add("access_token", accessTokenPublic);

        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(map, headers);
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(orgInfoUrl, request, String.class);
        JSONObject jsonObj = JSON.parseObject(responseEntity.getBody());
        // Only the first organization in the list is used.
        JSONArray orgArray = jsonObj.getJSONArray("organization");

        if (orgArray != null) {
            // When the list is missing, schoolOrgId is left as it was, so the method returns the
            // earlier cached id or null if there was none.
            JSONObject jsonObject = JSONObject.parseObject(orgArray.get(0).toString());

            schoolOrgId = jsonObject.get("id").toString();
        }
        // getSchoolUser relies on this side effect on the field and ignores the returned value.
        return schoolOrgId;
    }

    /**
     * @description 获取学校用户存入本地数据库
     */
    @PostMapping(value = "getSchoolUser")
    @ResponseBody
    public String getSchoolUser() {
        // Lazily resolves the organization id on first use; if that lookup finds nothing, org_id
        // is sent as null.
        if (schoolOrgId == null) {
            getSchoolOrg();
        }

        String userInfoUrl = weixiaoConfig.getApiBase() + "/cgi-bin/user/get-org-users";

        MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        map.add("access_token", accessTokenPublic);
        // fetch_child=1 asks for users of child organizations as well.
        map.add("org_id", schoolOrgId);
        map.add("fetch_child", 1);
        // The page comes from the static counter, so a call continues from wherever the previous
        // import stopped.
        map.add("page", userPage);
        map.add("page_size", 5000);

        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(map, headers);
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(userInfoUrl, request, String.class);

        JSONObject jsonObj = JSON.parseObject(responseEntity.getBody());

        // total/5000 is integer division before Math.ceil, so a total of 12000 gives 2 and a total
        // of 4999 gives 0.
        Integer total = Integer.parseInt(jsonObj.get("total").toString());
        int totalPage = (int) Math.ceil(total / 5000);

        JSONArray userlist = jsonObj.getJSONArray("userlist");

        ObjectMapper mapper = new ObjectMapper();

        ArrayList<SchoolUser> schoolUserList = new ArrayList<>();

        if (userlist != null) {
            userlist.forEach(user -> {
                SchoolUser schoolUser = new SchoolUser();

                try {
                    // Each user is re-parsed from its fastjson form into a Jackson map; a failure
                    // here is printed and the half-filled SchoolUser is still added.
                    Map<String, Object> jsonMap = mapper.readValue(JSONObject.toJSON(user).toString(),
                            new TypeReference<Map<String, Object>>() {
                            });

                    String card_number = "";

                    if (jsonMap.get("card_number") != null) {
                        schoolUser.setCardNumber(jsonMap.get("card_number").toString());
                        card_number = jsonMap.get("card_number").toString();
                    }

                    // The serial number becomes the student number only when it is non-empty and
                    // the card number is not exactly 14 characters long; a missing card number
                    // counts as length 0.
                    if (jsonMap.get("serial_number") != null && !jsonMap.get("serial_number").toString().equals("") && card_number.length() != 14) {
                        schoolUser.setStudentNo(jsonMap.get("serial_number").toString());
                    }

                    if (jsonMap.get("name") != null) {
                        schoolUser.setName(jsonMap.get("name").toString());
                    }

                    if (jsonMap.get("id_card") != null) {
                        schoolUser.setIdCard(jsonMap.get("id_card").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // querySchoolUser returns an empty SchoolUser rather than null when no row
                // matches, so the id check below is enough to tell an update from an insert.
                SchoolUser schoolUserInBase = querySchoolUser(schoolUser.getCardNumber());

                // Copying the stored id makes saveOrUpdateBatch update the existing row for this
                // card number instead of inserting a duplicate.
                if (schoolUserInBase.getId() != null) {
                    schoolUser.setId(schoolUserInBase.getId());
                }

                schoolUserList.add(schoolUser);
            });
        }

        if (schoolUserList.size() > 0) {
            // One batch call per page, skipped for an empty page so no empty batch is sent.
            schoolUserService.saveOrUpdateBatch(schoolUserList);
        }

        // Recurses until the counter passes totalPage; with userPage 1 and totalPage 2, pages 1, 2
        // and 3 are fetched, the counter ends at 3 and the outermost call returns "2".
        if (userPage <= totalPage) {
            userPage += 1;

            // The recursive call's return value is dropped; each level only contributes its page's
            // save and the counter increment.
            getSchoolUser();

            return String.valueOf(totalPage);
        }
        // Reached only when no further page is fetched, so it reports the counter the next import
        // would start from.
        return String.valueOf(userPage);
    }

    /**
     * @description 重置获取学校用户页码计数器
     */
    @GetMapping("resetUserPage")
    @ResponseBody
    public String resetUserPage(String page) {
        // The counter is static, so the new value also affects imports already running.
        Integer previousUserPage = userPage;

        // A missing or non-numeric page makes parseInt throw and leaves the counter unchanged.
        userPage = Integer.parseInt(page);

        return "修改前页码计数器 --" + previousUserPage + "  修改后页码计数器---" + userPage;
    }

    /**
     * @description 学校用户查询
     */
    @PostMapping(value = "/querySchoolUser")
    @ResponseBody
    public SchoolUser querySchoolUser(String cardNumber) {
        QueryWrapper<SchoolUser> wrapper = new QueryWrapper<>();

        // Matches on card_number only and takes the first row when there are several.
        wrapper.eq("card_number", cardNumber);

        List<SchoolUser> list = schoolUserService.list(wrapper);

        // A new empty entity is the "not found" result; callers test getId for null instead of the
        // object.
        SchoolUser schoolUser = new SchoolUser();

        if (list.size() > 0) {
            schoolUser = list.get(0);
        }

        return schoolUser;
    }

    /**
     * @description 获取学号对应的身份证/姓名
     */
    @GetMapping(value = "getIdCard")
    @ResponseBody
    public String getIdCard(String cardNumber) {
        RestTemplate client = new RestTemplate();
        ObjectMapper mapper = new ObjectMapper();

        String userInfoUrl = weixiaoConfig.getApiBase() + "/cgi-bin/user/search";

        Map<String, String> userInfoParam = new HashMap<>();
        userInfoParam.put("access_token", accessTokenPublic);
        // The card number is sent as free-text search keywords, so the first hit is used even if
        // it is not an exact match.
        userInfoParam.put("keywords", cardNumber);
        ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

        JSONObject jsonObj = JSON.parseObject(userInfoResponse.getBody());
        JSONArray userlist = jsonObj.getJSONArray("userlist");

        String id_card = "";
        String name = "";

        try {
            // An absent or empty userlist makes this throw, and the catch turns every such failure
            // into a DATA_IS_NOT_EXIST error.
            Map<String, Object> userInfoMap = mapper.readValue(userlist.get(0).toString(),
                    new TypeReference<Map<String, Object>>() {
                    });

            if (userInfoMap.get("id_card") != null) {
                id_card = userInfoMap.get("id_card").toString();
            }

            if (userInfoMap.get("name") != null) {
                name = userInfoMap.get("name").toString();
            }

        } catch (Exception e) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "无法查询到对应身份证");
        }

        // Fields are joined with a hyphen; when neither is present the result is just "-".
        return id_card + "-" + name;
    }

    /**
     * @description 获取身份证对应的学号和姓名
     */
    @GetMapping("getUserCardNumber")
    @ResponseBody
    public String getUserCardNumber(String studentName, String idCard) {
        RestTemplate client = new RestTemplate();
        ObjectMapper mapper = new ObjectMapper();

        String userInfoUrl = weixiaoConfig.getApiBase() + "/cgi-bin/user/search";

        Map<String, String> userInfoParam = new HashMap<>();
        userInfoParam.put("access_token", accessTokenPublic);
        // Searches by the student's name, then filters the results by ID card below.
        userInfoParam.put("keywords", studentName);
        ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

        JSONObject jsonObj = JSON.parseObject(userInfoResponse.getBody());
        JSONArray userlist = jsonObj.getJSONArray("userlist");

        String name = "";
        String cardNumber = "";

        // Looked up locally from the ID card and compared with the card and serial numbers of each
        // search result.
        String serialNumber = payableInfoService.getSerialNumber(idCard);

        // A missing userlist makes size throw before the loop, outside the per-entry try.
        if (userlist.size() > 0) {
            for (int m = 0; m < userlist.size(); m++) {
                try {
                    Map<String, Object> userInfoMap = mapper.readValue(userlist.get(m).toString(),
                            new TypeReference<Map<String, Object>>() {
                            });

                    // A card number is taken only from an entry with the same ID card whose card
                    // number equals the ID card itself, or equals the local serial number, or
                    // whose serial_number equals it.
                    if (userInfoMap.get("id_card") != null && userInfoMap.get("id_card").toString().equals(idCard)) {
                        // If serialNumber is null or serial_number is absent, this check throws;
                        // the exception is printed and the loop moves to the next entry.
                        if (userInfoMap.get("card_number") != null && (userInfoMap.get("card_number").toString().equals(idCard) || serialNumber.equals(userInfoMap.get("card_number").toString()) || serialNumber.equals(userInfoMap.get("serial_number").toString()))) {
                            cardNumber = userInfoMap.get("card_number").toString();
                        }
                    }

                    // The name is taken from any entry with a matching ID card, even when its card
                    // number did not qualify.
                    if (userInfoMap.get("name") != null && idCard.equals(String.valueOf(userInfoMap.get("id_card")))) {
                        name = userInfoMap.get("name").toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Later matching entries overwrite earlier ones, and an unmatched field stays empty; for
        // example, a name match with no card match returns "-Name".
        return cardNumber + "-" + name;
    }

    /**
     * @description 通过学号获取姓名+电话
     */
    @GetMapping(value = "getUserNameTele")
    @ResponseBody
    public CommonResult<StudentNameTeleVO> getUserNameTele(String cardNumber) {
        RestTemplate client = new RestTemplate();
        ObjectMapper mapper = new ObjectMapper();

        String userInfoUrl = weixiaoConfig.getApiBase() + "/cgi-bin/user/search";

        Map<String, String> userInfoParam = new HashMap<>();
        userInfoParam.put("access_token", accessTokenPublic);
        // Searches by card number; every hit in the result list is applied in order.
        userInfoParam.put("keywords", cardNumber);

        ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

        JSONObject jsonObj = JSON.parseObject(userInfoResponse.getBody());
        JSONArray userlist = jsonObj.getJSONArray("userlist");

        String name = "";
        String telephone = "";

        StudentNameTeleVO studentNameTeleVO = new StudentNameTeleVO();

        if (userlist.size() > 0) {
            for (int m = 0; m < userlist.size(); m++) {
                try {
                    Map<String, Object> userInfoMap = mapper.readValue(userlist.get(m).toString(),
                            new TypeReference<Map<String, Object>>() {
                            });

                    // name and telephone are kept between iterations, so an entry that lacks a
                    // field keeps the previous entry's value.
                    if (userInfoMap.get("name") != null) {
                        name = userInfoMap.get("name").toString();
                    }

                    if (userInfoMap.get("telephone") != null) {
                        telephone = userInfoMap.get("telephone").toString();

                        // substring(5) removes the five characters of "(+86)", so
                        // "(+86)13800000000" becomes "13800000000".
                        if (telephone.contains("(+86)")) {
                            telephone = telephone.substring(5);
                        }
                    }

                    // Written on every iteration, so the VO ends up holding the values from the
                    // last entry.
                    studentNameTeleVO.setName(name);
                    studentNameTeleVO.setTelephone(telephone);
                } catch (Exception e) {
                    // A parse failure on any entry stops the whole lookup with a DATA_IS_NOT_EXIST
                    // error.
                    throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "微校电话号码获取失败");
                }
            }
        }

        // With no hits the result is an empty VO and the response is still successful.
        return CommonResult.ok().setResult(studentNameTeleVO);
    }

    /**
     * @description 获取微校学生信息
     */
    public PayableInfoStudentResultVO queryStudent() {
        PayableInfoStudentResultVO payableInfoStudentResultVO = new PayableInfoStudentResultVO();

        try {
            RestTemplate client = new RestTemplate();
            ObjectMapper mapper = new ObjectMapper();

            String userInfoUrl = weixiaoConfig.getApiBase() + "/connect/oauth/get-user-info";

            Map<String, String> userInfoParam = new HashMap<>();
            // Calls the user-info endpoint with the shared school token rather than a user token.
            userInfoParam.put("access_token", accessTokenPublic);

            ResponseEntity<String> userInfoResponse = client.postForEntity(userInfoUrl, userInfoParam, String.class);

            Map<String, Object> userInfoMap = mapper.readValue(userInfoResponse.getBody(),
                    new TypeReference<Map<String, Object>>() {
                    });

            String name = userInfoMap.get("name").toString();
            String card_number = userInfoMap.get("card_number").toString();
            String grade = userInfoMap.get("grade").toString();
            // Drops the first two characters of the grade; a grade shorter than two characters
            // throws, and since the setters come afterwards the VO is returned empty.
            grade = grade.substring(2, grade.length());
            String clazz = userInfoMap.get("class").toString();

            payableInfoStudentResultVO.setIdCard(card_number);
            payableInfoStudentResultVO.setStudentName(name);
            // Grade and class are joined with no separator and stored as the major.
            payableInfoStudentResultVO.setMajor(grade + clazz);
        } catch (Exception e) {
            // Any failure is only printed, and the caller gets an empty VO, not an error.
            e.printStackTrace();
        }

        return payableInfoStudentResultVO;
    }

    /**
     * @description 一键通知
     */
    @PostMapping(value = "/oneKey")
    @ResponseBody
    public CommonResult<T> oneKey(String itemName) {
        QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
        QueryWrapper<PayableInfoWaterEntity> water = new QueryWrapper<>();

        // Picks rows still at notice type "1" for this item in both the main and the water payable
        // tables.
        wrapper.eq("payment_item", itemName).eq("pay_notice_type", "1");
        water.eq("payment_item", itemName).eq("pay_notice_type", "1");

        List<PayableInfoEntity> payableInfoEntityList = payableInfoService.list(wrapper);
        List<PayableInfoWaterEntity> payableInfoWaterEntityList = payableInfoWaterService.list(water);

        if (payableInfoEntityList.size() > 0) {
            payableInfoEntityList.forEach(payableInfoEntity -> {
                // Type "2" is the state askPay looks for, so this enrols the rows in the scheduled
                // reminders; no notice is sent here.
                payableInfoEntity.setPayNoticeType("2");
                payableInfoService.updateById(payableInfoEntity);
            });
        }

        if (payableInfoWaterEntityList.size() > 0) {
            payableInfoWaterEntityList.forEach(payableInfoEntityWater -> {
                payableInfoEntityWater.setPayNoticeType("2");
                payableInfoWaterService.updateById(payableInfoEntityWater);
            });
        }

        // Succeeds even when no rows matched.
        return CommonResult.ok();
    }

    /**
     * @description 一键通知2
     */
    @PostMapping(value = "/oneKeyNotice")
    @ResponseBody
    public CommonResult<T> oneKeyNotice(@RequestBody JSONObject jsonObject) {
        // itemName and cardNumberList must both be in the body; a missing key makes toString or
        // size throw.
        String itemName = jsonObject.get("itemName").toString();

        JSONArray cardNumberList = jsonObject.getJSONArray("cardNumberList");

        // An empty card list means "notify everyone unpaid for this item", so the list is filled
        // from both payable tables.
        if(cardNumberList.size() == 0) {
            QueryWrapper<PayableInfoEntity> wrapper = new QueryWrapper<>();
            QueryWrapper<PayableInfoWaterEntity> water = new QueryWrapper<>();

            // Main table rows with pay_item_type "1" or "3" are included, while the water table is
            // filtered on the NON_PAY code only.
            wrapper.in("pay_item_type", "1", "3").eq("payment_item", itemName);
            water.eq("pay_item_type", PayStatus.NON_PAY.getCode()).eq("payment_item", itemName);

            List<PayableInfoEntity> payableInfoEntityList = payableInfoService.list(wrapper);
            List<PayableInfoWaterEntity> payableInfoWaterEntityList = payableInfoWaterService.list(water);

            if (payableInfoEntityList.size() > 0) {
                payableInfoEntityList.forEach(payableInfoEntity -> {
                    // Cards are added to the request's own array, and a card present in both
                    // tables appears twice.
                    cardNumberList.add(payableInfoEntity.getCardNumber());
                });
            }

            if (payableInfoWaterEntityList.size() > 0) {
                payableInfoWaterEntityList.forEach(payableInfoEntityWater -> {
                    cardNumberList.add(payableInfoEntityWater.getCardNumber());
                });
            }
        }

        // The sender and content templates are the same ones askPay uses; the title here ends in a
        // reminder suffix.
        WeixiaoVO weixiaoVO = new WeixiaoVO();

        weixiaoVO.setCardNumberList(cardNumberList);
        weixiaoVO.setTitle(itemName + "催缴通知");
        weixiaoVO.setSender("示例高校");
        weixiaoVO.setContent("您有一笔" + itemName + "账单，请尽快缴纳");

        JSONObject json = (JSONObject) JSONObject.toJSON(weixiaoVO);

        // Sends through notice, so any failure surfaces as a TOKET_INVALID error.
        return notice(json);
    }

    /**
     * @description 通知事件
     */
    @PostMapping(value = "weixiao/notice")
    @ResponseBody
    public CommonResult<T> notice(@RequestBody JSONObject jsonObject) {

        // The common sink for every notice in this class, whether it arrives as an HTTP request or
        // as a direct call.
        WeixiaoVO weixiaoVO = JSONObject.toJavaObject(jsonObject, WeixiaoVO.class);

        Map<String, String> param = new HashMap<>();

        param.put("title", weixiaoVO.getTitle());

        // The card list is serialized to a JSON array string and sent as a single string field
        // named cards.
        String cardsJson = JSON.parseArray(JSON.toJSONString(weixiaoVO.getCardNumberList())).toJSONString();
        param.put("cards", cardsJson);
        param.put("content", weixiaoVO.getContent());
        param.put("sender", weixiaoVO.getSender());

        // The token goes in the query string and the other fields in a JSON body.
        String url = weixiaoConfig.getApiBase() + "/cgi-bin/notice/send?access_token=" + accessTokenPublic;

        try {
            RestTemplate restTemplate = new RestTemplate();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<Map<String, String>> request = new HttpEntity<Map<String, String>>(param, headers);

            // The response body is not inspected, so only a thrown exception counts as a failure.
            restTemplate.postForEntity(url, request, String.class);
        } catch (Exception e) {
            // Every failure, including network errors, is reported as an invalid token.
            throw new RRException(BizCodeEnume.TOKET_INVALID);
        }

        return CommonResult.ok();
    }

    /**
     * @description 订单异常删除微校通知三个人
     */
    @ResponseBody
    public CommonResult<T> sendOrderDeleteException(String orderNo) {

        WeixiaoVO weixiaoVO = new WeixiaoVO();

        weixiaoVO.setTitle("订单异常删除通知");
        List<String> cardNumberList = new ArrayList<>();
        // The recipients are fixed; this method has no request mapping and is reached only by
        // direct Java calls.
        cardNumberList.add("110101199001010011");
        cardNumberList.add("202200000001");
        cardNumberList.add("110101199001010022");

        weixiaoVO.setCardNumberList(cardNumberList);
        weixiaoVO.setContent(orderNo + " 订单银行回调失败，请注意查看");
        weixiaoVO.setSender("缴费系统");

        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(weixiaoVO);
        // notice's result is discarded; a failure still propagates as its RRException.
        notice(jsonObject);

        return CommonResult.ok();
    }

    /**
     * @description 缴纳异常通知事件
     */
    @ResponseBody
    public CommonResult<T> sendException(String itemName, String orderNo) {
        QueryWrapper<PayItem> wrapper1 = new QueryWrapper<>();

        wrapper1.eq("item_name", itemName);

        // getOne here expects the item to exist; a missing item, or a null itemExcept when unboxed
        // below, throws a NullPointerException.
        PayItem payItem = payItemService.getOne(wrapper1);

        Boolean itemExcept = payItem.getItemExcept();

        if (itemExcept) {
            QueryWrapper<PayOrderEntity> wrapper = new QueryWrapper<>();

            wrapper.eq("status", PayStatus.NON_PAY.getCode());
            wrapper.eq("except_type", "1");
            wrapper.eq("pay_item", itemName);
            wrapper.eq("order_no", orderNo);
            // Only an unpaid order still marked except_type "1" matches; with more than one match
            // MyBatis-Plus getOne throws by default.
            PayOrderEntity payOrder = payOrderService.getOne(wrapper);

            List<String> cardNumberList = new ArrayList<>();

            WeixiaoVO weixiaoVO = new WeixiaoVO();

            if (payOrder != null) {
                // Moving to type "2" marks the order as notified, so calling again for the same
                // order finds nothing.
                payOrder.setExceptType("2");

                String cardNumber = payOrder.getPayerIdentify();
                cardNumberList.add(cardNumber);

                weixiaoVO.setTitle(payOrder.getPayItem() + "缴纳异常通知");
            }

            weixiaoVO.setCardNumberList(cardNumberList);
            weixiaoVO.setContent("您的" + itemName + "订单缴费失败，请尽快查看缴费详情，并再次缴费。若为系统原因，请及时反馈！");
            weixiaoVO.setSender("示例高校");

            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(weixiaoVO);

            // The notice is sent before the order is updated, so if notice throws the order stays
            // at type "1" and can be retried.
            if (payOrder != null) {
                notice(jsonObject);
                payOrderService.updateById(payOrder);
            }
        }
        return CommonResult.ok();
    }

    /**
     * @description 项目定时触发通知
     */
    @Scheduled(cron = "0 0 15 * * ?") //自动触发时间
    public void autoTiming() {
        // Runs daily at 15:00; each item with reminders on is checked against the shared run
        // counter.
        List<PayItem> payItemList = payItemService.list();

        for (int i = 0; i < payItemList.size(); i++) {
            PayItem payItem = payItemList.get(i);

            String itemName = payItem.getItemName();
            Boolean itemAsk = payItem.getItemAsk();

            if (itemAsk) {
                // The ask day, ask count and request count are stored as strings and parsed here;
                // a non-numeric value stops the whole run.
                Integer itemAskDay = Integer.parseInt(payItem.getItemAskDay());
                Integer itemAskCount = Integer.parseInt(payItem.getItemAskCount());

                // Persisted reminder count; it is compared with the limit and saved back after
                // each reminder.
                Integer count = Integer.parseInt(payItem.getRequestCount());

                // askCount 0 is the first run after startup and never sends; after that, sending
                // stops once count reaches itemAskCount.
                if (askCount != 0 && count < itemAskCount) {
                    // An itemAskDay of 3 sends on runs 3, 6, 9 and so on; 0 disables sending and
                    // also avoids division by zero in the modulo.
                    if (itemAskDay != 0 && askCount % itemAskDay == 0) {
                        askPay(itemName);

                        count += 1;

                        payItem.setRequestCount(String.valueOf(count));

                        // Saved right after askPay returns; if askPay throws, the count is not
                        // incremented for this run.
                        payItemService.updateById(payItem);
                    }
                }
            }
        }

        // Incremented once per run after every item has been checked, so all items share the same
        // day index.
        askCount += 1;
    }

    /**
     * @description 缴纳请求通知学生
     */
    public CommonResult<T> askPay(String itemName) {
        QueryWrapper<PayItem> wrapper1 = new QueryWrapper<>();

        wrapper1.eq("item_name", itemName);

        PayItem payItem = payItemService.getOne(wrapper1);

        // The water-fee item is read from its own table; every other item name is read from the
        // main payable table.
        if (itemName.equals("水费缴纳")) {
            WeixiaoVO weixiaoVO = new WeixiaoVO();
            List<String> cardNumberList = new ArrayList<>();

            QueryWrapper<PayableInfoWaterEntity> wapper1 = new QueryWrapper<>();
            // Only rows that oneKey moved to notice type "2" and that are still unpaid are
            // reminded.
            wapper1.eq("pay_notice_type", "2").eq("pay_item_type", PayStatus.NON_PAY.getCode()).eq("payment_item", itemName);
            List<PayableInfoWaterEntity> list1 = payableInfoWaterService.list(wapper1);

            if (list1.size() > 0) {
                list1.forEach(payableInfoWaterEntity -> {
                    String cardNumber = payableInfoWaterEntity.getCardNumber();
                    cardNumberList.add(cardNumber);

                    // The title is rewritten on each row, but all rows share the filtered item
                    // name, so the final title is the same.
                    weixiaoVO.setTitle(payableInfoWaterEntity.getPaymentItem() + "缴纳通知");
                });

                weixiaoVO.setCardNumberList(cardNumberList);
                weixiaoVO.setSender("示例高校");
                weixiaoVO.setContent("您有一笔" + itemName + "账单，请尽快缴纳");

                JSONObject jsonObject = (JSONObject) JSONObject.toJSON(weixiaoVO);

                // In this branch nothing is sent when no rows match, and the method falls through
                // to return ok.
                return notice(jsonObject);
            }
        } else {
            WeixiaoVO weixiaoVO = new WeixiaoVO();
            List<String> cardNumberList = new ArrayList<>();

            QueryWrapper<PayableInfoEntity> wapper = new QueryWrapper<>();
            // Same filter as the water branch, applied to the main payable table.
            wapper.eq("pay_notice_type", "2").eq("pay_item_type", PayStatus.NON_PAY.getCode()).eq("payment_item", itemName);
            List<PayableInfoEntity> list = payableInfoService.list(wapper);

            if (list.size() > 0) {
                list.forEach(payableInfoEntity -> {
                    String cardNumber = payableInfoEntity.getCardNumber();
                    cardNumberList.add(cardNumber);

                    weixiaoVO.setTitle(payableInfoEntity.getPaymentItem() + "缴纳通知");
                });
            }

            weixiaoVO.setCardNumberList(cardNumberList);
            weixiaoVO.setSender("示例高校");
            weixiaoVO.setContent("您有一笔" + itemName + "账单，请尽快缴纳");

            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(weixiaoVO);

            // Unlike the water branch, this sends even when the card list is empty.
            return notice(jsonObject);
        }

        // Reached only from the water branch when it found no rows.
        return CommonResult.ok();

    }

    /**
     * @description 微信-缴费反馈回复通知
     */
    @GetMapping("/disposeSend")
    @ResponseBody
    @AdminLoginCheck
    public CommonResult<T> disposeSend(@RequestParam("cardNumber") String cardNumber,
                                       @RequestParam("content") String content,
                                       @RequestParam("id") Long id) {
        List<String> cardNumberList = new ArrayList<>();

        cardNumberList.add(cardNumber);

        WeixiaoVO weixiaoVO = new WeixiaoVO();

        weixiaoVO.setTitle("缴费反馈处理通知");
        weixiaoVO.setCardNumberList(cardNumberList);

        weixiaoVO.setContent(content);
        weixiaoVO.setSender("示例高校");

        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(weixiaoVO);

        // The feedback record is updated before the notice is sent, so a failed notice leaves it
        // marked handled.
        feedbackMsgController.handleFeedbackMsg(id, content);

        // The reply content is sent unchanged to the single card number from the request.
        return notice(jsonObject);
    }
}
