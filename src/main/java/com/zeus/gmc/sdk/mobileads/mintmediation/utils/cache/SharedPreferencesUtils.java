/*
 * Keeps key-value settings in one private SharedPreferences file named "MintSharedPreferences",
 * behind a lazily created singleton with typed getters and setters. getInstance builds the
 * instance from ContextProvider's application and retries setup later if that application was
 * still null. The preferences object and its editor sit in static fields shared by all callers.
 * checkIsInit only prints a stack trace, so a call made before setup still reaches the null static
 * field. Overloads taking an int resolve a string resource to the key name and then delegate to
 * the String-keyed versions.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.StringRes;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 内部状态的保存与读取都借助了SharedPreferences，所以读取的数据的类型只能是String、Boolean、Float、Long、Int。
 * 因为新数据存储的时候必须往一个存储文件中添加，所以必须先init一遍，业务层不用关心其实现方式
 */
public class SharedPreferencesUtils {

    private static final String TAG = "SharedPreferencesUtils";
    private static final String DEFAULT_SP_NAME = "MintSharedPreferences";
    private static final boolean DEFAULT_BOOLEAN = false;
    private static final float DEFAULT_FLOAT = 0;
    private static final int DEFAULT_INT = 0;
    private static final String DEFAULT_STRING = "";
    /**
     * Returned by getStringSet(key) when the key is absent, so every such caller receives this
     * same empty set instance.
     */
    private static final Set<String> DEFAULT_STRING_SET = new HashSet<>(0);

    /**
     * Application context, or null while no application was available; getInstance treats null as
     * the cue to retry initWithContext, and every int-keyed overload needs it to resolve the
     * resource id.
     */
    private Context mContext;

    /**
     * Static and shared by all callers; replaced each time initWithContext succeeds.
     */
    private static SharedPreferences sSharedPreferences;
    /**
     * A single editor reused for every write; each writer stages its change and then applies or
     * commits, so nothing stays pending between calls.
     */
    private static SharedPreferences.Editor sEditor;

    private static SharedPreferencesUtils sSharedPreferencesUtils;

    private SharedPreferencesUtils(Context context) {
        initWithContext(context);
    }

    /**
     * Does not stop the caller: after the printed trace, the next access to sSharedPreferences or
     * sEditor throws NullPointerException itself.
     */
    private void checkIsInit() {
        if (sSharedPreferences == null) {
            new NullPointerException("SharedPreferencesUtils is not init").printStackTrace();
        }
    }

    /**
     * The first call constructs the singleton even if the application is null, leaving mContext
     * unset. A later call then sees mContext == null and runs initWithContext once an application
     * exists, so the same instance becomes usable without being recreated.
     */
    public static SharedPreferencesUtils getInstance() {
        if (sSharedPreferencesUtils == null) {
            sSharedPreferencesUtils = new SharedPreferencesUtils(ContextProvider.INSTANCE.getApplication());
        }
        if (sSharedPreferencesUtils.mContext == null) {
            Application application = ContextProvider.INSTANCE.getApplication();
            if (application != null) {
                sSharedPreferencesUtils.initWithContext(application);
            }
        }
        return sSharedPreferencesUtils;
    }

    /**
     * A null context leaves every field untouched. Storing the application context rather than the
     * given one keeps a shorter-lived context from being held by the static singleton.
     */
    private void initWithContext(Context context) {
        if (context == null) return;

        mContext = context.getApplicationContext();
        sSharedPreferences = mContext.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        sEditor = sSharedPreferences.edit();
    }

    /**
     * Removes every key in this preferences file, not only keys written through this class, and
     * returns the singleton for chaining.
     */
    public SharedPreferencesUtils clear() {
        checkIsInit();
        sEditor.clear();
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    public boolean contains(String key) {
        checkIsInit();
        return sSharedPreferences.contains(key);
    }

    /**
     * The key is resolved through mContext first, so this overload requires a successful
     * initWithContext; the value type is chosen by defValue as in get(String, Object).
     */
    public Object get(@StringRes int key, Object defValue) {
        return get(mContext.getString(key), defValue);
    }

    public Map<String, ?> getAll() {
        checkIsInit();
        return sSharedPreferences.getAll();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, DEFAULT_BOOLEAN);
    }

    public float getFloat(String key) {
        return getFloat(key, DEFAULT_FLOAT);
    }

    public int getInt(String key) {
        return getInt(key, DEFAULT_INT);
    }

    /**
     * Absent keys read as 0.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public String getString(String key) {
        return getString(key, DEFAULT_STRING);
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, DEFAULT_STRING_SET);
    }


    /**
     * Reads a Base64 string written by putObject and deserializes it with Java serialization. Any
     * IOException or ClassNotFoundException is printed and yields null. The cast to T is
     * unchecked, so a mismatched type shows up as ClassCastException where the caller assigns the
     * result, not here.
     */
    public  <T> T getObject(String key) {

        checkIsInit();
        String str = sSharedPreferences.getString(key, "");

        // Decodes with Base64.DEFAULT, matching the flag putObject uses to encode.
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(str.getBytes(), Base64.DEFAULT));
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SharedPreferencesUtils put(@StringRes int key, Object value) {
        return put(mContext.getString(key), value);
    }

    public SharedPreferencesUtils putBoolean(@StringRes int key, boolean value) {
        return putBoolean(mContext.getString(key), value);
    }

    public SharedPreferencesUtils putFloat(@StringRes int key, float value) {
        return putFloat(mContext.getString(key), value);
    }

    /**
     * Returns this; through getInstance this is the same object the other setters return.
     */
    public SharedPreferencesUtils putInt(String key, int value) {
        checkIsInit();
        sEditor.putInt(key, value);
        sEditor.apply();
        return this;
    }

