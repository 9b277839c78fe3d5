/*
 * Drives the class circle screens under Robolectric against the fixture server: the feed, posting
 * text and pictures, likes, comments and replies, deletions, the per-person day list, the post
 * detail and both full-screen picture viewers. Helpers open each screen from the intent the
 * previous one actually started and read lists through their adapters, skipping header rows. Popup
 * windows and dialogs are reached through the latest ones the shadow application or ShadowDialog
 * recorded. Server effects are checked by querying the fixture store's circlecomments, circleposts
 * and circlefiles tables, async work is awaited with Waits.until, and a MediaStore shadow makes
 * scanFile return the given file's own URI.
 */
package com.pelletia.jxhd.application.classcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.classcircle.activity.CircleDetailActivity;
import com.pelletia.jxhd.application.classcircle.activity.CircleListActivity;
import com.pelletia.jxhd.application.classcircle.activity.CircleMsgSendActivity;
import com.pelletia.jxhd.application.classcircle.activity.ContentSendActivity;
import com.pelletia.jxhd.application.classcircle.activity.ImagePagerActivity;
import com.pelletia.jxhd.application.classcircle.activity.ImagePagerAndOtherOptionActivity;
import com.pelletia.jxhd.application.classcircle.activity.PersonalCircleActivity;
import com.pelletia.jxhd.application.classcircle.activity.UploadSelectActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 班级圈：浏览、发布、赞与评论、删除、个人相册、详情、看大图 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassCircleTest.ShadowScan.class)
public class ClassCircleTest {
	/** 相机的输出文件：Robolectric 里媒体库扫描不到，照原路径交回 */
	@Implements(MediaStore.class)
	public static class ShadowScan {
		/**
		 * Returns a URI for the very file passed in, so code that asks the media store for the
		 * camera output gets back the path it wrote.
		 */
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Identity numbers of the logged-in user and two other fixture users; tests compare them with
	 * the sfz, plrsfz and bplrsfz fields of stored records.
	 */
	static final String ME = "110101198001011234";
	static final String WANG = "510101198001012001";
	static final String LI = "110101198202023456";

	/** 主界面点“班级圈” */
	private static CircleListActivity openFromTile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("班级圈".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Builds the feed from the intent the menu started, after checking its class.
		return open(CircleListActivity.class, started(main, CircleListActivity.class));
	}

	private static Intent started(Activity from, Class<?> type) {
		// Consumes the next started intent, so consecutive calls see activities in the order they
		// were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static PullListView feed(Activity a) {
		return a.findViewById(R.id.listview);
	}

	/** 列表的行数（不算下拉头、个人头部和加载更多） */
	private static int rows(ListView list) {
		// The count includes the pull header, the personal header and the load-more footer; a
		// first page of 3 posts gives 6.
		return list.getAdapter().getCount() - 3;
	}

