/*
 * Turns a list of Mapable objects into a new HashMap by taking each one's KeyValuePair, passing
 * valueWithId through unchanged. A null list gives an empty map.
 */
package com.calleto.core.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Map集合生成
 *
 * @param <K>   集合键类型
 * @param <V> 集合值类型
 */
public class MapBuilder<K , V> {
    public Map<K, V> build(@Nullable List<? extends Mapable<K, V>> mapableList, boolean valueWithId) {
        Map<K, V> map = new HashMap<K, V>();
        if (mapableList != null) {
            for (Mapable<K, V> mapable : mapableList) {
                KeyValuePair<K, V> entry = mapable.toKeyValuePair(valueWithId);
                // Duplicate keys overwrite, so the last element in list order wins.
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
    
    public Map<String, V> build(@Nullable List<? extends Mapable<String, V>> mapableList, boolean valueWithId, String keyPrefix) {
        Map<String, V> map = new HashMap<String, V>();
        if (mapableList != null) {
            for (Mapable<String, V> mapable : mapableList) {
            	KeyValuePair<String, V> entry = mapable.toKeyValuePair(valueWithId);
                // With prefix user. and key 7, the stored key is user.7.
                map.put(keyPrefix + entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
