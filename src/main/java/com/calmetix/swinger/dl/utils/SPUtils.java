package com.calmetix.swinger.dl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmetix.swinger.dl.module.Device;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's stored data in SharedPreferences: the projects (a JSON list of string maps keyed by
 * "id", newest first), the default unit and decimals, plain values such as the privacy consent,
 * and the saved meters keyed by address with the last one used.
 * Every method reads and writes under one lock, since editors save from worker threads.
 */
public class SPUtils {

    private static final String FILE_NAME = "prexiso";
    private static final String KEY_PROJECTS = "projects";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_DECIMAL = "decimal";
    private static final String KEY_BLE_DEVICES = "bleDevices";
    private static final String KEY_LAST_BLE_MAC = "lastBleMac";

    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All projects in display order, newest first; an empty list when there are none.
     */
    public static synchronized List<Map<String, String>> getProjectList(Context context) {
        String json = sp(context).getString(KEY_PROJECTS, null);
        List<Map<String, String>> list = null;
        if (json != null)
            list = gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    private static void saveProjectList(Context context, List<Map<String, String>> list) {
        sp(context).edit().putString(KEY_PROJECTS, gson.toJson(list)).apply();
    }

    /**
     * A copy of the project with this id, which the caller may change and store back with
     * updataProjet; null when there is none.
     */
    public static synchronized Map<String, String> getProjectData(Context context, String id) {
        for (Map<String, String> project : getProjectList(context)) {
            if (id.equals(project.get("id")))
                return new HashMap<>(project);
        }
        return null;
    }

    /**
     * Puts a new project at the top of the list.
     */
    public static synchronized void addProject(Context context, Map<String, String> project) {
        List<Map<String, String>> list = getProjectList(context);
        list.add(0, new HashMap<>(project));
        saveProjectList(context, list);
    }

    /**
     * Replaces the stored project that has the same id, in its place; does nothing when that
     * project was removed.
     */
    public static synchronized void updataProjet(Context context, Map<String, String> project) {
        List<Map<String, String>> list = getProjectList(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").equals(project.get("id"))) {
                list.set(i, new HashMap<>(project));
                saveProjectList(context, list);
                return;
            }
        }
    }

    public static synchronized void removeProject(Context context, String id) {
        List<Map<String, String>> list = getProjectList(context);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).get("id"))) {
                list.remove(i);
                saveProjectList(context, list);
                return;
            }
        }
    }

    /**
     * Unit code of new projects as text, "0" (m) when never saved.
     */
    public static synchronized String getUnit(Context context) {
        return sp(context).getString(KEY_UNIT, "0");
    }

    public static synchronized void saveUnit(Context context, String unit) {
        sp(context).edit().putString(KEY_UNIT, unit).apply();
    }

    /**
     * Decimals of new projects as text, "2" when never saved.
     */
    public static synchronized String getDecimal(Context context) {
        return sp(context).getString(KEY_DECIMAL, "2");
    }

    public static synchronized void saveDecimal(Context context, String decimal) {
        sp(context).edit().putString(KEY_DECIMAL, decimal).apply();
    }

    /**
     * Reads a value of the default's type (Integer, Boolean, Long, Float, else String).
     */
    public static synchronized Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Stores a value by its type (Integer, Boolean, Long, Float, else String) and writes it at once.
     */
    public static synchronized void putCommit(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, value.toString());
        editor.commit();
    }

    /**
     * Saved meters keyed by address; null when none was ever saved.
     */
    public static synchronized Map<String, Device> getBleDeviceList(Context context) {
        String json = sp(context).getString(KEY_BLE_DEVICES, null);
        if (json == null)
            return null;
        return gson.fromJson(json, new TypeToken<Map<String, Device>>() {
        }.getType());
    }

    public static synchronized void saveBleDeviceList(Context context, Map<String, Device> devices) {
        sp(context).edit().putString(KEY_BLE_DEVICES, gson.toJson(devices)).apply();
    }

    public static synchronized void updateBleDeviceName(Context context, String mac, String name) {
        Map<String, Device> devices = getBleDeviceList(context);
        if (devices != null && devices.containsKey(mac)) {
            devices.get(mac).setName(name);
            saveBleDeviceList(context, devices);
        }
    }

    public static synchronized void deleteBleDevice(Context context, String mac) {
        Map<String, Device> devices = getBleDeviceList(context);
        if (devices != null && devices.remove(mac) != null)
            saveBleDeviceList(context, devices);
    }

    /**
     * Address of the meter used last, which the service connects to on sight; "" when none.
     */
    public static synchronized String getLastBleDeviceMac(Context context) {
        return sp(context).getString(KEY_LAST_BLE_MAC, "");
    }

    public static synchronized void saveLastBleDeviceMac(Context context, String mac) {
        sp(context).edit().putString(KEY_LAST_BLE_MAC, mac).apply();
    }

    public static synchronized void removeLastBleDeviceMac(Context context) {
        sp(context).edit().remove(KEY_LAST_BLE_MAC).apply();
    }
}
