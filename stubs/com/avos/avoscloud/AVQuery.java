// In-process replacement of the cloud SDK's AVQuery: filters, sorts and pages the stored rows of one class.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class AVQuery<T extends AVObject> {
    final String className;
    private final List<Predicate<Map<String, Object>>> conditions = new ArrayList<>();
    private final List<String> order = new ArrayList<>();
    private List<AVQuery<T>> alternatives;
    private int limit = 100;
    private int skip;
    /** When set, each matching row stands for the object this pointer field points to (followee queries). */
    String pointerResult;

    public AVQuery(String className) {
        this.className = className;
    }

    public static AVQuery<AVObject> getQuery(String className) {
        return new AVQuery<>(className);
    }

    /** Rows that match any of the queries (all on the same class). */
    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> query = new AVQuery<>(queries.get(0).className);
        query.alternatives = new ArrayList<>(queries);
        return query;
    }

    private AVQuery<T> where(String key, Predicate<Object> test) {
        conditions.add(row -> test.test(row.get(key)));
        return this;
    }

    /** Equal, or for an array field: contains. An unset number or boolean column reads as 0 or false (its default). */
    private static boolean has(Object stored, Object value) {
        stored = orDefault(stored, value);
        return stored instanceof List<?> l ? l.stream().anyMatch(o -> AVObject.same(o, value)) : AVObject.same(stored, value);
    }

    private static Object orDefault(Object stored, Object operand) {
        return stored != null ? stored : operand instanceof Number ? (Object) 0 : operand instanceof Boolean ? false : null;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(key, v -> has(v, value));
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        return where(key, v -> !has(v, value));
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        return where(key, v -> values.stream().anyMatch(x -> has(v, x)));
    }

    public AVQuery<T> whereNotContainedIn(String key, Collection<?> values) {
        return where(key, v -> values.stream().noneMatch(x -> has(v, x)));
    }

    public AVQuery<T> whereLessThan(String key, Object value) {
        return compare(key, value, c -> c < 0);
    }

    public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        return compare(key, value, c -> c <= 0);
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        return compare(key, value, c -> c > 0);
    }

    private AVQuery<T> compare(String key, Object value, IntPredicate test) {
        Object ref = AVObject.ref(value);
        return where(key, stored -> {
            Object v = orDefault(stored, ref);
            return v != null && ref != null && (v instanceof Number && ref instanceof Number || v.getClass() == ref.getClass())
                    && test.test(AVObject.compare(v, ref));
        });
    }

    /** Pointers are loaded whenever they are read, so there is nothing to do here. */
    public AVQuery<T> include(String key) {
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order.clear();
        order.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order.clear();
        return addDescendingOrder(key);
    }

    public AVQuery<T> addDescendingOrder(String key) {
        order.add("-" + key);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        // No upper bound is applied here; the cloud service returns at most 1000 rows per query.
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        return limit(limit);
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    boolean matches(Map<String, Object> row) {
        for (Predicate<Map<String, Object>> c : conditions) if (!c.test(row)) return false;
        return alternatives == null || alternatives.stream().anyMatch(q -> q.matches(row));
    }

    /** Every matching row, unpaged. Call under LOCK. */
    private List<Map<String, Object>> matching() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : AVOSCloud.table(className).values()) if (matches(row)) rows.add(row);
        return rows;
    }

    @SuppressWarnings("unchecked")
    private T result(Map<String, Object> row) {
        return (T) (pointerResult == null ? AVObject.fromRow(className, row) : ((AVObject.Ptr) row.get(pointerResult)).load());
    }

    public List<T> find() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            List<Map<String, Object>> rows = matching();
            Comparator<Map<String, Object>> sort = (a, b) -> 0;
            for (String o : order) {
                String key = o.replaceFirst("^-", "");
                Comparator<Map<String, Object>> byKey = (a, b) -> AVObject.compare(a.get(key), b.get(key));
                sort = sort.thenComparing(o.startsWith("-") ? byKey.reversed() : byKey);
            }
            rows.sort(sort);
            List<T> results = new ArrayList<>();
            for (int i = skip; i < rows.size() && i < skip + limit; i++) results.add(result(rows.get(i)));
            return results;
        }
    }

    public void findInBackground(FindCallback<T> callback) {
        AVOSCloud.run(this::find, callback::done);
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        AVOSCloud.run(() -> {
            Map<String, Object> row = AVOSCloud.table(className).get(objectId);
            if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            return result(row);
        }, callback::done);
    }

    public void countInBackground(CountCallback callback) {
        AVOSCloud.run(() -> matching().size(), (n, e) -> callback.done(n == null ? 0 : n, e));
    }

    public void deleteAll() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            for (Map<String, Object> row : matching()) AVOSCloud.table(className).remove((String) row.get("objectId"));
        }
    }

    public void deleteAllInBackground(DeleteCallback callback) {
        AVOSCloud.run(() -> {
            deleteAll();
            return null;
        }, (r, e) -> {
            if (callback != null) callback.done(e);
        });
    }
}
