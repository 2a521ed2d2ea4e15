/*
 * Lists a directory's children in one of two orders. The first keeps directories and .txt files,
 * sorted by the numbers in their names. The second keeps only subdirectories, oldest modification
 * first, and creates the directory when it is missing.
 */
package com.dradator.localfile.utils;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class JLocalFileUtils {
	public static ArrayList<File> listFile(File dir){
        File[] files=dir.listFiles(new FileFilter(){   
            public boolean accept(File pathname){   
                return pathname.isDirectory() || pathname.getName().endsWith(".txt");   
            }   
        });
        ArrayList<File> listFiles = new ArrayList<File>();
        for(File file : files){
        	listFiles.add(file);
        }
        // Order by the numeric parts of the names
        Collections.sort(listFiles, new Comparator<File>(){
            @Override
            public int compare(File object1, File object2) {
            	// Splitting on runs of non-digits leaves the digit runs, so "9.txt" gives ["9"]
            	// and "12.txt" gives ["12"]; comparing 9 with 12 puts "9.txt" first, where text
            	// order would put it second.
            	String[] szObj1 = object1.getName().split("\\D+");
            	String[] szObj2 = object2.getName().split("\\D+");
            	int nCompare = 0;
            	int max = (szObj1.length < szObj2.length)? szObj1.length : szObj2.length;
            	for(int i = 0; i < max; i++){
            		// A part that is not an int, such as the leading empty string from "ch2.txt"
            		// or a run too long for an int, is logged and skipped, and the previous result
            		// is kept.
            		try{
                    	nCompare = Integer.valueOf(szObj1[i]).compareTo(Integer.valueOf(szObj2[i]));
                    	if(!(nCompare == 0)){
                    		break;
                    	}
            		}
            		catch(NumberFormatException e){
            			Log.e("FIL_MESSAGE", e.toString());
            		}
            	}
            	// The result is zero when every compared part matches, up to the part count of the
            	// shorter name.
            	return nCompare;
            }
        });
        return listFiles;
    }

	/**
	 * Creates dir and all its parents when missing, and throws IOException if that fails, so the
	 * listing below always runs on an existing directory.
	 */
	public static ArrayList<File> listFileSortByLastModify(File dir) throws IOException{
		if (!dir.isDirectory()){
			if(!dir.mkdirs()){
				throw new IOException("mkdirs " + dir.getPath() + "falid");
			}
		}
		File[] files=dir.listFiles(new FileFilter(){   
		    public boolean accept(File pathname){   
		        return pathname.isDirectory();   
		    }   
		});
        ArrayList<File> listFiles = new ArrayList<File>();
        for(File file : files){
        	listFiles.add(file);
        }
        Collections.sort(listFiles, new Comparator<File>(){
            @Override
            public int compare(File object1, File object2) {
            	// Sorts by ascending lastModified, so the oldest subdirectory comes first.
            	return Long.valueOf(object1.lastModified()).compareTo(
            			Long.valueOf(object2.lastModified()));
            }
        });
        return listFiles;
	}
}
