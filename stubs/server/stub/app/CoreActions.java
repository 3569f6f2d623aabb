/*
 * Stand-in, not the project's code: the app server's account and device actions. The
 * profile actions (createUserInfo, updateUserInfo, getGameList, checkClientVersion) are the
 * personal area's (PersonalActions), over the same user records.
 * loginMobile accepts a ticket the sign-in stand-in gave out (SignInStub.userForTicket) and opens
 * an app session, which is also the user's chat ticket. The server keeps users, devices, rooms,
 * routers, scenes, banners and the feature flags in memory; it starts empty, and a run may load a
 * seed file (-Dstub.seed=path, or loadSeed) of them. Device commands change the stored device
 * state; there is no real device, and the device stand-ins add themselves (deviceregister).
 *
 * Seed file (JSON; every part optional):
 * {"config":{"showmsg":"","shownotice":0,"irdisplay":1,"malldisplay":0},
 *  "users":[{"userId":"...","nickName":"...","portrait":"...","gender":0,...}],
 *  "devices":[{"owner":"<userId>","mcuid":"...","mcuname":"...","gourl":"...","isonline":1,
 *              "roomid":"...","routerid":"...","datatype":1,"datapoint":"{\"status\":0}",...}],
 *  "rooms":[{"owner":"...","roomid":"...","roomname":"..."}],
 *  "routers":[{"owner":"...","routerid":"...","routername":"..."}],
 *  "scenes":[{"owner":"...","sceneid":"...","scenename":"...","pictureurl":"...",
 *             "actions":[{"mcuid":"...","datatype":1,"datapoint":"{\"status\":1}"}]}],
 *  "banners":[{"ad_image":"...","ad_name":"...","ad_url":{"android":"..."},"ad_url_open_type":0,"gourl":"..."}],
 *  and what PersonalActions.load reads: "games", "appVersion"}
 */
package stub.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stub.app.AppServer.AppError;
import stub.app.AppServer.Call;
import stub.signin.SignInStub;

public final class CoreActions {
    /**
     * The users the server knows: userId -> the user's profile as the app sent it (UserInfo
     * fields, flat) with "userId". A user without a nickName is new.
     */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** Devices by mcuid; each carries "owner" (userId). */
    public static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> ROOMS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> ROUTERS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> SCENES = new ConcurrentHashMap<>();
    static final List<JsonObject> BANNERS = new ArrayList<>();
    static final JsonObject CONFIG = new JsonObject();
    /** Per user: when its devices / scenes last changed. */
    static final Map<String, String> DEVICE_TIME = new ConcurrentHashMap<>();
    static final Map<String, String> SCENE_TIME = new ConcurrentHashMap<>();
    private static final AtomicLong CLOCK = new AtomicLong(System.currentTimeMillis());

    private CoreActions() {
    }

