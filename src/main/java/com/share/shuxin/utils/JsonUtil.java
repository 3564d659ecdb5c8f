package com.share.shuxin.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON和java对象互相转换的工具
 */
public class JsonUtil {
    /**
     * Object解析
     * @param jsonString
     * @param clazz
     * @param <E>
     * @return
     * @throws Exception
     */
    public static <E> E getObject(String jsonString, Class<E> clazz) throws Exception {
        // Parse failures from fastjson are not caught here and reach the caller.
        return JSON.parseObject(jsonString, clazz);
    }

    /**
     * 对象转json字符串
     * @param object
     * @return
     * @throws Exception
     */
    public static String getJsonString(Object object) throws Exception {
        // Uses fastjson's default serialization settings.
        return JSON.toJSONString(object);
    }
}
