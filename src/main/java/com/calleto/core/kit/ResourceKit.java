/*
 * Locates resources by path, reading paths prefixed with classpath: through a class loader and any
 * other path from the file system. The existence check and the stream opener share the prefix
 * stripping and loader choice, so they agree on which resource a path names.
 */
package com.calleto.core.kit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源文件辅助类，classpath:开头的路径在类路径中查找，其他路径为文件
 */
public class ResourceKit {

	private static final String CLASSPATH_PREFIX = "classpath:";

	private ResourceKit() {
	}

	public static boolean resourceExists(String resourcePath) {
		if (resourcePath.startsWith(CLASSPATH_PREFIX)) {
			return getClassLoader().getResource(toClasspathName(resourcePath)) != null;
		}
		// isFile is false for directories, so a directory path counts as missing.
		return new File(resourcePath).isFile();
	}

	public static InputStream getInputStreamForResroucePath(String resourcePath) throws IOException {
		if (resourcePath.startsWith(CLASSPATH_PREFIX)) {
			InputStream in = getClassLoader().getResourceAsStream(toClasspathName(resourcePath));
			if (in == null) {
				// Turning a null stream into FileNotFoundException makes the classpath branch fail
				// the same way the file branch does.
				throw new FileNotFoundException(resourcePath);
			}
			return in;
		}
		return new FileInputStream(resourcePath);
	}

	private static String toClasspathName(String resourcePath) {
		String name = resourcePath.substring(CLASSPATH_PREFIX.length());
		// Class loader names take no leading slash, so classpath:/a.txt and classpath:a.txt both
		// resolve to a.txt.
		return name.startsWith("/") ? name.substring(1) : name;
	}

	private static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The thread context loader is preferred, and this class's own loader covers threads that
		// have none set.
		return loader != null ? loader : ResourceKit.class.getClassLoader();
	}
}
