/*
 * Shows one child's class, head teacher and course list as a page inside
 * TeacherQuerryFragmentActivity. The page index from the arguments selects the child. Page 0 sends
 * its request when its view is created, and other pages send theirs when the host reports them as
 * current through requestJson. The host then hands the response text to requestResult or a failure
 * to requestFailed, which swap the progress bar for the content.
 */
package com.pelletia.jxhd.application.teacherinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.teacherinfo.action.TeacherQuerryAction;
import com.pelletia.jxhd.application.teacherinfo.adapter.TeacherAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TeacherQuerryFragment extends BaseFragment  {

	// 内容
	TeacherAdapter teacherAdapter;
	TeacherQuerryAction action;
	Context context;
	private TextView headTeacher;
	private TextView className;
	private ListView teacherDetail;
	
	
	private int fragmentIndex;
	/**
	 * Set to false before each request so a fragment sends at most once: switching to page 2, away
	 * and back again sends one request, and a failed one is not retried.
	 */
	private boolean isRequest = true;
	
	private ProgressBar pb;
	RelativeLayout relay;
	
	
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getArguments must not be null, as getContentFragment guarantees; without the key
        // fragmentIndex stays 0 and the page shows the first child.
        if (getArguments().containsKey("FRAGMENT_INDEX")) {
        	fragmentIndex = getArguments().getInt(
                    "FRAGMENT_INDEX");
        	
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_teacher_querry, null);
        widgetInit(rootView);
        return rootView;
    }
    
    
	private void widgetInit(View view) {
		action = (TeacherQuerryAction)getAction();
		// The cast fails unless the fragment is hosted by TeacherQuerryFragmentActivity.
		context = (TeacherQuerryFragmentActivity) getActivity();
		
		pb = 		    (ProgressBar) view.findViewById(R.id.progressBar);
        relay = (RelativeLayout) view.findViewById(R.id.content_layout);
        
        teacherDetail = (ListView) view.findViewById(R.id.teacher_querry_listview);
        headTeacher = (TextView) view.findViewById(R.id.head_teacher);
		className = (TextView) view.findViewById(R.id.class_name);
		
		// 只有第一页在创建时直接请求，其余页在切换到时请求
		if (isRequest) {
			if(fragmentIndex == 0){
			isRequest = false;
			action.TeacherQuerryRequest(fragmentIndex);
			
			}
		}
		
		
	}
    public void requestJson(){
    	if (isRequest) {
			isRequest = false;
			action.TeacherQuerryRequest(fragmentIndex);
		}
    }

    /**
     * 请求失败：不再转圈
     */
    public void requestFailed() {
    	// Only the progress bar is hidden; the content layout stays as inflated, and isRequest
    	// stays false.
    	pb.setVisibility(View.GONE);
    }
    
//  提取数据
    
    public void requestResult(int requestCode, String content) {
		try {
		
			// The progress bar is swapped for the content before parsing, so the content shows even
			// if parsing fails.
			pb.setVisibility(View.GONE);
			relay.setVisibility(View.VISIBLE);
			System.out.println("content------->" + content);

			JSONTokener jsonParser = new JSONTokener(content);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			// The class label joins the two names with a space, so "X" and "Y" show as "X Y".
			className.setText(json.getString("njmc") + " " + json.getString("bjmc"));
			headTeacher.setText(json.getString("bzr"));

			List list = ((TeacherQuerryAction) getAction())
					.handleData(json);
			teacherAdapter = new TeacherAdapter(list,context);
			teacherDetail.setAdapter(teacherAdapter);
			teacherAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
}
