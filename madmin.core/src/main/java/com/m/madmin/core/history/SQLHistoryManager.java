package com.m.madmin.core.history;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * The executed statements, kept in a ring of files NAME.0 .. NAME.(count-1) in a directory. Each
 * file takes maxSize / count entries; when the current file is full the next one is emptied and
 * becomes current, and the observers get the new index (an Integer). Adding an entry notifies
 * them with null. The newest maxSize entries are held in memory.
 */
public class SQLHistoryManager extends Observable {

	private final int maxSize;
	private final File dir;
	private final String fileName;
	private final int fileCount;
	private int currentFileIndex;
	private int entriesInCurrentFile;
	private final LinkedList<SQLHistory> histories = new LinkedList<SQLHistory>();
	private Writer writer;

	public SQLHistoryManager(int maxSize, String directory, String fileName, int fileCount, int currentFileIndex) {
		this.maxSize = Math.max(1, maxSize);
		this.dir = new File(directory);
		this.fileName = fileName;
		this.fileCount = Math.max(1, fileCount);
		this.currentFileIndex = currentFileIndex >= 0 && currentFileIndex < this.fileCount ? currentFileIndex : 0;
	}

	private int entriesPerFile() {
		return Math.max(1, maxSize / fileCount);
	}

	public File getFile(int index) {
		return new File(dir, fileName + '.' + index);
	}

	public int getCurrentFileIndex() {
		return currentFileIndex;
	}

	/**
	 * Reads the files from the oldest (the one after the current) to the current.
	 */
	public synchronized void load() {
		histories.clear();
		for (int i = 1; i <= fileCount; i++) {
			int index = (currentFileIndex + i) % fileCount;
			List<SQLHistory> entries = read(getFile(index));
			histories.addAll(entries);
			if (index == currentFileIndex)
				entriesInCurrentFile = entries.size();
		}
		while (histories.size() > maxSize)
			histories.removeFirst();
	}

	private static List<SQLHistory> read(File file) {
		List<SQLHistory> list = new ArrayList<SQLHistory>();
		if (!file.isFile())
			return list;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t", 3); //$NON-NLS-1$
				if (parts.length == 3)
					list.add(new SQLHistory(unescape(parts[2]), unescape(parts[0]), unescape(parts[1])));
			}
		} catch (IOException e) {
			// an unreadable file counts as empty
		}
		return list;
	}

	private static String escape(String s) {
		if (s == null)
			return ""; //$NON-NLS-1$
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void addHistory(String sqlText, String time, String connection) {
		Integer rotated = null;
		synchronized (this) {
			try {
				if (entriesInCurrentFile >= entriesPerFile()) {
					closeWriter();
					currentFileIndex = (currentFileIndex + 1) % fileCount;
					getFile(currentFileIndex).delete();
					entriesInCurrentFile = 0;
					rotated = Integer.valueOf(currentFileIndex);
				}
				if (writer == null) {
					dir.mkdirs();
					writer = new OutputStreamWriter(new FileOutputStream(getFile(currentFileIndex), true),
							StandardCharsets.UTF_8);
				}
				writer.write(escape(time) + '\t' + escape(connection) + '\t' + escape(sqlText) + '\n');
				writer.flush();
				entriesInCurrentFile++;
			} catch (IOException e) {
				// the entry is still kept in memory
			}
			histories.addLast(new SQLHistory(sqlText, time, connection));
			while (histories.size() > maxSize)
				histories.removeFirst();
		}
		if (rotated != null) {
			setChanged();
			notifyObservers(rotated);
		}
		setChanged();
		notifyObservers(null);
	}

	/**
	 * The held entries, newest first.
	 */
	public synchronized SQLHistory[] getHistories() {
		SQLHistory[] result = new SQLHistory[histories.size()];
		int i = 0;
		for (java.util.Iterator<SQLHistory> it = histories.descendingIterator(); it.hasNext();)
			result[i++] = it.next();
		return result;
	}

	private void closeWriter() throws IOException {
		if (writer != null) {
			try {
				writer.close();
			} finally {
				writer = null;
			}
		}
	}

	/**
	 * Closes the current file.
	 */
	public synchronized void close() throws IOException {
		closeWriter();
	}
}
