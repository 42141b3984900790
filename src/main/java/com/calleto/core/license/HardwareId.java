/*
 * Builds a machine identifier as the hex MD5 of the comma-joined hardware addresses of all network
 * interfaces. Addresses are hex-encoded into a sorted set, so the result does not depend on
 * enumeration order and a repeated address counts once.
 */
package com.calleto.core.license;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * 本机硬件ID，由所有网卡的硬件地址摘要而成，每次运行相同
 */
public class HardwareId {

    public String getHardwareId() {
        try {
            Set<String> macs = new TreeSet<String>();
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces that report no hardware address are skipped.
                if (mac != null && mac.length > 0) {
                    macs.add(toHex(mac));
                }
            }
            return toHex(MessageDigest.getInstance("MD5").digest(String.join(",", macs).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException("无法获取硬件ID", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte gives two lowercase hex digits, so a 16-byte digest yields 32
            // characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
