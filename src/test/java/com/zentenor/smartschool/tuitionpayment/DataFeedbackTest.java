/*
 * Drives the feedback endpoints over HTTP and checks both the JSON replies and the feedback_msg
 * rows through jdbc. Each database test first empties feedback_msg. It then seeds rows either
 * through the save endpoint (helper save) or directly with SQL (helper row), and reads listed ids
 * back with ids. The save test fetches the WeiXiao app token first, because saving stores the row
 * under the ID card that the card resolves to. The upload test writes real files under the
 * configured image directory and deletes them itself.
 */
package com.zentenor.smartschool.tuitionpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.controller.WechatController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Student feedback: saving (the owner resolved through WeiXiao), the student's own list and delete, the admin
 * list, handling, and image upload.
 */
class DataFeedbackTest extends ApiTestBase {

    /**
     * Campus card number sent as the user; saving under it is expected to store the feedback under
     * ID_CARD instead.
     */
    private static final String CARD = "202200000001";
    private static final String ID_CARD = "110105200403150011";

    @Autowired
    private WechatController wechatController;
    /**
     * Directory the upload endpoint writes into; joined with the URL tail after showHost to find
     * each saved file on disk.
     */
    @Value("${img.save-location}")
    private String saveLocation;
    /**
     * Prefix of every URL the upload endpoint returns.
     */
    @Value("${img.show-host}")
    private String showHost;

    /**
     * Posts a feedback as the given card with a fixed phone, text and item, so only the name and
     * room vary between calls.
     */
    private JSONObject save(String card, String name, String room) {
        Map<String, String> body = Map.of("feedbackPersonName", name, "feedbackPersonPhone", "13800000001",
                "feedbackInfo", "水管漏水", "feedbackItemName", "水费缴纳", "feedbackRoom", room);
        return asUser(card, HttpMethod.POST, "/tuitionpayment/feedbackmsg/save", body);
    }

    /**
     * Inserts a feedback row directly, skipping the save endpoint and its WeiXiao lookup; statu
     * '1' is open and '2' handled, as the handling assertions below show.
     */
    private void row(long id, String owner, String name, String item, String statu, String published) {
        jdbc.update("INSERT INTO feedback_msg(id, feedback_person_identify, feedback_person_name, feedback_item_name, statu,"
                + " publish_time) VALUES (?, ?, ?, ?, ?, ?)", id, owner, name, item, statu, published);
    }

    /**
     * Collects the id of each entry of data.list in reply order, so list assertions also check the
     * sorting.
     */
    private List<Long> ids(JSONObject reply) {
        return reply.getJSONObject("data").getJSONArray("list").stream()
                .map(o -> ((JSONObject) o).getLong("id")).collect(Collectors.toList());
    }

    @Test
    void saveStoresTheIdCardOwnerAndTheShortenedRoom() {
        clean("feedback_msg");
        wechatController.getWeiXiaoToken(); // the app token the WeiXiao search needs, as the startup job fetches it

        // Traced through the stored rooms below, 1栋3层301 is kept as 1栋301 and 5栋2单元4层402 as
        // 5栋2单元402, while 副楼3层301 is kept whole.
        assertEquals("200", save(CARD, "张伟", "1栋3层301").getString("code"));
        assertEquals("200", save(CARD, "张伟", "5栋2单元4层402").getString("code"));
        assertEquals("200", save(CARD, "张伟", "副楼3层301").getString("code"));
        // An empty name is refused with 10007 and stores nothing, which the count of 3 below
        // relies on.
        JSONObject invalid = save(CARD, "", "1栋3层301");
        assertEquals("10007", invalid.getString("code"));
        assertEquals("反馈人姓名不能为空", invalid.getString("msg"));
        // The unknown card 999999 answers 10005 and adds no row.
        assertEquals("10005", save("999999", "无名", "1栋3层301").getString("code"));

        // Ordered by room so the comparison is stable; every saved row must be open (statu '1')
        // and carry a publish time.
        assertEquals(List.of("1栋301", "5栋2单元402", "副楼3层301"), jdbc.queryForList(
                "SELECT feedback_room FROM feedback_msg WHERE feedback_person_identify = ? AND statu = '1'"
                        + " AND publish_time IS NOT NULL ORDER BY feedback_room", String.class, ID_CARD));
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM feedback_msg", Integer.class));
        // stored under the ID card but listed by the card_number header
        assertEquals(0, ids(asUser(CARD, HttpMethod.GET, "/tuitionpayment/feedbackmsg/listOfCurrentUser", null)).size());
        assertEquals(3, ids(asUser(ID_CARD, HttpMethod.GET, "/tuitionpayment/feedbackmsg/listOfCurrentUser", null)).size());
    }

