/*
 * Reads telephony and SIM details from the TelephonyManager fetched once in the constructor. Most
 * getters forward a single TelephonyManager call and turn integer codes into strings with "" +
 * value. getProvidersName maps the subscriber ID prefix to a carrier name.
 */
package com.share.shuxin.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneCode {
	private TelephonyManager tm;
	private String IMSI;
	
	public PhoneCode(Context context){
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getNativePhoneNumber() {
	        return tm.getLine1Number();
	    }
	 
	    public String getProvidersName() {
	        String ProvidersName = "N/A";
	        try{
	            // The ID just read is also kept in the IMSI field.
	            IMSI = tm.getSubscriberId();
	            System.out.println(IMSI);
	            // Prefixes 46000 and 46002 give the first name, 46001 the second and 46003 the
	            // third, and other prefixes keep "N/A". A null ID, or any exception thrown while
	            // reading it, is caught and printed and also gives "N/A".
	            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
	                ProvidersName = "中国移动";
	            } else if (IMSI.startsWith("46001")) {
	                ProvidersName = "中国联通";
	            } else if (IMSI.startsWith("46003")) {
	                ProvidersName = "中国电信";
	            }
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return ProvidersName;
	    }
	 
	    public String getDeviceId() {
	        return  tm.getDeviceId();
	    }
	 
	    public String getDeviceSoftwareVersion() {
	        return  tm.getDeviceSoftwareVersion();
	    }
	 
	    public String getNetworkCountryIso() {
	        return  tm.getNetworkCountryIso();
	    }
	 
	    public String getNetworkOperator() {
	        return  tm.getNetworkOperator();
	    }
	 
	    public String getNetworkOperatorName() {
	        return  tm.getNetworkOperatorName();
	    }
	 
	    public String getNetworkType() {
	        return "" + tm.getNetworkType();
	    }
	 
	    public String getPhoneType() {
	        return "" + tm.getPhoneType();
	    }
	 
	    public String getSimCountryIso() {
	        return  tm.getSimCountryIso();
	    }
	 
	    public String getSimOperator() {
	        return  tm.getSimOperator();
	    }
	 
	    public String getSimOperatorName() {
	        return  tm.getSimOperatorName();
	    }
	 
	    public String getSimSerialNumber() {
	        return  tm.getSimSerialNumber();
	    }
	 
	    public String getSimState() {
	        return "" + tm.getSimState();
	    }
	 
	    public String getSubscriberId() {
	        return  tm.getSubscriberId();
	    }
	 
	    public String getVoiceMailNumber() {
	        return  tm.getVoiceMailNumber();
	    }
}
