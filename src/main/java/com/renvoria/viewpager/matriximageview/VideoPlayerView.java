package com.renvoria.viewpager.matriximageview;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lorrelio.loco.config.AppConfig;

import java.io.IOException;

/**
 * 视频播放器
 * 
 */
public class VideoPlayerView extends SurfaceView implements MediaPlayer.OnVideoSizeChangedListener {
	MediaPlayer mediaPlayer;
	/**
	 * SurfaceView 的 Holder 回调器
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	public VideoPlayerView(Context context) {
		super(context);
		init();
	}
	
	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 创建 播放器 则放器监听器
	 * View 初始化
	 */
	private void init() {
		mediaPlayer = new MediaPlayer();
		//设置 尺寸改变监听器 由此类自身实现
		mediaPlayer.setOnVideoSizeChangedListener(this);
		//设置 Holder 监听器
		getHolder().addCallback(surfaceCallback);
	}

	/**
	 * 设置播放器 回调函数
	 * 传入一个实现上述三个回调的类 即可
	 */
	protected void setPlayerListener(VideoPlaybackListener listener) {
		// One listener receives completion, seek-complete and prepared events.
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnSeekCompleteListener(listener);
		mediaPlayer.setOnPreparedListener(listener);
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		// Paused or stopped players report 0, not their last position.
		if (isPlaying()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void start() {
		mediaPlayer.start();
	}

	/**
	 * Always pauses first; playback resumes only when the seek-complete listener starts it.
	 */
	public void seek(int time) {
		if (isPlaying())
		{
			mediaPlayer.pause();
		}
		// Valid range is 0 to the duration in ms; anything outside stops the player, which then
		// needs prepare before it can start.
		if (time >= 0 && time <= mediaPlayer.getDuration()) {
			mediaPlayer.seekTo(time);
		} else {
			// 超出范围时停止播放
			mediaPlayer.stop();
		}
	}

	/**
	 * Stop (only while playing; a completed or reset player can't stop) then reset leaves the
	 * player idle, ready for a new data source.
	 */
	public void stopAndReset() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}

	/**
	 * The player's native resources go with the view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mediaPlayer.release();
	}

	public void prepare(String filepath) throws IOException {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// reset puts the player back to idle, the only state where setDataSource is allowed.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(filepath);
		// Synchronous prepare blocks the calling thread until the source is ready.
		mediaPlayer.prepare();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		Log.e("VideoSurfaceView","onVideoSizeChanged");
		// A zero size would divide by zero below, so it is only logged.
		if (width != 0 && height != 0) {
			Log.e("VideoSurfaceView", "onVideoSizeChanged width:" + width + " height:" + height);
			Configuration configuration = getContext().getResources().getConfiguration(); // 获取设置的配置信息
			int orientation = configuration.orientation; // 获取屏幕方向
			// RelativeLayout params, so this view must sit in a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				// E.g. screenWidth 1080 and a 1280x720 video give scaledWidth 1920; with screenHeight
				// 1920 the left and right margins are 0.
				int scaledWidth  = (AppConfig.screenWidth * width / height) ;
				int margin1  = (AppConfig.screenHeight - scaledWidth) / 2 ;
			
				Log.e("VideoSurfaceView", "win width = " + AppConfig.screenWidth + "\n"
						+ " win height = " + AppConfig.screenHeight + "\n" 
						+ " video player width = " + width + "\n"
						+ " video player height = " + height + "\n" 
						+ " margin = " + margin1);
				//横屏状态下 设置大小
				params.setMargins(margin1,0,margin1,0);
				setLayoutParams(params);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				// E.g. screenWidth 1080 and a 1280x720 video give scaledHeight 607; with screenHeight 1920
				// each of the top and bottom margins is 656.
				int scaledHeight  = (AppConfig.screenWidth * height / width );
				int margin2  = (AppConfig.screenHeight - scaledHeight)  / 2;
				Log.e("VideoSurfaceView",
						"win width = " + AppConfig.screenWidth + "\n" 
							+ " win height = " + AppConfig.screenHeight + "\n" 
							+ " video player width = " + width + "\n"
							+ " video player height = " + height + "\n" 
							+ " margin = " + margin2);
				//竖屏状态下 设置画面大小
				params.setMargins(0,margin2, 0, margin2);
				setLayoutParams(params);
				break;
			}
		} else {
			Log.e("VideoSurfaceView", "invalid video width(" + width + ") or height(" + height + ")");
		}
	}
}
