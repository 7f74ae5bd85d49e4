// Stand-in for the app's REST server (ApiService): an in-process HTTP server on a free loopback port keeping its
// data in memory, loaded from seed.json beside this file; a refusal answers an error status with {"err": "..."}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    /** The date text the app's DateSerializer reads. */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Path words that are not ids after person/, serviceorder/ and serviceprovider/. */
    private static final List<String> WORDS = Arrays.asList("searchByIdentifier", "create", "search",
            "getSmsNotifyContent", "processServiceOrder", "addCommunityProvider", "serviceType");

    private static final Gson gson = new Gson();
    private static final Random random = new SecureRandom();
    private static HttpServer server;
    private static final Map<String, JsonObject> persons = new LinkedHashMap<>();
    private static final Map<String, JsonObject> providers = new LinkedHashMap<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, JsonObject> streets = new LinkedHashMap<>();
    private static JsonObject serviceTypes;
    private static JsonObject keyValues;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int nextId;

    private ApiServer() {
    }

    /** Starts the server once (later calls only answer) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::exchange);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forgets every change, session, code and file and reloads the seed data. */
    public static synchronized void reset() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        persons.clear();
        providers.clear();
        orders.clear();
        streets.clear();
        tokens.clear();
        codes.clear();
        lastCodes.clear();
        files.clear();
        index(seed.getAsJsonArray("persons"), persons);
        index(seed.getAsJsonArray("providers"), providers);
        index(seed.getAsJsonArray("orders"), orders);
        for (Map.Entry<String, JsonElement> province : seed.getAsJsonObject("streets").entrySet()) {
            for (Map.Entry<String, JsonElement> city : province.getValue().getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> district : city.getValue().getAsJsonObject().entrySet()) {
                    for (JsonElement name : district.getValue().getAsJsonArray()) {
                        JsonObject street = new JsonObject();
                        street.addProperty("id", "st" + (streets.size() + 1));
                        street.addProperty("province", province.getKey());
                        street.addProperty("city", city.getKey());
                        street.addProperty("district", district.getKey());
                        street.add("street", name);
                        streets.put(str(street, "id"), street);
                    }
                }
            }
        }
        serviceTypes = seed.getAsJsonObject("serviceTypes");
        keyValues = seed.getAsJsonObject("keyValues");
        nextId = 100;
    }

    /** The last verification code sent by SMS to this mobile, null when none was sent. */
    public static synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The bytes of an uploaded file by the name the upload answered with, null when unknown. */
    public static synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static void index(JsonArray items, Map<String, JsonObject> into) {
        for (JsonElement item : items) {
            into.put(str(item.getAsJsonObject(), "id"), item.getAsJsonObject());
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            synchronized (ApiServer.class) {
                out = answer(ex);
            }
        } catch (Refusal r) {
            status = r.status;
            out = err(r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            out = err("请求格式错误");
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonElement answer(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().substring(1).split("/");
        String id = null;
        if (seg.length > 1 && Arrays.asList("person", "serviceorder", "serviceprovider").contains(seg[0])) {
            if (!WORDS.contains(seg[1])) {
                id = seg[1];
                seg[1] = "{id}";
            } else if (seg.length == 3) {
                id = seg[2];
                seg[2] = "{id}";
            }
        }
        String route = ex.getRequestMethod() + " " + String.join("/", seg);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = type.startsWith("application/x-www-form-urlencoded")
                ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        JsonObject json = type.contains("json") ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                .getAsJsonObject() : new JsonObject();

        JsonObject me = null;
        if (!route.startsWith("POST auth/") && !route.equals("POST user/createClient")
                && !route.equals("POST user/resetPassword")) {
            String auth = ex.getRequestHeaders().getFirst("authorization");
            me = auth != null && auth.startsWith("Bearer ") ? persons.get(tokens.get(auth.substring(7))) : null;
            if (me == null) throw new Refusal(401, "登录已失效，请重新登录");
        }

        switch (route) {
            case "POST auth/sendVerifyCode": {
                String mobile = form.get("mobile"), role = form.get("userRole"), purpose = form.get("type");
                if ("register".equals(purpose) && account(mobile, role) != null) throw new Refusal(400, "该手机号已注册");
                if ("reset".equals(purpose) && account(mobile, role) == null) throw new Refusal(404, "该手机号未注册");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(role + "/" + mobile + "/" + purpose, code);
                lastCodes.put(mobile, code);
                System.out.println("[ApiServer] SMS to " + mobile + ": 您的验证码是" + code + "，请勿告诉他人。");
                return ok();
            }
            case "POST auth/clientAuth": {
                JsonObject person = account(form.get("identifier"), form.get("userRole"));
                if (person == null || !str(person, "password").equals(form.get("password"))) {
                    throw new Refusal(400, "手机号或密码错误");
                }
                return signIn(person);
            }
            case "POST user/createClient": {
                String mobile = form.get("mobile"), role = form.get("userRole");
                checkCode(role, mobile, "register", form.get("code"));
                JsonObject person = new JsonObject();
                person.addProperty("id", "p" + nextId++);
                person.addProperty("role", role);
                person.addProperty("mobile", mobile);
                person.addProperty("password", form.get("password"));
                person.add("contacts", new JsonArray());
                person.add("streets", new JsonArray());
                persons.put(str(person, "id"), person);
                return signIn(person);
            }
            case "POST user/resetPassword": {
                String mobile = form.get("mobile"), role = form.get("userRole");
                checkCode(role, mobile, "reset", form.get("code"));
                account(mobile, role).addProperty("password", form.get("newPassword"));
                return ok();
            }
            case "GET person/{id}":
                return person(find(persons, id, "用户不存在"), me);
            case "PUT person/{id}": {
                JsonObject person = find(persons, id, "用户不存在");
                for (String field : new String[]{"name", "sex", "headImg"}) {
                    if (form.containsKey(field)) person.addProperty(field, form.get(field));
                }
                if (form.containsKey("birthDay")) {
                    // Retrofit sends a Date field as Date.toString()
                    person.addProperty("birthDay", text(parse(form.get("birthDay"), "EEE MMM dd HH:mm:ss zzz yyyy", null)));
                }
                return person(person, me);
            }
            case "GET person/{id}/findPersonInfo":
                return info(find(persons, id, "用户不存在"), me);
            case "POST person/searchByIdentifier/{id}": {
                for (JsonObject person : persons.values()) {
                    if (id.equals("DEVICE:" + str(person, "device"))) {
                        return info(person, me);
                    }
                }
                throw new Refusal(404, "未找到该设备的用户");
            }
            case "GET person/{id}/getContacts": {
                JsonArray list = new JsonArray();
                for (JsonElement friend : find(persons, id, "用户不存在").getAsJsonArray("contacts")) {
                    if (persons.containsKey(friend.getAsString())) list.add(info(persons.get(friend.getAsString()), me));
                }
                return list;
            }
            case "POST person/{id}/addContact": {
                JsonObject person = find(persons, id, "用户不存在");
                String device = str(json, "imei");
                for (JsonObject owner : persons.values()) {
                    if (device != null && device.equals(str(owner, "device"))) {
                        if (owner == person) throw new Refusal(400, "不能添加自己为联系人");
                        JsonPrimitive friend = new JsonPrimitive(str(owner, "id"));
                        if (!person.getAsJsonArray("contacts").contains(friend)) person.getAsJsonArray("contacts").add(friend);
                        return ok();
                    }
                }
                throw new Refusal(404, "未找到该设备的用户");
            }
            case "POST person/{id}/removeContact":
                find(persons, id, "用户不存在").getAsJsonArray("contacts").remove(new JsonPrimitive(form.get("friendId")));
                return ok();

            case "POST serviceorder/create": {
                JsonObject order = new JsonObject();
                order.addProperty("id", "o" + nextId++);
                copy(json, order, "person", "provider", "content", "startTime", "endTime");
                order.addProperty("community", str(me, "id"));
                order.addProperty("status", "created");
                order.addProperty("createdAt", text(new Date()));
                find(persons, str(order, "person"), "服务对象不存在");
                find(providers, str(order, "provider"), "服务人员不存在");
                orders.put(str(order, "id"), order);
                return order;
            }
            case "GET serviceorder/search": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    JsonObject provider = providers.get(str(order, "provider"));
                    if (matches(order, query, "community") && matches(order, query, "status") && matches(order, query, "person")
                            && (query.containsKey("community") || !"provider".equals(str(me, "role"))
                            || provider != null && str(me, "mobile").equals(str(provider, "mobile")))) {
                        JsonObject listed = order.deepCopy();
                        JsonObject person = persons.get(str(order, "person"));
                        listed.remove("person");
                        if (person != null) listed.add("person", info(person, me));
                        list.add(listed);
                    }
                }
                return list;
            }
            case "GET serviceorder/{id}":
                return find(orders, id, "服务单不存在");
            case "PUT serviceorder/{id}":
                copy(json, find(orders, id, "服务单不存在"), "community", "person", "provider", "content", "startTime",
                        "endTime", "status");
                return orders.get(id);
            case "DELETE serviceorder/{id}":
                find(orders, id, "服务单不存在");
                orders.remove(id);
                return ok();
            case "POST serviceprovider/processServiceOrder": {
                JsonObject order = find(orders, str(json, "serviceOrderID"), "服务单不存在");
                String step = str(json, "processType");
                order.addProperty("status", "start".equals(step) ? "processing" : "processed");
                order.addProperty(step + "Location", str(json, "location"));
                return order;
            }
            case "GET serviceorder/getSmsNotifyContent": {
                JsonObject person = find(persons, query.get("unGuardian"), "服务对象不存在");
                JsonObject provider = find(providers, query.get("serviceProvider"), "服务人员不存在");
                JsonObject sms = new JsonObject();
                sms.addProperty("content", "【社区服务】您好，" + str(provider, "name") + "将于" + query.get("serviceTime")
                        + "为" + str(person, "name") + "提供服务：" + query.get("serviceContent") + "。如有疑问请联系社区。");
                return sms;
            }

            case "GET serviceprovider/search": {
                JsonArray list = new JsonArray();
                for (JsonObject provider : providers.values()) {
                    if (matches(provider, query, "community")) list.add(provider);
                }
                return list;
            }
            case "GET serviceprovider/serviceType":
                return serviceTypes;
            case "GET serviceprovider/{id}": {
                JsonObject detail = find(providers, id, "服务人员不存在").deepCopy();
                JsonObject street = streets.get(str(detail, "street"));
                detail.remove("street");
                if (street != null) detail.add("street", street);
                return detail;
            }
            case "POST serviceprovider/addCommunityProvider": {
                JsonObject provider = new JsonObject();
                provider.addProperty("id", "sp" + nextId++);
                provider.addProperty("community", str(me, "id"));
                copy(json, provider, "name", "mobile", "serviceType", "community", "street");
                providers.put(str(provider, "id"), provider);
                return provider;
            }
            case "PUT serviceprovider/{id}":
                copy(json, find(providers, id, "服务人员不存在"), "name", "mobile", "serviceType", "community", "street");
                return providers.get(id);
            case "DELETE serviceprovider/{id}":
                find(providers, id, "服务人员不存在");
                providers.remove(id);
                return ok();

            case "GET servicestreet/queryAll": {
                JsonObject all = new JsonObject();
                for (JsonObject street : streets.values()) {
                    if (!all.has(str(street, "province"))) all.add(str(street, "province"), new JsonObject());
                    JsonObject cities = all.getAsJsonObject(str(street, "province"));
                    if (!cities.has(str(street, "city"))) cities.add(str(street, "city"), new JsonArray());
                    cities.getAsJsonArray(str(street, "city")).add(street);
                }
                return all;
            }
            case "GET user/queryCommunityStreets":
                return streetsOf(find(persons, query.get("personID"), "用户不存在"));
            case "POST user/addCommunityStreet":
            case "POST user/removeCommunityStreet": {
                JsonArray mine = find(persons, str(json, "personID"), "用户不存在").getAsJsonArray("streets");
                JsonPrimitive street = new JsonPrimitive(str(find(streets, str(json, "streetID"), "街道不存在"), "id"));
                mine.remove(street);
                if (route.endsWith("addCommunityStreet")) mine.add(street);
                return ok();
            }
            case "GET keyValue/search": {
                JsonArray result = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : keyValues.entrySet()) {
                    if (!query.containsKey("key") || entry.getKey().equals(query.get("key"))) {
                        JsonObject keyValue = new JsonObject();
                        keyValue.addProperty("key", entry.getKey());
                        keyValue.add("value", entry.getValue());
                        result.add(keyValue);
                    }
                }
                JsonObject found = new JsonObject();
                found.add("result", result);
                return found;
            }
            case "POST file/upload":
                return upload(type, body);
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    /** Keeps each file part of a multipart body and answers with the names they are stored under. */
    private static JsonElement upload(String type, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) throw new Refusal(400, "没有上传文件");
        JsonArray stored = new JsonArray();
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String fileName = UUID.randomUUID().toString().replace("-", "") + "_" + name.group(1);
                files.put(fileName, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject item = new JsonObject();
                item.addProperty("filename", fileName);
                stored.add(item);
            }
        }
        if (stored.size() == 0) throw new Refusal(400, "没有上传文件");
        JsonObject answer = new JsonObject();
        answer.add("files", stored);
        return answer;
    }

    /** A fresh session: the person with a new token and IM token ("personId:random", the IM stand-in reads the id). */
    private static JsonElement signIn(JsonObject person) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(person, "id"));
        person.addProperty("token", token);
        person.addProperty("rongToken", str(person, "id") + ":" + UUID.randomUUID());
        return person(person, person);
    }

    private static void checkCode(String role, String mobile, String purpose, String code) {
        if (isEmpty(code) || !code.equals(codes.get(role + "/" + mobile + "/" + purpose))) {
            throw new Refusal(400, "验证码错误");
        }
        codes.remove(role + "/" + mobile + "/" + purpose);
    }

    private static JsonObject account(String mobile, String role) {
        for (JsonObject person : persons.values()) {
            if (str(person, "mobile").equals(mobile) && str(person, "role").equals(role)) return person;
        }
        return null;
    }

    /** The person as bean.Person reads it; tokens only for the caller's own record. */
    private static JsonObject person(JsonObject person, JsonObject me) {
        JsonObject out = new JsonObject();
        copy(person, out, "id", "mobile", "name", "sex", "birthDay", "headImg");
        if (person == me) copy(person, out, "token", "rongToken");
        out.add("streets", streetsOf(person));
        return out;
    }

    /** The person's streets that still exist, in the order they were added. */
    private static JsonArray streetsOf(JsonObject person) {
        JsonArray list = new JsonArray();
        for (JsonElement street : person.getAsJsonArray("streets")) {
            if (streets.containsKey(street.getAsString())) list.add(streets.get(street.getAsString()));
        }
        return list;
    }

    /** The person as http.rsp.PersonInfo reads it, isFriend as seen by the caller. */
    private static JsonObject info(JsonObject person, JsonObject me) {
        JsonObject out = new JsonObject();
        copy(person, out, "id", "device", "mobile", "name", "sex", "birthDay", "headImg");
        out.addProperty("isFriend", me.getAsJsonArray("contacts").contains(person.get("id")));
        return out;
    }

    /** Copies the named fields the source has; request dates (the app's Gson writes them in GMT) become TIME text. */
    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            JsonElement value = from.get(name);
            if (value == null || value.isJsonNull()) continue;
            if (name.endsWith("Time") && value.getAsString().contains("T")) {
                value = new JsonPrimitive(text(parse(value.getAsString(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "GMT")));
            }
            to.add(name, value);
        }
    }

    private static boolean matches(JsonObject item, Map<String, String> query, String name) {
        return !query.containsKey(name) || query.get(name).equals(str(item, name));
    }

    private static JsonObject find(Map<String, JsonObject> items, String id, String missing) {
        JsonObject item = id == null ? null : items.get(id);
        if (item == null) throw new Refusal(404, missing);
        return item;
    }

    private static Date parse(String text, String pattern, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (zone != null) format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new Refusal(400, "日期格式错误");
        }
    }

    private static String text(Date date) {
        return new SimpleDateFormat(TIME, Locale.US).format(date);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String str(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        return ok;
    }

    private static JsonObject err(String message) {
        JsonObject err = new JsonObject();
        err.addProperty("err", message);
        return err;
    }

    /** A refusal: the status and the message the app shows. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
