/*
 * Shows the stored network configurations as editable name and URI rows and saves them back
 * through NetConfigAction. onCreate loads every stored row from the action and inflates one row
 * view for each entry, or three blank rows when nothing is stored. The title bar's add button
 * appends more blank rows. Pressing save walks the rows in order, validating and saving each one,
 * and then shows a single toast whose text is chosen from the flag field.
 */
package com.pelletia.jxhd.application.login.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.login.action.NetConfigAction;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetConfigActivity extends NavigationActivity implements OnClickListener {
	
	/**
	 * Outcome codes that onClick writes to flag. Each save pass first resets flag to -1, which
	 * means no row was saved.
	 */
	private final int NAME_REPEAT = 0;//内容重复
	private final int CONTENT_UNCOMPLETE = 1;//内容不完整
	private final int SAVE_SUCCESS = 2;//保存成功
	private int flag = -1;
	private NetConfigAction action;
	private LinearLayout layout;
	/**
	 * Names already seen during the current save pass, used to detect a repeated name. The list is
	 * emptied after every pass.
	 */
	private List keys = new ArrayList();
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_config);
		action = (NetConfigAction)this.getAction();
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, 
				getString(R.string.net_setup_config),null, 
				R.drawable.title_bar_add);
		Button saveConfig = (Button)findViewById(R.id.save_config);
		saveConfig.setOnClickListener(this);
		layout = (LinearLayout)findViewById(R.id.config_layout);
		//去数据库查找数据并显示到界面上
		List configInfo = action.queryAllConfigs();
		//若不存在任何配置信息，则显示三套空的视图
		if(configInfo.size() == 0){
			for(int i = 0; i < 3; i++)
				showConfigInfos(null);
		}
		else {
			Iterator it = configInfo.iterator();
			while(it.hasNext()){
				Map info = (Map)it.next();
				showConfigInfos(info);
			}
		}
	}
	
	/**
	 * 根据传入的<code>Map</code>显示配置信息项
	 * 
	 * @param configInfo 配置信息，为null时显示空的配置项
	 */
	private void showConfigInfos(Map configInfo){
		// Each call inflates a new row with no parent and appends it to layout, so rows appear in
		// the order the configs are passed. The NETNAME and URI keys match the NET_CONFIG column
		// names.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View infos = inflater.inflate(R.layout.layout_net_config, null);
		EditText name = (EditText)infos.findViewById(R.id.net_setup_name1);
		EditText uri = (EditText)infos.findViewById(R.id.net_setup_uri1);
		name.setText(configInfo == null?
				"":(String)configInfo.get("NETNAME"));
		uri.setText(configInfo == null ? 
				"":(String)configInfo.get("URI"));
		layout.addView(infos);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super, so the calling screen receives RESULT_OK when back
		// closes this activity.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCSNavigationClick(View view)
	{
		if (view.getId() == R.id.CSNavigationOther) {
			//点击增加配置信息项
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// An added row starts blank and is stored only when save is pressed.
			layout.addView(inflater.inflate(R.layout.layout_net_config, null));
		}
		else if (view.getId() == R.id.CSNavigationReturn) {
			//点击返回键
			setResult(RESULT_OK);
		}
		super.onCSNavigationClick(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_config) {
			// Reset so that the outcome of an earlier pass cannot leak into this toast.
			flag = -1;
			int size = layout.getChildCount();
			for(int i = 0; i < size; i++){
				View view = layout.getChildAt(i);
				EditText name_v = (EditText)view.findViewById(R.id.net_setup_name1);
				String name_str = name_v.getText().toString().trim();
				// Empty names are left out of this check, so several blank rows never count as
				// repeats. Example: rows (A, x) then (A, y) save A with x, then stop at the second
				// row with NAME_REPEAT.
				if(!"".equals(name_str) && keys.contains(name_str)){
					flag = NAME_REPEAT;
					break;
				}
				keys.add(name_str);
				EditText uri_v = (EditText)view.findViewById(R.id.net_setup_uri1);
				String uri_str = uri_v.getText().toString().trim();
				
				// Rows with both fields empty are skipped and leave flag unchanged.
				if(("".equals(name_str) && "".equals(uri_str))){
					
				}else if(("".equals(name_str) && !"".equals(uri_str)) || 
						(!"".equals(name_str) && "".equals(uri_str))){
					// Rows before this one have already been written, yet the toast reports only
					// this failure. The same holds for a repeated name.
					flag = CONTENT_UNCOMPLETE;
					break;
				}else if(!"".equals(name_str) && !"".equals(uri_str)){
					// A stored name is updated only when its URI differs from action.getUri(). A
					// name not yet stored is inserted.
					if(action.hasRecord(name_str)){
						//说明存在这条记录
						if(!uri_str.equals(action.getUri()))
							//更新存在的配置信息
							action.updateConfig(name_str, uri_str);
					}
					else//保存不存在的配置信息到数据库
						action.saveConfig(name_str, uri_str);
					flag = SAVE_SUCCESS;
				}
				
			}
			keys.clear();
			String msg = "";
			// flag is still -1 only when every row was blank, which produces the unsaved message.
			if(flag == NAME_REPEAT)
				msg = getString(R.string.net_setup_repeat);
			else if(flag == CONTENT_UNCOMPLETE)
				msg = getString(R.string.net_setup_empty);
			else if(flag == SAVE_SUCCESS)
				msg = getString(R.string.net_setup_success);
			else 
				msg = getString(R.string.net_setup_unsave);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

}
