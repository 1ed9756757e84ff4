// Stand-in for Minecraft's GsonHelper, written for this mod's calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** isValidNode. */
    public static boolean m_13900_(JsonObject json, String key) {
        // A member holding JSON null counts as absent here, so the fallback getters return their
        // fallback for it. Vanilla checks only that the member exists and throws on a null value.
        return json != null && json.get(key) != null && !json.get(key).isJsonNull();
    }

    /** getNonNull. */
    public static JsonElement m_289747_(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            throw new JsonSyntaxException("Missing field " + key);
        }
        return element;
    }

    /** getAsString. */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement element = m_289747_(json, key);
        if (!element.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + element);
        return element.getAsString();
    }

    /** getAsString. */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        return m_13900_(json, key) ? m_13906_(json, key) : fallback;
    }

    /** getAsInt. */
    public static int m_13927_(JsonObject json, String key) {
        JsonElement element = m_289747_(json, key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + element);
        }
        return element.getAsInt();
    }

    /** getAsInt. */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return m_13900_(json, key) ? m_13927_(json, key) : fallback;
    }

    /** getAsFloat. */
    public static float m_13915_(JsonObject json, String key) {
        JsonElement element = m_289747_(json, key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + element);
        }
        return element.getAsFloat();
    }

    /** getAsBoolean. */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        if (!m_13900_(json, key)) return fallback;
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + element);
        }
        return element.getAsBoolean();
    }

    /** getAsJsonObject. */
    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement element = m_289747_(json, key);
        if (!element.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + element);
        return element.getAsJsonObject();
    }

    /** getAsJsonArray. */
    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement element = m_289747_(json, key);
        if (!element.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + element);
        return element.getAsJsonArray();
    }

    /** getAsJsonArray. */
    public static JsonArray m_13832_(JsonObject json, String key, JsonArray fallback) {
        return m_13900_(json, key) ? m_13933_(json, key) : fallback;
    }
}
