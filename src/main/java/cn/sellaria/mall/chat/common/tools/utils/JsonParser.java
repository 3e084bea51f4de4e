/*
 * Converts a JSON object string into an instance of clz with Gson, after first checking that it
 * parses as a JSONObject.
 */
package cn.sellaria.mall.chat.common.tools.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonParser {
    /**
     * 将JSON字符串解析成JSONObject，并转换成相应的实体对象
     *
     * @param jsonStr 示例：'{"key":"value"}'
     * @param clz     要转换的实体类型
     */
    public static <T> T fromJson(final String jsonStr, final Class<T> clz) throws Exception {
        try {
            JSONObject json = new JSONObject(jsonStr);
            return new Gson().fromJson(json.toString(), clz);
        } catch (Exception e) {
            // Any failure, from JSONObject or from Gson, reaches the caller only as this fixed
            // message.
            throw new Exception("数据异常");
        }
    }
}