	private static View row(ListView list, int i) {
		// i + 2 skips the pull header (position 0) and the personal header (position 1).
		return list.getAdapter().getView(i + 2, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 一行的正文（可收起的文字里的第一个 TextView） */
	private static String content(View row) {
		// The collapsible content view is a ViewGroup whose first child holds the text.
		return ((TextView) ((ViewGroup) row.findViewById(R.id.circle_listitem_content)).getChildAt(0)).getText()
				.toString();
	}

	private static ViewGroup children(View view, int id) {
		return (ViewGroup) view.findViewById(id);
	}

	/** 一行下面的评论与回复 */
	private static List<String> comments(View row) {
		List<String> list = new ArrayList<String>();
		ViewGroup layout = children(row, R.id.circle_list_item_comment_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Each comment child has a content TextView holding the name, an optional reply target
			// and the text.
			list.add(text(layout.getChildAt(i), R.id.content));
		}
		return list;
	}

	private static ViewGroup popup() {
		// Returns whichever popup opened last: the like/comment menu, or the comment input it
		// opens.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void dialogButton(int id) {
		// In the delete dialogs the tests press this id and then expect the item gone, both on
		// screen and in the store.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** 服务器上某人对某主题的某种评论 */
	private static List<JsonObject> entries(SchoolFixture f, String post, String lx, String sfz) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		// Fetches every comment record on the post, then keeps those of the given type lx by the
		// given person; the tests use 01 for likes, 02 for comments and 03 for replies.
		for (JsonObject row : f.server.store().where("circlecomments", "xxfbid", post)) {
			if (lx.equals(Store.s(row, "lx")) && sfz.equals(Store.s(row, "plrsfz"))) {
				list.add(row);
			}
		}
		return list;
	}

	/** 从 from 的相机图标打开发布页，只发文字，把结果交回 from */
	private static void postText(Activity from, String text) {
		// The camera icon in the title bar opens the send page, and the send page reuses the same
		// id for its submit button.
		from.findViewById(R.id.CSNavigationOther).performClick();
		Intent intent = started(from, ContentSendActivity.class);
		ContentSendActivity send = open(ContentSendActivity.class, intent);
		((EditText) send.findViewById(R.id.circle_photo_text_txt)).setText(text);
		send.findViewById(R.id.CSNavigationOther).performClick();
		// Sending is asynchronous; the page finishes only after the server answers.
		Waits.until(send::isFinishing);
		// Hands the send page's result code back to from, which reacts by reloading.
		shadowOf(from).receiveResult(intent, shadowOf(send).getResultCode(), null);
	}

	@Test
	public void browseTheCircleRefreshAndLoadMore() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			// Adapter position 1 is the personal header showing the logged-in user's name.
			assertEquals("张三", text(list.getAdapter().getView(1, null, list), R.id.personal_name));
			View first = row(list, 0);
			assertEquals("王芳", text(first, R.id.circle_listitem_name));
			assertEquals("期中考试复习资料已发到班级群。", content(first));
			assertEquals("还没有人点赞", text(first, R.id.circle_list_item_prise_name));
			assertEquals(List.of("张三：收到，谢谢老师", "李四：好的，谢谢王老师"), comments(first));
			// The delete button is hidden on other people's posts.
			assertEquals(View.GONE, first.findViewById(R.id.circle_listitem_delete).getVisibility());
			// 只有图片的主题：没有正文，图片排成格子
			View pictures = row(list, 2);
			// An image-only post hides its text block, and its grid holds the 4 images.
			assertEquals(View.GONE, pictures.findViewById(R.id.circle_listitem_content_layout).getVisibility());
			assertEquals(4, ((GridView) pictures.findViewById(R.id.circle_listitem_images_gridview)).getAdapter()
					.getCount());

			// Pages hold 3 posts each: 3, then 6, then 9 rows.
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 6);
			assertEquals("周末一起去图书馆看书吧。", content(row(list, 4)));
			// The fifth post is the user's own, so its delete button shows.
			assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.circle_listitem_delete).getVisibility());
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 9);
			View liked = row(list, 6);
			assertEquals("张三,李四", text(liked, R.id.circle_list_item_prise_name));
			assertEquals(List.of("李四：恭喜获奖的同学！", "王芳回复李四：谢谢家长的支持。", "张三：王老师辛苦了"), comments(liked));
			// The footer is at position 11: 9 rows plus the two headers.
			assertEquals("已加载全部", text(list.getAdapter().getView(11, null, list), R.id.loadmore_text));

			// 老师新发了四条：每次下拉刷新取紧接着的三条，不留空档
			long now = System.currentTimeMillis() / 1000;
			for (int i = 1; i <= 4; i++) {
				JsonObject post = f.server.store().find("circleposts", "id", "8110").deepCopy();
				post.addProperty("id", "99" + i);
				post.addProperty("fbnr", "新主题" + i);
				post.addProperty("fbrq", String.valueOf(now - 10 + i));
				f.server.store().add("circleposts", post);
			}
			a.onRefresh();
			Waits.until(() -> rows(list) == 12);
			a.onRefresh();
			Waits.until(() -> rows(list) == 13);
			for (int i = 0; i < 5; i++) {
				// Rows 0 to 3 must read new post 4 down to 1, with the previous top post at row 4,
				// so no post was skipped or repeated.
				assertEquals(i < 4 ? "新主题" + (4 - i) : "期中考试复习资料已发到班级群。", content(row(list, i)));
			}
		}
	}

	@Test
	public void postTextAndPictures() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Copies two PNGs into the public pictures directory so the image picker has files to
			// list.
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			for (String name : new String[] { "circle1.png", "circle2.png" }) {
				Files.copy(Paths.get("stubs/school/files", name), new File(dir, name).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			a.findViewById(R.id.CSNavigationOther).performClick();
			Intent sendIntent = started(a, ContentSendActivity.class);
			ContentSendActivity send = open(ContentSendActivity.class, sendIntent);
			// Submitting with neither text nor pictures only shows a toast; the page stays open.
			send.findViewById(R.id.CSNavigationOther).performClick();
			assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

			// “+” → 从相册选 → 勾两张
			TableLayout table = send.findViewById(R.id.layout_add_image);
			((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
			// The first cell of the first table row is the add control, which opens the select
			// page.
			Intent selectIntent = started(send, UploadSelectActivity.class);
			UploadSelectActivity select = open(UploadSelectActivity.class, selectIntent);
			select.findViewById(R.id.photos_pick).performClick();
			Intent pickIntent = started(select, MultiImageSelectorActivity.class);
			MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, pickIntent);
			// The picker's root content view holds the image list as child 0 and the confirm
			// control as child 1; the first two images are checked.
			ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
			((ListView) root.getChildAt(0)).setItemChecked(0, true);
			((ListView) root.getChildAt(0)).setItemChecked(1, true);
			root.getChildAt(1).performClick();
			// Results are passed back by hand innermost first: picker to select page, then select
			// page to send page.
			shadowOf(select).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			shadowOf(send).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
			// The first table row then holds three cells once both pictures are added.
			Waits.until(() -> ((ViewGroup) table.getChildAt(0)).getChildCount() == 3);

			((EditText) send.findViewById(R.id.circle_photo_text_txt)).setText("运动会的照片");
			send.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(send::isFinishing);
			assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
			shadowOf(a).receiveResult(sendIntent, Activity.RESULT_OK, null);
			// The feed reloads its first page after the result, so the new post is on top and the
			// row count stays at 3 rather than growing.
			Waits.until(() -> "运动会的照片".equals(content(row(list, 0))));
			assertEquals(3, rows(list));
			assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.circle_listitem_images_gridview)).getAdapter()
					.getCount());

			// 服务器存下的图片是压缩后的 JPEG
			JsonObject post = f.server.store().find("circleposts", "fbnr", "运动会的照片");
			assertEquals(ME, Store.s(post, "sfz"));
			assertEquals("301", Store.s(post, "bjid"));
			List<JsonObject> files = f.server.store().where("circlefiles", "xxfbid", Store.s(post, "id"));
			assertEquals(2, files.size());
			// Downloads the first stored picture from the fixture server through its relative
			// path.
			try (InputStream in = new URL("http://" + f.server.address() + Store.s(files.get(0), "lj")).openStream()) {
				byte[] jpeg = in.readAllBytes();
				// FF D8 is the JPEG start-of-image marker, so the PNG was re-encoded before
				// upload.
				assertEquals(0xFF, jpeg[0] & 0xFF);
				assertEquals(0xD8, jpeg[1] & 0xFF);
			}
		}
	}

	@Test
	public void likeCommentReplyAndDeleteOwnCommentInTheFeed() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			// 赞，再取消
			row(list, 0).findViewById(R.id.circle_listitem_replay).performClick();
			assertEquals("赞", ((TextView) popup().getChildAt(0)).getText().toString());
			popup().getChildAt(0).performClick();
			Waits.until(() -> "张三".equals(text(row(list, 0), R.id.circle_list_item_prise_name)));
			// Exactly one like record by the user exists on the server.
			assertEquals(1, entries(f, "8108", "01", ME).size());
			row(list, 0).findViewById(R.id.circle_listitem_replay).performClick();
			assertEquals("取消", ((TextView) popup().getChildAt(0)).getText().toString());
			popup().getChildAt(0).performClick();
			Waits.until(() -> "还没有人点赞".equals(text(row(list, 0), R.id.circle_list_item_prise_name)));
			assertEquals(0, entries(f, "8108", "01", ME).size());

			// 评论：只有空白时不发送
			row(list, 0).findViewById(R.id.circle_listitem_replay).performClick();
			// The popup's second child opens the comment input in a new popup.
			popup().getChildAt(1).performClick();
			ViewGroup input = popup();
			((EditText) input.findViewById(R.id.circle_detail_comment_txt)).setText("  ");
			input.findViewById(R.id.circle_detail_comment_send).performClick();
			// Whitespace-only text is not sent and the input popup stays open.
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			((EditText) input.findViewById(R.id.circle_detail_comment_txt)).setText("谢谢老师");
			input.findViewById(R.id.circle_detail_comment_send).performClick();
			Waits.until(() -> comments(row(list, 0)).size() == 3);
			assertEquals("张三：谢谢老师", comments(row(list, 0)).get(2));
			// Index 1 is the user's second comment on the post, after the fixture's; a plain
			// comment is addressed to the post's author.
			JsonObject comment = entries(f, "8108", "02", ME).get(1);
			assertEquals(WANG, Store.s(comment, "bplrsfz"));

			// 点李四的评论：回复他
			children(row(list, 0), R.id.circle_list_item_comment_layout).getChildAt(1).performClick();
			// Tapping another person's comment opens the input with a reply hint naming them.
			EditText reply = popup().findViewById(R.id.circle_detail_comment_txt);
			assertEquals("回复李四", reply.getHint().toString());
			reply.setText("不客气");
			popup().findViewById(R.id.circle_detail_comment_send).performClick();
			Waits.until(() -> comments(row(list, 0)).size() == 4);
			assertEquals("张三回复李四：不客气", comments(row(list, 0)).get(3));
			// A reply is stored as type 03 with the identity and name of the person replied to.
			JsonObject saved = entries(f, "8108", "03", ME).get(0);
			assertEquals(LI, Store.s(saved, "bplrsfz"));
			assertEquals("李四", Store.s(saved, "bplrxm"));

			// 点自己的评论：删除
			children(row(list, 0), R.id.circle_list_item_comment_layout).getChildAt(0).performClick();
			// Tapping the user's own first comment asks for confirmation; once confirmed, the row
			// and its server record both go away.
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> comments(row(list, 0)).size() == 3);
			assertEquals("李四：好的，谢谢王老师", comments(row(list, 0)).get(0));
			assertNull(f.server.store().find("circlecomments", "id", "8207"));
		}
	}

	@Test
	public void deleteOwnPost() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 6);
			// Deleting the fifth post shifts the next one up into its place and removes it from
			// the server.
			row(list, 4).findViewById(R.id.circle_listitem_delete).performClick();
			assertEquals("确定要删除吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> rows(list) == 5);
			assertEquals("运动会的精彩瞬间", content(row(list, 4)));
			assertNull(f.server.store().find("circleposts", "id", "8105"));
		}
	}

	@Test
	public void viewOnePersonsCircle() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			// 点发布人的名字：王芳的相册，每页三天
			row(list, 0).findViewById(R.id.circle_listitem_name).performClick();
			// Tapping a poster's name opens their personal circle with their identity in sfz.
			Intent intent = started(a, PersonalCircleActivity.class);
			assertEquals(WANG, intent.getStringExtra("sfz"));
			PersonalCircleActivity person = open(PersonalCircleActivity.class, intent);
			ListView days = person.findViewById(R.id.cirle_lv);
			// Positions 1 to 3 are day groups; position 4, when tapped, loads more, after which
			// the count is 6 and position 4 shows an older day.
			Waits.until(() -> days.getAdapter().getCount() == 5);
			assertEquals("王芳", text(person.getWindow().getDecorView(), R.id.personal_name));
			View day = days.getAdapter().getView(1, null, days);
			assertEquals("2016年11月8日", text(day, R.id.circle_date));
			// A day group lists every post of that day under common_layout; this day has two.
			assertEquals(2, children(day, R.id.common_layout).getChildCount());
			assertEquals("期中考试复习资料已发到班级群。", text(children(day, R.id.common_layout).getChildAt(0), R.id.circle_msg));
			View sports = days.getAdapter().getView(2, null, days);
			assertEquals("共3张", text(sports, R.id.cirlce_pic_count));
			View foot = person.findViewById(R.id.listview_footer_hint_textview);
			// A visible footer means more days can be loaded.
			assertEquals(View.VISIBLE, ((View) foot.getParent()).getVisibility());
			days.getAdapter().getView(4, null, days).performClick();
			Waits.until(() -> days.getAdapter().getCount() == 6);
			assertEquals("2016年11月1日", text(days.getAdapter().getView(4, null, days), R.id.circle_date));

			// 自己的相册（点头像），发一条后重新加载，不重复
			list.getAdapter().getView(1, null, list).findViewById(R.id.personal_head_pic).performClick();
			PersonalCircleActivity mine = open(PersonalCircleActivity.class, started(a, PersonalCircleActivity.class));
			ListView myDays = mine.findViewById(R.id.cirle_lv);
			// The user's own circle starts with a count of 4.
			Waits.until(() -> myDays.getAdapter().getCount() == 4);
			assertEquals("张三", text(mine.getWindow().getDecorView(), R.id.personal_name));
			postText(mine, "今天去了科技馆");
			// Posting reloads the list instead of appending, so the count rises by one for the new
			// day, at position 1, with no duplicate days.
			Waits.until(() -> myDays.getAdapter().getCount() == 5);
			assertEquals("今天", text(myDays.getAdapter().getView(1, null, myDays), R.id.circle_date));
		}
	}

	@Test
	public void viewAPostsDetail() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 王芳的相册里点只有文字的主题
			PersonalCircleActivity person = open(PersonalCircleActivity.class,
					new Intent(f.context, PersonalCircleActivity.class).putExtra("sfz", WANG));
			ListView days = person.findViewById(R.id.cirle_lv);
			Waits.until(() -> days.getAdapter().getCount() == 5);
			// The first post of the day at position 3 is text only and opens the detail page with
			// its post id.
			children(days.getAdapter().getView(3, null, days), R.id.common_layout).getChildAt(0).performClick();
			Intent intent = started(person, CircleDetailActivity.class);
			assertEquals("8103", intent.getStringExtra("releaseId"));
			CircleDetailActivity detail = open(CircleDetailActivity.class, intent);
			View shown = detail.getWindow().getDecorView();
			Waits.until(() -> "王芳".equals(text(shown, R.id.circle_detail_name)));
			assertEquals("本周作文比赛获奖名单已公布，祝贺同学们！", text(shown, R.id.circle_detail_content));
			// Liker names are joined with a trailing space after each.
			assertEquals("张三 李四 ", text(shown, R.id.circle_detail_like_layout_names));
			ViewGroup replies = detail.findViewById(R.id.circle_detail_reply_layout);
			assertEquals(3, replies.getChildCount());
			// The second reply row names who it replies to.
			assertEquals("李四", text(replies.getChildAt(1), R.id.circle_detail_comment_reply_to));

			// 回复李四的评论：被回复人是李四
			replies.getChildAt(0).performClick();
			EditText input = popup().findViewById(R.id.circle_detail_comment_txt);
			assertEquals("回复李四", input.getHint().toString());
			input.setText("同喜同喜");
			popup().findViewById(R.id.circle_detail_comment_send).performClick();
			Waits.until(() -> replies.getChildCount() == 4);
			// Replying to the first row stores the reply against that row's commenter.
			assertEquals(LI, Store.s(entries(f, "8103", "03", ME).get(0), "bplrsfz"));
			// 新加的一行：点头像看自己的相册
			replies.getChildAt(3).findViewById(R.id.circle_detail_comment_reply_head).performClick();
			// The avatar of the new row opens the user's own circle.
			assertEquals(ME, started(detail, PersonalCircleActivity.class).getStringExtra("sfz"));

			// 别人的评论长按没有反应；长按删除自己的评论，再删刚才的回复
			assertFalse(replies.getChildAt(0).performLongClick());
			// Keeps a reference because deleting row 2 moves the new reply from index 3 to index
			// 2.
			View reply = replies.getChildAt(3);
			replies.getChildAt(2).performLongClick();
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> replies.getChildCount() == 3);
			reply.performLongClick();
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> replies.getChildCount() == 2);
			assertEquals("王芳", text(replies.getChildAt(1), R.id.circle_detail_comment_reply_from));
			// Both the user's comment and reply are gone from the server.
			assertEquals(0, entries(f, "8103", "02", ME).size() + entries(f, "8103", "03", ME).size());

			// 菜单：已赞过，显示“取消”；取消赞
			detail.findViewById(R.id.circle_detail_reply).performClick();
			assertEquals("取消", ((TextView) popup().getChildAt(0)).getText().toString());
			popup().getChildAt(0).performClick();
			// After the unlike only the other liker remains, with spaces around the name.
			Waits.until(() -> " 李四 ".equals(text(shown, R.id.circle_detail_like_layout_names)));
			assertEquals(0, entries(f, "8103", "01", ME).size());
			detail.onBackPressed();
			// Back reports RESULT_OK with isUpdate true once likes or comments changed.
			assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
			assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isUpdate", false));
		}
	}

	@Test
	public void viewPicturesFullScreen() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 列表里点格子中的第二张
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			// Taps the second cell of the image-only post's grid; the viewer opens on image 2 of
			// 4.
			GridView grid = row(list, 2).findViewById(R.id.circle_listitem_images_gridview);
			grid.getAdapter().getView(1, null, grid).findViewById(R.id.circle_gridview_item_img).performClick();
			ImagePagerActivity pager = open(ImagePagerActivity.class, started(a, ImagePagerActivity.class));
			assertEquals("2/4", text(pager.getWindow().getDecorView(), R.id.indicator));

			// 王芳的相册里点有图的主题：带赞、评论的看图页
			PersonalCircleActivity person = open(PersonalCircleActivity.class,
					new Intent(f.context, PersonalCircleActivity.class).putExtra("sfz", WANG));
			ListView days = person.findViewById(R.id.cirle_lv);
			Waits.until(() -> days.getAdapter().getCount() == 5);
			// The first post of the day at position 2 has pictures, so it opens the viewer with
			// like and comment counts.
			children(days.getAdapter().getView(2, null, days), R.id.common_layout).getChildAt(0).performClick();
			ImagePagerAndOtherOptionActivity viewer = open(ImagePagerAndOtherOptionActivity.class,
					started(person, ImagePagerAndOtherOptionActivity.class));
			View shown = viewer.getWindow().getDecorView();
			// A comment count of 1 shows the post's details have loaded.
			Waits.until(() -> "1".equals(text(shown, R.id.circle_tv_comment_detail)));
			assertEquals("运动会的精彩瞬间", text(shown, R.id.photos_theme));
			assertEquals("1/3", text(shown, R.id.indicator));
			assertEquals("0", text(shown, R.id.circle_tv_like_detail));
			// Each tap toggles the like: the count goes 0 to 1 to 0, and the server record appears
			// and disappears to match.
			viewer.findViewById(R.id.circle_layout_like).performClick();
			Waits.until(() -> "1".equals(text(shown, R.id.circle_tv_like_detail)));
			assertEquals(1, entries(f, "8104", "01", ME).size());
			viewer.findViewById(R.id.circle_layout_like).performClick();
			Waits.until(() -> "0".equals(text(shown, R.id.circle_tv_like_detail)));
			assertEquals(0, entries(f, "8104", "01", ME).size());

			// 评论：空的不发送；发送后评论数加一
			viewer.findViewById(R.id.circle_layout_comment).performClick();
			Intent commentIntent = started(viewer, CircleMsgSendActivity.class);
			CircleMsgSendActivity send = open(CircleMsgSendActivity.class, commentIntent);
			send.findViewById(R.id.CSNavigationOther).performClick();
			// An empty comment only shows a toast; the page stays open.
			assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) send.findViewById(R.id.msg_et)).setText("照片真好看");
			send.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(send::isFinishing);
			// The comment is stored as type 02 with its text in hfnr.
			assertEquals("照片真好看", Store.s(entries(f, "8104", "02", ME).get(0), "hfnr"));
			shadowOf(viewer).receiveResult(commentIntent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
			// Delivering the send page's result raises the shown comment count by one.
			assertEquals("2", text(shown, R.id.circle_tv_comment_detail));

			viewer.findViewById(R.id.circle_layout_detail).performClick();
			// The detail button opens the detail page for the same post id.
			assertEquals("8104", started(viewer, CircleDetailActivity.class).getStringExtra("releaseId"));
		}
	}

	@Test
	public void anEmptyCircleShowsTheFirstPost() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 班级圈还没有主题：显示空；发第一条后显示它
			f.server.store().remove("circleposts", "xxdm", "5101001");
			// All posts of the user's school were removed before opening, so the empty view must
			// show.
			CircleListActivity a = openFromTile();
			Waits.until(() -> a.findViewById(R.id.empty_msg).getVisibility() == View.VISIBLE);
			postText(a, "第一条");
			PullListView list = feed(a);
			// After the first post the list shows one row and the empty view hides.
			Waits.until(() -> rows(list) == 1);
			assertEquals(View.GONE, a.findViewById(R.id.empty_msg).getVisibility());
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals("第一条", content(row(list, 0)));
		}
	}

	@Test
	public void othersPostsCannotBeDeletedAndFailuresCloseTheLoading() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			CircleListActivity a = openFromTile();
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 3);
			// 别人的主题不能删（删除按钮不显示；服务器也不删）
			View other = row(list, 0).findViewById(R.id.circle_listitem_delete);
			assertEquals(View.GONE, other.getVisibility());
			// Clicks the hidden button anyway and confirms, to check nothing is deleted.
			other.performClick();
			dialogButton(R.id.dialog_button_cancel);
			// No visible change exists to wait for, so the test sleeps, then drains the main
			// looper so any answer is handled before asserting.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, rows(list));
			assertNotNull(f.server.store().find("circleposts", "id", "8108"));

			// 服务器连不上：删除评论失败，加载框关掉
			f.server.stop();
			// With the server stopped, confirming the deletion of the user's first comment must
			// toast the network error, close the loading dialog and keep both comments.
			children(row(list, 0), R.id.circle_list_item_comment_layout).getChildAt(0).performClick();
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> ShadowToast.showedToast("网络异常，请稍后重试"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(2, comments(row(list, 0)).size());
		}
	}

	@Test
	public void deletingTheLastPostShowsTheEmptyViewAndAFailedFirstPageOffersNoLoadMore() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 班级圈只剩自己的一条：删掉后显示“暂无内容”
			JsonObject mine = f.server.store().find("circleposts", "id", "8105").deepCopy();
			f.server.store().remove("circleposts", "xxdm", "5101001");
			f.server.store().add("circleposts", mine);
			CircleListActivity a = open(CircleListActivity.class, new Intent(f.context, CircleListActivity.class));
			PullListView list = feed(a);
			Waits.until(() -> rows(list) == 1);
			row(list, 0).findViewById(R.id.circle_listitem_delete).performClick();
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> a.findViewById(R.id.empty_msg).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, list.getVisibility());

			// 第一页没取到：列表是空的，不提供上拉加载
			f.server.stop();
			CircleListActivity b = open(CircleListActivity.class, new Intent(f.context, CircleListActivity.class));
			// A hidden progress view means the failed first load has finished; the last adapter
			// position then shows the all-loaded footer.
			Waits.until(() -> b.findViewById(R.id.progress).getVisibility() == View.GONE);
			ListView empty = feed(b);
			assertEquals("已加载全部",
					text(empty.getAdapter().getView(empty.getAdapter().getCount() - 1, null, empty), R.id.loadmore_text));
		}
	}

	@Test
	public void personalCircleWithABlankPostAndMoreTappedDuringTheReload() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 王芳今天的一条既没有字也没有图：显示为一行空文字
			JsonObject blank = f.server.store().find("circleposts", "id", "8103").deepCopy();
			blank.addProperty("id", "9901");
			blank.addProperty("fbnr", "");
			blank.addProperty("fbrq", String.valueOf(System.currentTimeMillis() / 1000));
			f.server.store().add("circleposts", blank);
			PersonalCircleActivity person = open(PersonalCircleActivity.class,
					new Intent(f.context, PersonalCircleActivity.class).putExtra("sfz", WANG));
			ListView days = person.findViewById(R.id.cirle_lv);
			Waits.until(() -> days.getAdapter().getCount() == 5);
			View today = children(days.getAdapter().getView(1, null, days), R.id.common_layout).getChildAt(0);
			assertEquals("", text(today, R.id.circle_msg));

			// 发了一条后重新加载，答复到来前点了“查看更多”
			View more = (View) person.findViewById(R.id.listview_footer_hint_textview).getParent();
			postText(person, "周末见");
			// Taps more while the reload started by the post is still pending; the count must
			// settle at 5, not grow from a stale extra page.
			more.performClick();
			Waits.until(() -> days.getAdapter().getCount() == 5);
		}
	}

	@Test
	public void likeCountMissingFromTheAnswerAndTheViewerRecreated() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			PersonalCircleActivity person = open(PersonalCircleActivity.class,
					new Intent(f.context, PersonalCircleActivity.class).putExtra("sfz", WANG));
			ListView days = person.findViewById(R.id.cirle_lv);
			Waits.until(() -> days.getAdapter().getCount() == 5);
			children(days.getAdapter().getView(2, null, days), R.id.common_layout).getChildAt(0).performClick();
			ActivityController<ImagePagerAndOtherOptionActivity> c = Robolectric
					.buildActivity(ImagePagerAndOtherOptionActivity.class, started(person, ImagePagerAndOtherOptionActivity.class))
					.setup();
			// 旋转：看图页重建，不关闭
			ImagePagerAndOtherOptionActivity before = c.get();
			// Recreating must not finish the old viewer; c.get() then returns the new instance.
			c.recreate();
			assertFalse(before.isFinishing());
			ImagePagerAndOtherOptionActivity viewer = c.get();
			View shown = viewer.getWindow().getDecorView();
			Waits.until(() -> "1".equals(text(shown, R.id.circle_tv_comment_detail)));

			// 答复里没有赞数，赞数显示为空；赞了是 1，取消后是 0
			viewer.onSuccessResponse(0, 200, null, "{\"state\":\"0\",\"isZan\":\"02\",\"zanCount\":{}}".getBytes());
			assertEquals("", text(shown, R.id.circle_tv_like_detail));
			viewer.findViewById(R.id.circle_layout_like).performClick();
			Waits.until(() -> "1".equals(text(shown, R.id.circle_tv_like_detail)));
			// An answer with isZan 01 marks the post as liked, so the next tap unlikes, taking the
			// count to 0.
			viewer.onSuccessResponse(0, 200, null, "{\"state\":\"0\",\"isZan\":\"01\",\"zanCount\":{}}".getBytes());
			viewer.findViewById(R.id.circle_layout_like).performClick();
			Waits.until(() -> "0".equals(text(shown, R.id.circle_tv_like_detail)));
			assertEquals(0, entries(f, "8104", "01", ME).size());
		}
	}

	@Test
	public void takeAPhotoAfterRecreationOrLeaveTheCamera() throws Exception {
		// 相机在前时选择页被销毁，重建后收到拍照结果：交回的还是要拍到的那个文件
		ActivityController<UploadSelectActivity> c = Robolectric.buildActivity(UploadSelectActivity.class).setup();
		c.get().findViewById(R.id.photos_take).performClick();
		// The camera intent carries the output URI the photo must be written to.
		Uri target = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreated while the camera is in front, the select page must still return that same
		// target path for TAKE_PHOTO.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(UploadSelectActivity.TAKE_PHOTO, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		// The returned path extra is resolved through FileUtils.getFileFromPath before comparing.
		assertEquals(target.getPath(),
				FileUtils.getFileFromPath(shadowOf(c.get()).getResultIntent().getStringExtra("path")).getPath());

		// 进了相机又退回来：取消
		UploadSelectActivity select = open(UploadSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UploadSelectActivity.class));
		select.findViewById(R.id.photos_take).performClick();
		// A cancelled camera result finishes the select page with RESULT_CANCELED.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void deleteTwoOwnRowsBeforeTheFirstAnswer() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Opens the detail page directly with the post id and its author's identity.
			CircleDetailActivity detail = open(CircleDetailActivity.class, new Intent(f.context, CircleDetailActivity.class)
					.putExtra("releaseId", "8103").putExtra("oppositeIdcard", WANG));
			ViewGroup replies = detail.findViewById(R.id.circle_detail_reply_layout);
			Waits.until(() -> replies.getChildCount() == 3);
			replies.getChildAt(0).performClick();
			((EditText) popup().findViewById(R.id.circle_detail_comment_txt)).setText("同喜同喜");
			popup().findViewById(R.id.circle_detail_comment_send).performClick();
			// Replying to the first row adds a fourth row.
			Waits.until(() -> replies.getChildCount() == 4);
			// 先删自己的评论，它的答复还没到就删刚才的回复
			replies.getChildAt(2).performLongClick();
			dialogButton(R.id.dialog_button_cancel);
			replies.getChildAt(3).performLongClick();
			dialogButton(R.id.dialog_button_cancel);
			Waits.until(() -> replies.getChildCount() == 2);
			assertEquals("李四", text(replies.getChildAt(0), R.id.circle_detail_comment_name));
			assertEquals("王芳", text(replies.getChildAt(1), R.id.circle_detail_comment_reply_from));
		}
	}
}
