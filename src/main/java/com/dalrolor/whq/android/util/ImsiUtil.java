/*
 * Looks up SIM and network details through TelephonyManager and makes country and carrier checks
 * from them. Each getter catches exceptions, logs them and returns null, except getImsiInfo, which
 * returns "". The is/in checks build on these getters. On a missing value, simOperatorIsInCn and
 * simCountryIsCn answer false, while networkOperatorIsInCn answers true.
 */
package com.dalrolor.whq.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ImsiUtil {
	
	//---log tag---
	private static final String TAG = "ImsiUtil";
	
	//---根据imsi获取运营商---
	public static String getOperatorByImsi( String imsi )
	{
		//---初始化---
		if( imsi == null ) imsi = "";
		
		// Prefixes are tested in order, and an IMSI matching none of them, including a null one,
		// gives "".
		String result = "";
		
		//---移动---
		if( imsi.startsWith("46002") || imsi.startsWith("898602") || imsi.startsWith("46000") || imsi.startsWith("898600") ) {
			result = "中国移动";
		}
		//---联通---
		else if( imsi.startsWith("46001") || imsi.startsWith("898601") ) {
			result = "中国联通";
		}
		//---电信---
		else if( imsi.startsWith("46003") || imsi.startsWith("898603") ) {
			result = "中国电信";
		}
		
		return result;
	}
	
	//---获取sim卡的imsi---
	//---@return imsi     获取imsi成功
	//---             其他 获取imsi失败
	public static String getImsiInfo( Context context ) 
	{ 
		// A null context gives "", but a null subscriber ID from the manager is returned as null.
		if( context == null ) {
			return "";
		}
		
	    String imsi = "";  
	    try  
	    {  
	    	TelephonyManager telManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
	        // A null manager throws here and is caught, leaving "".
	        imsi = telManager.getSubscriberId();  
	    }  
	    catch( Exception e ) {
	    	Log.e( TAG, "get imsi info exception: ", e );
	    }
	      
	    return imsi;  
	}  

	//---判断sim卡是否有效---
	public static boolean isSimCardValid( Context context )
	{
		// This is true only when the telephony service is obtained and the SIM state is ready.
		// A null context ends in the catch and gives false.
		boolean result = false;
		
		try 
		{ 
	        TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );

	        if( tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ) {
	        	result = true;
	        }
	    }
		catch( Exception e )
	    {
			Log.e( TAG, "获取sim卡状态出错: ", e );
	    }
		
	    return result; 
	}
	
	//---获取sim卡相关信息---
    public static String getImsi(Context context) {
        try {
        	TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
            
            // Unlike getImsiInfo, a null context or any failure gives null here, not "".
            return tm.getSubscriberId();
        } catch (Exception e) {
            Log.e( TAG, "获取sim卡出错: ", e );
            return null;
        }
    }
    
    public static String getSimCountryIso( Context ctx ) {
        try {
        	TelephonyManager tm = (TelephonyManager)ctx.getSystemService( Context.TELEPHONY_SERVICE );
        	
        	// A null context or manager throws, and the catch turns it into null.
        	return tm.getSimCountryIso();
        } catch (Exception e) {
        	Log.e( TAG, "获取sim卡所属国家出错: ", e );
            return null;
        }
    }
    
    /**
     * 判断sim卡国家是否是中国
     * @return true sim卡国家是中国
     */
    public static boolean simCountryIsCn( Context ctx ) 
    {    	
    	String simOpCnCountry = getSimCountryIso( ctx );
    	
    	if( simOpCnCountry == null ) {
    		return false;
    	}
    	
    	// The match is exact and case-sensitive, so "CN" gives false.
    	if( "cn".equals( simOpCnCountry ) ) {
    		return true;
    	}
    	
    	return false;
    }
    
    
    public static String getSimOperator(Context context) {
        try {
        	TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
            
        	// Only this getter checks for a null manager explicitly, though the catch would give
        	// the same null.
        	if (tm == null) {
                return null;
            }
        	
        	return tm.getSimOperator();
        } catch (Exception e) {
            Log.e( TAG, "获取sim卡所属运营商出错: ", e );
            return null;
        }
    }
    
    /**
     * 判断SIM卡是否是中国SIM卡
     * @return true sim卡是中国的
     */
    public static boolean simOperatorIsInCn( Context context ) 
    {
    	String simOpCn = getSimOperator( context );
    	if( simOpCn == null )
    	{
    		return false;
    	}
    	
    	// Only the start of the operator string is checked, so "46001" and "4600" both pass, and
    	// "" fails.
    	if( simOpCn.startsWith("460") ) {
    		return true;
    	}
    	
    	return false;
    }
    
    
    public static String getNetworkOperator(Context context) {
        try {
        	TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
            return tm.getNetworkOperator();
        } catch (Exception e) {
        	Log.e( TAG, "获取网络运营商出错: ", e );
        }
        
        // This is reached only after an exception, since the try returns directly on success.
        return null;
    }
    
    /**
     * 判断网络运营商是否是中国的
     * @return true 网络运营商是中国的或无法获取
     */
    public static boolean networkOperatorIsInCn( Context context ) 
    {
    	String networkOpCn = getNetworkOperator( context );
    	// An operator that cannot be read counts as in China here, unlike simOperatorIsInCn, which
    	// answers false for a null.
    	if( networkOpCn == null ) {
    		return true;
    	}
    	
    	// A value that StringUtil.isBlank reports as blank also counts as in China.
    	if( StringUtil.isBlank(networkOpCn) ) {
    		return true;
    	}
    	
    	if( networkOpCn.startsWith("460") ) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * 从TelephonyManager中获取手机号码
     */
    public static String getMobileNum( Context ctx ) 
    {
        String result = null;
        try
        {
        	TelephonyManager tm = (TelephonyManager)ctx.getSystemService( Context.TELEPHONY_SERVICE );
        	result = tm.getLine1Number();
        	// A null line number becomes "" on the normal path.
        	if (result == null) {
                return "";
            }
        	
            return result;
        }
        catch( Exception e ) {
        	Log.e( TAG, "从TelephonyManager中获取手机号码出错: ", e );
        }
        
        // This is reached only after an exception and returns null, so callers get either "" or
        // null when no number is available.
        return result;
    }
}
