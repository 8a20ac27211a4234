package com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.log.MLogger;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Gson封装辅助类<P/>
 */
public class GsonHelper {

    private static final String TAG = "GsonHelper";

    /**
     * One shared default Gson for all calls. Gson instances are thread-safe, and null fields are
     * left out of output.
     */
    private static final Gson gson = new Gson();

    private static final JsonParser jsonParser = new JsonParser();

    /**
     * 返回一个Json串
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        // On failure this returns "" rather than null, and the error is logged.
        String json = "";
        try {
            json = GsonHelper.getGson().toJson(obj);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return json;
    }

    /**
     * Round-trips through JSON using the runtime class. Transient fields are not copied, and a
     * null original throws at getClass().
     */
    public static <T> T deepCopy(T original) {
        return fromJsonType(toJson(original), (Type) original.getClass());
    }

    /**
     * 返回静态Gson<P/>
     *
     * @return Gson
     */
    private static Gson getGson() {
        return GsonHelper.gson;
    }

    /**
     * 从 josn 字符串转换成 Java Bean 对象<P/>
     * 自己传具体的类<P/>
     *
     * @param json  json 字符串
     * @param clazz Java 对象 Class
     * @return Java Bean 对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Like every parse method here, any Throwable is logged and null returned. A null result
        // cannot tell a failure apart from JSON null.
        T t = null;
        try {
            t = GsonHelper.getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return t;
    }

    /**
     * 解析json串中指定字段<P/>
     *
     * @param message
     *            json串
     * @param field
     *            指定解析字段
     * @param clz
     *            实体类
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJsonField(String message, String field, Class<T> clz) {
        Object obj = null;
        try {
            // A non-object top level throws ClassCastException, which is caught and gives null. A
            // missing field gives a null element, which Gson also maps to null.
            JsonElement element = ((JsonObject) getJsonParser().parse(message)).get(
                    field);
            obj = GsonHelper.getGson().fromJson(element, clz);
        } catch (Exception e) {
            MLogger.error(TAG, e);
        }
        return null == obj ? null : (T) obj;
    }

    /**
     * 从 Json 串中转换成 Java Bean 对象
     * <P/>
     * 用TypeToken(内部类).getType() 代替 Type
     * <P/>
     * new TypeToken < ResultEntity < User >>(){}.getType()
     *
     * @param json json字符串
     * @return Java Bean 对象
     */
    public static <T> T fromJsonToken(String json, TypeToken<T> token) {
        // The TypeToken keeps generic arguments, such as List<User>, that a Class would lose.
        return fromJsonType(json, token.getType());
    }

    /**
     * 从 josn 串解析成 Java Bean 对象<P/>
     * 使用 new Person< String >().getClass()<P/>
     *
     * @param json json字符串
     * @param type Java Bean 的 Class
     * @return Java Bean 对象
     */
    public static <T> T fromJsonType(String json, Type type) {

        T t = null;

        try {
            t = GsonHelper.getGson().fromJson(json, type);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return t;
    }

    public static <T> T fromJsonElementToken(JsonElement json, TypeToken<T> token) {
        return fromJsonElement(json, token.getType());
    }

    public static <T> T fromJsonElement(JsonElement json, Type type) {

        T t = null;

        try {
            t = GsonHelper.getGson().fromJson(json, type);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return t;
    }

    /**
     * 按reader流方式获取解析类<P/>
     *
     * @param json  json 输入流
     * @param clazz Java Bean 的 Class
     * @return Java Bean 对象
     */
    public static <T> T fromJsonReader(Reader json, Class<T> clazz) {
        T t = null;
        try {
            t = GsonHelper.getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return t;
    }

    /**
     * 按reader流方式获取解析类<P/>
     *
     * @param json json 输入流
     * @param type Java Bean 的 type
     * @return Java Bean 对象
     */
    public static <T> T fromJsonReaderType(Reader json, Type type) {
        T t = null;
        try {
            t = GsonHelper.getGson().fromJson(json, type);
        } catch (Throwable e) {
            MLogger.error(TAG, e);
        }
        return t;
    }

    /**
     * 根据字段名获取-json 对应的Fields String 值
     *
     * @param json
     * @param field 需要获取的 Fields 名称
     * @return String 对象
     */
    public static String getJsonFieldString(String json, String field) {
        String fields = "";
        try {
            JsonElement element = ((JsonObject) getJsonParser().parse(json)).get(
                    field);
            // Returns JSON text, not the raw value. Example: {"a":"x"} with field a gives "\"x\"".
            // A missing field or bad input gives "".
            fields = element.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * Shared parser, also used by fromJsonField and getJsonFieldString.
     */
    public static JsonParser getJsonParser() {
        return jsonParser;
    }
}
