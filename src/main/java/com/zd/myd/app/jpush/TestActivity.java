/*
 * Shows a received push notification's title and alert text inside the cancel/confirm dialog
 * layout, stretched to the full screen width. onCreate wires the views, hides the confirm button
 * so only cancel remains, and fills the text from the launching intent's JPush extras. onClick
 * closes the activity when cancel is tapped.
 */
package com.zd.myd.app.jpush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zd.myd.R;
import com.zd.myd.util.StringUtils;
import com.zd.myd.custome_view.UpdateDialog;

public class TestActivity extends Activity implements View.OnClickListener
{
	
	private TextView		confirmButton;
	private TextView		cancelButton;
	private TextView		titleView;
	private TextView		contentView;
	private UpdateDialog.ButtonClickListener dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cancel_comfrim);
		confirmButton = (TextView) findViewById(R.id.dialog_confirm);
		cancelButton = (TextView) findViewById(R.id.dialog_cancel);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		
		contentView.setVisibility(View.VISIBLE);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
        // The default display's width is copied into the window's layout params so that the
        // dialog-styled window spans the whole screen.
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int)(display.getWidth());    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);     //设置生效
		
		confirmButton.setVisibility(View.GONE);
		
		if (getIntent() != null)
		{
			Bundle extras = getIntent().getExtras();
			String title = extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// The title view is made visible only when a non-empty title arrived, while the
			// content text is set even when the alert extra is absent.
			if (!StringUtils.isEmpty(title))
			{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			String content = extras.getString(JPushInterface.EXTRA_ALERT);
			contentView.setText(content);
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.dialog_cancel:
				this.finish();
				
			default:
				break;
		}
	}
	
}
