/*
 * Drives the class album screens end to end under Robolectric against the fixture server. Each
 * test logs in through SchoolFixture, then helpers tap the album tile on the main menu and build
 * each next activity from the intent the previous one actually started, so openFirstAlbum and
 * eleventhPhoto chain on openFromTile. Lists are read through their adapters, with offsets that
 * skip the pull header and the load-more footer, and every asynchronous load is awaited with
 * Waits.until. Tests seed or remove server records through the store and stop the server to force
 * failures. The MediaStore shadow records the path the save flow registers.
 */
package com.pelletia.jxhd.application.classalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.classalbum.activity.ImagePagerAndOtherOptionActivity;
import com.pelletia.jxhd.application.classalbum.activity.PhotoDetailActivity;
import com.pelletia.jxhd.application.classalbum.activity.PhotoThemeDisplayActivity;
import com.pelletia.jxhd.application.classalbum.activity.PhotosFragmentActivity;
import com.pelletia.jxhd.application.classalbum.activity.SlipIntoActivity;
import com.pelletia.jxhd.application.classalbum.fragment.PhotosFragment;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 班级相册：相册列表、相册里的照片、全屏看图、保存到手机、照片详情 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClassAlbumTest.ShadowImagesMedia.class)
public class ClassAlbumTest {

