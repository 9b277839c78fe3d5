/*
 * Shows one child's school notices in two expandable groups, unread then read, fed by
 * SchoolNoticeQueryAction. Requests go out through action.getjson with a request id, and the host
 * activity hands each reply back to requestResult, which fills unreadList and readList. The
 * adapter reads those same list objects through childs, so changes appear after
 * notifyDataSetChanged. The first page loads in onCreateView and the others wait for requestJson,
 * with isRequest allowing one initial load per instance.
 */
package com.pelletia.jxhd.application.schoolnotice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.schoolnotice.action.SchoolNoticeQueryAction;
import com.pelletia.jxhd.application.schoolnotice.adapter.SchoolNoticeQueryListViewAdapter;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticeListPojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticePojo;
import com.pelletia.jxhd.util.date.DateUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 校园公告的一页(一个孩子): 未读、已读两组的公告列表,已读组可加载更多.
 * 回复经 SchoolNoticeQueryFragmentActivity 调用 requestResult 送到这里.
 */
public class SchoolNoticeQueryFragment extends BaseFragment {

	/**
	 * 请求码: 首次加载(未读和已读两组) / 已读组加载更多
	 */
	private final int LOAD_ALL = 0;
	private final int LOAD_MORE_READ = 1;

	/**
	 * operFlag: 同时查询未读和已读(回复含 resultWdMap、resultYdMap) / 只查已读的下一页(回复为单组)
	 */
	private final String KIND_ALL = "querytz_phone";
	private final String KIND_READ = "querytz_phone_yd";

	/**
	 * Page size sent with every request, as a string.
	 */
	private String requestNum = "10";

	private SchoolNoticeQueryAction action;
	private ProgressBar pb;
	private ExpandableListView listView;
	private TextView emptyTV;
	private Button moreBtn;
	private SchoolNoticeQueryListViewAdapter adapter;

	/**
	 * 分组0未读、分组1已读; childs 的元素就是这两个列表
	 */
	private LinkedList unreadList = new LinkedList();
	private LinkedList readList = new LinkedList();
	/**
	 * childs holds the two list objects themselves, so they must be filled with clear and addAll
	 * and never reassigned, or the adapter keeps showing the old ones.
	 */
	private List childs = new ArrayList();
	private List group = new ArrayList();

