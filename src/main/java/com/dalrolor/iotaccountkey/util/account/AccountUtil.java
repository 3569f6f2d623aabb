package com.dalrolor.iotaccountkey.util.account;

import com.dalrolor.whq.android.util.StringUtil;

/**
 * Masks an account for display. All-digit accounts keep a few leading and trailing digits, e-mail
 * addresses keep part of the local name, and anything else is returned unchanged.
 */
public class AccountUtil {

	/**
	 * 账号显示
	 */
    public static String getDisplayAccount(String account) {
    	if (StringUtil.isBlank(account)) {
    		return "";
    	}
    	
    	if (StringUtil.isNumeric(account)) {
    		int length = account.length();
    		// Up to 3 digits are shown as is. From 4 to 7 digits, the first digit and the last two
    		// are kept, so "12345" gives "1**45". Longer numbers keep the first 3 and the last 4,
    		// so "12345678901" gives "123****8901".
    		if (length <= 3) {
    			return account;
    		}
    		if (length <= 7) {
    			return replaceAccount(account, 1, length - 3, "*");
    		} else {
    			return replaceAccount(account, 3, length - 7, "*");
    		}
    	} 
    	
    	if (StringUtil.isEmail(account)) {
    		String[] emails = account.split("\\@");
    		// Only an address that splits into exactly two parts is masked; any other shape falls
    		// through and is returned as given.
    		if (emails != null && emails.length == 2) {
    			String accountName = emails[0];
    			int length = accountName.length();
    			if (length <= 3) {
    				return accountName + "****" + "@" + emails[1];
    			} else {
    				return replaceEmailAccount(accountName, 3, length - 4, "*") + "@" + emails[1];
    			}
    		}
    	}
    	
    	return account;
    }
    
    /**
     * Keeps beginIndex leading characters, writes count masks and then keeps the rest. Input
     * shorter than beginIndex + count is returned unchanged.
     */
    private static String replaceAccount(String str, int beginIndex, int count, String mask) {
		
		if (str == null)
			return "";
		int length = str.length();
		if (length < beginIndex + count) {
			return str;
		} else {
			int strLength = str.length();
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append(str.substring(0, beginIndex));
			for (int i = 0; i < count; i++) {
				stringBuffer.append(mask);
			}
			stringBuffer.append(str.substring(beginIndex + count, strLength));
			return stringBuffer.toString();
		} 
	}
    
    /**
     * Unlike replaceAccount, the mask is always four stars whatever count is; count only decides
     * how many characters are dropped before the kept tail.
     */
    private static String replaceEmailAccount(String str, int beginIndex, int count, String mask) {
		if (str == null)
			return "";
		int length = str.length();
		if (length < beginIndex + count) {
			return str;
		} else {
			int strLength = str.length();
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append(str.substring(0, beginIndex));
			stringBuffer.append("****");
			stringBuffer.append(str.substring(beginIndex + count, strLength));
			return stringBuffer.toString();
		} 
    }

}
