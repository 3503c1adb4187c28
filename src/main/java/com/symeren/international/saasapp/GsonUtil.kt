/*
 * Converts between JSON text and Kotlin objects, using Gson for objects and typed lists and
 * fastjson for string and integer lists. Each call builds its own parser, so calls share no state.
 * Failure shows in different ways: fromJson, jsonToList and jsonToListInt return null, while
 * jsonToArray lets parse errors escape.
 */
package com.symeren.international.saasapp

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList

object GsonUtil {

    /**
     * json string to object
     */
    fun <T> fromJson(json: String?, clazz: Class<T>?): T? {
        try {
            val gson = GsonBuilder().create()
            return gson.fromJson<T>(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun <T> fromJson(json: JsonElement?, clazz: Class<T>?): T? {
        try {
            val gson = GsonBuilder().create()
            return gson.fromJson<T>(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * json array string to a list of objects of the given class
     */
    fun <T> jsonToArray(json: String?, clazz: Class<T>?): ArrayList<T> {
        // The list is parsed in two passes, first into generic JsonObject elements and then each
        // element into clazz, because the element type T is erased at runtime and cannot form a
        // TypeToken itself.
        val type: Type = object : TypeToken<ArrayList<JsonObject?>?>() {}.type
        // Null or empty input gives an empty list, while malformed JSON throws because nothing
        // here catches it.
        val jsonObjects = Gson().fromJson<ArrayList<JsonObject>?>(
            json,
            type
        ) ?: ArrayList()
        val arrayList =
            ArrayList<T>()
        for (jsonObject in jsonObjects) {
            arrayList.add(Gson().fromJson(jsonObject, clazz))
        }
        return arrayList
    }

    fun jsonToList(jsonData: String?): ArrayList<String?>? {
        // Null or empty text returns null before fastjson sees it, and a parse error also gives
        // null, so callers cannot tell the two apart.
        if (TextUtils.isEmpty(jsonData)) {
            return null
        }
        return try {
            JSON.parseObject(jsonData, object : TypeToken<ArrayList<String?>?>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun jsonToListInt(jsonData: String?): ArrayList<Int?>? {
        if (TextUtils.isEmpty(jsonData)) {
            return null
        }
        return try {
            JSON.parseObject(jsonData, object : TypeToken<ArrayList<Int?>?>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Gson writes a null element as the text null.
     */
    fun toJson(element: Any?): String {
        return Gson().toJson(element)
    }

}
