/*
 * Provides the feedback-message REST endpoints under tuitionpayment/feedbackmsg. Callers
 * identified by the card_number header save, page through and delete their own messages; endpoints
 * marked AdminLoginCheck list, view, reply to and export messages. Storage and paging go through
 * FeedbackMsgService. Before saving, the controller normalises the room text and asks
 * WechatController for an id-card string that decides which identity the message is stored under.
 * Image upload is a separate endpoint: it writes files under ImgConfig's save location and returns
 * semicolon-joined URLs built from ImgConfig's show host.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.alibaba.fastjson.JSONObject;
import com.zentenor.smartschool.tuitionpayment.anno.AdminLoginCheck;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.config.ImgConfig;
import com.zentenor.smartschool.tuitionpayment.entity.FeedbackMsgEntity;
import com.zentenor.smartschool.tuitionpayment.service.FeedbackMsgService;
import com.zentenor.smartschool.tuitionpayment.to.FeedbackMsgCreateTO;
import com.zentenor.smartschool.tuitionpayment.vo.FeedbackMsgQueryVO;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 反馈消息管理
 */

@RestController
@RequestMapping("tuitionpayment/feedbackmsg")
public class FeedbackMsgController {
    @Autowired
    private FeedbackMsgService feedbackMsgService;
    @Autowired
    private WechatController wechatController;

    @Autowired
    private ImgConfig imgConfig;

    /**
     * Lower-case extensions accepted by uploadImage; the extension is lower-cased before the
     * lookup, so "PNG" passes as well.
     */
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");

    /**
     * 保存留言信息
     *
     * @param cardNumber
     * @param feedbackMsgCreateTO
     * @param result
     * @return
     */
    @PostMapping("/save")
    public CommonResult<String> save(@RequestHeader("card_number") String cardNumber, @Valid @RequestBody FeedbackMsgCreateTO feedbackMsgCreateTO, BindingResult result) {
        // With @Valid followed by a BindingResult parameter, validation failures are collected
        // instead of thrown, so only the first error's message is raised as PARAMETER_ERROR.
        if (result.hasErrors()) {
            // 获取校验结果：有一个错误就抛错
            ObjectError error = result.getAllErrors().get(0);
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, error.getDefaultMessage());
        }
        feedbackMsgCreateTO.setFeedbackNoticeType("1");
        // Rooms containing 副 are stored as sent; other rooms have the floor segment cut out, and a
        // room with neither 单元 nor 层 is stored unchanged.
        if(feedbackMsgCreateTO.getFeedbackRoom()!=null){
            String dorm = feedbackMsgCreateTO.getFeedbackRoom();
            //判断是否为校区类型
            if(!dorm.contains("副")){
                //判断是否为多公寓楼
                if(dorm.contains("单元")){
                    // With 单元, the text is kept up to and including 元, and the text after the
                    // first 层 is appended: "3栋2单元5层501" becomes "3栋2单元" + "501" = "3栋2单元501".
                    // Without 单元, the cut is made after 栋, so "3栋5层501" becomes "3栋501".
                    int indexD = dorm.indexOf("元");
                    dorm = dorm.substring(0, indexD + 1) + dorm.split("层")[1];
                }else if(dorm.contains("层")){
                    int indexD = dorm.indexOf("栋");
                    dorm = dorm.substring(0, indexD + 1) + dorm.split("层")[1];
                }
                feedbackMsgCreateTO.setFeedbackRoom(dorm);
            }
        }

        // The stored identity is the part of WechatController's id-card string before the first
        // hyphen, e.g. "A123-Name" gives "A123"; when that lookup returns null, the raw card
        // number is used.
        String idCardName = wechatController.getIdCard(cardNumber);
        String idCard = cardNumber;
        if (idCardName != null) {
            idCard = idCardName.split("-")[0];
        }
        feedbackMsgService.save(idCard, feedbackMsgCreateTO);

