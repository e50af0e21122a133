// Part of the backend stand-in (stubs/server): it stands in for the app's server at
// http://127.0.0.1:8089/wumart/. This file holds the small request/response helper the area
// handlers share: the decoded request (Req), the failure (ApiError) and the reply builders.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Api {

    /** Codes of the wire protocol: "10x" success, "201" log in again, anything else a refusal. */
    public static final String OK = "100";
    public static final String OK_NO_PAY_PASSWORD = "101";
    public static final String LOGIN_AGAIN = "201";
    public static final String REFUSED = "300";
    public static final String BAD_PARAM = "400";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private Api() {
    }

    /** One endpoint: answers the decoded request with the whole reply body. */
    public interface Handler {
        JsonObject handle(Req req);
    }

    /** A refusal: becomes {"returnInfo":{"code":code,"msg":msg}}. */
    public static final class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A decoded request: the path below /wumart/ and the parameters of inputParamJson. */
    public static final class Req {
        public final String path;
        public final JsonObject params;
        public final Store store;

        Req(String path, JsonObject params, Store store) {
            this.path = path;
            this.params = params;
            this.store = store;
        }

        public boolean has(String key) {
            return s(key) != null;
        }

        /** The parameter as text (numbers as they were written), null when absent. */
        public String s(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The parameter as non-empty text, else a refusal with msg. */
        public String need(String key, String msg) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(BAD_PARAM, msg);
            }
            return v.trim();
        }

        public Integer i(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public Double d(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The member the request names by phoneNo (+ uuid), or null. */
        public Store.Member memberOrNull() {
            String phone = s("phoneNo");
            return phone == null ? null : store.members.get(phone);
        }

        /** The member the request names; "201" when unknown or logged in on another device. */
        public Store.Member member() {
            Store.Member m = memberOrNull();
            if (m == null) {
                throw new ApiError(LOGIN_AGAIN, "登录信息已失效，请重新登录");
            }
            String uuid = s("uuid");
            if (m.uuid != null && uuid != null && !m.uuid.equals(uuid)) {
                throw new ApiError(LOGIN_AGAIN, "您的账号已在其他设备登录，请重新登录");
            }
            return m;
        }
    }

    public static ApiError refuse(String msg) {
        return new ApiError(REFUSED, msg);
    }

    public static ApiError badParam(String msg) {
        return new ApiError(BAD_PARAM, msg);
    }

    static JsonObject returnInfo(String code, String msg) {
        JsonObject info = new JsonObject();
        info.addProperty("code", code);
        info.addProperty("msg", msg == null ? "" : msg);
        return info;
    }

    /** {"returnInfo":{"code":"100","msg":""}} */
    public static JsonObject ok() {
        JsonObject body = new JsonObject();
        body.add("returnInfo", returnInfo(OK, ""));
        return body;
    }

    /** {"returnInfo":{"code":"100","msg":""}, node: value} */
    public static JsonObject ok(String node, JsonElement value) {
        JsonObject body = ok();
        body.add(node, value == null ? JsonNull.INSTANCE : value);
        return body;
    }

    public static JsonObject ok(String node, String value) {
        return ok(node, new JsonPrimitive(value));
    }

    public static JsonObject ok(String node, Number value) {
        return ok(node, new JsonPrimitive(value));
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject body = new JsonObject();
        body.add("returnInfo", returnInfo(code, msg));
        return body;
    }

    /** Gson tree of a bean whose public field names are the wire keys. */
    public static JsonElement tree(Object bean) {
        return GSON.toJsonTree(bean);
    }

    public static JsonArray array(Iterable<?> beans) {
        JsonArray a = new JsonArray();
        for (Object b : beans) {
            a.add(b instanceof JsonElement ? (JsonElement) b : tree(b));
        }
        return a;
    }

    /** Money as the app shows it: "150.00". */
    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
