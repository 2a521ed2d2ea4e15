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
	
    public static void copyFiles(String src, String dict) throws IOException
    {
        File file = new File(src);
        if(file.isDirectory()){
        	File f = new File(dict);
        	if(!f.exists()){
        		f.mkdir();
        	}
        	File[] files = file.listFiles();
        	for(File s : files){
        		copyFiles(s.toString(), dict + "/" + s.getName());
        	}        	
        }
        else{
        	copy(src, dict);
        }
    }


	public static void copy(String src, String dict) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
		try {
			byte[] date = new byte[in.available()];//数组长度等于要复制的文件的长度   
			
			in.read(date);//把文件读到date数组中去   
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dict)));    
			try {
				out.write(date);//把date数组上的内容写到另一个文件上去   
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
