/*
 * Pages admin accounts and authenticates admin logins. login first checks a per-user-name failure
 * counter held by jedisUtil and refuses the call once it reaches five. It then loads the account
 * by user_name and checks the password with BCrypt, incrementing the counter and throwing
 * ADMIN_LOGIN_FAIL on each failure. On success it issues a JWT, deletes the counter and returns
 * the token with an expiry time.
 */
package com.zentenor.smartschool.tuitionpayment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.smartschool.tuitionpayment.common.exception.BizCodeEnume;
import com.zentenor.smartschool.tuitionpayment.common.exception.RRException;
import com.zentenor.smartschool.tuitionpayment.common.utils.JedisUtil;
import com.zentenor.smartschool.tuitionpayment.common.utils.JwtOperator;
import com.zentenor.smartschool.tuitionpayment.common.utils.MyQuery;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageParam;
import com.zentenor.smartschool.tuitionpayment.common.utils.PageUtils;
import com.zentenor.smartschool.tuitionpayment.dao.AdminInfoDao;
import com.zentenor.smartschool.tuitionpayment.entity.AdminInfoEntity;
import com.zentenor.smartschool.tuitionpayment.service.AdminInfoService;
import com.zentenor.smartschool.tuitionpayment.vo.UserTokenVO;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service("adminInfoService")
public class AdminInfoServiceImpl extends ServiceImpl<AdminInfoDao, AdminInfoEntity> implements AdminInfoService {

    @Autowired
    private JwtOperator jwtOperator;
    @Autowired
    private JedisUtil jedisUtil;

    @Override
    public PageUtils queryPage(PageParam pageParam) {
        // Pages every admin row with an empty wrapper, so no filter or ordering is applied beyond
        // what MyQuery derives from pageParam.
        IPage<AdminInfoEntity> page = this.page(new MyQuery<AdminInfoEntity>().getPage(pageParam),
                new QueryWrapper<AdminInfoEntity>());
        return new PageUtils<AdminInfoEntity>(page);
    }

    @Override
    public UserTokenVO login(String userName, String password) {
        QueryWrapper<AdminInfoEntity> wrapper = new QueryWrapper();
        wrapper.eq("user_name", userName);

        //1.首先判断是否账号锁定了
        if (jedisUtil.exists(userName)){
            String failCount = jedisUtil.get(userName);
            // Example: after five failed attempts the stored count is "5", so the sixth call
            // throws here with the key's remaining ttl in the message, before any database lookup
            // or password check; a non-numeric stored value makes parseInt throw.
            if (Integer.parseInt(failCount) >= 5){
                //可以得到剩余时间
                Long ttl = jedisUtil.ttl(userName);
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "账号已锁定,请"+ttl+"秒后再试");
            }
        }

        //2.用户名密码输入是否正确
        //通过用户名查询对象
        AdminInfoEntity entity = getOne(wrapper);

        // A user name with no account also increments the counter, so the lock applies to unknown
        // names too, and the same ADMIN_LOGIN_FAIL is thrown for a wrong name and a wrong
        // password.
        if (entity == null) {
            //表示账号或者密码错误
            //记录登录失败次数（原子自增，首次失败时设置过期时间）
            jedisUtil.incr(userName);
            throw new RRException(BizCodeEnume.ADMIN_LOGIN_FAIL);
        }


        //BCryptPasswordEncoder.matches：比较前台和数据库中获取出来的密码
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        // matches hashes the raw password with the salt carried in the stored BCrypt hash, so the
        // stored password must be a BCrypt hash.
        if (!encoder.matches(password, entity.getPassword())){
            //记录登录失败次数（原子自增，首次失败时设置过期时间）
            jedisUtil.incr(userName);
            throw new RRException(BizCodeEnume.ADMIN_LOGIN_FAIL);
        }

        //3.通过认证之后生成jwt令牌并且返回给前台

        //令牌载荷中放入用户id
        Map<String, Object> map = new HashMap<>();
        // Only the account id goes into the token payload.
        map.put("userId", entity.getId());
        String token = jwtOperator.generateToken(map);


        //认证通过之后清除登录失败次数
        jedisUtil.del(userName);

        // expireTime is epoch milliseconds: the current local time plus the JWT lifetime minus 30
        // seconds, read at offset +08:00; with a 3600-second lifetime it lies 3570 seconds ahead.
        return UserTokenVO.builder()
                .userName(userName)
                .token(token)
                .expireTime(LocalDateTime.now()
                .plusSeconds(jwtOperator.getExpirationTimeInSecond() - 30)
                .toInstant(ZoneOffset.of("+8"))
                .toEpochMilli()
                )
                .build();
    }
}
