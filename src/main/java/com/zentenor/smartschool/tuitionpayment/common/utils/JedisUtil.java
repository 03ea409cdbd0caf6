/*
 * Thin Redis helper backed by a Jedis connection pool that is built on first use from the host,
 * port and database settings. Each public method borrows a connection in try-with-resources, runs
 * one command and hands the connection back when the block closes. incr keeps a counter that
 * expires lockSeconds after its first increment.
 */
package com.zentenor.smartschool.tuitionpayment.common.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.Response;
import redis.clients.jedis.Transaction;
import redis.clients.jedis.params.SetParams;

/**
 * <p>描述：Redis操作工具，连接池在第一次使用时创建</p>:
 **/
@Component
public class JedisUtil {

    @Value("${spring.redis.host:127.0.0.1}")
    private String host;

    @Value("${spring.redis.port:6379}")
    private int port;

    @Value("${spring.redis.database:0}")
    private int database;

    /**
     * 登录失败计数的过期秒数，计数达到上限后账号锁定到该键过期
     */
    @Value("${login.lock-seconds:300}")
    private long lockSeconds;

    /**
     * volatile is needed for the double-checked locking in getPool. A thread that sees a non-null
     * reference then also sees a fully built pool.
     */
    private volatile JedisPool jedisPool;

    private JedisPool getPool() {
        if (jedisPool == null) {
            synchronized (this) {
                if (jedisPool == null) {
                    jedisPool = new JedisPool(new JedisPoolConfig(), host, port, Protocol.DEFAULT_TIMEOUT, null, database);
                }
            }
        }
        return jedisPool;
    }

    public boolean exists(String key) {
        try (Jedis jedis = getPool().getResource()) {
            return Boolean.TRUE.equals(jedis.exists(key));
        }
    }

    public String get(String key) {
        try (Jedis jedis = getPool().getResource()) {
            return jedis.get(key);
        }
    }

    /**
     * @return 剩余过期秒数；-1 表示不过期，-2 表示键不存在
     */
    public Long ttl(String key) {
        try (Jedis jedis = getPool().getResource()) {
            return jedis.ttl(key);
        }
    }

    public Long del(String key) {
        try (Jedis jedis = getPool().getResource()) {
            return jedis.del(key);
        }
    }

    /**
     * 计数加一：键不存在时先以0写入并设置过期时间，两步在一个事务中执行，并发的自增不会丢失
     *
     * @return 自增后的计数
     */
    public Long incr(String key) {
        try (Jedis jedis = getPool().getResource()) {
            Transaction transaction = jedis.multi();
            // NX leaves an existing counter and its TTL untouched, so later increments do not
            // extend the window. With 300 seconds, a key created by the first call expires 300
            // seconds later however many increments follow.
            transaction.set(key, "0", SetParams.setParams().nx().ex(lockSeconds));
            Response<Long> count = transaction.incr(key);
            transaction.exec();
            // Response values are filled only by exec(), so get() must come after it.
            return count.get();
        }
    }
}