    public static synchronized void install() {
        AppServer.register("loginMobile", CoreActions::loginMobile);
        AppServer.register("logout", call -> {
            AppServer.closeSession(call.str("BpeSessionId"));
            return null;
        });
        AppServer.register("qrcodeidtouserid", call -> {
            call.user();
            String userId = call.str("qrcodeid");
            if (userId == null || !USERS.containsKey(userId)) {
                throw new AppError(PersonalActions.NO_DATA, "no such user");
            }
            JsonObject data = new JsonObject();
            data.addProperty("userid", userId);
            return data;
        });
        AppServer.register("getconfig", call -> CONFIG.deepCopy());
        AppServer.register("statuschanged", call -> {
            String userId = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("deviceupdatetime", DEVICE_TIME.computeIfAbsent(userId, k -> tick()));
            data.addProperty("sceneupdatetime", SCENE_TIME.computeIfAbsent(userId, k -> tick()));
            return data;
        });
        AppServer.register("querydevices", CoreActions::queryDevices);
        AppServer.register("querydisplayscenes", call -> {
            String userId = call.user();
            JsonArray list = new JsonArray();
            for (JsonObject scene : owned(SCENES, userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("sceneid", str(scene, "sceneid"));
                row.addProperty("scenename", str(scene, "scenename"));
                row.addProperty("pictureurl", str(scene, "pictureurl"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("sceneinfos", list.toString());
            return data;
        });
        AppServer.register("excutescene", CoreActions::executeScene);
        AppServer.register("getcircleinfobygameid", call -> {
            call.user();
            JsonObject data = new JsonObject();
            data.addProperty("game_background", CONFIG.has("game_background") ? CONFIG.get("game_background").getAsString() : "");
            return data;
        });
        AppServer.register("querycirclefirstad", call -> {
            call.user();
            JsonObject data = new JsonObject();
            synchronized (BANNERS) {
                data.addProperty("ad_list", array(BANNERS).toString());
            }
            return data;
        });
        AppServer.register("querymyrooms", call -> groups(call, ROOMS, "roomid", "roomname", "roominfos"));
        AppServer.register("queryallrouters", call -> groups(call, ROUTERS, "routerid", "routername", "routerinfos"));
        AppServer.register("setdevicedata", CoreActions::setDeviceData);
        AppServer.register("deletedevice", call -> {
            String userId = call.user();
            JsonObject device = ownDevice(userId, call.str("mcuid"));
            DEVICES.remove(str(device, "mcuid"));
            DEVICE_TIME.put(userId, tick());
            return null;
        });
        AppServer.register("getdevicedata", call -> {
            String userId = call.user();
            String mcuid = call.str("mcuid");
            JsonObject device = mcuid == null ? null : DEVICES.get(mcuid);
            JsonObject data = new JsonObject();
            boolean mine = device != null && userId.equals(str(device, "owner"));
            data.addProperty("isregisted", mine ? 1 : 0);
            data.addProperty("mcuid", mcuid);
            data.addProperty("mcuname", mine ? str(device, "mcuname") : "");
            data.addProperty("note", mine ? str(device, "note") : "");
            return data;
        });
        // Not the app's: a device stand-in on the Wi-Fi reports itself as its user's (stub.device.DeviceCloud).
        AppServer.register("deviceregister", call -> {
            String userId = call.str("userid");
            String mcuid = call.str("mcuid");
            if (userId == null || userId.isEmpty() || mcuid == null) {
                throw new AppError(-10297303, "userid or mcuid missing");
            }
            JsonObject device = new JsonObject();
            device.addProperty("owner", userId);
            device.addProperty("mcuid", mcuid);
            device.addProperty("mcuname", call.str("mcuname"));
            device.addProperty("isonline", 1);
            device.addProperty("datatype", 1);
            device.addProperty("datapoint", "{\"status\":0}");
            DEVICES.put(mcuid, device);
            DEVICE_TIME.put(userId, tick());
            return null;
        });
        String seed = System.getProperty("stub.seed");
        if (seed != null && !seed.isEmpty()) {
            try {
                loadSeed(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("seed file " + seed, e);
            }
        }
    }

    /** Forgets everything (for tests). */
    public static synchronized void reset() {
        USERS.clear();
        DEVICES.clear();
        ROOMS.clear();
        ROUTERS.clear();
        SCENES.clear();
        synchronized (BANNERS) {
            BANNERS.clear();
        }
        for (String key : new ArrayList<>(CONFIG.keySet())) {
            CONFIG.remove(key);
        }
        DEVICE_TIME.clear();
        SCENE_TIME.clear();
    }

    /** Adds the seed's users, devices, rooms, routers, scenes, banners and flags (games and app version: PersonalActions.load). */
    public static synchronized void loadSeed(String json) {
        JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
        if (seed.has("config")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
                CONFIG.add(e.getKey(), e.getValue());
            }
        }
        for (JsonObject user : objects(seed, "users")) {
            USERS.put(str(user, "userId"), user.deepCopy());
        }
        for (JsonObject device : objects(seed, "devices")) {
            DEVICES.put(str(device, "mcuid"), device.deepCopy());
        }
        for (JsonObject room : objects(seed, "rooms")) {
            ROOMS.put(str(room, "roomid"), room.deepCopy());
        }
        for (JsonObject router : objects(seed, "routers")) {
            ROUTERS.put(str(router, "routerid"), router.deepCopy());
        }
        for (JsonObject scene : objects(seed, "scenes")) {
            SCENES.put(str(scene, "sceneid"), scene.deepCopy());
        }
        synchronized (BANNERS) {
            BANNERS.addAll(objects(seed, "banners"));
        }
        PersonalActions.load(seed);
        DEVICE_TIME.clear();
        SCENE_TIME.clear();
    }

    // ---- account ----

    /** The login status fields kept in a user's record besides its profile. */
    private static final List<String> STATUS_FIELDS = Arrays.asList("gameId", "gameName", "areaId", "areaName",
            "serverId", "serverName", "isTodaySign", "todaySignTime", "gameIcon", "userFrom", "expertGameIds");

    private static Object loginMobile(Call call) throws AppError {
        String userId = SignInStub.userForTicket(call.str("ticket"));
        if (userId == null) {
            throw new AppError(-10297011, "ticket is not valid");
        }
        JsonObject user = USERS.computeIfAbsent(userId, id -> {
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            return u;
        });
        String sessionId = AppServer.openSession(userId);
        stub.chat.ChatSessionStub.acceptTicket(userId, sessionId);
        JsonObject status = new JsonObject();
        JsonObject userInfo = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (STATUS_FIELDS.contains(e.getKey())) {
                status.add(e.getKey(), e.getValue().deepCopy());
            } else if (!e.getKey().equals("userId")) {
                userInfo.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        boolean isNew = str(user, "nickName").isEmpty();
        if (!isNew) {
            status.add("userInfo", PersonalActions.withAvatar(userInfo));
        }
        status.addProperty("BpeSessionId", sessionId);
        status.addProperty("userId", userId);
        status.addProperty("isNew", isNew ? 1 : 0);
        return status;
    }

    // ---- devices ----

    private static Object queryDevices(Call call) throws AppError {
        String userId = call.user();
        String groupId = call.str("groupid");
        JsonArray list = new JsonArray();
        for (JsonObject device : owned(DEVICES, userId)) {
            if (groupId != null && !groupId.isEmpty()
                    && !groupId.equals(str(device, "roomid")) && !groupId.equals(str(device, "routerid"))) {
                continue;
            }
            JsonObject row = device.deepCopy();
            row.remove("owner");
            JsonObject room = str(device, "roomid").isEmpty() ? null : ROOMS.get(str(device, "roomid"));
            row.addProperty("roomname", room == null ? "" : str(room, "roomname"));
            for (String key : new String[]{"isonline", "datatype", "isshare"}) {
                if (!row.has(key)) {
                    row.addProperty(key, 0);
                }
            }
            if (!row.has("datapoint")) {
                row.addProperty("datapoint", "{}");
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("mcuinfos", list.toString());
        return data;
    }

    private static Object setDeviceData(Call call) throws AppError {
        String userId = call.user();
        JsonObject device = ownDevice(userId, call.str("mcuid"));
        applyDatapoint(device, call.str("datapoint"));
        if (call.str("datatype") != null) {
            device.addProperty("datatype", Integer.parseInt(call.str("datatype")));
        }
        DEVICE_TIME.put(userId, tick());
        return null;
    }

    private static Object executeScene(Call call) throws AppError {
        String userId = call.user();
        JsonObject scene = call.str("sceneid") == null ? null : SCENES.get(call.str("sceneid"));
        if (scene == null || !userId.equals(str(scene, "owner"))) {
            throw new AppError(PersonalActions.NO_DATA, "no such scene");
        }
        for (JsonObject action : objects(scene, "actions")) {
            JsonObject device = DEVICES.get(str(action, "mcuid"));
            if (device != null && userId.equals(str(device, "owner"))) {
                applyDatapoint(device, str(action, "datapoint"));
            }
        }
        DEVICE_TIME.put(userId, tick());
        return null;
    }

    /** Merges the command's data points into the device's stored state. */
    private static void applyDatapoint(JsonObject device, String datapoint) throws AppError {
        if (datapoint == null || datapoint.isEmpty()) {
            throw new AppError(-10297303, "datapoint missing");
        }
        JsonObject change;
        try {
            change = JsonParser.parseString(datapoint).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new AppError(-10297303, "datapoint is not JSON");
        }
        JsonObject state;
        try {
            state = JsonParser.parseString(str(device, "datapoint")).getAsJsonObject();
        } catch (RuntimeException e) {
            state = new JsonObject();
        }
        for (Map.Entry<String, JsonElement> e : change.entrySet()) {
            state.add(e.getKey(), e.getValue());
        }
        device.addProperty("datapoint", state.toString());
    }

    private static JsonObject ownDevice(String userId, String mcuid) throws AppError {
        JsonObject device = mcuid == null ? null : DEVICES.get(mcuid);
        if (device == null || !userId.equals(str(device, "owner"))) {
            throw new AppError(PersonalActions.NO_DATA, "no such device");
        }
        return device;
    }

    private static Object groups(Call call, Map<String, JsonObject> groups, String idKey, String nameKey,
                                 String listKey) throws AppError {
        String userId = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject group : owned(groups, userId)) {
            int count = 0;
            for (JsonObject device : owned(DEVICES, userId)) {
                if (str(group, idKey).equals(str(device, idKey))) {
                    count++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty(idKey, str(group, idKey));
            row.addProperty(nameKey, str(group, nameKey));
            row.addProperty("mcunum", count);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty(listKey, list.toString());
        return data;
    }

    // ---- helpers ----

    private static List<JsonObject> owned(Map<String, JsonObject> items, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (userId.equals(str(item, "owner"))) {
                list.add(item);
            }
        }
        return list;
    }

    private static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (parent.has(key) && parent.get(key).isJsonArray()) {
            for (JsonElement e : parent.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String tick() {
        return Long.toString(CLOCK.incrementAndGet());
    }
}
