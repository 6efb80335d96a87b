/*
 * Stand-in for the afinal library's FinalDb (net.tsz.afinal), which no registry serves: a small
 * object store over Android's SQLite. Each class gets a table named after it, with a column per
 * field (String, numbers, boolean, Date); the field named "id" or "_id", else the first field, is
 * the key. Values always go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();
	private final Context app;
	private final SQLiteDatabase db;

	private FinalDb(Context context, String dbName) {
		app = context;
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/** The app's database of this name (one a name while the app lives). */
	public static synchronized FinalDb create(Context context, String dbName) {
		FinalDb finalDb = dbs.get(dbName);
		if (finalDb == null || !finalDb.db.isOpen() || finalDb.app != context.getApplicationContext()) {
			finalDb = new FinalDb(context.getApplicationContext(), dbName);
			dbs.put(dbName, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		db.insert(table(entity.getClass()), null, values(entity));
	}

	public void update(Object entity) {
		checkTable(entity.getClass());
		Field key = key(entity.getClass());
		db.update(table(entity.getClass()), values(entity), key.getName() + "=?",
				new String[] { String.valueOf(get(key, entity)) });
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(table(clazz), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAll(clazz, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					Object v;
					if (t == Date.class) {
						v = new Date(c.getLong(i));
					} else if (t == int.class || t == Integer.class) {
						v = c.getInt(i);
					} else if (t == long.class || t == Long.class) {
						v = c.getLong(i);
					} else if (t == double.class || t == Double.class) {
						v = c.getDouble(i);
					} else if (t == float.class || t == Float.class) {
						v = c.getFloat(i);
					} else if (t == boolean.class || t == Boolean.class) {
						v = c.getInt(i) != 0;
					} else {
						v = c.getString(i);
					}
					f.set(entity, v);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private void checkTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
		Field key = key(clazz);
		boolean first = true;
		for (Field f : fields(clazz)) {
			sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			// The key is a plain PRIMARY KEY, not AUTOINCREMENT as afinal makes an integer id, so
			// save writes the entity's own id, and saving two entities with the same id makes
			// insert return -1 without throwing.
			if (f.getName().equals(key.getName())) {
				sql.append(" PRIMARY KEY");
			}
			first = false;
		}
		db.execSQL(sql.append(')').toString());
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static ContentValues values(Object entity) {
		ContentValues cv = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			Object v = get(f, entity);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (v instanceof Date) {
				cv.put(f.getName(), ((Date) v).getTime());
			} else if (v instanceof Boolean) {
				cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
			} else {
				cv.put(f.getName(), v.toString());
			}
		}
		return cv;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static Field key(Class<?> clazz) {
		List<Field> fields = fields(clazz);
		for (Field f : fields) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		return fields.get(0);
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}
}
