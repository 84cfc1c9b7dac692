package com.m.madmin.ui.manager;

import com.m.madmin.core.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class FileManager {

	/**
	 * Get the local path of the specified file relative to the plugin folder.
	 * Returns null if the path cannot be resolved.
	 * @param plugin plugin instance
	 * @param path path from plugin folder
	 * @return path
	 */
	public static String getFilePath(Plugin plugin, String path) {
		// The path is resolved against the bundle's root entry, so it names a location inside the
		// plugin folder.
		URL installURL;
		try {
			installURL = new URL(plugin.getBundle().getEntry("/"), path);
			// Turns the bundle entry URL into a local file URL, so getPath() yields a file system
			// path.
			URL locationURL = Platform.asLocalURL(installURL);
	        return locationURL.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(e);
		}
		// Null is returned after either failure.
		return null;
	}

	/**
	 * Returns the local file specified by the path relative to the plugin
	 * folder, or null if it is not an existing file.
	 * @param plugin plugin instance
	 * @param path path of file from plugin folder
	 */
	public static File getFile(Plugin plugin, String path) {
		URL installURL;
		try {
			installURL = new URL(plugin.getBundle().getEntry("/"), path);
			URL locationURL = Platform.asLocalURL(installURL);
			File f = new File (locationURL.getPath());
	        // Null is also returned when nothing exists at the path or it names a directory.
	        if (f.exists() && f.isFile()) return f;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.error(e);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(e);
		}
		return null;
	}

	/**
	 * Opens a file located in the package of the given object, first through
	 * its class loader and otherwise from the jar in the plugin folder.
	 * @param plugin
	 * @param jarName file name of jar (e.g. abc.jar)
	 * @param object and object (it must belong in the jar)
	 * @param fileName
	 */
	public static InputStream getFileInJAR(Plugin plugin, String jarName, Object object, String fileName) {
		// The resource path comes from the object's package. Example: package a.b with fileName
		// x.txt gives a/b/x.txt where the separator is '/'.
		String path = object.getClass().getPackage().getName().replace('.', '/')
			+ '/' + fileName;
		try {
			InputStream stream = null;
			// The class loader is tried first. The jar in the plugin folder is used only when it
			// finds nothing.
			stream = object.getClass().getClassLoader().getResourceAsStream(path);
			if (stream != null) {
				return stream;				
			}
	        Bundle bundle = plugin.getBundle();
	        URL relurl = Platform.find(bundle, new Path("/") );
	        URL absurl = Platform.asLocalURL( relurl );

	        // Drops the leading slash before a drive letter, converts '/' to the platform separator
	        // and appends jarName. Example: root /C:/p/ with a.jar gives C:\p\a.jar where the
	        // separator is a backslash.
	        String root = absurl.getPath();
	        if (root.length() > 2 && root.charAt(2) == ':') root = root.substring(1);
	        JarFile jarFile = new JarFile(root.replace('/', File.separatorChar) + jarName);
	        // Jar entry names always use '/', so the separator is converted back.
	        JarEntry entry = jarFile.getJarEntry( path.replace(File.separatorChar, '/') );
	        stream = jarFile.getInputStream(entry);                                     
	        return stream;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}
		return null;
	}

	public static boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 
	 * @param path
	 * @return null if can not create
	 */
	public static File createDiectory(String path) {
		File directory = new File(path);
		// mkdirs also creates missing parents. Null means creation failed.
		if (!directory.exists() && !directory.mkdirs()) return null;
		// A path that exists as a plain file yields null.
		if (directory.isDirectory()) {
			return directory;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the directory is missing and not created, an empty array when the path is
	 * a plain file, otherwise the directory's entries.
	 */
	public static File[] listFiles(String path, boolean createIfMissing) {
		File directory = new File(path);
		if (!directory.exists()) {
			if (!createIfMissing) return null;
			if (!directory.mkdirs()) return null;
		}
		if (directory.isDirectory()) {
			return directory.listFiles();			
		} else {
			return new File[0];
		}
	}

	/**
	 * Create a file under the directory specified by argument.
	 * If already exists, nothing to do.
	 * @param path
	 * @return null is cannot create
	 */
	public static File createFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// An existing path, even a directory, is returned untouched.
				file.createNewFile();
			} catch (IOException e) {
				// On failure the parent directories are created and creation is retried once.
				File directory = file.getParentFile();
				// A path without a parent, such as a bare name, cannot be recovered.
				if (directory == null) {
					e.printStackTrace();
					Logger.error(e);
					return null;									
				}
				if (!directory.mkdirs()) {
					e.printStackTrace();
					Logger.error(e);
					return null;						
				}
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					Logger.error(e1);
					return null;
				}
			}
		}
		return file;
	}

	/**
	 * Delete the file specified by the argument.
	 * @param path
	 * @return false is cannot delete or not found
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// False both when nothing exists and when deletion fails.
			return file.delete();
		}
		return false;
	}

	/**
	 * Write a file under the directory specified by argument.
	 * If already exists, will be overwritten.
	 * @param path
	 * @param contents
	 * @return null is cannot write
	 */
	public static File writeFile(String path, String contents) {
		File file = new File(path);
		// Same create-with-parents sequence as createFile.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				File directory = file.getParentFile();
				if (directory == null) {
					e.printStackTrace();
					Logger.error(e);
					return null;									
				}
				if (!directory.mkdirs()) {
					e.printStackTrace();
					Logger.error(e);
					return null;						
				}
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					Logger.error(e1);
					return null;
				}
			}
		}
		try {
			// false truncates, so earlier contents are replaced. FileWriter uses the platform
			// default charset.
			FileWriter writer = new FileWriter(file, false);
			try {
				writer.write(contents);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(e);
			return null;						
		}
		return file;
	}
}
