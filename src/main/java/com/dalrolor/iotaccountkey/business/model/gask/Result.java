/*
 * Turns a raw response string into an error code, message and data text. parse first tries to read
 * the text as a JSON object. Text that is not one, or an object with no Code key, gets errorCode
 * NOCODE and keeps the whole raw text as resultData. An object with Code gets its Code, Message
 * and Data values, with empty strings for an absent Message or Data. OK() then reports success
 * only for a code of 0.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 返回结点的解析
 * 
 */
public class Result extends Base {

    /**
    * Code元素 <br>
    * 一般当Code != 0 表示出错了
    */
    public static final String NODE_CODE = "Code";
    /**
     * Message元素  <br/>
     * 错误信息
     */
    private static final String NODE_MESSAGE = "Message";
    /**
     * Data元素 <br/>
     * 返回结果信息
     */
    public static final String NODE_DATA = "Data";
    /**
     * Marks a response without a readable Code; it is nonzero, so OK() returns false for it.
     */
    public static final int NOCODE = -999999;
    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 错误信息
     */
    private String errorMessage;
    /**
     * 返回查询点赞信息对象
     */
    private Comment comment;
    private static final long serialVersionUID = 1L;
    /**
     * 返回的字符串
     */
    private String resultData;
    /**
     * 为promage的头像时使用正常url
     */
    private String imgUrl;
    
	public String getResultData() {
		return resultData;
	}
	public void setResultData(String resultData) {
		this.resultData = resultData;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public boolean OK(){
		return this.errorCode == 0;
	}
	    
    public static Result parse(String result) throws IOException {
        Result res = new Result();
        try {
            JSONObject json;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                // Text that fails to parse as a JSON object, such as plain HTML, is returned at
                // once with the raw text kept in resultData, where callers can still read it.
                res.setErrorCode(NOCODE);
                res.setErrorMessage("");
                res.setResultData(result);
                return res;
            }
            try{
	            if (json.has(NODE_CODE)) {
	                int code = json.getInt(NODE_CODE);
	                res.setErrorCode(code);
	                String msg = "";
	                if (json.has(NODE_MESSAGE)) {
	                    msg = json.getString(NODE_MESSAGE);
	                }
	                String data = "";
	                if (json.has(NODE_DATA)) {
	                    data = json.getString(NODE_DATA);
	                }
	                // Message and data are stored only after both have been read, so an exception
	                // while reading Data leaves both null while errorCode is already set; the
	                // catch below prints the exception and res is still returned.
	                res.setErrorMessage(msg);
	                res.setResultData(data);
	            } else {
	                res.setErrorCode(NOCODE);
	                res.setErrorMessage("");
	                res.setResultData(result);
	            }
            }catch(Exception e){
            	e.printStackTrace();
            }
        } finally {
        }
        return res;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }


    @Override
    public String toString() {
        // Only code and message are printed; resultData is left out.
        return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);
    }

}
