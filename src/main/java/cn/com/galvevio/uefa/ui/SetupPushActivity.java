/*
 * Shows two toggles, push and night push, each bound to its own boolean stored through
 * SharedPreferenceData, plus a return button that closes the screen. initView attaches one shared
 * listener before initData loads the stored values, both of which default to true.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.galvevio.uefa.db.SharedPreferenceData;

public class SetupPushActivity extends Activity {

	private Button returnBtn;
	private TextView titleView;
	private ToggleButton pushBtn;
	private ToggleButton nightBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_push_layout);
		initView();
		initData();
	}

	public void initView() {
		returnBtn = (Button) findViewById(R.id.push_return_btn);
		titleView = (TextView) findViewById(R.id.push_title);
		pushBtn = (ToggleButton) findViewById(R.id.push_setting_btn);
		nightBtn = (ToggleButton) findViewById(R.id.push_setting_night_btn);
	
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both toggles share checkListener, which picks the preference key from the toggle's view
		// id.
		nightBtn.setOnCheckedChangeListener(checkListener);
		pushBtn.setOnCheckedChangeListener(checkListener);
		
	}

	/**初始化手机上的推送和夜猫开关*/
	public void initData() {

		boolean isPushOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_status, true);
		boolean isPushNightOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_night_status, true);
		
		// The listeners are already attached, so a stored value that differs from the layout's
		// initial state fires checkListener and is written back unchanged.
		pushBtn.setChecked(isPushOpen);
		nightBtn.setChecked(isPushNightOpen);
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final int id = buttonView.getId();
			switch (id) {
			case R.id.push_setting_btn:
				SharedPreferenceData.writeBooleanSp(getApplicationContext(),
						R.string.key_push_status, isChecked);
				break;
			case R.id.push_setting_night_btn:
				SharedPreferenceData.writeBooleanSp(getApplicationContext(),
						R.string.key_push_night_status, isChecked);
				break;
			default:
				break;
			}
		}
	};

}