	/**
	 * 孩子索引,取自参数 "FRAGMENT_INDEX"
	 */
	private int fragmentIndex;
	/**
	 * 每个实例只做一次首次加载
	 */
	private boolean isRequest = true;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set by the host; without FRAGMENT_INDEX the index stays 0 and this
		// page loads on creation like the first one.
		if (getArguments().containsKey("FRAGMENT_INDEX")) {
			this.fragmentIndex = getArguments().getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schoolnoticequery_fragment, null);
		widgetInit(view);
		// 只有第一页在创建时直接请求,其余页在切换到时请求
		if (this.isRequest && this.fragmentIndex == 0) {
			// The flag is cleared before requesting so a later requestJson call does not repeat
			// the load.
			this.isRequest = false;
			requestAll();
		}
		return view;
	}

	private void widgetInit(View view) {
		this.action = (SchoolNoticeQueryAction) getAction();
		this.pb = (ProgressBar) view.findViewById(R.id.progressBar);
		this.listView = (ExpandableListView) view.findViewById(R.id.schoolnotice_listview);
		this.emptyTV = (TextView) view.findViewById(R.id.empty_msg);

		// 已读组的"加载更多",有更多已读公告时才显示
		View footView = View.inflate(getActivity(), R.layout.loadmore, null);
		this.moreBtn = (Button) footView.findViewById(R.id.loadMoreBtn);
		this.moreBtn.setVisibility(View.GONE);
		this.moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until requestResult re-enables it, so the same page
				// cannot be requested twice.
				moreBtn.setEnabled(false);
				moreBtn.setText(R.string.loading_more);
				// 以最后一条已读公告的 gxtime 为游标取更早的
				action.getjson(LOAD_MORE_READ, fragmentIndex,
						((SchoolNoticePojo) readList.getLast()).getTime(), "0",
						requestNum, KIND_READ);
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		this.listView.addFooterView(footView);

		// Group order must match childs: index 0 is unread and 1 is read, as openNotice and
		// requestResult assume.
		this.group.add(getString(R.string.schoolnotice_group_unread));
		this.group.add(getString(R.string.schoolnotice_group_read));
		this.childs.add(this.unreadList);
		this.childs.add(this.readList);
		this.adapter = new SchoolNoticeQueryListViewAdapter(getActivity(), this.childs, this.group);
		this.listView.setAdapter(this.adapter);

		this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				openNotice(groupPosition, childPosition);
				return true;
			}
		});
	}

	/**
	 * 打开公告详情. 未读的公告在本地移到已读组的最前面.
	 */
	private void openNotice(int groupPosition, int childPosition) {
		SchoolNoticePojo notice = (SchoolNoticePojo) this.adapter.getChild(groupPosition, childPosition);
		boolean isUnread = groupPosition == 0;

		Intent intent = new Intent(getActivity(), SchoolNoticeDetailActivity.class);
		intent.putExtra("tznrid", notice.getId());
		intent.putExtra("tzryid", notice.getNotifierId());
		intent.putExtra("ckzt", notice.getStatus());
		// 主菜单项的位置,详情页据此更新未读数
		intent.putExtra("position", getActivity().getIntent().getIntExtra("position", -1));
		intent.putExtra("isUnread", isUnread);

		// The move happens only in memory, with status set to "1", so the notice looks read at
		// once; ckzt still carries the old status because putExtra read it before the change.
		if (isUnread) {
			// remove(int) uses the clicked child index, which matches the position in unreadList
			// because the adapter reads that list directly.
			this.unreadList.remove(childPosition);
			notice.setStatus("1");
			this.readList.addFirst(notice);
			this.adapter.notifyDataSetChanged();
		}
		startActivity(intent);
	}

	private void requestAll() {
		// The first load uses the current time as cursor and asks for both groups together.
		this.action.getjson(LOAD_ALL, this.fragmentIndex, DateUtils2.getCurrentTime(),
				"0", this.requestNum, KIND_ALL);
	}

	/**
	 * 切换到本页时由宿主调用,已加载过则不再请求.
	 */
	public void requestJson() {
		if (this.isRequest) {
			this.isRequest = false;
			requestAll();
		}
	}

	/**
	 * content 为 null 表示请求失败.
	 * 首次加载: 填充未读、已读两组,两组都为空(或失败)时显示空提示.
	 * 加载更多: 把下一页已读公告接在已读组后面.
	 * 某组的 endFlag 为 "1" 表示还有更多,已读组据此显示"加载更多".
	 */
	public void requestResult(int requestId, String content) {
		// The progress bar is hidden for every reply, success or failure.
		this.pb.setVisibility(View.GONE);
		if (requestId == LOAD_ALL) {
			if (content != null) {
				// Only a two-element result (unread, then read) replaces the lists; any other size
				// leaves earlier contents in place.
				List all = this.action.analyticAllDate(content);
				// 解析出错时为空列表
				if (all.size() == 2) {
					SchoolNoticeListPojo wd = (SchoolNoticeListPojo) all.get(0);
					SchoolNoticeListPojo yd = (SchoolNoticeListPojo) all.get(1);
					this.unreadList.clear();
					this.unreadList.addAll(wd.getNoticeList());
					this.readList.clear();
					this.readList.addAll(yd.getNoticeList());
					// The more button follows only the read group's endFlag; the unread group has
					// no paging.
					showMore(yd.getNoticeAttibute().getEndFlag());
				}
			}
			// Example: a failed first load leaves both lists empty and shows the empty message.
			// Otherwise both groups are expanded, even if one of them is empty.
			if (this.unreadList.size() + this.readList.size() > 0) {
				this.listView.setVisibility(View.VISIBLE);
				this.emptyTV.setVisibility(View.GONE);
				this.listView.expandGroup(0);
				this.listView.expandGroup(1);
			} else {
				this.listView.setVisibility(View.GONE);
				this.emptyTV.setVisibility(View.VISIBLE);
			}
		} else if (requestId == LOAD_MORE_READ) {
			// The button is restored on every load-more reply, so after a failure it can be tapped
			// again.
			this.moreBtn.setEnabled(true);
			this.moreBtn.setText(R.string.load_more);
			if (content != null) {
				SchoolNoticeListPojo yd = this.action.analyticYdDate(content);
				// The next page is appended to the end of the read group, after the items already
				// loaded.
				this.readList.addAll(yd.getNoticeList());
				showMore(yd.getNoticeAttibute().getEndFlag());
			}
		}
		// One notify at the end covers every branch, failures included.
		this.adapter.notifyDataSetChanged();
	}

	private void showMore(String endFlag) {
		if ("1".equals(endFlag)) {
			this.moreBtn.setVisibility(View.VISIBLE);
		} else {
			this.moreBtn.setVisibility(View.GONE);
		}
	}
}
