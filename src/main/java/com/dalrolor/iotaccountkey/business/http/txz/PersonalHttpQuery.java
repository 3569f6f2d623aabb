/*
 * Wraps user-profile server calls. Each public method builds a parameter map and passes it, with
 * an endpoint and an integer argument, to the inherited requestByGet or realRequestByPost. It then
 * turns the base-class callback into one of the three callback interfaces declared at the bottom.
 * Update calls report only a return code and a message. Lookups pass on a mid string or a Personal
 * parsed from the response JSON. JSON errors are printed and swallowed, so the caller's callback
 * still runs with the transport's return code, and every callback call is skipped when the
 * callback is null.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.Personal;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = "PersonalHttpQuery"; 
	private Context ctx;
	public PersonalHttpQuery(Context pContext) {
		super(pContext);
		ctx = pContext;
	}

	// 修改昵称
	public void modifyName(String nickname, final RequestPersonalHttpQueryCallback callBack) {
		// A blank nickname is left out of the map, so the request is still sent but carries no
		// nickname parameter.
		Map<String, String> params = new HashMap<String, String>();
		if (!StringUtil.isBlank(nickname)) {
			params.put("nickname", nickname);
		}
		// The callback gets the code and message whatever the outcome, and data is always null, so
		// callers must judge success by returnCode alone.
		super.requestByGet("http://users.api.example/handler/UpdateNickName", 0x3c1, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int returnCode,
					String errormsg, JSONObject returnJson) {
				if(callBack != null)
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
			}
		});
	}
	
	// 上传头像
	public void uploadAvatar(File filedata, int type, Map<String, Object> params, final RequestPersonalHttpQueryCallback callBack) {
		// A null map is replaced with a new one; otherwise the caller's own map gets the
		// contenttype, filedata and type entries added to it.
		if(params == null)params = new HashMap<String, Object>();
		params.put("contenttype", "json");
		if(filedata != null)
		params.put("filedata", filedata);
		// The type is sent as a decimal string, e.g. 2 becomes "2".
		params.put("type", "" + type);
		
		super.realRequestByPost("http://users.api.example/handler/UpdatePhotoHead", 0x3c1, params, new BaseHttpQueryStringCallback() {

			@Override
			public void handleBaseHttpQueryResult(int returnCode,
					String errormsg, String retString, AjaxStatus status) {
				// Parsing runs even when returnCode is non-zero. If the body is not JSON or lacks
				// a string "data", photoid stays null and the callback still fires.
				String photoid = null;
				try{
					JSONObject retObj = new JSONObject(retString);
					photoid = retObj.getString("data");
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				if(callBack != null)
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, photoid);
			}
		});
	}

	// 获取系统头像
	public void querySystemAvatar( final RequestSystemAvatarsHttpQueryCallback callBack) {
		Map<String, String> params = new HashMap<String, String>();
		
		super.requestByGet("http://users.api.example/handler/GetDefaultHeadPicList", 0x3c1, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int returnCode,
					String errormsg, JSONObject returnJson) {
				JSONArray arr = null;
				// On failure, both images and arr are reported as null, unlike the success paths,
				// where images is at least an empty list.
				if(returnCode != 0){
					if(callBack != null)
						callBack.handleRequestSystemAvatarsHttpQueryResult(returnCode, errormsg, null, null);
					return;
				}
				// The list is created before parsing, so a JSON error caught below still leaves
				// the callback with a list: empty, or holding the entries built before the error.
				final List<SparseArray<String>> images = new ArrayList<SparseArray<String>>();
				try{
					// A missing "photos" key throws here. The catch below then leaves arr null and
					// images empty, and those are what the final callback receives.
					arr = returnJson.getJSONArray("photos");
					Log.d(TAG, "photos : " + arr.toString());
					
					if(arr == null || arr.length() == 0){
						if(callBack != null)
							callBack.handleRequestSystemAvatarsHttpQueryResult(returnCode, errormsg, images, arr);
						return;
					}
					
					final int length = arr.length();		
					for(int i = 0; i < length; i++){
						String photoid = (String) arr.get(i);
						// Each entry maps key 0 to the index as a string and key 1 to the photo
						// id, e.g. photos ["a","b"] gives {0:"0",1:"a"} and {0:"1",1:"b"}.
						SparseArray<String> kv = new SparseArray<String>();
						kv.put(0, "" + i);
						kv.put(1, photoid);
						images.add(kv);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				if(callBack != null)
					callBack.handleRequestSystemAvatarsHttpQueryResult(returnCode, errormsg, images, arr);
			}
		});
	}
	//修改签名
	public void modifyRemark(String remark, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, String> params = new HashMap<String, String>();
		// A blank remark is left out of the map, so the update is sent without a remark parameter.
		if (!StringUtil.isBlank(remark)) {
			params.put("remark", remark);
		}
		super.requestByGet("http://users.api.example/handler/UpdateUser", 0x3c1, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int returnCode, String errormsg, JSONObject returnJson) {
				// Both branches make the same call with null data; only returnCode tells success
				// from failure.
				if (returnCode != 0) {
					if(callBack != null)
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					return;
				}
				
				if(callBack != null)
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
			}
		});
	}

	//修改勿扰游戏列表
	public void updateGameBlackList(String loginGameList, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, String> params = new HashMap<String, String>();
		// The game list string is put in unchanged, with no blank check, unlike the nickname and
		// remark updates.
		params.put("LoginGameList", loginGameList);
		super.requestByGet("http://users.api.example/handler/UpdateUser", 0x3c1, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int returnCode, String errormsg, JSONObject returnJson) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				if (callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
				}
			}
		});
	}

	//修改是否显示最近游戏
	public void isShowLoginGame(final boolean isShowLoginGame, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		
		// The raw Boolean is put in the map; how it is rendered on the wire is left to the
		// inherited POST helper.
		params.put("IsShowLoginGame", isShowLoginGame);
		super.realRequestByPost("http://users.api.example/handler/UpdateUser", 0x3c1, params, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				if (callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
				}
			}
		});
	}

	//修改隐私
	// "IsPublic":0 //隐私状态 0为不隐私 1为隐私
	public void isPublic(final boolean isPublic, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		// The flag is inverted, e.g. isPublic(true, cb) sends IsPublic=0 and isPublic(false, cb)
		// sends 1.
		params.put("IsPublic", isPublic ? 0 : 1);
		
		super.realRequestByPost("http://null.ask.api.example/handlerv2/UpdateUserBySndaApp", 0x3c1, params, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				if (callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
				}
			}
		});
	}

	//修改是否显示等级
	public void isShowVipLevel(final boolean isShowVipLevel, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		
		params.put("IsShowVipLevel", isShowVipLevel);
		super.realRequestByPost("http://users.api.example/handler/UpdateUser", 0x3c1, params, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				if (callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
				}
			}
		});
	}
	

	public void getMidByUserId(int userid, final RequestPersonalHttpQueryCallback callBack) {
		// Despite its name, this map is passed in the same position as the params map in the other
		// methods.
		Map<String, Object> header = new HashMap<>();
		
		header.put("userid", userid);
		super.realRequestByPost("http://users.api.example/handler/GetMidByUserId", 0x3c1, header, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if ( callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				String mid = null;
				try {
					JSONObject retObj = new JSONObject(retString);
					// The mid is read from data.mid. If data or mid is missing, the JSONException
					// is caught and the callback receives a null mid with the original returnCode.
					mid = retObj.getJSONObject("data").getString("mid");	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if ( callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, mid);
				}
			}
		});
	}

	public void getMidByPhone(String phone, final RequestPersonalHttpQueryCallback callBack) {
		Map<String, Object> header = new HashMap<>();
		
		// The phone string goes under PhoneList as a single value.
		header.put("PhoneList", phone);
		super.realRequestByPost("http://keys.api.example/fk/yaoshi/batchqueryprofile", 937, header, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if ( callBack != null) {
						callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				String mid = null;
				try {
					JSONObject retObj = new JSONObject(retString);
					// First mid is data.mid, or null via the optString default. If data.ValueBody
					// then parses as a non-empty array, element 0's mid replaces it, becoming ""
					// when that element has no mid. A missing ValueBody yields "", and new
					// JSONArray("") throws, so the data.mid value is kept.
					retObj = retObj.getJSONObject("data");
					
					mid = retObj.optString("mid", null);
					
					String valueBody = retObj.optString("ValueBody");
					JSONArray array = new JSONArray(valueBody);
					if (array.length() > 0) {
						retObj = array.getJSONObject(0);
						mid = retObj.optString("mid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if ( callBack != null) {
					callBack.handleRequestPersonalHttpQueryResult(returnCode, errormsg, mid);
				}
			}
		});
	}

	public void loadUserInfoByMid(String mid, String phone, final RequestUserInfoHttpQueryCallback callBack) {
		Map<String, Object> header = new HashMap<>();
		header.put("mid", mid);
		header.put("phone", phone);
		// isshowreal is always sent as false.
		header.put("isshowreal", false);
		super.realRequestByPost("http://users.api.example/handler/GetBasicUserInfo", 0x3c1, header, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				// This default object is what the callback gets if parsing fails. A failed request
				// gets null instead, so a non-null Personal does not prove the parse succeeded.
				Personal personal = new Personal();
				try {
					JSONObject retObj = new JSONObject(retString);
					retObj = retObj.getJSONObject("data");
					
					personal = Personal.parse(retObj);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (callBack != null) {
					callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, personal);
				}
			}
		});
	}
	
	public void loadUserGaskInfo(String bizId, final RequestUserInfoHttpQueryCallback callBack) {
		Map<String, Object> header = new HashMap<>();
		
		header.put("mid", bizId);
		super.realRequestByPost("http://null.ask.api.example/handlerv2/GetUserCardInfoByMid", 961, header, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				Personal personal = new Personal();
				try {
					JSONObject retObj = new JSONObject(retString);
					// This endpoint's payload sits under "Data" with a capital D, while
					// GetBasicUserInfo uses "data".
					retObj = retObj.getJSONObject("Data");
					
					personal = Personal.parseUserCardInfo(retObj);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (callBack != null) {
					callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, personal);
				}
			}
		});
	}
	
	public void isgetallinfo(String mid, final RequestUserInfoHttpQueryCallback callBack) {
		Map<String, Object> header = new HashMap<>();
		
		header.put("mid", mid);
		// Same endpoint and argument as loadUserGaskInfo plus isgetallinfo=true; the reply is
		// parsed with parseUserCardInfoEdit instead.
		header.put("isgetallinfo", true);
		super.realRequestByPost("http://null.ask.api.example/handlerv2/GetUserCardInfoByMid", 961, header, new BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, String retString, AjaxStatus status) {
				if (returnCode != 0) {
					if (callBack != null) {
						callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, null);
					}
					return;
				}
				
				Personal personal = new Personal();
				try {
					JSONObject retObj = new JSONObject(retString);
					retObj = retObj.getJSONObject("Data");
					
					personal = Personal.parseUserCardInfoEdit(retObj);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (callBack != null) {
					callBack.handleRequestUserInfoHttpQueryResult(returnCode, errormsg, personal);
				}
			}
		});
	}
	
	
	// 修改个人资料回调接口
	public interface RequestPersonalHttpQueryCallback{
		/**
		 * data is null for updates, the photo id for uploadAvatar, or the mid for the mid lookups.
		 */
		public void handleRequestPersonalHttpQueryResult(int returnCode, String errormsg, String data);
	}

	// 获取系统头像回调接口
	public interface RequestSystemAvatarsHttpQueryCallback{
		/**
		 * images holds the index/id pairs built from arr; arr is the raw "photos" array, or null
		 * when it could not be read.
		 */
		public void handleRequestSystemAvatarsHttpQueryResult(int returnCode, String errormsg, List<SparseArray<String>> images, JSONArray arr);
	}
	
	// 获取用户详细信息回调接口
	public interface RequestUserInfoHttpQueryCallback {
		public void handleRequestUserInfoHttpQueryResult(int returnCode, String errormsg, Personal personal);
	}
}
