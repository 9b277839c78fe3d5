/*
 * Every call opens the named database, does one piece of work and closes it again, so no
 * connection is held between calls. execute runs statements with or without bound arguments, and
 * insert and update just call execute. queryMap takes the first row that queryList returns.
 */
package com.pelletia.jxhd.support.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作帮助类<br>
 * 在指定名称的数据库文件上执行各DAO传入的SQL语句。<br>
 * 查询结果为行的列表，每行是以列名为键、以字符串为值的Map（空值仍为null）。
 */
public class DatabaseOpenHelper {

	private Context context;

	// 数据库文件名称
	private String dbName;

	public DatabaseOpenHelper(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * 打开（不存在时创建）数据库
	 * @return 数据库对象
	 */
	private SQLiteDatabase open() {
		// MODE_PRIVATE keeps the file private to this app; the file is created on first open.
		return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * 执行一条不返回结果的SQL语句（建表、删除等）
	 * @param sql SQL语句
	 */
	public void execute(String sql) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql);
		} finally {
			// Closing in finally means a failing statement still releases the database before the
			// exception reaches the caller.
			db.close();
		}
	}

	/**
	 * 执行一条带参数的SQL语句，参数依次绑定到语句中的“?”
	 * @param sql SQL语句
	 * @param args 绑定参数
	 */
	public void execute(String sql, Object[] args) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	/**
	 * 执行插入语句
	 * @param sql insert语句
	 */
	public void insert(String sql) {
		execute(sql);
	}

	/**
	 * 执行更新语句
	 * @param sql update语句
	 */
	public void update(String sql) {
		execute(sql);
	}

	/**
	 * 查询多行记录
	 * @param sql 查询语句
	 * @return 每行一个Map（列名 → 字符串值），没有记录时为空列表
	 */
	public List<Map<String, String>> queryList(String sql) {
		return queryList(sql, null);
	}

	/**
	 * 查询多行记录，参数依次绑定到语句中的“?”
	 * @param sql 查询语句
	 * @param args 绑定参数
	 * @return 每行一个Map（列名 → 字符串值），没有记录时为空列表
	 */
	public List<Map<String, String>> queryList(String sql, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// args may be null, as the one-argument queryList passes it, when the SQL has no
			// placeholders.
			cursor = db.rawQuery(sql, args);
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					// getString is used for every column, so numeric columns come back as their
					// text form.
					row.put(columns[i], cursor.getString(i));
				}
				list.add(row);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * 查询一行记录
	 * @param sql 查询语句
	 * @return 第一行记录，没有记录时为空Map
	 */
	public Map<String, String> queryMap(String sql) {
		List<Map<String, String>> list = queryList(sql);
		if (list.isEmpty()) {
			return new HashMap<String, String>();
		}
		// All matching rows are still read into memory; only the first is returned.
		return list.get(0);
	}
}