    @Test
    void studentPagesOwnFeedbackAndDeletesOnlyOwnRows() {
        clean("feedback_msg");
        // Owner A has three rows, one of them handled (statu '2'), and owner B one, so A's list
        // must span both statuses and leave out B.
        row(1, "A", "甲", "其他", "1", "2024-03-01 10:00:00");
        row(2, "A", "甲", "其他", "1", "2024-03-02 10:00:00");
        row(3, "A", "甲", "其他", "2", "2024-03-03 10:00:00");
        row(4, "B", "乙", "其他", "1", "2024-03-04 10:00:00");

        // Page 2 of size 2 over A's three rows gives totalCount 3, totalPage 2 (3 / 2 rounded up)
        // and a page holding the one remaining row.
        JSONObject page = asUser("A", HttpMethod.GET, "/tuitionpayment/feedbackmsg/listOfCurrentUser?currPage=2&pageSize=2", null);
        assertEquals(3, page.getJSONObject("data").getIntValue("totalCount"));
        assertEquals(2, page.getJSONObject("data").getIntValue("totalPage"));
        assertEquals(1, ids(page).size());

        // Row 4 exists but belongs to B, so A gets 10008; the missing id 99 gives 10005; only A's
        // own row 1 is removed.
        assertEquals("10008", asUser("A", HttpMethod.DELETE, "/tuitionpayment/feedbackmsg/delete/4", null).getString("code"));
        assertEquals("10005", asUser("A", HttpMethod.DELETE, "/tuitionpayment/feedbackmsg/delete/99", null).getString("code"));
        assertEquals("200", asUser("A", HttpMethod.DELETE, "/tuitionpayment/feedbackmsg/delete/1", null).getString("code"));
        assertEquals(List.of(2L, 3L, 4L), jdbc.queryForList("SELECT id FROM feedback_msg ORDER BY id", Long.class));
    }

    @Test
    void adminListFiltersSortsAndPagesAndHandlingMarksARow() {
        clean("feedback_msg");
        row(1, "X1", "张伟", "水费缴纳", "1", "2024-03-01 10:00:00");
        row(2, "X2", "李娜", "其他", "1", "2024-03-02 10:00:00");
        row(3, "X1", "张伟", "其他", "2", "2024-03-03 10:00:00");
        String list = "/tuitionpayment/feedbackmsg/list";
        String token = adminToken();
        // only an admin lists and answers feedback
        assertEquals("10006", post(list, Map.of(), null).getString("code"));
        assertEquals("10006", exchange("/tuitionpayment/feedbackmsg/info/2?content=x", HttpMethod.PUT, null, null).getString("code"));
        // The refused PUT must leave row 2 without any disposal text.
        assertNull(jdbc.queryForObject("SELECT feedback_dispose FROM feedback_msg WHERE id = 2", String.class));

        // The order 2, 1, 3 fits open rows before handled ones, each group newest publish time
        // first.
        assertEquals(List.of(2L, 1L, 3L), ids(post(list, Map.of(), token)));
        // keyword matches the person name (rows 1 and 3) and, on the next line, the owner
        // identifier X2.
        assertEquals(List.of(1L, 3L), ids(post(list, Map.of("keyword", "张伟"), token)));
        assertEquals(List.of(2L), ids(post(list, Map.of("keyword", "X2"), token)));
        // Filters combine: item 其他 alone matches rows 2 and 3, and status '1' narrows that to row
        // 2.
        assertEquals(List.of(2L), ids(post(list, Map.of("itemName", "其他", "status", "1"), token)));
        // createTime is a day and matches row 1's publish time on that day only.
        assertEquals(List.of(1L), ids(post(list, Map.of("createTime", "2024-03-01"), token)));
        // Paging for the admin list is nested under pageParam; page 2 of size 2 over three rows
        // leaves row 3.
        JSONObject page = post(list, Map.of("pageParam", Map.of("currPage", 2, "pageSize", 2)), token);
        assertEquals(List.of(3L), ids(page));
        assertEquals(3, page.getJSONObject("data").getIntValue("totalCount"));

        // Handling row 2 sets statu to '2', stores the content as feedback_dispose and stamps
        // handle_time, so status '2' then lists rows 3 and 2.
        assertEquals("200", exchange("/tuitionpayment/feedbackmsg/info/2?content=已处理", HttpMethod.PUT, null, token).getString("code"));
        Map<String, Object> handled = jdbc.queryForMap("SELECT statu, feedback_dispose, handle_time FROM feedback_msg WHERE id = 2");
        assertEquals("2", handled.get("statu"));
        assertEquals("已处理", handled.get("feedback_dispose"));
        assertNotNull(handled.get("handle_time"));
        assertEquals(List.of(3L, 2L), ids(post(list, Map.of("status", "2"), token)));
    }

    @Test
    void uploadImageSavesFilesAndJoinsTheirUrls() throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (String name : new String[] {"a.png", "b.jpg"}) {
            // ByteArrayResource has no file name of its own; the override gives each part one.
            // Each part's content is its own name, so the saved bytes can be matched later.
            form.add("images", new ByteArrayResource(name.getBytes()) {
                @Override
                public String getFilename() {
                    return name;
                }
            });
        }

        // data is the saved URLs joined by ';' in upload order.
        String[] urls = post("/tuitionpayment/feedbackmsg/uploadImage", form, null).getString("data").split(";");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            String name = i == 0 ? "a.png" : "b.jpg";
            assertTrue(urls[i].startsWith(showHost) && urls[i].endsWith(name), urls[i]);
            // The URL tail after showHost is the path relative to saveLocation; each file is
            // deleted after its check.
            File saved = new File(saveLocation, urls[i].substring(showHost.length()));
            assertEquals(name, Files.readString(saved.toPath()));
            Files.delete(saved.toPath());
        }
        // With no form at all the reply data is the no-image message rather than a URL list.
        assertEquals("用户没有提交图片", post("/tuitionpayment/feedbackmsg/uploadImage", null, null).getString("data"));
        MultiValueMap<String, Object> page = new LinkedMultiValueMap<>();
        // An .html part is refused, and the reply data is the upload-failed message.
        page.add("images", new ByteArrayResource("<p>page</p>".getBytes()) {
            @Override
            public String getFilename() {
                return "c.html";
            }
        });
        assertEquals("图片上传失败", post("/tuitionpayment/feedbackmsg/uploadImage", page, null).getString("data"));
    }
}
