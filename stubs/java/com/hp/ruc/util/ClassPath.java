/*
 * Stand-in for HP's RUC library class com.hp.ruc.util.ClassPath (not available): the entries
 * of the JVM's class path (java.class.path).
 */
package com.hp.ruc.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class path of this JVM.
 */
public class ClassPath {

	private final List<String> directories = new ArrayList<String>();

	public ClassPath() {
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (entry.length() > 0 && new File(entry).isDirectory()) {
				directories.add(entry.endsWith(File.separator) ? entry : entry + File.separator);
			}
		}
	}

	/**
	 * @return the directories of the class path in order, each ending with the file separator
	 */
	public Iterator<String> getDirectoryIterator() {
		return directories.iterator();
	}
}
