/*
 * Checks under Robolectric that DatabaseOpenHelper writes rows from literal SQL and from bound
 * parameters, then reads them back as maps keyed by column name. SQL NULL comes back as null, a
 * bound quote is kept intact, and queryMap gives an empty map when no row matches.
 */
package com.pelletia.jxhd.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.pelletia.jxhd.support.db.DatabaseOpenHelper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DAO 传入的 SQL：行以列名为键返回 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

	@Test
	public void rowsComeBackKeyedByColumn() {
		DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "test.db3");
		db.execute("CREATE TABLE IF NOT EXISTS [T] ([NAME] TEXT, [N] TEXT, [NOTE] TEXT);");
		db.insert("insert into T values('甲','1',null)");
		db.execute("insert into T values(?,?,?)", new Object[] { "乙", "2", "x'y" });
		// N is TEXT, so rows sort by string: '1' for 甲 comes before '2' for 乙, which fixes the
		// indexes checked below.
		List<Map<String, String>> rows = db.queryList("select * from T order by N");
		assertEquals(2, rows.size());
		assertEquals("甲", rows.get(0).get("NAME"));
		assertNull(rows.get(0).get("NOTE"));
		assertEquals("x'y", rows.get(1).get("NOTE"));
		db.update("update T set N='3' where NAME='甲'");
		assertEquals("乙", db.queryList("select NAME from T where N=?", new String[] { "2" }).get(0).get("NAME"));
		assertEquals("3", db.queryMap("select * from T where NAME='甲'").get("N"));
		assertTrue(db.queryMap("select * from T where NAME='丙'").isEmpty());
	}
}
