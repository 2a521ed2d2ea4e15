package com.dradator.book.localreaderengine;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose names end with the given suffix, compared case-sensitively, for example
 * ".txt".
 */
public class JFileFilter implements FileFilter {
	
    String szExtensions;
	
	public JFileFilter(String szExtensions){
		this.szExtensions = szExtensions;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().endsWith(szExtensions);
	}

}
