/*
 * Holds the three ad switches plus a device UUID, and writes them in a fixed layout of two longs
 * and three booleans that readObject reads back in the same order. Its serialVersionUID is copied
 * from JAdClearConfigure.ClearAdUUID when this class is first initialised, so that field must be
 * set beforehand.
 */
package com.dradator.configure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

public class JAdClearStatus implements Serializable{

    private static final long serialVersionUID = JAdClearConfigure.ClearAdUUID;
    
	UUID devUuid;
	
	boolean isClearSearchAd = false;
	boolean isClearExplainAd = false;
	boolean isClearAllAd = false;
	
	public JAdClearStatus(String szDeviceId, String szId){
		// The high half of ClearAdUUID goes to the top of the most significant long and its low
		// half to the top of the least significant; for example, 0x0000000100000002 gives
		// 0x0000000100000000 and 0x0000000200000000. Each ~hashCode() is an int that is
		// sign-extended before the OR, so a negative value also fills the top 32 bits.
		devUuid= new UUID(
				(serialVersionUID >> 32 & ~0L) << 32 | ~szDeviceId.hashCode(),
				(serialVersionUID & ~0L) << 32 | ~szId.hashCode());
	}
	
	/**
	 * Compares only the most significant longs, which come from ClearAdUUID and the device id
	 * hash; null never matches.
	 */
	public boolean equalsUUID(JAdClearStatus sdClearStatus) {
		if(sdClearStatus == null)return false;
		Long diff_high = devUuid.getMostSignificantBits();
		Long dev_hight = sdClearStatus.devUuid.getMostSignificantBits();
		if(diff_high.equals(dev_hight))
			return true;
		return false;
    }
	
    private void writeObject(ObjectOutputStream out) throws IOException {  
        out.writeLong(devUuid.getMostSignificantBits());  
        out.writeLong(devUuid.getLeastSignificantBits());  
        out.writeBoolean(isClearSearchAd);  
        out.writeBoolean(isClearExplainAd);  
        out.writeBoolean(isClearAllAd);
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	long m = in.readLong();  
    	long l = in.readLong();  
    	devUuid = new UUID(m, l);
    	
    	isClearSearchAd = in.readBoolean();
    	isClearExplainAd = in.readBoolean();
    	isClearAllAd = in.readBoolean();    
    }
}
