/*
 * Shows one child's timetable. The host activity creates the page with its child index, and the
 * page fires a single request through CurriculumAction. The reply comes back through
 * requestResult, which hides the progress bar and shows either the course table or the empty
 * message. The isRequest flag blocks a second request, whether it would come from creation or from
 * the host on a page switch.
 */
package com.pelletia.jxhd.application.curriculum.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.curriculum.action.CurriculumAction;
import com.pelletia.jxhd.application.curriculum.adapter.CurriculumAdapter;
import com.pelletia.jxhd.application.curriculum.pojo.CoursePojo;

import java.util.List;

/**
 * 课表查询的一页(一个孩子). 回复经 CurriculumFragmentActivity 调用 requestResult 送到这里.
 */
public class CurriculumFragment extends BaseFragment {

	private CurriculumAction action;
	private ProgressBar pb;
	private LinearLayout contentLayout;
	private TextView planName;
	private ListView courseListView;
	private TextView emptyTV;

	/**
	 * 孩子索引,取自参数 "FRAGMENT_INDEX"
	 */
	private int fragmentIndex;
	/**
	 * 每个实例只请求一次
	 */
	private boolean isRequest = true;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here, and the host always sets them. Without the key, the
		// index stays 0 and the page acts as the first child.
		if (getArguments().containsKey("FRAGMENT_INDEX")) {
			this.fragmentIndex = getArguments().getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.curriculum_fragment, null);
		widgetInit(view);
		// 只有第一页在创建时直接请求,其余页在切换到时请求
		if (this.isRequest && this.fragmentIndex == 0) {
			this.isRequest = false;
			this.action.getJson(this.fragmentIndex);
		}
		return view;
	}

	private void widgetInit(View view) {
		// action is assigned here, so requestJson and requestResult rely on onCreateView having
		// run first.
		this.action = (CurriculumAction) getAction();
		this.pb = (ProgressBar) view.findViewById(R.id.progressBar);
		this.contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
		this.planName = (TextView) view.findViewById(R.id.curriculum_plan_name);
		this.courseListView = (ListView) view.findViewById(R.id.curriculum_listview);
		this.emptyTV = (TextView) view.findViewById(R.id.empty_msg);
	}

	/**
	 * 切换到本页时由宿主调用,已请求过则不再请求.
	 */
	public void requestJson() {
		// The flag is cleared before sending, so a failed request is not retried by switching back
		// to the page.
		if (this.isRequest) {
			this.isRequest = false;
			this.action.getJson(this.fragmentIndex);
		}
	}

	/**
	 * content 为 null 表示请求失败. 有课表行时显示表格,否则显示空提示.
	 */
	public void requestResult(String content) {
		this.pb.setVisibility(View.GONE);
		if (content != null) {
			// A reply that fails to parse gives an empty list and so lands in the empty branch.
			List<CoursePojo> list = this.action.analyJson(content);
			if (list.size() > 0) {
				// 计划名称取第一行的 jhmc
				String jhmc = list.get(0).getJhmc();
				if ("".equals(jhmc)) {
					this.planName.setVisibility(View.GONE);
				} else {
					this.planName.setText(jhmc);
					this.planName.setVisibility(View.VISIBLE);
				}
				this.courseListView.setAdapter(new CurriculumAdapter(getActivity(), list));
				this.contentLayout.setVisibility(View.VISIBLE);
				this.emptyTV.setVisibility(View.GONE);
				return;
			}
		}
		// Reached on null content or on zero rows.
		this.contentLayout.setVisibility(View.GONE);
		this.emptyTV.setVisibility(View.VISIBLE);
	}
}
