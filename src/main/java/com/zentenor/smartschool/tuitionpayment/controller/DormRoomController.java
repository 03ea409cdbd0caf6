/*
 * Exposes the dormitory hierarchy as three list endpoints that a client walks in order: all
 * buildings, then the floors of one building, then the rooms of one floor. Each call hands the id
 * straight to its service. Any exception from the service is replaced by an RRException with
 * DATA_IS_NOT_EXIST and a message naming the level, and the original cause is not attached.
 */
package com.zentenor.smartschool.tuitionpayment.controller;

import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.CommonResult;
import com.zentenor.smartschool.tuitionpayment.entity.DormBuild;
import com.zentenor.smartschool.tuitionpayment.entity.DormFloor;
import com.zentenor.smartschool.tuitionpayment.entity.DormRoom;
import com.zentenor.smartschool.tuitionpayment.service.DormBuildService;
import com.zentenor.smartschool.tuitionpayment.service.DormFloorService;
import com.zentenor.smartschool.tuitionpayment.service.DormRoomService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 存储学校宿舍楼信息 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("tuitionpayment/room")
public class DormRoomController {

    @Autowired
    private DormBuildService dormBuildService;

    @Autowired
    private DormFloorService dormFloorService;

    @Autowired
    private DormRoomService dormRoomService;

    /**
     * 查询楼栋信息
     *
     * @return
     */
    @GetMapping("queryAllBuild")
    public CommonResult queryAllBuild() {
        List<DormBuild> buildList;
        try {
            // An empty result is not an exception, so no buildings yields an empty list as a
            // success. The not-found error only reports a service failure.
            buildList = dormBuildService.queryAllBuild();
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "楼栋不存在");
        }
        return CommonResult.ok().setResult(buildList);
    }

    /**
     * 查询楼中楼层信息
     *
     * @param buildId
     * @return
     */
    @GetMapping("queryAllFloor")
    public CommonResult queryAllFloorByBuildID(String buildId) {
        List<DormFloor> floorList;
        try {
            // buildId is passed on as the raw request string. Of the three endpoints, only this
            // one prints the stack trace before replacing the exception.
            floorList = dormFloorService.queryAllFloorByBuildID(buildId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "楼层不存在");
        }
        return CommonResult.ok().setResult(floorList);
    }

    /**
     * 查询楼层中的房间信息
     *
     * @param floorId
     * @return
     */
    @GetMapping("queryAllRoom")
    public CommonResult queryAllRoomByFloorID(String floorId) {
        List<DormRoom> roomList;
        try {
            // The floor id is passed through unchanged. A service exception becomes the
            // room-not-found error, and its stack trace is not printed.
            roomList = dormRoomService.queryAllRoomByFloorID(floorId);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.DATA_IS_NOT_EXIST, "房间不存在");
        }
        return CommonResult.ok().setResult(roomList);
    }

}
