/*
 * Maps entities to rows generically, so each concrete DAO only declares its table and columns. The
 * constructor resolves one reflected field per property, indexed by ordinal; readEntity,
 * bindValues and the key methods all go through that array. Column types follow the property type:
 * TEXT for strings, REAL for float and double, INTEGER for everything else. createTable is static,
 * so DaoMaster can build tables before any DAO instance exists. Cursor columns and statement
 * indexes are both offset by ordinal, so the properties must be numbered from 0 with no gaps.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * Base of the DAOs in this package. Each DAO names its table (TABLENAME) and its columns (the
 * Property constants of its Properties class); every column is read from and written to the entity
 * field named like the property. The property with primaryKey set is the key: a Long key is the
 * row id and is filled in on insert, a String key is the entity's own id. Columns of type String
 * whose field is not a String (a map, for example) hold the field as JSON.
 */
public abstract class EntityDao<T, K> extends AbstractDao<T, K> {

    private static final Gson GSON = new Gson();

    private final Class<T> entityClass;
    private final Field[] fields;

    protected EntityDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        // The array is indexed by property ordinal, so a gap or a duplicate ordinal leaves a slot
        // null or overwrites one.
        fields = new Field[config.properties.length];
        for (Property property : config.properties) {
            try {
                // getDeclaredField finds only fields declared on the entity class itself, not
                // inherited ones; a missing field fails at construction with the class and field
                // named.
                Field field = entityClass.getDeclaredField(property.name);
                field.setAccessible(true);
                fields[property.ordinal] = field;
            } catch (NoSuchFieldException e) {
                throw new DaoException(entityClass.getName() + " has no field " + property.name);
            }
        }
    }

    /**
     * Creates the table of one DAO from its columns.
     */
    static void createTable(Database db, boolean ifNotExists, DaoConfig config) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append('"').append(config.tablename).append("\" (");
        for (Property property : config.properties) {
            // The comma is added before every column but ordinal 0, so the properties must be
            // listed in ordinal order starting at 0.
            if (property.ordinal > 0) {
                sql.append(',');
            }
            sql.append('"').append(property.columnName).append("\" ").append(sqlType(property.type));
            if (property.primaryKey) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    /**
     * boolean, int, long and their boxes all become INTEGER; booleans are stored as 0 or 1 by
     * bindValues.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity;
        try {
            // The entity needs an accessible no-argument constructor; any failure is rethrown as a
            // DaoException.
            entity = entityClass.newInstance();
        } catch (Exception e) {
            throw new DaoException(e);
        }
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K readKey(Cursor cursor, int offset) {
        int column = offset + pkOrdinal;
        if (cursor.isNull(column)) {
            return null;
        }
        // keyIsNumeric holds for long or Long keys; for example, a key column holding 7 yields
        // Long 7, and otherwise the text is returned as the key.
        return (K) (config.keyIsNumeric ? (Object) cursor.getLong(column) : cursor.getString(column));
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        for (Property property : config.properties) {
            Field field = fields[property.ordinal];
            int column = offset + property.ordinal;
            Class<?> type = field.getType();
            try {
                // A NULL column sets boxed fields to null but leaves a primitive field untouched:
                // 0 or false on a fresh entity, or its previous value when an existing entity is
                // refreshed.
                if (cursor.isNull(column)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(column));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(column));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(column));
                } else if (type == boolean.class || type == Boolean.class) {
                    // A stored 1 reads back as true; any nonzero value counts as true.
                    field.set(entity, cursor.getShort(column) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(column));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(column));
                } else {
                    // The field's generic type is passed so that, for example, a Map<String,
                    // Integer> field is rebuilt with its type arguments from the JSON text.
                    field.set(entity, GSON.fromJson(cursor.getString(column), field.getGenericType()));
                }
            } catch (IllegalAccessException e) {
                throw new DaoException(e);
            }
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first turns every skipped null value into SQL NULL instead of leaving a value
        // from the previous bind on a reused statement.
        stmt.clearBindings();
        for (Property property : config.properties) {
            Object value = valueOf(entity, property.ordinal);
            // SQLite statement parameters start at 1, so ordinal 0 binds at index 1.
            int index = property.ordinal + 1;
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                stmt.bindString(index, (String) value);
            } else if (value instanceof Boolean) {
                stmt.bindLong(index, (Boolean) value ? 1L : 0L);
            } else if (value instanceof Float || value instanceof Double) {
                stmt.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                stmt.bindLong(index, ((Number) value).longValue());
            } else {
                stmt.bindString(index, GSON.toJson(value));
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Wraps the Android statement, so both statement kinds share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K updateKeyAfterInsert(T entity, long rowId) {
        // For a numeric key, the new row id is written into the key field; an insert returning row
        // id 7 sets the id to 7 and returns 7L, while a String key keeps the entity's own value.
        if (config.keyIsNumeric) {
            setValue(entity, pkOrdinal, rowId);
            return (K) Long.valueOf(rowId);
        }
        return getKey(entity);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K getKey(T entity) {
        // A primitive key field comes back boxed and never null.
        return entity == null ? null : (K) valueOf(entity, pkOrdinal);
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's insert path write the new key back through
        // updateKeyAfterInsert.
        return true;
    }

    private Object valueOf(T entity, int ordinal) {
        try {
            return fields[ordinal].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private void setValue(T entity, int ordinal, Object value) {
        try {
            fields[ordinal].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }
}
