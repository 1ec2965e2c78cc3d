/*
 * Four digit wheels form a four-digit code. start compares the code to the saved passcode and
 * unlocks on a match; otherwise it runs the code as a countdown, one step per timer period. tick
 * lowers the value by one and moves the wheels to match, and it resets everything at zero;
 * pressing start while running cancels and resets the same way. The Timer and its FakeDoorPollTask
 * are created together in startTimer and dropped together in stopTimer, and a quick double back
 * press exits the app.
 */
package com.lorrelio.loco.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.ImportStatsLogger;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.views.WheelView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class FakeDoorActivity extends BaseActivity{
	
	@FieldIndex(index = R.id.wheel_first)
	private WheelView firstWheel;
	
	@FieldIndex(index = R.id.wheel_second)
	private WheelView secondWheel;
	
	@FieldIndex(index = R.id.wheel_third)
	private WheelView thirdWheel;
	
	@FieldIndex(index = R.id.wheel_fourth)
	private WheelView fourthWheel;
	
	private static final String[] digits = new String[] {"0", "1", "2", "3",
		"4", "5", "6", "7", "8", "9" };
	
	/**
	 * Digit strings, most significant first; start joins them for the passcode check and parses
	 * each into thousands, hundreds, tens and ones.
	 */
	final String[] currentDigits = new String[]{"0", "0", "0", "0"};
	
	private String savedPassword;
	
	private String fakePassword;
	
	private boolean fakeEnabled;
	
	private Button startButton;
	
	private Button pauseButton;
	
	boolean paused = false;
	
	/**
	 * The countdown counters, each 0 to 9, which tick decrements with borrowing.
	 */
	private int thousands, hundreds, tens, ones;
	
	private boolean running = false;
	
	Timer timer;
	
	TimerTask countdownTask;
	
	private long lastBackPress;
	
	FakeDoorHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fake_door);
		super.onCreate(savedInstanceState);
		
		handler = new FakeDoorHandler(this);
		
		firstWheel.setOffset(1);
		firstWheel.setItems(Arrays.asList(digits));
		secondWheel.setOffset(1);
        secondWheel.setItems(Arrays.asList(digits));
        thirdWheel.setOffset(1);
        thirdWheel.setItems(Arrays.asList(digits));
        fourthWheel.setOffset(1);
        fourthWheel.setItems(Arrays.asList(digits));
        firstWheel.setOnWheelViewListener(new FakeDoorFirstSlot(this));
        secondWheel.setOnWheelViewListener(new FakeDoorSecondSlot(this));
        thirdWheel.setOnWheelViewListener(new FakeDoorThirdSlot(this));
        fourthWheel.setOnWheelViewListener(new FakeDoorFourthSlot(this));
	}
	
	@Override
	protected void setupUtils() {
		super.setupUtils();
		
		savedPassword = AppConfig.preferences.getString(AppConfig.passCodeKey, null);
		SharedPreferences preferences = PrefsUtils.getPrefs(getApplicationContext(), "setting");
		fakeEnabled = preferences.getBoolean("setting_fake", false);
		if (fakeEnabled) {
			fakePassword = AppConfig.preferences.getString(AppConfig.fakeCodeKeyName, null);
		}
	}
	
	private void startTimer() {
          /** 创建定时器对象 */  
		if (timer == null) {
			timer = new Timer();
		}
		
		if (countdownTask == null) {
			countdownTask = new FakeDoorPollTask(this);
		}
		
        /** 定时器开始执行,每1秒执行一次 */ 
        if (timer != null) {  
            // Delay 0 runs the task once right away, then every 1000 ms.
            timer.schedule(countdownTask, 0, 1000);
        }  
  
    }

	public void start(View view) {
		startButton = (Button)view;
		if (running) {
			running = false;
			((Button)view).setText(getResources().getString(R.string.start));
			
			firstWheel.setSeletion(0);
	        secondWheel.setSeletion(0);
	        thirdWheel.setSeletion(0);
	        fourthWheel.setSeletion(0);
	        
	        currentDigits[3] = currentDigits[2] = currentDigits[1] = currentDigits[0] = "0";
			stopTimer();
			
			
			if (paused) {
				paused = false;
				pauseButton.setText(getResources().getString(R.string.pause));
			}
			
		}else {
			StringBuilder finalString = new StringBuilder();
			for (String number : currentDigits) {
				finalString.append(number);
			}
			
			thousands = Integer.parseInt(currentDigits[0]);
			hundreds = Integer.parseInt(currentDigits[1]);
			tens = Integer.parseInt(currentDigits[2]);
			ones = Integer.parseInt(currentDigits[3]);
			AppConfig.protectEnabled = false;
			// Example: wheels 0,1,2,3 give "0123"; if the saved passcode is "0123" the screen
			// unlocks, otherwise a countdown starts from 123. With no saved passcode it always
			// counts down.
			if (savedPassword == null || !finalString.toString().equals(savedPassword)) {
				beginCountdown(view);
			}else {
				// AlbumActivity is launched only when passcodeEnabled is false; either way the
				// flag is then cleared and this screen finishes.
				if (!AppConfig.passcodeEnabled) {
					ActivityLauncher.startActivity(this, AlbumActivity.class);
				}
				// unlocked, as PassCodeActivity clears it on a match
				AppConfig.passcodeEnabled = false;
				finish();
			}
		}
	}

	private void beginCountdown(View view) {
		// A countdown starts only if some digit differs from "0"; for 0000 a toast is shown and
		// running stays false.
		if (currentDigits[0] != "0" || currentDigits[1] != "0" || currentDigits[2] != "0" || currentDigits[3] != "0") {
			running = true;
			((Button)view).setText(getString(R.string.cancel));
	        startTimer();
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_zero), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Both objects are discarded rather than reused, because a cancelled Timer or TimerTask cannot
	 * be scheduled again; startTimer then builds fresh ones.
	 */
	private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTask != null) {
        	countdownTask.cancel();
        	countdownTask = null;
		}
    }
	
	
	/**
	 * Decrements the four counters as one number with borrowing: 1,0,0,0 becomes 0,9,9,9, and
	 * 0,0,1,0 becomes 0,0,0,9. A code of 0003 shows 0000 after three calls, and the fourth call
	 * stops the timer and resets the state. It calls setText and setSeletion, so it has to run on
	 * the main thread.
	 */
	final void tick() {
		
		if (ones > 0) {
			ones--;
		}else if (tens > 0){
			tens--;
			ones = 9;
		}else if (hundreds > 0){
			hundreds--;
			tens = 9;
			ones = 9;
		}else if (thousands > 0){
			thousands--;
			hundreds = 9;
			tens = 9;
			ones = 9;
		}
		else {
			countdownTask.cancel();
			timer.cancel();
			running = false;
			
			
			startButton.setText(getString(R.string.start));
			firstWheel.setSeletion(0);
	        secondWheel.setSeletion(0);
	        thirdWheel.setSeletion(0);
	        fourthWheel.setSeletion(0);
	        
	        currentDigits[3] = currentDigits[2] = currentDigits[1] = currentDigits[0] = "0";
			stopTimer();
		}
		// After a reset the counters are already zero, so these calls leave the wheels at 0.
		firstWheel.setSeletion(thousands);
        secondWheel.setSeletion(hundreds);
        thirdWheel.setSeletion(tens);
        fourthWheel.setSeletion(ones);
    }
	
	/**
	 * Only flips paused and the button label, and only while a timer exists; pauseButton is
	 * remembered so that cancelling in start can restore its label.
	 */
	public void pause(View view){
		pauseButton = (Button)view;
		if (timer != null) {
			if (!paused) {
				paused = true;
				((Button)view).setText(getResources().getString(R.string.resum));
			}else {
				paused = false;
				((Button)view).setText(getResources().getString(R.string.pause));
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		AppConfig.protectEnabled = false;
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		AppConfig.protectEnabled = false;
		long now = System.currentTimeMillis();
		// Presses more than 500 ms apart only show the exit toast. Presses at 1000 and 1300 ms log
		// import stats and exit the app, while presses at 1000 and 1600 ms show the toast twice.
		if (now - lastBackPress  > 500) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
			lastBackPress = now;
		}else {
			ImportStatsLogger.logImportStats(getApplicationContext());
			LocoApplication.getInstance().exitApp();
		}
	}
}
