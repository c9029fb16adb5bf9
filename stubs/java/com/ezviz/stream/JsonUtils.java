/* Stand-in for the EZVIZ stream SDK's JSON helper (com.ezviz.stream, not served by any registry): only the members this app calls. */
package com.ezviz.stream;

import com.google.gson.Gson;

/**
 * 对象转 JSON 字符串（用 Gson 序列化）。
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
