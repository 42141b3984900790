/*
 * Generates an identifier from a com.eaio UUID, or from java.util.UUID if that yields null, with
 * every hyphen removed.
 */
package com.calleto.core.kit;

import com.eaio.uuid.UUID;

/**
 * 生成32位UUID
 */
public class UuidKit {
    private UuidKit() {
    }

    /**
     * 生成32位UUID
     *
     * @return 32位UUID
     */
    public static synchronized String generateUuid() {
        String id = new UUID().toString();
        if (null == id) {
            id = java.util.UUID.randomUUID().toString();
        }
        id = id.replaceAll("-", "");
        return id;
    }
}