	/** 系统相册：Robolectric 在 sdk 35 上解不了 Bitmap.compress 写出的文件，这里只记下登记的路径 */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowImagesMedia {
		/**
		 * Static and never cleared here, so it holds the path from the most recent insertImage
		 * call; the save test reads it only after delivering the save result.
		 */
		static String inserted;

		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
			inserted = imagePath;
			return "content://media/external/images/media/1";
		}
	}

	/** 主界面点“班级相册”，打开按孩子分页的相册列表 */
	private static PhotosFragmentActivity openFromTile() {
		// setup() runs create through resume, so the menu grid's adapter is filled before it is
		// searched.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matches the tile by title, not by position; if no title matches, nothing is clicked
			// and no activity is started.
			if ("班级相册".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Builds the album screen from the intent the menu really started, so the extras under
		// test are the ones the app passes.
		return Robolectric.buildActivity(PhotosFragmentActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static PhotosFragment page(PhotosFragmentActivity activity, int child) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// The cast requires every pager page to be a PhotosFragment; child is the zero-based page
		// index, and callers read getView(), so the page must already be created.
		return (PhotosFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(child);
	}

	private static PullListView albums(PhotosFragmentActivity activity, int child) {
		return page(activity, child).getView().findViewById(R.id.theme_listview);
	}

	/** 列表里的行数（不算下拉头和加载更多的底） */
	private static int rows(ListView list) {
		// The adapter count includes the pull header and the footer, hence minus 2; a first page
		// of 10 albums gives a count of 12.
		return list.getAdapter().getCount() - 2;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 列表第 i 行（从 0 起）的某个文字 */
	private static String text(ListView list, int i, int id) {
		// Position i + 1 skips the pull header at position 0, so row 0 is the first data row.
		return text(list.getAdapter().getView(i + 1, null, list), id);
	}

	private static Intent next(Activity activity, Class<?> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks
		// the next activity started, in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 从相册列表点第一个相册（秋季运动会，12 张照片） */
	private static PhotoThemeDisplayActivity openFirstAlbum() {
		PhotosFragmentActivity activity = openFromTile();
		PullListView list = albums(activity, 0);
		// Waiting for the first page of 10 keeps the click from landing before the async load has
		// filled the list.
		Waits.until(() -> rows(list) == 10);
		// Adapter position 1 is the first album row after the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return Robolectric.buildActivity(PhotoThemeDisplayActivity.class, next(activity, PhotoThemeDisplayActivity.class))
				.setup().get();
	}

	/** 相册照片列表翻到第二页，点第二页的第一张（全部照片中的第 11 张） */
	private static Intent eleventhPhoto() {
		PhotoThemeDisplayActivity album = openFirstAlbum();
		PullListView list = album.findViewById(R.id.photo_all_listview);
		// The first page fills 3 photo rows; loading more adds a fourth row, whose first cell at
		// adapter position 4 is the 11th of the album's 12 photos, matching the 11/12 indicator.
		Waits.until(() -> rows(list) == 3);
		list.notifyLoadMore();
		Waits.until(() -> rows(list) == 4);
		list.getAdapter().getView(4, null, list).findViewById(R.id.photo_theme_img1).performClick();
		// Returns only the intent so callers can build the pager themselves, either normally or
		// with saved state.
		return next(album, ImagePagerAndOtherOptionActivity.class);
	}

	private static ImagePagerAndOtherOptionActivity openEleventhPhoto() {
		return Robolectric.buildActivity(ImagePagerAndOtherOptionActivity.class, eleventhPhoto()).setup().get();
	}

	private static String footer(ListView list) {
		// The footer sits at adapter position rows + 1; passing rows here lets text() add the 1
		// for the header.
		return text(list, rows(list), R.id.loadmore_text);
	}

	@Test
	public void browseAChildsAlbumsRefreshAndLoadMore() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			PhotosFragmentActivity activity = openFromTile();
			PullListView list = albums(activity, 0);
			Waits.until(() -> rows(list) == 10);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals("秋季运动会", text(list, 0, R.id.photos_item_title));
			assertEquals("共12张", text(list, 0, R.id.photos_item_amount));
			assertEquals("王老师", text(list, 0, R.id.photos_item_name));
			assertEquals("2016-11-07 16:00", text(list, 0, R.id.photos_item_time));

			// The second page adds 2 albums, taking the list from 10 to 12 rows.
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 12);
			assertEquals("开学典礼", text(list, 11, R.id.photos_item_title));

			// 老师新发了两个相册：下拉刷新后最新的在最上面
			for (String day : new String[] { "2016-12-01", "2016-12-02" }) {
				// Copies an existing album so the new ones keep its class and teacher fields; only
				// id, title and publish time change, which is why they show on the first child's
				// page.
				JsonObject album = f.server.store().find("albums", "id", "7012").deepCopy();
				album.addProperty("id", f.server.store().nextId());
				album.addProperty("xcmc", "相册" + day);
				album.addProperty("fbsj", day + " 08:00:00");
				f.server.store().add("albums", album);
			}
			// Calls onRefresh directly, as the pull gesture would; 14 rows means the two newer
			// albums were put on top and the 12 already loaded were kept.
			page(activity, 0).onRefresh();
			Waits.until(() -> rows(list) == 14);
			assertEquals("相册2016-12-02", text(list, 0, R.id.photos_item_title));
			assertEquals("相册2016-12-01", text(list, 1, R.id.photos_item_title));
			assertEquals("秋季运动会", text(list, 2, R.id.photos_item_title));

			// 第二个孩子的一页
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			// Read after switching to page 1 so that page's view exists.
			PullListView second = albums(activity, 1);
			Waits.until(() -> rows(second) == 2);
			assertEquals("元旦联欢", text(second, 0, R.id.photos_item_title));
		}
	}

	@Test
	public void browseThePhotosOfAnAlbum() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			PhotoThemeDisplayActivity album = openFirstAlbum();
			// The title bar shows the album name that came with the intent.
			assertEquals("秋季运动会", text(album.getWindow().getDecorView(), R.id.CSNavigationTextTitle));
			PullListView list = album.findViewById(R.id.photo_all_listview);
			Waits.until(() -> rows(list) == 3);
			// Adapter position 3 is the last photo row of the first page: its second cell is
			// visible and its third invisible, so the row is only partly filled.
			View last = list.getAdapter().getView(3, null, list);
			assertEquals(View.VISIBLE, last.findViewById(R.id.photo_theme_img2).getVisibility());
			assertEquals(View.INVISIBLE, last.findViewById(R.id.photo_theme_img3).getVisibility());
			assertEquals("上拉加载更多", footer(list));
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 4);
			// After the only further page loads, the footer switches from the load-more prompt to
			// the all-loaded text.
			assertEquals("已加载全部", footer(list));
		}
	}

	@Test
	public void viewThePhotosFullScreenFromTheTappedOne() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ImagePagerAndOtherOptionActivity pager = openEleventhPhoto();
			TextView indicator = pager.findViewById(R.id.indicator);
			// The indicator is the 1-based position over the total; setCurrentItem(11) is
			// zero-based, so it then reads 12/12.
			assertEquals("11/12", indicator.getText().toString());
			assertEquals("秋季运动会", text(pager.getWindow().getDecorView(), R.id.photos_theme));
			((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(11);
			assertEquals("12/12", indicator.getText().toString());
			pager.findViewById(R.id.return_button).performClick();
			// The return button finishes the viewer.
			assertTrue(pager.isFinishing());
		}
	}

	@Test
	public void saveThePhotoToThePhone() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ImagePagerAndOtherOptionActivity pager = openEleventhPhoto();
			ViewGroup pages = pager.findViewById(R.id.pager);
			// 各页的照片（160×120 的占位图）已显示
			Waits.until(() -> {
				for (int i = 0; i < pages.getChildCount(); i++) {
					// Each pager child is a ViewGroup whose first child is the ImageView.
					ImageView shown = (ImageView) ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
					if (!(shown.getDrawable() instanceof BitmapDrawable)
							|| ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() != 160) {
						return false;
					}
				}
				return true;
			});
			// 菜单里点“取消”：不保存
			pager.findViewById(R.id.menu_button).performClick();
			// The menu is started for result; the shadow records it without running it, so the
			// test builds it and feeds its result back with receiveResult.
			ShadowActivity.IntentForResult menu = shadowOf(pager).getNextStartedActivityForResult();
			SlipIntoActivity slip = Robolectric.buildActivity(SlipIntoActivity.class, menu.intent).setup().get();
			slip.findViewById(R.id.slip_into_cancel).performClick();
			assertTrue(slip.isFinishing());
			// Delivers the cancel result code; no toast may follow.
			shadowOf(pager).receiveResult(menu.intent, shadowOf(slip).getResultCode(), null);
			assertEquals(0, ShadowToast.shownToastCount());

			pager.findViewById(R.id.menu_button).performClick();
			menu = shadowOf(pager).getNextStartedActivityForResult();
			// The pager asks with request code 0; the rotation test relies on the same code.
			assertEquals(0, menu.requestCode);
			slip = Robolectric.buildActivity(SlipIntoActivity.class, menu.intent).setup().get();
			slip.findViewById(R.id.slip_into_save).performClick();
			assertTrue(slip.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(slip).getResultCode());
			shadowOf(pager).receiveResult(menu.intent, Activity.RESULT_OK, null);
			String toast = ShadowToast.getTextOfLatestToast();
			String prefix = pager.getString(R.string.photo_save_success);
			assertTrue(toast, toast.startsWith(prefix));
			// The success toast is the string resource followed by the saved file's path, so the
			// path is whatever follows the prefix.
			String path = toast.substring(prefix.length());
			assertTrue(new File(path).length() > 0);
			// The file that was written must be the same path handed to MediaStore.
			assertEquals(path, ShadowImagesMedia.inserted);
			boolean scanned = false;
			// A media-scanner broadcast must also name that path.
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
						&& path.equals(sent.getData().getPath());
			}
			assertTrue(scanned);
		}
	}

	@Test
	public void seeAPhotosDetails() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ImagePagerAndOtherOptionActivity pager = openEleventhPhoto();
			pager.findViewById(R.id.photos_detail).performClick();
			Intent intent = next(pager, PhotoDetailActivity.class);
			JsonObject photo = f.server.store().find("albumphotos", "id", intent.getStringExtra("xpid"));
			assertEquals("秋季运动会02", photo.get("xpmc").getAsString());
			PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
			View shown = detail.getWindow().getDecorView();
			Waits.until(() -> "秋季运动会".equals(text(shown, R.id.item_title)));
			assertEquals("三年级三年级一班", text(shown, R.id.photos_detail_grade_class));
			assertEquals("王老师", text(shown, R.id.photos_detail_releaser));
			assertEquals("秋季运动会的照片", text(shown, R.id.photos_detail_content));
			assertEquals("2016-11-07 16:00", text(shown, R.id.item_time));
		}
	}

	@Test
	public void theAlbumListIsRecreatedAfterRotation() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 恢复的分页照常加载
			ActivityController<PhotosFragmentActivity> albums = Robolectric
					.buildActivity(PhotosFragmentActivity.class, new Intent(f.context, PhotosFragmentActivity.class)).setup();
			Waits.until(() -> rows(albums(albums.get(), 0)) == 10);
			albums.recreate();
			// After recreate the restored pager page must still load its first 10 albums.
			Waits.until(() -> rows(albums(albums.get(), 0)) == 10);
		}
	}

	@Test
	public void saveAfterThePagerWasKilledBehindTheMenu() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 看图页打开菜单后被系统销毁；回来时重建，先收到“保存到手机”的结果，照片一张不少
			Intent intent = eleventhPhoto();
			ActivityController<ImagePagerAndOtherOptionActivity> pager = Robolectric
					.buildActivity(ImagePagerAndOtherOptionActivity.class, intent).setup();
			pager.get().findViewById(R.id.menu_button).performClick();
			Bundle state = new Bundle();
			// Pausing, stopping, saving state and destroying without finish() is how the system
			// kills a background activity; the isFinishing check confirms it.
			pager.pause().stop().saveInstanceState(state).destroy();
			assertFalse(pager.get().isFinishing());
			// Rebuilt with the saved state, the viewer must come back on the same photo, 11/12.
			ImagePagerAndOtherOptionActivity again = Robolectric.buildActivity(ImagePagerAndOtherOptionActivity.class, intent)
					.create(state).start().restoreInstanceState(state).postCreate(state).get();
			assertEquals("11/12", ((TextView) again.findViewById(R.id.indicator)).getText().toString());
			// Delivers the menu's save result with request code 0 straight to the rebuilt viewer;
			// a toast appearing means it had its photos to save.
			shadowOf(again).callOnActivityResult(0, Activity.RESULT_OK, null);
			assertNotNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void emptyListsAndServerFailures() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 还没有照片的相册（元旦联欢）：没有照片，也不再提示上拉加载
			Intent intent = new Intent(f.context, PhotoThemeDisplayActivity.class).putExtra("xcid", "7102")
					.putExtra("xcmc", "元旦联欢");
			// The album id and name are passed directly, skipping the album list.
			PhotoThemeDisplayActivity album = Robolectric.buildActivity(PhotoThemeDisplayActivity.class, intent).setup()
					.get();
			PullListView photos = album.findViewById(R.id.photo_all_listview);
			// With no photos the footer must reach the all-loaded text and the list hold no rows.
			Waits.until(() -> "已加载全部".equals(footer(photos)));
			assertEquals(0, rows(photos));

			// 第二个孩子的班级没有相册：显示“暂无相册”
			f.server.store().remove("albums", "bjid", "102");
			// Reopens from the tile after removing the second child's class albums.
			PhotosFragmentActivity activity = openFromTile();
			Waits.until(() -> rows(albums(activity, 0)) == 10);
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			View second = page(activity, 1).getView();
			Waits.until(() -> second.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, second.findViewById(R.id.theme_listview).getVisibility());

			// 服务器连不上
			f.server.stop();
			// A load-more with the server stopped must toast the error and leave the 10 loaded
			// rows in place.
			albums(activity, 0).notifyLoadMore();
			Waits.until(() -> ShadowToast.showedToast("服务器异常"));
			assertEquals(10, rows(albums(activity, 0)));
		}
	}
}
