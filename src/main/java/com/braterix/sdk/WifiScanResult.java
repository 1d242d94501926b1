package com.braterix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterix.net.StatusBarTinter;
import com.braterix.wifi.WifiUtil;

public class WifiScanResult extends Activity {
	
	private int status = 0;
	
	public interface ResultCallback {
	}
	
	ResultCallback listener = null;
	
	Button button;

	private int dangerCount = 0;
	private int warningCount = 0;
	private int unknownCount = 0;
	private int totalCount = 0;


	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.relativeLayout).forceLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiba_activity_wifi_scan_result);
		View relativeLayout = findViewById(R.id.relativeLayout);
		ImageView imageView = (ImageView) findViewById(R.id.imageView2);
		TextView txtLarge = (TextView) findViewById(R.id.Txtlarge);
		TextView txtNormal = (TextView) findViewById(R.id.TxtNormal);
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setListener(new TopBarFinishListener(this));
		int color = 0;
		Intent intent = getIntent();
		if (intent != null) {
			status = intent.getIntExtra("statu", 0);
			dangerCount = intent.getIntExtra("dangerouCount", 0);
			warningCount = intent.getIntExtra("warningCount", 0);
			unknownCount = intent.getIntExtra("unknowCount", 0);
			totalCount = intent.getIntExtra("totalcount", 0);
			switch (status) {
			
			case 0:
				txtLarge.setText(R.string.yiba_NONET);
				txtNormal.setText(R.string.yiba_NONETDETAIL);
				color = 0xFF999999;
				txtLarge.setTextColor(color);
				relativeLayout.setBackgroundColor(color);
				topBar.setBarColor(color);
				imageView.setImageResource(R.drawable.yiba_cantconnect_safe);
				break;
				
			case 1:
				if (dangerCount > 0) {
					txtLarge.setText(R.string.yiba_WIFIDANGEROUS);
					txtNormal.setText(String.format(getResources().getString(R.string.yiba_WIFIDANGEROUSDETAIL),
							totalCount, dangerCount));
					color = 0xFFF74238;
					txtLarge.setTextColor(color);
					relativeLayout.setBackgroundColor(color);
					topBar.setBarColor(color);
					imageView.setImageResource(R.drawable.yiba_carefullconnect_safe);
				} else {
					txtLarge.setText(R.string.yiba_WIFIOK);
					txtNormal.setText(String.format(getResources().getString(R.string.yiba_WIFIOKDETAIL),
							totalCount, dangerCount));
					color = 0xFF0285F0;
					txtLarge.setTextColor(color);
					relativeLayout.setBackgroundColor(color);
					topBar.setBarColor(color);
					imageView.setImageResource(R.drawable.yiba_safeconnect_safe);
				}
				break;
				
			case 2:
				txtLarge.setText(R.string.yiba_NOWIFI);
				txtNormal.setText(R.string.yiba_NOWIFIDETAIL);
				color = 0xFFFFB453;
				txtLarge.setTextColor(color);
				relativeLayout.setBackgroundColor(color);
				topBar.setBarColor(color);
				break;
				
			case 3:
				txtLarge.setText(R.string.yiba_WIFIPROTECT);
				txtNormal.setText(R.string.yiba_WIFIPROTECTDETAIL);
				color = 0xFF484A50;
				txtLarge.setTextColor(color);
				color = 0xFF999999;
				relativeLayout.setBackgroundColor(color);
				topBar.setBarColor(color);
				imageView.setImageResource(R.drawable.yiba_cantconnect_safe);
				break;
				
			}
		}
		StatusBarTinter.setStatusBarColor(this, color);
		button = (Button) findViewById(R.id.button);
		if (button != null) {
			boolean need_download = intent.getBooleanExtra("need_download", false);
			boolean is_installed = intent.getBooleanExtra("is_installed", false);
			if (WifiUtil.isWifiConnected(this) && dangerCount > 0 && (need_download || is_installed)) {
				button.setText(R.string.yiba_solve_problem);
				String download_url = intent.getStringExtra("download_url");
				String packagename = intent.getStringExtra("package_name");
				int download_enable = intent.getIntExtra("download_enable", 0);
				String activityname = intent.getStringExtra("activity_name");
				String appname = intent.getStringExtra("appname");
				if (button != null) {
					button.setText(R.string.yiba_solve_problem);
					button.setOnClickListener(new SolveClickListener(this, activityname, packagename, download_url, download_enable, appname));
				}
			} else {
				button.setText(R.string.yiba_reexam);
				button.setOnClickListener(new RescanClickListener(this));
			}
		}
	}
}
