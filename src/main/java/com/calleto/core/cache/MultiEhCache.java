/*
 * Adapts the Ehcache helper to the ActiveRecord cache interface, where a cache name lists table
 * names joined by colons, so clearing one table clears every cache built from it. put records each
 * table-to-cache link before storing, and removeAll reads those links to empty each linked cache.
 * One lock guards the shared multimap of links.
 */
package com.calleto.core.cache;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.cache.ICache;
import com.jfinal.plugin.ehcache.CacheKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *  多表关联缓存，实现表级别的缓存失效
 *
 */

public class MultiEhCache implements ICache {

    private Multimap<String, String> cacheNameMap = HashMultimap.create();

    private Lock locker = new ReentrantLock();


    @Override
    public <T> T get(String cacheName, Object key) {
        return CacheKit.get(cacheName, key);
    }

    @Override
    public void put(String cacheName, Object key, Object value) {
        // For example, "user:order" is registered under both user and order, so removeAll("order")
        // later empties the whole "user:order" cache. Blank pieces, as from "::", are skipped.
        String[] tableNames = cacheName.split(":");
        try {
            locker.lock();
            for (String tableName : tableNames) {
                if(StrKit.notBlank(tableName)){
                    // 缓存名称和表名对应
                    cacheNameMap.put(tableName, cacheName);
                }
            }
        } finally {
            locker.unlock();
        }
        CacheKit.put(cacheName, key, value);
    }

    public void remove(String cacheName, Object key) {
        CacheKit.remove(cacheName, key);
    }

    @Override
    public void removeAll(String tableName) {
        Collection<String> cacheNames = null;
        try {
            locker.lock();
            //根据表名获取对应的缓存名称集合
            cacheNames = new ArrayList<String>(cacheNameMap.get(tableName));
        } finally {
            locker.unlock();
        }
        if (cacheNames != null) {
            // 遍历缓存名称集合，执行清理缓存
            for (String cacheName : cacheNames) {
                CacheKit.removeAll(cacheName);
            }
        }
    }

}
