/*
 * Collects a database's offline-marked elements into a PersistableData tree and writes it as UTF-8
 * XML. save walks the element tree with a visitor whose return value decides both what is recorded
 * and where the walk descends. Once the walk is done, the file is written in one step and the
 * monitor is credited.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.ComDateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps the elements marked as available offline: save writes the complete names of a database's
 * marked schemas and tables to offline/NAME.xml beside the saved connections, and stamps each
 * saved element with the save time (user data 257).
 */
public class LocalManager {

	private final IConfigManager configManager;

	public LocalManager(IConfigManager configManager) {
		this.configManager = configManager;
	}

	private File getDirectory() {
		// A ConfigManager keeps the offline folder beside its own file; any other IConfigManager
		// falls back to the JVM temp directory.
		File base = configManager instanceof ConfigManager ? ((ConfigManager) configManager).getFile().getParentFile()
				: new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		return new File(base, "offline"); //$NON-NLS-1$
	}

	public File getFile(IDatabase database) {
		// Each character outside letters, digits and . _ @ - becomes an underscore, so "my db:1"
		// maps to my_db_1.xml. Names differing only in such characters share one file.
		return new File(getDirectory(), database.getName().replaceAll("[^A-Za-z0-9._@-]", "_") + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void save(IDatabase database, IProgressMonitor monitor, int work) throws DataException {
		final PersistableData root = PersistableData.createWriteRoot("offline"); //$NON-NLS-1$
		root.putString("database", database.getName()); //$NON-NLS-1$
		// One timestamp is taken before the walk, so every element stamped in this save gets the
		// same value.
		final String now = new ComDateTime().getTDashDate0();
		database.accept(new IDbElementVisitor() {
			public boolean visit(IDbElement element) {
				// The low four bits of the type are cleared before comparing, so all type codes
				// that differ only in those bits take the same branch.
				int type = element.getType() & ~0xf;
				// An element of masked type 288 is never recorded itself; its children are walked
				// only when it is marked.
				if (type == 288)
					return element.isOffLineAvailable();
				// Returning false stops the descent, so nothing below an unmarked element is
				// saved, even if marked.
				if (!element.isOffLineAvailable())
					return false;
				PersistableData child = root.createChild("element"); //$NON-NLS-1$
				child.putInteger("type", element.getType()); //$NON-NLS-1$
				child.putString("name", element.getCompleteName(false)); //$NON-NLS-1$
				if (element instanceof DbElement)
					((DbElement) element).setUserData(257, now);
				// Only recorded elements of masked type 48 have their children walked; every other
				// recorded element is a leaf here.
				return type == 48;
			}
		});
		try {
			// The mkdirs result is ignored; if the folder cannot be made, opening the stream fails
			// with an IOException instead.
			getDirectory().mkdirs();
			// No close is needed here because PersistableData.save closes the writer, and with it
			// the file stream, in a finally block.
			root.save(new OutputStreamWriter(new FileOutputStream(getFile(database)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new DataException(e.getMessage(), e);
		}
		// Work is reported only after a successful write; an IOException leaves the monitor
		// untouched.
		if (monitor != null)
			monitor.worked(work);
	}
}
