/*
 * Static helpers used by JAutoMergeDirs.merge to delete a file tree depth-first and to copy a
 * single file or a directory tree to a new path, one whole file at a time.
 */
package com.dradator.merge.dirs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JFileUtils {
	
	/**
	 * Each child is emptied by the recursive call before it is deleted, so a directory goes only
	 * after its contents; the final delete removes the directory itself.
	 */
	public static void deleteFile(String szFile){
		File f = new File(szFile);
		if(f.isDirectory()){
			File[] file = f.listFiles();
			for(File i : file){         
		        deleteFile(i.toString());
		        i.delete();
		    }
		}
		else{
			f.delete();
		}
		f.delete();
	}
	
    /**
     * Copies the tree under src into dest, joining child names with "/"; mkdir creates only one
     * level, so the parent of dest must exist, as merge ensures for the download directory.
     */
    public static void copyFiles(String src, String dest) throws IOException
    {
        File file = new File(src);
        if(file.isDirectory()){
        	File f = new File(dest);
        	if(!f.exists()){
        		f.mkdir();
        	}
        	File[] files = file.listFiles();
        	for(File s : files){
        		copyFiles(s.toString(), dest + "/" + s.getName());
        	}        	
        }
        else{
        	copy(src, dest);
        }
    }


	/**
	 * Reads the source into one array in a single read and writes it in one call; the nested
	 * finally blocks close the output, then the input, even when a write fails.
	 */
	public static void copy(String src, String dest) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
		try {
			byte[] data = new byte[in.available()];//数组长度等于要复制的文件的长度   
			
			in.read(data);//把文件读到data数组中去   
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));    
			try {
				out.write(data);//把data数组上的内容写到另一个文件上去   
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
