/*
 * Accepts only file names that end with a given suffix, for filtering directory listings.
 */
package com.jalrato.breakin.inspection.helper;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter {
	
	String suffix;
	public SuffixFilter(String suffix){
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// Matching is case-sensitive, and the directory argument is ignored.
		if(filename.endsWith(suffix)){
			return true;
		}
		return false;
	}
}
