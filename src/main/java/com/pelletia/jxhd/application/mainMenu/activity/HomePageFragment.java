package com.pelletia.jxhd.application.mainMenu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.application.MainApplication;
import com.pelletia.jxhd.application.classalbum.activity.PhotosFragmentActivity;
import com.pelletia.jxhd.application.classcircle.activity.CircleListActivity;
import com.pelletia.jxhd.application.common.action.UnreadStatisticsAction;
import com.pelletia.jxhd.application.curriculum.activity.CurriculumFragmentActivity;
import com.pelletia.jxhd.application.h5.H5Activity;
import com.pelletia.jxhd.application.homework.activity.HomeworkQueryFragmentActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveMainActivity;
import com.pelletia.jxhd.application.mainMenu.adapter.MainMenuAdapter;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.application.onecard.activity.OnekeyListActivity;
import com.pelletia.jxhd.application.performance.activity.RewardsPunishFragmentActivity;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeQueryFragmentActivity;
import com.pelletia.jxhd.application.scorequery.activity.SCGradeResultsFragmentActivity;
import com.pelletia.jxhd.application.teacherinfo.activity.TeacherQuerryFragmentActivity;
import com.pelletia.jxhd.application.teachermessage.activity.RemarksListFragmentActivity;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home grid of feature entries. Only titles the user holds as role keys are shown, and each tap is
 * routed by its visible label.
 */
public class HomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MainMenuAdapter adapter = null;
	private List mMenuList = null;
	private UnreadStatisticsAction commonAction = null;
	Context context;
	MainApplication app;

	@SuppressWarnings({ "unchecked" })
	private void initView(View view) {
		context = (MainActivity) getActivity();
		TypedArray ta = getResources().obtainTypedArray(
				R.array.main_menu_images);
		// Images and titles are paired by index, so main_menu_images must keep the same order and
		// be at least as long as main_menu_titles. An entry without a resource id yields 0.
		int[] image = new int[ta.length()];
		for (int i = 0; i < image.length; i++) {
			image[i] = ta.getResourceId(i, 0);
		}
		// The ids are plain ints already copied out, so the TypedArray can be recycled before they
		// are used.
		ta.recycle();
		String[] mTitle = getResources().getStringArray(
				R.array.main_menu_titles);
		Map<String, String> roleMap = UserSessionStore.getUser(context).getRoles();
		commonAction = UnreadStatisticsAction.getAction();
		GridView grid = (GridView) view.findViewById(R.id.main_menu);
		mMenuList = new ArrayList();
		// 只显示当前用户有权限的菜单
		for (int i = 0; i < mTitle.length; i++) {
			// The title string itself is the role key, so renaming a title in resources hides the
			// entry unless the role name changes with it.
			if (roleMap.containsKey(mTitle[i])) {
				MainMenuItem mi = new MainMenuItem();
				mi.setmDrawableId(image[i]);
				mi.setmTitle(mTitle[i]);
				mMenuList.add(mi);
			}
		}
		adapter = new MainMenuAdapter(context, mMenuList);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Registered on the activity context captured above. It must be matched by exactly one
		// unregister, in onDestroy or unregisterBroadCast.
		registerBroadCast();
		// Loads the unread badges once up front, before any broadcast arrives.
		refreshView();
	}

	/**
	 * Re-queries the unread statistics and redraws the badges. Called from initView and from the
	 * broadcast receiver.
	 */
	final void refreshView() {
		adapter.setUnreadCounts(commonAction.query(context));
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu_fragment_home_page,
				container, false);
		initView(view);
		return view;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// The filter already admits only this action. The check keeps other actions out if the
			// filter is widened.
			if("new_msg".equals(intent.getAction())) {
				refreshView();
			}
		}
	};

	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter("new_msg");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null only after unregisterBroadCast has run. This stops a second unregister, which would
		// throw IllegalArgumentException.
		if (null != receiver) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Class cls = null;
		// Routing goes by label, not position. The grid holds only the permitted subset, so
		// positions differ between users.
		TextView gname = (TextView) view.findViewById(R.id.main_menu_text);
		if ("校园公告".equals(gname.getText())) {
			cls = SchoolNoticeQueryFragmentActivity.class;
		} else if ("学生作业".equals(gname.getText())) {
			cls = HomeworkQueryFragmentActivity.class;
		} else if ("课表查询".equals(gname.getText())) {
			cls = CurriculumFragmentActivity.class;
		} else if ("班级圈".equals(gname.getText())) {
			cls = CircleListActivity.class;
		} else if ("成绩查询".equals(gname.getText())) {
			cls = SCGradeResultsFragmentActivity.class;
		} else if ("教师寄语".equals(gname.getText())) {
			cls = RemarksListFragmentActivity.class;
		} else if ("学生奖惩".equals(gname.getText())) {
			cls = RewardsPunishFragmentActivity.class;
		} else if ("任课教师信息".equals(gname.getText())) {
			cls = TeacherQuerryFragmentActivity.class;
		} else if ("一卡通".equals(gname.getText())) {
			cls = OnekeyListActivity.class;
		} else if ("请假管理".equals(gname.getText())) {
			cls = LeaveMainActivity.class;
		} else if ("班级相册".equals(gname.getText())) {
			cls = PhotosFragmentActivity.class;
		}else if ("学习资源".equals(gname.getText())) {//学习资源
			cls = H5Activity.class;
		}else if ("手机报".equals(gname.getText())) {//手机报
			cls = H5Activity.class;
		}else if ("成绩分析".equals(gname.getText())) {//成绩分析
			cls = H5Activity.class;
		}else if ("进出校".equals(gname.getText())) {//进出校
			cls = H5Activity.class;
		}else if ("消费查询".equals(gname.getText())) {//消费查询
			cls = H5Activity.class;
		}
		// A label with no mapping shows a toast instead of starting anything.
		if(cls == null){
			Toast.makeText(context, "功能正在努力开发中，敬请期待", Toast.LENGTH_SHORT).show();
		}else{
			// The position is an index into the filtered list, not into main_menu_titles.
			intent.putExtra("position", position);
			intent.setClass(context, cls);
			intent.putExtra("title", gname.getText());
			startActivity(intent);
		}
	}
	
	 /**
	  * Lets the host stop refreshes early. Nulling the receiver makes onDestroy skip its own
	  * unregister.
	  */
	 public void unregisterBroadCast() {
		if (null != receiver) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	 }

}
