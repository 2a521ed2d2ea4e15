/*
 * Holds the external-storage paths for a root, an app and a download directory, and moves content
 * from an older download path into the new one. initialStatic must run before the constructor,
 * merge or either getter, because they all use the paths it builds. The constructor and merge
 * create the three directories in order. merge then replaces the download directory with a copy of
 * the old tree and deletes the old tree.
 */
package com.dradator.merge.dirs;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class JAutoMergeDirs {
	private static String OLD_DOWNLOAD_PATH;
	private static String szRootDir;
	private static String szAppDir;
	private static String szDownloadDir;
	
	public static void initialStatic(String oldRootDir, 
			String newRootDir, String subAppDir, String subdownloadDir){
		// Each path is the storage root plus the given suffix text, with no separator added.
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		JAutoMergeDirs.OLD_DOWNLOAD_PATH = sdcardPath + oldRootDir;
		JAutoMergeDirs.szRootDir = sdcardPath + newRootDir;
		JAutoMergeDirs.szAppDir = JAutoMergeDirs.szRootDir + subAppDir;
		JAutoMergeDirs.szDownloadDir = JAutoMergeDirs.szAppDir + subdownloadDir;
	}
	
	public JAutoMergeDirs() throws IOException{
		validDirectories();
	}
	
	public void merge() throws IOException{
		File oldDir = new File(JAutoMergeDirs.OLD_DOWNLOAD_PATH);
		if(oldDir.isDirectory()){
			validDirectories();
			// This deletes the download directory itself; copyFiles re-creates it with mkdir,
			// which works because validDirectories has just made the app directory.
			JFileUtils.deleteFile(szDownloadDir);
			JFileUtils.copyFiles(OLD_DOWNLOAD_PATH, szDownloadDir);
			JFileUtils.deleteFile(OLD_DOWNLOAD_PATH);
		}
	}
	
	public static String getDownloadDir(){
		return JAutoMergeDirs.szDownloadDir;
	}
	
	public static String getAppDir(){
		return JAutoMergeDirs.szAppDir;
	}

	/**
	 * Parents come before children because validDirectory uses mkdir, which creates one level only
	 * and fails when the parent is missing.
	 */
	private void validDirectories() throws IOException{		
		validDirectory(JAutoMergeDirs.szRootDir);
		validDirectory(JAutoMergeDirs.szAppDir);
		validDirectory(JAutoMergeDirs.szDownloadDir);
	}
	
	private void validDirectory(String szDir) throws IOException{
		File dir = new File(szDir);
		if(!dir.isDirectory()){
			if(!dir.mkdir()){
				throw new IOException("mkdir " + szDir + " falied.");
			}
		}
	}
}
