/*
 * Holds a single shared list of book files read from a directory and turns one file into an item
 * with title, author and content. readBookList fills the list. getLocalBookContent then reads a
 * file either by its index in that list or by a direct path.
 */
package com.dradator.book.localreaderengine;

import android.util.Log;

import com.dradator.localfile.utils.JLocalFileUtils;
import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

//本地阅读书籍引擎
public class JLocalReaderEngine {
	private JItemList listBook;
	private static JLocalReaderEngine _instance = null;

	protected JLocalReaderEngine(){
		listBook = new JItemList();
	}	
	public static JLocalReaderEngine instance(){
		if(_instance == null){
			_instance = new JLocalReaderEngine();
		}
		return _instance;
	} 
	public static void release(){
		if(_instance != null){
			_instance.clearAllResource();
		}
		_instance = null;
	}
	private void clearAllResource(){
		if(listBook != null){
			listBook.clear();
		}
	}
	/**
	 * Clears and refills the same list object on every call. A path that is not a directory leaves
	 * the list empty.
	 */
	public JItemList readBookList(String szDir){
		if(!listBook.isEmpty()){
			listBook.clear();
		}
		File fileTemp = new File(szDir);
		if(fileTemp.isDirectory()){
			ArrayList<File> files = JLocalFileUtils.listFile(fileTemp);
			for(File file : files) {
				JItemInf item = new JItem();
				// replace removes every ".txt" in the name, so "ch1.txt" becomes "ch1".
				item.setData("charpter_id", file.getName().replace(".txt", ""));
				item.setData("local_path", file.getPath());
		    	listBook.add(item);				
			}
		}
		return listBook;
	}
	public JItemList getReadedBookList(){
		return listBook;
	}
	public int getCount(){
		return listBook.getCount();
	}
	public JItemInf getLocalBookContent(int nFileId) throws IOException{
		// Index range follows the list from the most recent readBookList call.
		if(nFileId < 0 || nFileId >= listBook.getCount()){
			throw new IOException("getLocalBookContent nFileId = " + nFileId + "invalid.");
		}
		JItemInf item = listBook.getList().get(nFileId);
		if(item == null){
			throw new IOException("getLocalBookContent nFileId = " + nFileId + "isn't exsits.");
		}
		return getLocalBookContent((String)item.getData("local_path"));
	}
	public JItemInf getLocalBookContent(String szFile) throws IOException{
		JItemInf item = new JItem();

        StringBuilder sbBuilder = new StringBuilder(); 
    	FileInputStream fis = new FileInputStream(szFile);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "utf-8"));

	        // The title is the first line, or null if the file is empty.
	        item.setData("title", reader.readLine());
	        String line = reader.readLine();
	        if(line != null){
	        	String szAuthor = "";
	        	// For a second line "作者: ABC", the text after the two-character marker is ": ABC".
	        	// Both colon forms are then removed, and trimming leaves "ABC".
	        	int nIndex = line.indexOf("作者");
	        	if(nIndex >= 0){
	        		szAuthor = line.substring(nIndex + 2);
	        		szAuthor = szAuthor.replace(":", "");
	        		szAuthor = szAuthor.replace("：", "");
	        		szAuthor = szAuthor.trim();
	        		item.setData("author", szAuthor);
	        	}
	        	else{//不知道作者姓名
	        		item.setData("author", "");
	        		// Without the marker, the second line counts as content instead of being
	        		// dropped.
	        		sbBuilder.append(line+"\n\n" );
	        	}        	        	
	        	while (null != (line = reader.readLine())) {
	            	Log.d("FIL_MESSAGE", line);
	            	sbBuilder.append(line+"\n\n" );		//换行符
	            }
	        	item.setData("content", sbBuilder.toString());
	        }else{
	        	item.setData("author", "");
	    		item.setData("content", "无内容，本文章未下载完全，请重新下载。");        	
	        }
		} finally {
			fis.close();
		}
		return item;
	}
}
