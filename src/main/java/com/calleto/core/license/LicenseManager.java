/*
 * Checks the license in license.properties against this machine. The signature must verify with
 * the embedded public key over the hardware id joined with the expiry value, and that expiry must
 * not have passed. Each failure logs its inputs and throws RuntimeException, and success returns
 * true.
 */
package com.calleto.core.license;

import com.jfinal.kit.Prop;
import com.jfinal.kit.PropKit;
import com.jfinal.kit.StrKit;
import com.jfinal.log.Log;

import org.joda.time.DateTime;

/**
 * 授权管理类
 */
public class LicenseManager {
    private static Prop prop = PropKit.use("license.properties");
    private static final Log LOG = Log.getLog("wb");

    private LicenseManager() {
    }

    public static boolean licenseCheck() {
        String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2JtH/0erMfg2DvFeiSwvyYIDuSO3nYvx8xGOUH6Yr1pcB/PY5eapzt5oDlFmEpI4qxWkHETYF1YmbeNuzoS/Il+EbiSD9iLFNjjYmzV29+U/4KRluUROc0Y7VFXK9e3zF2POKHh+Rx5tDCiWZKANppyTScMU9bc8XesIYlH87bQIDAQAB";
        HardwareId hd = new HardwareId();
        // 硬件ID
        String hardwareId = hd.getHardwareId();

        //正式版 客户ID
        String license = prop.get("license", "");
        String validUtil = prop.get("validUtil", null);

        // A missing or blank expiry is treated as expired before any signature work is done.
        if (StrKit.isBlank(validUtil)) {
            LOG.error("hardwareId:" + hardwareId);
            LOG.error("valid util:" + validUtil);
            LOG.error("license:" + license);
            throw new RuntimeException("软件已经过期，请联系12300000000");
        }
        // Verifying before parsing means an edited expiry fails here, since the expiry is part of
        // the signed text.
        if (!SignProvider.verify(pubKey, hardwareId + validUtil, license)) { //licene 可以提供给客户 由文件获得
            LOG.error("hardwareId:" + hardwareId);
            LOG.error("license:" + license);
            throw new RuntimeException("非法拷贝，请联系软件购买正版授权，请联系12300000000");
        }
        // Joda's ISO parser throws IllegalArgumentException on a malformed value.
        DateTime validUtilDt = DateTime.parse(validUtil);
        if (DateTime.now().isAfter(validUtilDt)) {
            LOG.error("hardwareId:" + hardwareId);
            LOG.error("valid util:" + validUtil);
            LOG.error("license:" + license);
            throw new RuntimeException("软件已经过期，请联系12300000000");
        }

        return true;
    }
}
