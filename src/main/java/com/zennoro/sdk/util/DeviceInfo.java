/*
 * Compares strings with null treated as a value, and builds a one-line text description of the
 * handset from telephony identifiers and build fields. Both methods are static and keep no state.
 */
package com.zennoro.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo  
{      
    /**
     * Two nulls are equal and exactly one null is unequal; otherwise compareTo returning 0 is the
     * same test as String equality.
     */
    public static boolean equalsNullSafe(String string1, String string2)
    {
        if (string1 == null && string2 == null)
        {
            return true;
        }
        else if (string1 != null && string2 != null)
        {
            return string1.compareTo(string2) == 0;
        }

        return false;
    }

    public static String getDeviceInfo(Context context)  
    {
        String szImei = null;  
        String szImsi = null; 
        
        // Without a telephony service the result is null, not an empty string. Each present field
        // becomes KEY:value, comma-separated with no trailing comma, so with neither ID available
        // the result looks like "MANU:m,MODEL:x,VERSION:v".
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        
        if (null != tm)  
        {  
        	szImsi = tm.getSubscriberId(); 
        	szImei = tm.getDeviceId(); 
        	
        	StringBuilder sb = new StringBuilder();
        	
        	if (null != szImsi)
        	{
        		sb.append("IMSI:").append(tm.getSubscriberId()).append(",");
        	}
        	if (null != szImei)
        	{
        		sb.append("IMEI:").append(tm.getDeviceId()).append(",");
        	}
        	
        	sb.append("MANU:").append(android.os.Build.MANUFACTURER).append(",");
        	sb.append("MODEL:").append(android.os.Build.MODEL).append(",");
        	sb.append("VERSION:").append(android.os.Build.VERSION.RELEASE);
        	
        	return sb.toString();
        }  
         
        return null;  
    }  
    
}
