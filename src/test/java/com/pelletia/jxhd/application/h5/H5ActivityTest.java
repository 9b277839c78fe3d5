/*
 * Opens H5Activity once per title and checks both the URL its WebView loads and the HTML the
 * fixture server returns for that URL, fetched separately with get. Each expected path carries
 * uid=1001, the logged-in parent. The fetched page must name that parent and the title, contain
 * the child's data and leave out another family's.
 */
package com.pelletia.jxhd.application.h5;

import static com.pelletia.jxhd.application.systeminfo.SystemNoticeTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 五个网页功能：按标题打开服务器上的页面，带家长的 uid，页面列出家长孩子的数据 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

	@Test
	public void eachTitledPageShowsTheParentsData() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			String base = "http://" + f.server.address();
			String[][] pages = {
					{ "学习资源", "/szxy/apphtml/xxzy/index_xxzy.html?1=1&uid=1001", "[语文] 三年级古诗朗读音频" },
					{ "手机报", "/jxhdapp/newsClientAction.do?operFlag=channel&xxdm=5101001&xdm=C301,C102&uid=1001",
							"三年级一班获评文明班级" },
					{ "成绩分析", "/yzzxks/jzCjKsfxAction.do?operFlag=jzinit&uid=1001", "语文：81 分，低于班级平均 3.0 分" },
					{ "进出校", "/jxhdapp/stuInOutAction.do?operFlag=queryInit&uid=1001", "2016-09-26 16:35:02 离校（东门）" },
					{ "消费查询", "/jxhdapp/stuInOutAction.do?operFlag=xfQueryInit&uid=1001", "合计：15.50 元" } };
			for (String[] page : pages) {
				String url = loaded(page[0]);
				assertEquals(base + page[1], url);
				String html = get(url);
				// Passing html as the message prints the whole page when the check fails.
				assertTrue(html, html.contains("张三家长：" + page[0]) && html.contains(page[2]));
				// 别的家长孩子的数据不在其中
				assertTrue(html, !html.contains("李小华") && !html.contains("二年级"));
			}
			// A title that is not one of the five leaves the WebView's last-loaded URL empty.
			assertEquals("", loaded("工资查询"));
			// Swapping uid 1001 for 9999 in the entry/exit path asks for an unknown user, and the
			// server answers with 用户不存在.
			assertTrue(get(base + pages[3][1].replace("1001", "9999")).contains("用户不存在"));
		}
	}

	private static String loaded(String title) {
		// Only the title extra is set, so the loaded URL shows what the activity builds from the
		// title alone.
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("title", title)).setup().get();
		return shadowOf((WebView) h5.findViewById(R.id.mobile_news)).getLastLoadedUrl();
	}
}
