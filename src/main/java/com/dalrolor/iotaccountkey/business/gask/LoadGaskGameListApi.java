/*
 * Loads the list of games for the assistant feature and hands it to a LoadGaskGameListCallback. It
 * tries an in-memory cache first, then the local database and/or the server, depending on the load
 * type. request() returns at once with a cached non-empty list; otherwise a LoadDataTask reads the
 * database off the main thread and, after delivering that result, issues an AQuery JSON request. A
 * successful server reply is parsed, cached for twenty minutes, passed to the callback and written
 * back to the database by a SaveGameList2LocalDbTask. The cache key "gask_game_list" and the
 * default-game preferences are shared between these steps.
 */
package com.dalrolor.iotaccountkey.business.gask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.db.TblGaskGameInfoHandler;
import com.dalrolor.iotaccountkey.business.model.GameInfo;
import com.dalrolor.whq.android.util.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description
 * 获取手游助手支持的游戏列表
 */
public class LoadGaskGameListApi {

    private static final String TAG = LoadGaskGameListApi.class.getSimpleName();

    public static final int LOAD_DATE_TYPE_FROM_LOCAL_DB = 1; // 仅从本地数据库中加载数据

    public static final int LOAD_DATE_TYPE_FROM_SERVER = 2; // 先从本地数据库加载数据，然后从服务端加载数据并更新至数据库

    public static final int LOAD_DATE_TYPE_FROM_SERVER_ONLY = 3; // 仅从服务端加载数据

    /**
     * Cache lifetime for the game list: 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes.
     */
    private static final long CACHE_GAME_LIST_VALID_MILLISECOND = 20 * 60 * 1000;

    private Context ctx = null;

    /**
     * Created from the constructor's context and used for the server request that starts after the
     * database stage.
     */
    private AQuery mAq = null;

    public LoadGaskGameListApi(Context ctx) {
        this.ctx = ctx;
        mAq = new AQuery(ctx);
    }

    /**
     * Returns whatever either the database path or the server path last stored under the cache
     * key. Returns null when nothing is cached or the stored value is not a list.
     */
    public List<GameInfo> getGameListFromCache() {
        List<GameInfo> gameList = null;
        Object cacheValue = CacheManager.getCacheValue("gask_game_list");
        if (null != cacheValue) {
            try {
                gameList = (List<GameInfo>) cacheValue;
            }
            catch (Exception e) {
                Log.e(TAG, TAG + " get game list from cache error: ", e);
            }
        }
        return gameList;
    }

    /**
     * 获取手游助手支持的游戏列表
     * 
     * @param callback
     * @param loadDataType　加载方式枚举值，如 LOAD_DATE_TYPE_FROM_LOCAL_DB
     */
    public void request(final LoadGaskGameListCallback callback,
            final int loadDataType) {
        // A non-empty cached list wins over every load type: the callback gets it with fromServer
        // false and success true, and no task is started. An empty cached list falls through to a
        // fresh load.
        List<GameInfo> gameList = getGameListFromCache();
        if (null != gameList && !gameList.isEmpty()) {
            if (null != callback) {
                callback.callbackAfterLoadedGameList(
                        false, true, gameList);
            }
            return;
        }
        String serverUrl = genereateServerUrl();
        boolean needLoadFromLocalDB = false;
        boolean needLoadFromServer = false;
        // Maps the load type onto the two stages. An unknown value leaves both flags false, so the
        // task runs, does nothing and never calls the callback.
        switch (loadDataType) {
        case LOAD_DATE_TYPE_FROM_LOCAL_DB:
            needLoadFromLocalDB = true;
            break;
        case LOAD_DATE_TYPE_FROM_SERVER:
            needLoadFromLocalDB = true;
            needLoadFromServer = true;
            break;
        case LOAD_DATE_TYPE_FROM_SERVER_ONLY:
            needLoadFromServer = true;
            break;
        default:
            break;
        }

        LoadDataTask loadDataTask = new LoadDataTask(needLoadFromLocalDB, needLoadFromServer,
                callback, serverUrl);
        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it, so the
        // cache write, the first callback and the server request all start on the main thread.
        loadDataTask.execute();
    }

