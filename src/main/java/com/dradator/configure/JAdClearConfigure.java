/*
 * Keeps three ad-clearing switches for this device and saves them as a serialized JAdClearStatus
 * in a file under the app directory. initialStatic must run first, and only after
 * JAutoMergeDirs.initialStatic, because it builds its paths from getAppDir and sets ClearAdUUID,
 * which JAdClearStatus copies into its serialVersionUID. The constructor builds a status from the
 * device and Android ids and loads the saved one. It keeps the saved status only when the UUID
 * high bits match, then makes sure the directory and a second empty file exist. Each setter
 * changes the in-memory status and rewrites the whole file.
 */
package com.dradator.configure;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dradator.merge.dirs.JAutoMergeDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class JAdClearConfigure {

	private static String configure_dir;	
	private static String configure_file;
	private static String configure_spended;
	public static long ClearAdUUID;
	private JAdClearStatus status;

	/**
	 * Paths are plain concatenations with no separator added, so szDir and szFile must carry their
	 * own separators; if getAppDir is still null, each path starts with the text "null".
	 */
	public static void initialStatic(long uuid, 
				String szDir, String szFile, String szSpended){
		JAdClearConfigure.ClearAdUUID = uuid;
		JAdClearConfigure.configure_dir = JAutoMergeDirs.getAppDir() + szDir;
		JAdClearConfigure.configure_file = JAdClearConfigure.configure_dir + szFile;
		JAdClearConfigure.configure_spended = JAdClearConfigure.configure_dir + szSpended;
	}
	
	public JAdClearConfigure(Activity activity){
		// Concatenating with "" turns a null id into the string "null", so JAdClearStatus always
		// gets non-null strings to hash.
		String szDeviceId = "" + ((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE)).getDeviceId();
		String szId = "" + (Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		JAdClearStatus dev_status = new JAdClearStatus(szDeviceId, szId);
		// This is null when the file is missing or cannot be read, and equalsUUID treats null as
		// no match, so the fresh device status is used instead.
		JAdClearStatus sd_status = readAdClearStatus(new File(configure_file));
		
		// Keep the saved status only if it was created for this device
		if(dev_status.equalsUUID(sd_status)){
			status = sd_status;
		}
		else{
			status = dev_status;
		}
		autoSpendJiFen(activity, status);
	}
		
	/**
	 * Creates the configure directory, then an empty file at configure_spended if no regular file
	 * is there; a creation failure is only logged.
	 */
	private void autoSpendJiFen(Context context, JAdClearStatus a_status){
		validDirectory(JAdClearConfigure.configure_dir);
		File file = new File(JAdClearConfigure.configure_spended);
		if(!file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("FIL_MESSAGE", e.toString());
			}
		}
	}
	
	
	public boolean isClearSearchAd(){return status.isClearSearchAd;}
	public boolean isClearExplainAd(){return status.isClearExplainAd;}
	public boolean isClearAllAd(){return status.isClearAllAd;}
	
	public void setClearSearchAd(boolean isClear){
		status.isClearSearchAd = isClear;
		saveAdClearStatus(new File(configure_file));
	}
	public void setClearExplainAd(boolean isClear){
		status.isClearExplainAd = isClear;
		saveAdClearStatus(new File(configure_file));
	}
	/**
	 * Setting the all-ads switch also forces both single switches to the same value.
	 */
	public void setClearAllAd(boolean isClear){
		status.isClearAllAd = isClear;
		status.isClearSearchAd = isClear;
		status.isClearExplainAd = isClear;
		saveAdClearStatus(new File(configure_file));
	}
	
	/**
	 * Returns null on any read failure. This includes a serialVersionUID mismatch when ClearAdUUID
	 * differs from the writer's, because that raises an InvalidClassException, which is caught as
	 * an IOException.
	 */
	private JAdClearStatus readAdClearStatus(File file){
		JAdClearStatus a_status = null;
        try {
        	if(file != null && file.isFile()){
        		ObjectInputStream ois;
                ois = new ObjectInputStream(
                		new FileInputStream(file)){
                	@Override
                	protected Class<?> resolveClass(ObjectStreamClass desc)
                			throws IOException, ClassNotFoundException {
                		// Only JAdClearStatus may be resolved; its writeObject stores the UUID as
                		// two longs, so no other class has to be loaded from the stream.
                		if(!JAdClearStatus.class.getName().equals(desc.getName())){
                			throw new InvalidClassException(desc.getName(), "unexpected class");
                		}
                		return super.resolveClass(desc);
                	}
                };
                a_status = (JAdClearStatus) ois.readObject();
                ois.close();  
        	}
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "read clearAd status error:"+e.toString());
		} catch (ClassNotFoundException e) {
			Log.e("FIL_MESSAGE", "read clearAd status error:"+e.toString());
		}
        return a_status;
	}
	
	
	
	
	private void validDirectory(String szDir){
		File dir = new File(szDir);
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
	}

	
	/**
	 * Overwrites the file with the current status; the directory is made first because
	 * FileOutputStream does not create missing parent directories.
	 */
	private void saveAdClearStatus(File file){
		validDirectory(configure_dir);
		try {
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(new FileOutputStream(file));
	        oos.writeObject(status);  
	        oos.flush();  
	        oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}
		
}
