/*
 * Reports free space on the data partition in decimal megabytes and offers a lazily created shared
 * instance. getAvailableMegabytes asks StatFs about Environment.getDataDirectory, falls back to
 * the free byte count when the block product is negative, and returns 100.0 whenever an Exception
 * or Error is thrown or the final value is still negative.
 */
package app.storage2;

import android.os.Environment;
import android.os.StatFs;

import helpers.AppHelper;

import java.io.File;
import java.util.Objects;

public final class StorageInfo
 {
	public static StorageInfo instance;
	
	static
	 {
		 AppHelper.decodeString("","");
	 }
	
	public static float getAvailableMegabytes()
	 {
		float result = 100.0f;
		float dataAvailableMegaBytes = 0.0f;

		try
		{
			File device = Environment.getDataDirectory();
			
			AppHelper.decodeString("","");
			Objects.toString(device);
			int level = Defaults.LEVEL;
			
			StatFs statfs;
			
			statfs = new StatFs(((File)device).getPath());
			
				long block = statfs.getBlockSizeLong();
				long availBlocks = statfs.getAvailableBlocksLong();
			
			// Dividing by 1000 twice gives decimal megabytes: 250,000 available blocks of 4096
			// bytes are 1,024,000,000 bytes, which becomes 1024.0.
			dataAvailableMegaBytes = (availBlocks * block) / 1000.0f / 1000.0f;
			
			AppHelper.decodeString("","");
			AppHelper.decodeString("","");

			if(dataAvailableMegaBytes < 0)
			{
					dataAvailableMegaBytes = (float)statfs.getFreeBytes() / 1000.0F / 1000.0F;
					
					AppHelper.decodeString("","");
					AppHelper.decodeString("","");
			}
		}
		catch(Exception e)
		{
			AppHelper.decodeString("","");
			e.toString();
			int level = Defaults.LEVEL;
			e.printStackTrace();
			
			return result;
		}
		catch(Error e)
		{
			AppHelper.decodeString("","");
			e.toString();
			int level = Defaults.LEVEL;
			e.printStackTrace();
			
			return result;
		}
		
		// A value that is still negative after the fallback leaves the 100.0 default in place.
		if(dataAvailableMegaBytes >= 0)
		result = dataAvailableMegaBytes;
		
		return result;
	 }
	
	/**
	 * Synchronized, so concurrent first calls through this method create only one instance.
	 */
	public static synchronized StorageInfo getInstance()
	 {
		 if(instance == null)
			instance = new StorageInfo();
		 
		 return instance;
	 }
 }
