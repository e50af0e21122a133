// Stand-in for the ORM library's DataSupport (org.litepal.crud): objects that store themselves in
// the app's SQLite database, one table per class, one column per plain field, plus an id column.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    /**
     * The file name is fixed and each class's table is made on its first use here, whereas LitePal
     * takes the database name, version and mapped classes from litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Set<String> checkedTables = new HashSet<>();

    /** Row this object was read from or saved to; 0 while it has none. Transient: Gson and
     * serialization leave it alone. */
    private transient long litePalRowId;

    /**
     * Inserts this object, or updates the row it came from (findFirst/findAll or an earlier save).
     *
     * @return true when a row was written
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            return saveRow();
        }
    }

    private boolean saveRow() {
        Class<?> type = getClass();
        SQLiteDatabase database = table(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                putValue(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (litePalRowId > 0 && database.update(quote(type.getSimpleName()), values, ID + " = ?",
                new String[]{String.valueOf(litePalRowId)}) > 0) {
            return true;
        }
        long rowId = database.insert(quote(type.getSimpleName()), null, values);
        if (rowId == -1) {
            return false;
        }
        // Only this hidden field receives the new row id. A model's own id field is skipped by
        // columns and never filled, unlike LitePal, which sets it on save and on find.
        litePalRowId = rowId;
        return true;
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All rows of the class's table, or only the rows with the given ids, in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        StringBuilder where = new StringBuilder(ID + " IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(")");
        return query(modelClass, where.toString(), args, null);
    }

    /**
     * Deletes the class's rows matching conditions[0] (a where clause with ? placeholders) filled
     * with the remaining conditions; all rows when there are none.
     *
     * @return the number of rows deleted
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase database = table(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return database.delete(quote(modelClass.getSimpleName()), where == null ? "1" : where, args);
    }

    private static synchronized <T> List<T> query(Class<T> modelClass, String where, String[] args, String limit) {
        SQLiteDatabase database = table(modelClass);
        List<Field> fields = columns(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = database.query(quote(modelClass.getSimpleName()), null, where, args, null, null, ID, limit);
        try {
            while (cursor.moveToNext()) {
                T object = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(object, readValue(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) object).litePalRowId = cursor.getLong(cursor.getColumnIndex(ID));
                result.add(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    /** The stored fields: non-static, non-transient fields of a supported type, up to DataSupport. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || sqlType(field.getType()) == null || ID.equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only String, int, long, boolean, double and float fields, boxed or not, are stored. Fields
     * of any other type are silently left out, whereas LitePal also stores types such as Date,
     * short and byte.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getFloat(index);
    }

    /** The database of the running application, with the class's table created and up to date. */
    private static synchronized SQLiteDatabase table(Class<?> type) {
        Context context = LitePalApplication.getContext();
        if (db == null || !db.isOpen() || dbContext != context) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            dbContext = context;
            checkedTables.clear();
        }
        String table = type.getSimpleName();
        if (checkedTables.add(table)) {
            List<Field> fields = columns(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table) + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
            // A table made before a field was added gets the missing columns.
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            // Columns are only ever added here, on every first use, whatever the version. LitePal
            // alters tables only when the version in litepal.xml rises, and then also drops the
            // columns of removed fields.
            for (Field field : fields) {
                if (!existing.contains(field.getName())) {
                    db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(field.getName())
                            + ' ' + sqlType(field.getType()));
                }
            }
        }
        return db;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
