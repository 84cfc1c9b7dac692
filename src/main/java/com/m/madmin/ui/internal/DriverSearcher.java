/*
 * Finds the names of JDBC driver classes in directories and in JAR or ZIP archives.
 * searchForDrivers builds one class loader from all the given paths and then walks each path.
 * Directories go through the recursive searchDirectoryForDrivers, and any other file is read entry
 * by entry as a ZIP stream. Each .class name is turned into a dotted class name and loaded, and it
 * is kept when it implements java.sql.Driver without being that interface. Each path takes one
 * unit of the caller's monitor, and failures for a path are gathered into one error report shown
 * after the walk.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Searches for JDBC drivers in JAR files and class directories.
 * 
 * @deprecated
 */
@Deprecated
public class DriverSearcher {
	/**
	 * Ticks given to one archive's sub-monitor; the entry count is unknown, so the halving scheme
	 * below only approaches this total.
	 */
	public static final int TOTAL_WORK = 250;
	/**
	 * Returns the driver names found under file, where base is the search root whose path is cut
	 * off to form package-qualified names. If listFiles gives null, the result is an empty list
	 * and the monitor is left alone. On cancellation the names found so far are returned.
	 */
	private static List searchDirectoryForDrivers(File base, File file, IProgressMonitor monitor, ClassLoader loader) {
		List driversList = new ArrayList();
		File[] files = file.listFiles();
		if (files == null) return driversList;
		// Each directory level gets one unit of the parent monitor, split into one unit per entry
		// of this level.
		monitor = new SubProgressMonitor(monitor, 1);
		monitor.beginTask(null, files.length);
		monitor.subTask(file.toString());
		for (int i = 0, n = files.length; i < n; ++i) {
			file = files[i];
			if (file.isDirectory()) {
				driversList.addAll(searchDirectoryForDrivers(base, file, monitor, loader));
				continue;
			} else if (file.getName().endsWith(".class")) {
				// Example: base /lib and file /lib/org/x/Drv.class give org/x/Drv.class, because
				// the +1 drops the separator; the next line turns this into org.x.Drv by cutting
				// the 6 characters of .class.
				String name = file.getAbsolutePath().substring(base.getAbsolutePath().length() + 1);
				name = name.replace(File.separatorChar, '.').substring(0, name.length() - 6);
				try {
					Class clazz = loader.loadClass(name);
					// Classes that fail to load or link are skipped by the catch below.
					if (Driver.class.isAssignableFrom(clazz) && !Driver.class.equals(clazz)) {
						monitor.setTaskName(SharedMessages.getString("driver_found") + name);
						driversList.add(name);
					}					
				} catch (Throwable ex) {
					// ignore
				}
			} 
			if (monitor.isCanceled()) return driversList;
			monitor.worked(1);
		}
		return driversList;
	}
	/**
	 * Returns the driver class names in the order found, with duplicates across paths kept. A
	 * failure in one path does not stop the others.
	 */
	public static String[] searchForDrivers(String[] urls, IProgressMonitor monitor, int databaseType) throws DataException {
		File files[] = new File[urls.length];
		for(int f = 0; f < files.length; ++f) 
			files[f] = new File(urls[f]);
		ClassLoader loader = CorePlugin.getDefault().getDriverManager().getDriverClassLoader(urls, databaseType);
		monitor.beginTask(SharedMessages.getString("view.read_drivers"), urls.length); 
		List driversList = new ArrayList();
		MultiStatus status = null;
		for(int f = 0; f < files.length; ++f) {
			File file = files[f];
			monitor.subTask(file.toString());
			try {
				if (file.isDirectory()) 
					driversList.addAll(searchDirectoryForDrivers(file, file, monitor, loader));
				else {
					ZipInputStream is = new ZipInputStream(new FileInputStream(file));
					IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
					// the number of entries is unknown, so progress slows down each time half of the remaining work is done
					int halfWay = TOTAL_WORK / 2;
					// At first there is one tick per 4 entries. Each time worked reaches halfWay,
					// the step doubles and halfWay moves half the remaining distance to
					// TOTAL_WORK. So 500 entries give ticks 1 to 125, then 8 entries per tick
					// until tick 187, then 16 per tick until tick 218, and so on.
					int currentIncrement = 4;
					int nextProgress = currentIncrement;
					int worked = 0;
					subMonitor.beginTask(null, TOTAL_WORK);
					try {
						while (is.available() != 0) {
							ZipEntry entry = is.getNextEntry();
							// A null entry means the archive has no more entries.
							if (entry == null) 
								break;
							String name = entry.getName();
							if (name.endsWith(".class")) {
								name = name.replace('/', '.').substring(0, name.length() - 6);
								try {
									Class clazz = loader.loadClass(name);
									if (Driver.class.isAssignableFrom(clazz) && !Driver.class.equals(clazz)) {
										subMonitor.setTaskName(SharedMessages.getString("driver_found") + name);
										driversList.add(name);
									}					
								} catch (Throwable ex) {
									// ignore
								}
							}
							if (subMonitor.isCanceled()) 
								break;
							if (--nextProgress <= 0) {
								subMonitor.worked(1);
								if (++worked >= halfWay) {
									currentIncrement *= 2;
									halfWay += (TOTAL_WORK - halfWay) / 2;
								}
								nextProgress = currentIncrement;
							}
						}
					} finally {
						// Runs even when reading fails, so the sub-monitor is ended for every
						// archive.
						subMonitor.done();
					}
					is.close();
				} 
			} catch (Exception e) {
				// The MultiStatus is created on the first failure, and each failing path adds one
				// child status.
				if (status == null) 
					status = new MultiStatus("madmin.ui", IStatus.ERROR, SharedMessages.getString("error_details_msg"), null);			
				status.add(new Status(IStatus.ERROR, "madmin.ui", 0, e.getMessage(), e));
			}
		}
		monitor.done();
		// Errors are reported once, after all paths, and the names found are still returned.
		if (status != null && !status.isOK()) 
			UIPlugin.handleError(UIPlugin.getActiveWorkbenchShell(), SharedMessages.getString("errors_occurred"), status);
		return (String[])driversList.toArray(new String[driversList.size()]);
	}
}