    /**
     * Stores value as Base64 text of its serialized bytes under key. A value that is not
     * Serializable, including null, throws the checked Exception before anything is written. A
     * value that passes the check but holds a non-serializable field fails inside writeObject with
     * an IOException, which is only logged, so the key keeps its old content. Unlike the other
     * setters, this one uses commit, which writes before returning.
     */
    public void putObject(String key, Object value) throws Exception  {

        checkIsInit();
        MLog.e(TAG, "putObject: ");
        if (value instanceof Serializable) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                // Base64.DEFAULT output may contain line breaks; getObject decodes with the same
                // flag, so the stored text reads back unchanged.
                String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                sEditor.putString(key, objectVal);
                sEditor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                MLog.e(TAG, "putObject Exception: ", e);
            }
        } else {
            throw new Exception("User must implements Serializable");
        }
    }

    public SharedPreferencesUtils putLong(@StringRes int key, long value) {
        return putLong(mContext.getString(key), value);
    }

    public SharedPreferencesUtils putString(@StringRes int key, String value) {
        return putString(mContext.getString(key), value);
    }

    public SharedPreferencesUtils putStringSet(@StringRes int key, Set<String> value) {
        return putStringSet(mContext.getString(key), value);
    }

    public SharedPreferencesUtils remove(@StringRes int key) {
        return remove(mContext.getString(key));
    }

    /**
     * The runtime type of defaultObject picks the typed read. For example, get("k", 5) autoboxes
     * to Integer and calls getInt("k", 5). A null default or any other type, such as a Double,
     * returns null without reading. SharedPreferences throws ClassCastException if the stored
     * value has a different type than the one chosen.
     */
    public Object get(String key, Object defaultObject) {
        checkIsInit();
        if (defaultObject instanceof String) {
            return sSharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sSharedPreferences.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        checkIsInit();
        return sSharedPreferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        checkIsInit();
        return sSharedPreferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        checkIsInit();
        return sSharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        checkIsInit();
        return sSharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        checkIsInit();
        return sSharedPreferences.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        checkIsInit();
        return sSharedPreferences.getStringSet(key, defaultValue);
    }

    /**
     * Dispatches on the value's runtime type. Any other type is stored as its toString() text; for
     * example, put("k", 3.5) stores the String "3.5", which must then be read with getString. A
     * null object reaches object.toString() and throws NullPointerException.
     */
    public SharedPreferencesUtils put(String key, Object object) {
        checkIsInit();
        if (object instanceof String) {
            sEditor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            sEditor.putInt(key, (int) object);
        } else if (object instanceof Boolean) {
            sEditor.putBoolean(key, (boolean) object);
        } else if (object instanceof Float) {
            sEditor.putFloat(key, (float) object);
        } else if (object instanceof Long) {
            sEditor.putLong(key, (long) object);
        } else {
            sEditor.putString(key, object.toString());
        }
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    public SharedPreferencesUtils putBoolean(String key, boolean value) {
        checkIsInit();
        sEditor.putBoolean(key, value);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    public SharedPreferencesUtils putFloat(String key, float value) {
        checkIsInit();
        sEditor.putFloat(key, value);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    public SharedPreferencesUtils putLong(String key, long value) {
        checkIsInit();
        sEditor.putLong(key, value);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    public SharedPreferencesUtils putString(String key, String value) {
        checkIsInit();
        sEditor.putString(key, value);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    /**
     * Stores the given set reference through the editor, with the write applied asynchronously
     * like the other setters.
     */
    public SharedPreferencesUtils putStringSet(String key, Set<String> values) {
        checkIsInit();
        sEditor.putStringSet(key, values);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    /**
     * Removing a key that is not present leaves the file unchanged; the call still returns the
     * singleton.
     */
    public SharedPreferencesUtils remove(String key) {
        checkIsInit();
        sEditor.remove(key);
        sEditor.apply();
        return sSharedPreferencesUtils;
    }

    /**
     * This and the int-keyed readers below resolve the resource through mContext and then reuse
     * the String-keyed logic, including its defaults.
     */
    public boolean contains(@StringRes int key) {
        return contains(mContext.getString(key));
    }

    public boolean getBoolean(@StringRes int key) {
        return getBoolean(mContext.getString(key));
    }

    public float getFloat(@StringRes int key) {
        return getFloat(mContext.getString(key));
    }

    public int getInt(@StringRes int key) {
        return getInt(mContext.getString(key));
    }

    public long getLong(@StringRes int key) {
        return getLong(mContext.getString(key));
    }

    public String getString(@StringRes int key) {
        return getString(mContext.getString(key));
    }

    public Set<String> getStringSet(@StringRes int key) {
        return getStringSet(mContext.getString(key));
    }

    public boolean getBoolean(@StringRes int key, boolean defaultValue) {
        return getBoolean(mContext.getString(key), defaultValue);
    }

    public float getFloat(@StringRes int key, float defaultValue) {
        return getFloat(mContext.getString(key), defaultValue);
    }

    public int getInt(@StringRes int key, int defaultValue) {
        return getInt(mContext.getString(key), defaultValue);
    }

    public long getLong(@StringRes int key, long defaultValue) {
        return getLong(mContext.getString(key), defaultValue);
    }

    public String getString(@StringRes int key, String defaultValue) {
        return getString(mContext.getString(key), defaultValue);
    }

    public Set<String> getStringSet(@StringRes int key, Set<String> defaultValue) {
        return getStringSet(mContext.getString(key), defaultValue);
    }

    /**
     * Resolves the resource key, then delegates to putInt(String, int), which returns this.
     */
    public SharedPreferencesUtils putInt(@StringRes int key, int value) {
        return putInt(mContext.getString(key), value);
    }
}
