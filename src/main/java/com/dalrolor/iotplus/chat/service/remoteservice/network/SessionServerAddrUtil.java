/*
 * Resolves the chat session server addresses, each in "host:port" form, that a connector can try
 * in order. getSessionServer keeps the last list in memory for five minutes. When that list is
 * missing or stale, findServer asks a configuration HTTP endpoint for a fresh list and stores it
 * in the "app" preferences. If the request fails, the stored list is used, or a built-in default
 * when nothing is stored.
 */
package com.dalrolor.iotplus.chat.service.remoteservice.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SessionServerAddrUtil {

    private static final String TAG = "GCHAT";
    /**
     * Cached address list, shared by all callers; resetServer clears it so the next
     * getSessionServer call fetches again whatever its age.
     */
    private static String[] server = null;
    private static long lastGetTime = 0;

    public static void resetServer(){
        server = null;
    }

    public static String[] getSessionServer(Context context){
        // 5 * 60 * 1000 = 300000 ms, so a list fetched 299 s ago is reused while one fetched 301 s
        // ago is replaced.
        boolean valid = System.currentTimeMillis() - lastGetTime <= 5 * 60 * 1000;
        if(server != null && valid){
            return server;
        }
        server = findServer(context);
        lastGetTime = System.currentTimeMillis();
        return server;
    }

    public static void saveAddr(Context context, String addr){
        SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("session_server_addr", addr);
        editor.commit();
    }

    public static String getAddr(Context context){
        SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // The built-in default is returned only when nothing has been saved under this key.
        return sp.getString("session_server_addr", "203.0.113.10:8828");
    }

    private static String[] findServer(Context context) {
        // 访问管理端找服务器
        BasicHttpParams httpParams = new BasicHttpParams();
        // Connection and read timeouts of 3000 ms each bound how long this lookup can block its
        // caller.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 3 * 1000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        int appId = AppInfoUtil.getAppId(context);
        String url = "http://chat-config.example/service/mcGetChatAddrs?appId=" + appId + "&platform=1";
        HttpGet httpGet = new HttpGet(url);
        try{
            HttpResponse resp = httpClient.execute(httpGet);
            // A non-200 status throws nothing and goes straight to the stored-address fallback
            // below.
            if (resp.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = resp.getEntity();
                String s = entity == null ? null : EntityUtils.toString(entity, "utf-8");
                Log.i(TAG, "mcGetChatAddrs response=" + s);
                // 找到地址
                JSONObject obj = new JSONObject(s);
                // A body without a "data" object makes data null, so the next line throws and the
                // catch below leads to the fallback.
                JSONObject data = obj.optJSONObject("data");
                String addrs = data.optString("addrs");
                if(TextUtils.isEmpty(addrs)){
                    throw new Exception("null addrs");
                }
                // Commas, semicolons and spaces all become tabs so one split handles every
                // separator: "a:1,b:2;c:3" becomes "a:1\tb:2\tc:3", and it is saved in that tab
                // form to match the split in the fallback.
                addrs = addrs.replace(",", "\t");
                addrs = addrs.replace(";", "\t");
                addrs = addrs.replace(" ", "\t");
                saveAddr(context, addrs);
                return StringUtils.splitString(addrs, "\t");
            }
        }catch (Exception ex){
            Log.e(TAG, "mcGetChatAddrs exception, e=" + ex.getMessage());
        } finally {
            // Runs on success and on failure, so the request is released before the method
            // returns.
            httpGet.abort();
        }
        // 在读本地地址
        String addrs = getAddr(context);
        // 如果指定禁止使用默认地址的话，设置地址为空字符串
        if(AppInfoUtil.getString(context, "noBackupUrl", "0").equals("1")){
            addrs = "";
        }
        return StringUtils.splitString(addrs, "\t");
    }

}
