/*
 * Wraps a VideoPlayerView with a bottom bar holding time labels, a play/pause button and a seek
 * bar, and serves as the player's listener. After setDataSource prepares a file, onPrepared shows
 * the bar, starts playback and posts progressUpdater. Clicks toggle play and pause, a finished
 * seek resumes play, and completion hides the view and resets the player.
 */
package com.renvoria.viewpager.matriximageview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrelio.loco.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayerContainer extends LinearLayout implements
		View.OnClickListener, VideoPlaybackListener {
	//贞容器
	VideoPlayerView videoPlayerView;
	//拖动条 底部操作条
	TextView playTimeView;
	private TextView remainTimeView;
	SeekBar progressBar;
	private ImageView playPauseButton;

	//拖动条监听拍档
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
	//拖动条显示
	Runnable progressUpdater = new ProgressUpdater(this);
	Handler handler;
	SimpleDateFormat timeFormat;
	
	public VideoPlayerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		handler = new Handler();
		timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
	}

	/**
	 *	初始化 动态生成视频操作栏
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.video_bottom_bar, this);

		videoPlayerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);
		// 播放器事件 监听器
		videoPlayerView.setPlayerListener(this);

		playTimeView = (TextView) findViewById(R.id.tvVideoPlayTime);
		remainTimeView = (TextView) findViewById(R.id.tvVideoPlayRemainTime);
		playPauseButton = (ImageView) findViewById(R.id.btnVideoPlayOrPause);
		progressBar = (SeekBar) findViewById(R.id.sbVideoDetailPlayer);

		playPauseButton.setOnClickListener(this);
		//设置 拖动条监听器
		progressBar.setOnSeekBarChangeListener(seekListener);
	}
	
	/**
	 * VideoPlayerView.prepare resets the player, sets the file and prepares it synchronously; its
	 * IOException propagates to the caller.
	 */
	public void setDataSource(String filepath) throws IOException{
		videoPlayerView.prepare(filepath);
	}

	//完成接口
	@Override
	public void onCompletion(MediaPlayer mp) {
		//播放完毕后
		setVisibility(View.GONE);
		// Bar and label return to the start; mp.reset below leaves the player idle until a new
		// data source is set.
		progressBar.setProgress(0);
		playTimeView.setText("00:00");
		//设置播放状态 为 0 时间
		//不释放播放器
		mp.reset();
	}

	//监控 seek 接口
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// VideoPlayerView.seek pauses a playing player first, so playback and progress updates
		// resume here once the seek lands.
		play();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that reaches the container, so none falls through to its parent.
		return true;
	}

	//准备完成
	@Override
	public void onPrepared(MediaPlayer mp) {
		//显示播放控件
		setVisibility(View.VISIBLE);
		//获取视频时长
		int duration = mp.getDuration();
		//显示视频时长
		remainTimeView.setText(timeFormat.format(new Date(duration))); 
		// Max is in seconds while duration is in milliseconds; e.g. 125000 ms gives max 125.
		progressBar.setMax(duration / 1000);
		//播放
		mp.start();
		handler.removeCallbacks(null, null);
		//同时更新拖动条
		handler.post(progressUpdater);
	}

	/**
	 * 点击播放按钮切换播放状态
	 */
	@Override
	public void onClick(View view) {
		if (videoPlayerView.isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	public void play() {
		videoPlayerView.start();
		handler.removeCallbacks(null, null);
		//500ms 后更新播放条
		handler.postDelayed(progressUpdater, 500);
		//设置播放暂停按钮状态
		playPauseButton.setImageResource(R.drawable.video_detail_player_pause);
	}

	public void pause() {
		videoPlayerView.pause();
		playPauseButton.setImageResource(R.drawable.video_detail_player_start);
	}

	public void seekTo(int time) {
		//拖动进度条 视频位置变化
		videoPlayerView.seek(time);
	}

	/**
	 * Stops the progress updates while the seek bar is dragged; onSeekComplete starts them again.
	 */
	void onSeekStart() {
		handler.removeCallbacks(progressUpdater, playTimeView);
	}

	/**
	 * No progress update runs once the view, and with it the player, is gone.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(progressUpdater);
	}

	public void stop() {
		videoPlayerView.stopAndReset();
		setVisibility(View.GONE);
	}

	/**
	 *
	 * @return 获取当前播放进度
     */
	public int getCurrentPosition() {
		// Returns 0 whenever the player is not playing, including while paused.
		return videoPlayerView.getCurrentPosition();
	}
}
