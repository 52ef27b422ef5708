// Stand-in for Realm (its native core does not run here): keeps each object's stored fields (those
// not @Ignore and not static) as JSON in the app's SharedPreferences, under its class and
// @PrimaryKey value, so they are there again when the app starts anew. Changes are made between
// beginTransaction() and commitTransaction().
package io.realm;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Keeps each object's stored fields as JSON in SharedPreferences under its class name and primary
 * key, written at commitTransaction; unlike Realm, copyToRealmOrUpdate hands back the same
 * unmanaged object rather than a managed copy, getDefaultInstance makes a new instance on each
 * call, and close() does nothing.
 */
public class Realm {
    private static Context sContext;
    private SharedPreferences.Editor mEditor;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        mEditor = getStore().edit();
    }

    public void commitTransaction() {
        mEditor.commit();
        mEditor = null;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : storedFields(object.getClass())) {
                json.put(field.getName(), field.get(object));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        mEditor.putString(keyOf(object), json.toString());
        return object;
    }

    public void close() {
    }

    SharedPreferences getStore() {
        return sContext.getSharedPreferences("realm.default", Context.MODE_PRIVATE);
    }

    void delete(RealmObject object) {
        mEditor.remove(keyOf(object));
    }

    <E extends RealmObject> E read(Class<E> clazz, String stored) {
        try {
            JSONObject json = new JSONObject(stored);
            E object = clazz.newInstance();
            for (Field field : storedFields(clazz)) {
                if (json.isNull(field.getName())) continue;
                Object value = json.get(field.getName());
                field.set(object, value);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object valueOf(RealmObject object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }

    private String keyOf(RealmObject object) {
        for (Field field : storedFields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return object.getClass().getName() + ":" + valueOf(object, field.getName());
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
    }

    private static ArrayList<Field> storedFields(Class<?> clazz) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