    /**
     * Carries one request through its stages: a database read in the background, then the local
     * result, cache write and optional server request, whose reply is handled by ajaxCallbackv2.
     */
    private class LoadDataTask extends
            AsyncTask<String, String, String> {

        private boolean needLoadFromLocalDB = false;

        private boolean needLoadFromServer = false;

        private LoadGaskGameListCallback callback = null;

        /**
         * Replaced by the database rows when the local stage runs; left empty otherwise.
         */
        private List<GameInfo> gameList = new ArrayList<GameInfo>(0);

        private boolean loadDataIsSuccess = false;

        private String serverUrl = "";

        private LoadDataTask(boolean needLoadFromLocalDB, boolean needLoadFromServer,
                LoadGaskGameListCallback callback, String serverUrl) {
            this.needLoadFromLocalDB = needLoadFromLocalDB;
            this.needLoadFromServer = needLoadFromServer;
            this.callback = callback;
            this.serverUrl = serverUrl;
        }

        @Override
        public String doInBackground(String... params) {
            // 1. load games from local db
            if (needLoadFromLocalDB) {
                // Reads every stored row; success is set as soon as the call returns.
                gameList = TblGaskGameInfoHandler.getAllRecords();
                loadDataIsSuccess = true;
            }
            else {
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The database result is cached and delivered only when a callback was given; with a
            // null callback the list is neither cached nor reported. In the FROM_SERVER mode the
            // callback therefore fires twice: first with the database list (fromServer false),
            // later with the server result.
            if (needLoadFromLocalDB && null != callback) {
                CacheManager.putCacheValue("gask_game_list",
                        gameList, CACHE_GAME_LIST_VALID_MILLISECOND);
                callback.callbackAfterLoadedGameList(false, loadDataIsSuccess, gameList);
            }
            if (needLoadFromServer) {
                // The server request times out after 5 * 1000 = 5000 ms. Its reply arrives on
                // ajaxCallbackv2, which reports to this task's callback.
                ajaxCallbackv2.timeout(5 * 1000);
                mAq.ajax(serverUrl, JSONObject.class, ajaxCallbackv2);
            }
        }

        /**
         * 从网络获取游戏列表数据回调处理
         */
        private AjaxCallback<JSONObject> ajaxCallbackv2 = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url,
                    JSONObject jsonReponse, AjaxStatus status) {
                JSONObject responseObj = jsonReponse;
                try {
                    // A reply counts as successful only when it is non-null and its "Code" field
                    // is 0. A missing "Code" throws JSONException and takes the failure path
                    // below.
                    if (null != responseObj
                            && 0 == responseObj.getInt("Code")) {
                        // 默认游戏id
                        PreferenceUtil.setIntValue("gask_default_game_id",
                                89, null);
                        // 默认游戏名称
                        PreferenceUtil.setStringValue(
                                "gask_default_game_name",
                                "\u9f99\u4e4b\u8c37", null);
                        // The default-game preferences were just reset to fixed values;
                        // parseGameListJson overwrites them for every entry flagged isdefault, so
                        // the last flagged entry wins.
                        GameInfo params = new GameInfo();
                        List<GameInfo> gameInfoList = parseGameListJson(
                                responseObj.getJSONArray("Data"),
                                params);
                        // The parsed list replaces the cache even when it is empty or cut short,
                        // because parseGameListJson returns whatever it read before an error.
                        CacheManager.putCacheValue(
                                "gask_game_list",
                                gameInfoList, CACHE_GAME_LIST_VALID_MILLISECOND);

                        if (null != callback) {
                            callback.callbackAfterLoadedGameList(true, true, gameInfoList);
                        }
                        // 更新数据库中的数据
                        new SaveGameList2LocalDbTask(gameInfoList).execute();
                    }
                    else {
                        // A null reply or a non-zero Code reports failure with an empty list and
                        // leaves both cache and database untouched.
                        if (null != callback) {
                            callback.callbackAfterLoadedGameList(
                                    true, false, new ArrayList<GameInfo>(0));
                        }
                    }
                }
                catch (JSONException e) {
                    // A malformed envelope is reported the same way as a server error.
                    if (null != callback) {
                        callback.callbackAfterLoadedGameList(
                                true, false, new ArrayList<GameInfo>(0));
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces the stored games with the server list: all rows are removed before the new ones are
     * saved, so afterwards the table holds only this list.
     */
    private class SaveGameList2LocalDbTask extends
            AsyncTask<String, String, String> {

        private List<GameInfo> gameList = new ArrayList<GameInfo>(0);

        private SaveGameList2LocalDbTask(List<GameInfo> gameList) {
            this.gameList = gameList;
        }

        @Override
        public String doInBackground(String... params) {
            TblGaskGameInfoHandler.removeAllRecords();
            TblGaskGameInfoHandler.saveRecords(gameList);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Builds one GameInfo per array element from its string "id" and "name". If an element fails,
     * the exception is logged and the entries built before it are returned; for example, a
     * three-element array whose second element lacks "name" yields a one-element list.
     */
    private List<GameInfo> parseGameListJson(
            JSONArray jsonArray, GameInfo params) {
        Log.i(TAG, "game list JSONArray: " + jsonArray);
        List<GameInfo> paramsList = new ArrayList<GameInfo>(0);
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameInfo param = new GameInfo();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                param.setId(jsonObj.getString("id"));
                param.setName(jsonObj.getString("name"));
                if (jsonObj.has("isdefault")) {
                    if (jsonObj.getBoolean("isdefault")) {
                        // The id is read here with getInt, while GameInfo gets it with getString.
                        // A flagged entry whose id is not numeric throws, so that entry is not
                        // added and parsing stops there.
                        PreferenceUtil.setIntValue("gask_default_game_id",
                                jsonObj.getInt("id"), null);
                        PreferenceUtil.setStringValue("gask_default_game_name",
                                jsonObj.getString("name"), null);
                    }
                }
                paramsList.add(param);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "parse jsonArray[" + jsonArray + "] error: ", e);
        }
        return paramsList;
    }

    /**
     * Per request this is called once from the cache path, once or twice from the load stages, or
     * not at all for an unknown load type.
     */
    public interface LoadGaskGameListCallback {
        /**
         * 从服务端或者本地数据库获取游戏列表后刷新ui
         * 
         * @param fromServer 是否从服务端获取数据
         * @param isSuccess true - 回调处理处理成功；false - 回调处理失败
         * @param gameList 游戏列表
         */
        public void callbackAfterLoadedGameList(
                boolean fromServer, boolean isSuccess, List<GameInfo> gameList);
    }

    /**
     * Fixed endpoint for the game list; no query parameters are added.
     */
    private String genereateServerUrl() {
        return "http://null.ask.example/handlerv2/Getgamelist";
    }
}
