// In-process replacement of the cloud SDK's AVObject: a row of a cloud class; a save writes only the fields changed on the instance.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class AVObject {
    private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();
    /** Row keys that are not plain fields of the object. */
    private static final Set<String> HIDDEN = Set.of("objectId", "createdAt", "updatedAt", "password", "authData");

    /** A stored pointer to a row; reading the field loads the row from the store. */
    record Ptr(String className, String id) {
        Object load() {
            synchronized (AVOSCloud.LOCK) {
                Map<String, Object> row = AVOSCloud.table(className).get(id);
                if ("_File".equals(className))
                    return new AVFile(id, row == null ? null : (String) row.get("name"), row == null ? null : (String) row.get("url"));
                AVObject o = create(className);
                o.objectId = id;
                return row == null ? o : o.fill(row);
            }
        }
    }

    /** A pending change of one field, applied to its stored value when saved. */
    interface Op {
        Object apply(Object stored) throws AVException;
    }

    String className;
    String objectId;
    private Date createdAt;
    private Date updatedAt;
    private boolean fetchWhenSave;
    final Map<String, Object> data = new HashMap<>();
    private final Map<String, Op> ops = new LinkedHashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    /** The @AVClassName of the class or its nearest annotated superclass. */
    private static String classNameOf(Class<?> cls) {
        for (Class<?> c = cls; c != AVObject.class; c = c.getSuperclass()) {
            AVClassName name = c.getAnnotation(AVClassName.class);
            if (name != null) return name.value();
        }
        return null;
    }

    public static void registerSubclass(Class<? extends AVObject> cls) {
        SUBCLASSES.put(classNameOf(cls), cls);
    }

    /** A new instance of the class registered for className (AVUser/AVInstallation/AVObject if none). */
    static AVObject create(String className) {
        Class<? extends AVObject> cls = SUBCLASSES.get(className);
        AVObject o;
        try {
            o = cls != null ? cls.getDeclaredConstructor().newInstance()
                    : "_User".equals(className) ? new AVUser()
                    : "_Installation".equals(className) ? new AVInstallation() : new AVObject();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        o.className = className;
        return o;
    }

    static AVObject fromRow(String className, Map<String, Object> row) {
        return create(className).fill(row);
    }

    AVObject fill(Map<String, Object> row) {
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        updatedAt = (Date) row.get("updatedAt");
        data.clear();
        ops.clear();
        row.forEach((k, v) -> {
            if (!HIDDEN.contains(k)) data.put(k, v instanceof List<?> l ? new ArrayList<>(l) : v);
        });
        return this;
    }

    /** Objects standing for the same stored row (class and objectId) are equal, as the SDK's are. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AVObject other && objectId != null && objectId.equals(other.objectId)
                && Objects.equals(className, other.className);
    }

    @Override
    public int hashCode() {
        return objectId == null ? System.identityHashCode(this) : objectId.hashCode();
    }

    public String getObjectId() {
        return objectId;
    }


    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
    }

    // ---- reading fields

    public Object get(String key) {
        return live(key);
    }

    public String getString(String key) {
        return data.get(key) instanceof String s ? s : null;
    }

    public int getInt(String key) {
        return data.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public double getDouble(String key) {
        return data.get(key) instanceof Number n ? n.doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        return data.get(key) instanceof Date d ? d : null;
    }

    public AVObject getAVObject(String key) {
        return live(key) instanceof AVObject o ? o : null;
    }

    public AVUser getAVUser(String key) {
        return live(key) instanceof AVUser u ? u : null;
    }

    public AVFile getAVFile(String key) {
        return live(key) instanceof AVFile f ? f : null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        return live(key) instanceof List<?> l ? (List<T>) l : null;
    }

    /** The field with stored pointers replaced by loaded objects (kept, so later reads see the same objects). */
    private Object live(String key) {
        Object v = data.get(key);
        // A stored pointer is loaded as the whole target row whenever it is read; the SDK gives a
        // pointer object holding only its objectId unless the query used include or the object was
        // fetched.
        Object loaded = v instanceof Ptr p ? p.load() : v;
        if (v instanceof List<?> l && l.stream().anyMatch(Ptr.class::isInstance)) {
            List<Object> list = new ArrayList<>();
            for (Object o : l) list.add(o instanceof Ptr p ? p.load() : o);
            loaded = list;
        }
        if (loaded != v) data.put(key, loaded);
        return loaded;
    }

    // ---- changing fields (recorded as operations for the next save)

    public void put(String key, Object value) {
        data.put(key, value);
        ops.put(key, stored -> toStored(value));
    }

    public void remove(String key) {
        data.remove(key);
        ops.put(key, stored -> null);
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        data.put(key, sum(data.get(key), amount));
        chain(key, stored -> sum(stored, amount));
    }

    public void add(String key, Object value) {
        change(key, List.of(value), false, false);
    }

    public void addAllUnique(String key, Collection<?> values) {
        change(key, values, true, false);
    }

    public void removeAll(String key, Collection<?> values) {
        change(key, values, false, true);
    }

    private void change(String key, Collection<?> values, boolean unique, boolean remove) {
        List<Object> items = new ArrayList<>(values);
        data.put(key, listOp(data.get(key), items, unique, remove));
        chain(key, stored -> listOp(stored, (List<?>) toStored(items), unique, remove));
    }

    private void chain(String key, Op op) {
        Op before = ops.get(key);
        ops.put(key, before == null ? op : stored -> op.apply(before.apply(stored)));
    }

    private static Object sum(Object current, Number amount) {
        if (!(current instanceof Number n)) return amount;
        boolean whole = !(n instanceof Double || n instanceof Float || amount instanceof Double || amount instanceof Float);
        return whole ? (Object) (n.intValue() + amount.intValue()) : (Object) (n.doubleValue() + amount.doubleValue());
    }

    private static List<Object> listOp(Object current, List<?> items, boolean unique, boolean remove) {
        List<Object> list = current instanceof List<?> l ? new ArrayList<>(l) : new ArrayList<>();
        for (Object item : items) {
            boolean present = list.stream().anyMatch(o -> same(o, item));
            if (remove) list.removeIf(o -> same(o, item));
            else if (!unique || !present) list.add(item);
        }
        return list;
    }

    // ---- stored forms and comparisons (also used by AVQuery)

    /** The stored form of a value: unsaved objects and files are saved first, pointers become Ptr. */
    static Object toStored(Object v) throws AVException {
        if (v instanceof AVObject o && o.objectId == null) o.saveNow();
        if (v instanceof AVFile f && f.getObjectId() == null) f.saveNow();
        if (v instanceof Collection<?> c) {
            List<Object> list = new ArrayList<>();
            for (Object o : c) list.add(toStored(o));
            return list;
        }
        return ref(v);
    }

    /** The stored form of a value without saving anything (for comparisons). */
    static Object ref(Object v) {
        if (v instanceof AVObject o && o.objectId != null) return new Ptr(o.className, o.objectId);
        if (v instanceof AVFile f && f.getObjectId() != null) return new Ptr("_File", f.getObjectId());
        if (v instanceof Date d) return new Date(d.getTime());
        return v;
    }

    static boolean same(Object a, Object b) {
        a = ref(a);
        b = ref(b);
        if (a instanceof Number x && b instanceof Number y) return x.doubleValue() == y.doubleValue();
        return Objects.equals(a, b);
    }

    /** Sort order of stored values: missing first, then numbers, dates and strings by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number x && b instanceof Number y) return Double.compare(x.doubleValue(), y.doubleValue());
        if (a.getClass() == b.getClass() && a instanceof Comparable c) return c.compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    // ---- server calls

    void saveNow() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            Map<String, Map<String, Object>> table = AVOSCloud.table(className);
            Map<String, Object> row = objectId == null ? new HashMap<>() : table.get(objectId);
            if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            Map<String, Object> changes = new HashMap<>();
            for (Map.Entry<String, Op> e : ops.entrySet()) changes.put(e.getKey(), e.getValue().apply(row.get(e.getKey())));
            Date now = AVOSCloud.now();
            if (objectId == null) {
                objectId = AVOSCloud.newId();
                row.put("objectId", objectId);
                row.put("createdAt", now);
                table.put(objectId, row);
            }
            changes.forEach((k, v) -> {
                if (v == null) row.remove(k);
                else row.put(k, v);
            });
            row.put("updatedAt", now);
            createdAt = (Date) row.get("createdAt");
            updatedAt = now;
            ops.clear();
            if (fetchWhenSave) fill(row);
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        AVOSCloud.run(() -> {
            saveNow();
            return null;
        }, (r, e) -> {
            if (callback != null) callback.done(e);
        });
    }

    public void deleteInBackground() {
        deleteInBackground(null);
    }

    public void deleteInBackground(DeleteCallback callback) {
        AVOSCloud.run(() -> AVOSCloud.table(className).remove(objectId), (r, e) -> {
            if (callback != null) callback.done(e);
        });
    }

    public static void deleteAllInBackground(List<? extends AVObject> objects, DeleteCallback callback) {
        AVOSCloud.run(() -> {
            for (AVObject o : objects) AVOSCloud.table(o.className).remove(o.objectId);
            return null;
        }, (r, e) -> {
            if (callback != null) callback.done(e);
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> void refreshInBackground(RefreshCallback<T> callback) {
        AVOSCloud.run(() -> {
            Map<String, Object> row = AVOSCloud.table(className).get(objectId);
            if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            return (T) fill(row);
        }, (r, e) -> {
            if (callback != null) callback.done(r, e);
        });
    }

    /** Flat JSON of the fields: objects as {className, objectId}, files as their url, dates as epoch ms. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("objectId", objectId);
            for (String key : new ArrayList<>(data.keySet())) json.put(key, toJson(live(key)));
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static Object toJson(Object v) throws JSONException {
        if (v instanceof AVFile f) return f.getUrl();
        if (v instanceof AVObject o) return new JSONObject().put("className", o.className).put("objectId", o.objectId);
        if (v instanceof Date d) return d.getTime();
        if (v instanceof List<?> l) {
            JSONArray array = new JSONArray();
            for (Object o : l) array.put(toJson(o));
            return array;
        }
        return JSONObject.wrap(v);
    }
}