        return CommonResult.ok();
    }

    /**
     * 根据当前用户查询留言信息
     *
     * @param cardNumber
     * @param pageParam
     * @return
     */
    @GetMapping("/listOfCurrentUser")
    public CommonResult<PageUtils<FeedbackMsgEntity>> listOfCurrentUser(@RequestHeader("card_number") String cardNumber, PageParam pageParam) {
        // Paging is scoped to the raw card number from the header, with page size and number taken
        // from request parameters.
        PageUtils page = feedbackMsgService.queryPage(cardNumber, pageParam);

        return CommonResult.ok().setResult(page);
    }

    /**
     * 删除当前用户的留言信息
     *
     * @param cardNumber
     * @param id
     * @return
     */
    @DeleteMapping("/delete/{id}")
    public CommonResult<String> delete(@RequestHeader("card_number") String cardNumber, @PathVariable("id") Long id) {
        FeedbackMsgEntity entity = feedbackMsgService.getById(id);

        if (entity == null) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "反馈信息不存在");
        }

        // Only the owner can delete: the stored person identifier must equal the card_number
        // header exactly, otherwise NO_PERMISSION is thrown before anything is removed.
        if (!entity.getFeedbackPersonIdentify().equals(cardNumber)) {
            throw new RRException(BizCodeEnume.NO_PERMISSION);
        }
        feedbackMsgService.removeById(id);

        return CommonResult.ok();
    }

    /**
     * 管理员查询留言信息
     *
     * @return
     */
    @PostMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<FeedbackMsgEntity>> listOfAdmin(@RequestBody JSONObject jsonObject) {
        // fastjson maps the JSON body onto FeedbackMsgQueryVO, and the service applies the filters
        // and paging.
        FeedbackMsgQueryVO feedbackMsgQueryVO = JSONObject.toJavaObject(jsonObject, FeedbackMsgQueryVO.class);
        PageUtils page = feedbackMsgService.queryPageVO(feedbackMsgQueryVO);

        return CommonResult.ok().setResult(page);
    }

    /**
     * 根据信息Id获取反馈信息详情
     *
     * @param adminToken
     * @param id
     * @return
     */
    @GetMapping("/info/{id}")
    @AdminLoginCheck
    public CommonResult<FeedbackMsgEntity> info(@RequestHeader("admin_token") String adminToken, @PathVariable("id") Long id) {
        // A missing id produces a successful response with a null result, unlike delete and
        // handleFeedbackMsg, which throw DATA_IS_NOT_EXIST.
        FeedbackMsgEntity feedbackMsg = feedbackMsgService.getById(id);

        return CommonResult.ok().setResult(feedbackMsg);
    }

    /**
     * 根据id处理留言信息
     *
     * @param id
     * @param content 回复留言信息
     * @return
     */
    @PutMapping("/info/{id}")
    @AdminLoginCheck
    public CommonResult<String> handleFeedbackMsg(@PathVariable("id") Long id, @RequestParam("content") String content) {
        // Replying loads the whole entity, sets status "2", the reply text and the current server
        // time, then writes all of it back with updateById.
        FeedbackMsgEntity feedbackMsg = feedbackMsgService.getById(id);
        if (feedbackMsg == null) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "反馈信息不存在");
        }
        feedbackMsg.setStatu("2");
        feedbackMsg.setFeedbackDispose(content);
        feedbackMsg.setHandleTime(LocalDateTime.now());
        feedbackMsgService.updateById(feedbackMsg);
        return CommonResult.ok();
    }

    /**
     * 下载留言信息
     * @param feedbackMsgQueryVO
     * @param response
     * @throws IOException
     */
    @RequestMapping("downloadResultMsg")
    @AdminLoginCheck
    public void downloadResultMsg(FeedbackMsgQueryVO feedbackMsgQueryVO, HttpServletResponse response) throws IOException {
        // The service writes the export straight into the response; failures are printed and
        // rethrown so the framework still reports them.
        try {
            feedbackMsgService.downloadResultMsg(response, feedbackMsgQueryVO);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 上传图片
     * @param images
     * @return
     */
    @PostMapping("uploadImage")
    public CommonResult uploadImage(List<MultipartFile> images) {
        // Collects one entry per stored image: the show host, the generated name and a ";"
        // separator.
        String fileNameSaveUrl = "";
        try {
            // A request without an images part counts as success and carries a message in place of
            // URLs.
            if (images==null){
                return CommonResult.ok().setResult("用户没有提交图片");
            }
            // Empty parts are skipped and produce no URL.
            for (MultipartFile image : images) {
                //判断文件是否存在
                if (!image.isEmpty()) {
                    //获取文件名
                    String originalFilename = image.getOriginalFilename();
                    //获取文件名后缀
                    int index = originalFilename.lastIndexOf('.') + 1;
                    //只允许图片类型的文件
                    if (!IMAGE_SUFFIXES.contains(originalFilename.substring(index).toLowerCase())) {
                        // The suffix is whatever follows the last dot, lower-cased; with no dot,
                        // lastIndexOf gives -1 and the whole name is checked. "Cat.JPG" gives
                        // "jpg" and is accepted; "a.png.exe" gives "exe" and is rejected.
                        throw new IOException("文件类型不合法: " + originalFilename);
                    }
                    //格式化文件名称，使用uuid+原始文件名
                    String fileNameUrl = UUID.randomUUID().toString().replaceAll("-", "") + originalFilename + ";";
                    //拼接文件服务器域名
                    fileNameSaveUrl += imgConfig.getShowHost() + fileNameUrl;
                    //对文件名称进行substring操作，去掉最后的;
                    fileNameUrl = fileNameUrl.substring(0, fileNameUrl.lastIndexOf(";"));
                    //上传路径
                    String filePath = imgConfig.getSaveLocation();
                    //创建存放文件的路径名
                    File baseDir = new File(filePath);
                    // The file name is a 32-character UUID without hyphens followed by the
                    // original name; the ";" added for the URL list was stripped just above, so it
                    // never reaches the disk name.
                    File targetFile = new File(baseDir, fileNameUrl);
                    // Both paths are made canonical, so an original name whose ".." or separators
                    // would resolve outside the save directory is rejected before transferTo
                    // writes anything.
                    if (!targetFile.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath())) {
                        throw new IOException("文件名不合法: " + originalFilename);
                    }
                    //存放文件
                    image.transferTo(targetFile);
                }
            }
            //对文件名称进行substring操作，去掉后面的;
            fileNameSaveUrl = fileNameSaveUrl.substring(0, fileNameSaveUrl.lastIndexOf(";"));
        } catch (Exception e) {
            // Every failure, including a rejected type or name, becomes a fail result with one
            // fixed message; the specific message appears only in the printed stack trace.
            e.printStackTrace();
            return CommonResult.fail().setResult("图片上传失败");
        }
        // The result joins URLs with ";" after the final separator is removed, e.g. two images
        // give "<host><uuid>a.jpg;<host><uuid>b.png".
        return CommonResult.ok().setResult(fileNameSaveUrl);
    }

}
