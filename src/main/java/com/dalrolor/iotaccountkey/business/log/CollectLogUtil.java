/*
 * Builds pipe-separated diagnostic records for the app's log upload path, each starting with
 * "android", the OS release and the device model. Most builders then add the network status from
 * AkCommonUtils and a millisecond timestamp, and some add the value from DeviceUtil.getImei,
 * before the caller's payload. getErrorInfo turns a Throwable into stack-trace text for
 * generateExceptionContent. zLib compresses a byte array with zlib; UploadLogTask applies it to a
 * joined batch of these records before Base64-encoding it. Every method is static and keeps no
 * state between calls.
 */
package com.dalrolor.iotaccountkey.business.log;

import android.os.Build;
import android.util.Log;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZOutputStream;
import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.whq.android.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CollectLogUtil {
	
	private static final String TAG = CollectLogUtil.class.getSimpleName();
	
	public static String generateClientTokenErrorLogContent(String errInfo) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		
		// Pipes inside errInfo become spaces so the payload cannot add extra fields after the
		// model. A null errInfo is concatenated as the text "null". The other builders append
		// their payload without this replacement.
		sb.append("|" + (errInfo != null ? errInfo.replaceAll("\\|", " ") : errInfo));
		
		return sb.toString();
	}
	
	public static String generateDqRechargeTransferLogContent(String errInfo) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		sb.append("|" + AkCommonUtils.getNetworkStatus());
		// A new SimpleDateFormat is made on each call, so concurrent callers share no formatter
		// state; the pattern gives millisecond precision.
		sb.append("|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		sb.append("|" + DeviceUtil.getImei(AkApplication.getApplication()));
		sb.append("|" + errInfo);
		
		return sb.toString();
	}
	
	public static String generateWoaLogContent(String errInfo) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		sb.append("|" + AkCommonUtils.getNetworkStatus());
		sb.append("|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		sb.append("|" + DeviceUtil.getImei(AkApplication.getApplication()));
		sb.append("|" + errInfo);
		
		return sb.toString();
	}
	
	public static String generateExceptionContent(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		sb.append("|" + AkCommonUtils.getNetworkStatus());
		sb.append("|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		// The trailing separator is written even when ex is null, so a null Throwable still yields
		// six fields: "android|release|model|network|time|" with an empty last field.
		sb.append("|");
		
		if (ex != null) {
			sb.append(getErrorInfo(ex));
		}
		
		return sb.toString();
	}
	
	public static String generateShortcutLogContent(String json) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		sb.append("|" + AkCommonUtils.getNetworkStatus());
		sb.append("|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		sb.append("|" + json);
		
		return sb.toString();
	}
	
	public static String generateBindAccountLogContent(String json) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("android");
		sb.append("|" + android.os.Build.VERSION.RELEASE);
		sb.append("|" + android.os.Build.MODEL);
		sb.append("|" + AkCommonUtils.getNetworkStatus());
		sb.append("|" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		sb.append("|" + json);
		
		return sb.toString();
	}
	
	private static String getErrorInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		String errInfo = writer.toString();
		if (errInfo != null) {
			// Stack traces hold "$" in nested class names such as Outer$Inner. "$" is the record
			// separator UploadLogTask uses when it joins a batch, so each one becomes a space
			// here.
			errInfo = errInfo.replaceAll("\\$", " ");
		}
		
		return errInfo;
	}
	
	public static byte[] zLib(byte[] i) {
        byte[] o = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZOutputStream outflater = new ZOutputStream(bos, JZlib.Z_DEFAULT_COMPRESSION);
            DataOutputStream dos = new DataOutputStream(outflater);
            dos.write(i);
            dos.flush();
            // Closing the deflating stream finishes the zlib output before toByteArray reads the
            // buffer; reading it earlier could return an incomplete stream.
            outflater.close();
            o = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
        	// On any failure the method logs the error and returns null instead of throwing.
        	Log.e(TAG, TAG + " zlib 压缩出错: ", ex);
        }
        
        return o;
    }
	
}
