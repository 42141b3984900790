/*
 * Decides whether the application runs in development mode from a configured mode string, with
 * host checks in auto mode; getAllIps supplies the local IPv4 addresses for the last of those
 * checks.
 */
package com.calleto.core.kit;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 开发相关的处理
 * 
 */
public class DevKit {
	
	private static final String KEY_RUN_MODE = "app.runMode";
	
	private static final String RUN_MODE_DEV = "dev";
	private static final String RUN_MODE_PRO = "pro";
	private static final String RUN_MODE_AUTO = "auto";
	
	private DevKit(){}
	
	/**
	 * 根据运行模式判断是否为开发环境<br>
	 * 
	 * auto模式下：<br>
	 * 1. 当前用户为指定的开发者用户名时，为开发环境<br>
	 * 2. Linux环境，为生产环境<br>
	 * 3. 其他环境中，IP以'192.168.199'开头的为开发环境<br>
	 * 
	 * @param appRunMode
	 * @return
	 */
	public static boolean checkIsDevMode(String appRunMode){
		// dev and pro decide directly; auto runs the checks below, and any other value, including
		// null, throws a RuntimeException listing the three allowed values.
		if(RUN_MODE_DEV.equals(appRunMode)){
			return true;
		}
		if(RUN_MODE_PRO.equals(appRunMode)){
			return false;
		}
		if(RUN_MODE_AUTO.equals(appRunMode)){
			// 判断开发环境IP所在的网段，如：192.168.199.0/24
			String userName = System.getProperty("user.name");
			String osName = System.getProperty("os.name").toLowerCase();
			
			// Either of two fixed user names wins even on Linux because it is checked first;
			// otherwise a Linux host counts as production, and other hosts are development only if
			// some address has the fixed prefix.
			if("dev_alpha".equals(userName) || "dev_beta".equals(userName)){
				return true;
			}
			if(osName.indexOf("linux") != -1){
				return false;
			}
			List<String> ips = getAllIps();
			for(String ip : ips){
				if(ip.startsWith("192.168.199")){	//开发环境
					return true;
				}
			}
			return false;
		}else{
			throw new RuntimeException(KEY_RUN_MODE + "只能配置成：" + RUN_MODE_DEV + "|" + RUN_MODE_PRO + "|" + RUN_MODE_AUTO);
		}
	}

	/**
	 * 获取本机ip
	 * @return
	 */
	public static List<String> getAllIps() {
		List<String> ips = new ArrayList<String>();
		// Any exception while enumerating ends the loop silently, returning the addresses gathered
		// so far, possibly none.
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface nif = netInterfaces.nextElement();
				Enumeration<InetAddress> iparray = nif.getInetAddresses();
				while (iparray.hasMoreElements()) {
					InetAddress ia = iparray.nextElement();
					// 排除IPv6
					String ip = ia.getHostAddress();
					// Dotted IPv4 text is at most 15 characters, so longer strings and those
					// starting 0:0:0:0 are taken as IPv6 and skipped.
					if (ip.length() > 15 || ip.startsWith("0:0:0:0")) {	//为IPv6
						continue;
					}
					ips.add(ip);
				}
			}
		} catch (Exception e) {
		}
		return ips;
	}

}
