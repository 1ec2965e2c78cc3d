/*
 * Lets a grid item be picked up after a long press and dragged as a translucent snapshot floating
 * over the window. dispatchTouchEvent sees every event first. On a down over an item it records
 * the item, the finger offsets and a bitmap of the item, and posts longPressRunnable after
 * dragResponseMs; moving off the item or lifting the finger cancels that post. The floating image
 * is added through displayDragView. While isDraging is true and the image exists, onTouchEvent
 * moves the image, animates the items it passes and posts scrollRunnable. An up or cancel calls
 * finishDrag, which sets finishing so both touch methods stop acting, starts DragResetRunnable on
 * a new thread and removes the image.
 */
package com.lorrelio.loco.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrelio.loco.config.AppConfig;

import java.lang.reflect.Field;

/**
 * The `DragGridView` class is a custom `GridView` that supports drag-and-drop functionality. 
 * It allows users to move items within the grid by long-pressing and dragging them to new positions.
 * The class handles touch events, managing item swaps, animations, and animations listeners.
 */
@SuppressLint("NewApi")
public class DragGridView extends GridView {
	/**
	 * onTouchEvent acts only while this is true. It is set back to false on up or cancel, after
	 * finishDrag.
	 */
	boolean isDraging;

	/**
	 * The floating view held by windowManager. It is non-null from showDragView until
	 * removeDragView.
	 */
	private ImageView dragImage;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Subtracted from the window y, because the raw screen coordinates used for the image include
	 * the status bar.
	 */
	private int statusBarHeight;
	/**
	 * Offset of the touch inside the pressed child, so the image keeps the same spot under the
	 * finger. For example, a child with left 100 touched at x 130 gives 30.
	 */
	private int pointOffsetX;
	private int pointOffsetY;
	/**
	 * Screen minus view-local coordinate at the down, turning local moves into screen positions.
	 * With rawX 170 at local x 130 this is 40, so a move to x 200 puts the image at 200 - 30 + 40
	 * = 210.
	 */
	private int rawOffsetX;
	private int rawOffsetY;
	Handler handler;
	/**
	 * Delay before the long press starts a drag. The constructor sets it to 1000 ms.
	 */
	private long dragResponseMs;
	private boolean canDrag;
	Bitmap dragBitmap;
	Vibrator vibrator;
	ItemSwapListener onChangeListener;
	/**
	 * upperBound and lowerBound are recomputed on every down over an item, as a quarter and three
	 * quarters of the grid height.
	 */
	int upperBound;
	int lowerBound;
	View dragView;
	private Runnable longPressRunnable;
	/**
	 * Adapter position under the down point. swapItems animates the items between it and the
	 * current target.
	 */
	int dragPosition;
	int downX;
	int downY;
	int moveX;
	int moveY;
	/**
	 * Set by finishDrag. While it is true both touch methods skip their own logic and only pass
	 * events to super.
	 */
	boolean finishing;

	// Entry point for the helper runnables to show the floating drag image
	static void displayDragView(DragGridView gridView, Bitmap bitmap, int x, int y) {
		gridView.showDragView(bitmap, x, y);
	}

	/**
	 * getStatusBarHeight casts the context to Activity, so this view must be created with an
	 * Activity context.
	 */
	public DragGridView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		dragResponseMs = 1000;
		isDraging = false;
		canDrag = true;
		dragView = null;
		handler = new Handler();
		longPressRunnable = new DragStartRunnable(this);
		scrollRunnable = new AutoScrollRunnable(this);
		stopRunnable = new DragStopRunnable(this);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = getStatusBarHeight(context);
	}

	public void setOnChangeListener(ItemSwapListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public void setDragResponseMS(long ms) {
		dragResponseMs = ms;
	}

	/**
	 * Only records state and schedules the long press. Every event still goes on to super, so
	 * normal grid handling and onTouchEvent run as well.
	 */
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		int outsideBands;
		if (!finishing) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) motionEvent.getX();
					downY = (int) motionEvent.getY();
					// outsideBands is 0 when x falls inside one of two 90px bands ending at
					// AppConfig.screenWidth / 2 and at AppConfig.screenWidth, bounds
					// excluded. For example, 720 gives 270 to 360 and 630 to 720.
					outsideBands = (downX > AppConfig.screenWidth / 2 - 90
							&& downX < AppConfig.screenWidth / 2
							|| downX > AppConfig.screenWidth - 90
							&& downX < AppConfig.screenWidth) ? 0 : 1;
					dragPosition = pointToPosition(downX, downY);
					if (dragPosition == INVALID_POSITION) {
						return super.dispatchTouchEvent(motionEvent);
					}
					// The long press is scheduled only when the x is in one of the bands, dragging
					// is allowed, and x is beyond 70 px.
					if (!(outsideBands == 0 || !canDrag || downX <= 70)) {
						handler.postDelayed(longPressRunnable, dragResponseMs);
					}

					// getChildAt counts visible children only, hence the shift by the first
					// visible position.
					dragView = getChildAt(dragPosition
							- getFirstVisiblePosition());
					pointOffsetY = downY - dragView.getTop();
					pointOffsetX = downX - dragView.getLeft();
					rawOffsetY = (int) (motionEvent.getRawY() - downY);
					rawOffsetX = (int) (motionEvent.getRawX() - downX);
					upperBound = getHeight() / 4;
					lowerBound = (getHeight() * 3) / 4;
					// The snapshot is taken on every down over an item, even when no drag follows.
					dragView.setDrawingCacheEnabled(true);
					dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
					dragView.destroyDrawingCache();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting or cancelling drops a pending long press and any pending scroll
					// step.
					handler.removeCallbacks(longPressRunnable);
					handler.removeCallbacks(scrollRunnable);
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) motionEvent.getX();
					int y = (int) motionEvent.getY();
					// Leaving the bounds of the pressed child cancels a pending long press, so a
					// drag starts only if the finger stays on the item.
					if (!(dragView == null || isInside(dragView, x, y))) {
						handler.removeCallbacks(longPressRunnable);
					}
					break;
				default:
					break;
			}
		}

		return super.dispatchTouchEvent(motionEvent);
	}

	/**
	 * Both edges are inclusive, and the coordinates are in the grid's own space, as getLeft and
	 * getTop are.
	 */
	private boolean isInside(View view, int x, int y) {
		int left = view.getLeft();
		int top = view.getTop();
		return x >= left && x <= view.getWidth() + left
				&& y >= top && y <= view.getHeight() + top;
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Handles the gesture only while isDraging is true and dragImage exists. While dragging,
		// events other than up, cancel and move are consumed with no effect.
		if (!isDraging || dragImage == null || finishing) {
			return super.onTouchEvent(motionEvent);
		}
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// finishDrag runs before isDraging is cleared.
				finishDrag();
				isDraging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) motionEvent.getX();
				moveY = (int) motionEvent.getY();
				updateDragView(moveX, moveY);
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * FLAG_NOT_TOUCHABLE lets touches pass through the image to the grid below, which keeps
	 * receiving the moves. The image is drawn at 55% alpha.
	 */
	private void showDragView(Bitmap bitmap, int x, int y) {
		windowParams = new WindowManager.LayoutParams();

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - pointOffsetX + rawOffsetX;
		windowParams.y = y - pointOffsetY + rawOffsetY - statusBarHeight;
		windowParams.alpha = 0.55f;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bitmap);
		windowManager.addView(dragImage, windowParams);
	}

	/**
	 * The null check makes a second call do nothing.
	 */
	private void removeDragView() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	/**
	 * Uses the same position formula as showDragView, then animates items unless swapDisabled is
	 * set, and posts one scroll step per move.
	 */
	private void updateDragView(int x, int y) {
		windowParams.x = x - pointOffsetX + rawOffsetX;
		windowParams.y = y - pointOffsetY + rawOffsetY - statusBarHeight;
		windowManager.updateViewLayout(dragImage, windowParams);

		if (!swapDisabled) {
			swapItems(x, y);
		}

		handler.post(scrollRunnable);
	}

	/**
	 * Changes no data here. It only animates the visible items between dragPosition and the
	 * position under the finger, and gives each animation a listener holding that target position.
	 */
	final void swapItems(int touchX, int touchY) {
		Log.e("DragView", "onSwapItem");
		int tempPosition = pointToPosition(touchX, touchY);
		if (tempPosition == dragPosition || tempPosition == INVALID_POSITION) {
			return;
		}
		Log.e("DragView", "mDragPosition = " + dragPosition + "\n getFirstVisiblePosition = " + getFirstVisiblePosition() + " \n tempPosition = " + tempPosition);
		int movement = 0;
		if (dragPosition != tempPosition) {
			movement = tempPosition - dragPosition;
		}
		if (movement != 0) {
			int count = Math.abs(movement);
			if (tempPosition != dragPosition) {
				// A 15 px gap expressed in units of the image size, plus one cell. At width 150
				// this is 0.1 + 1 = 1.1, which is 165 px in RELATIVE_TO_SELF units.
				float x_vlaue = (float) 15 / dragImage.getWidth() + 1.0f;
				float y_vlaue = (float) 15 / dragImage.getHeight() + 1.0f;
				System.out.println("x_vlaue - y_vlaue = " + x_vlaue + " - " + y_vlaue);
				for (int i = 0; i < count; i++) {
					/*
					 * Offsets (relative to the item size) by which each item
					 * between the old and new position is shifted.
					 */
					float startX = 0;
					float startY = 0;
					int temp;
					// Assumes two columns. Going forward, an item in the dragged item's row moves
					// left one cell. An even index in another row moves right and up into the
					// previous row's right column, and an odd one moves left. From 1 to 4: item 2
					// goes right and up, item 3 goes left, and item 4 goes right and up.
					if (movement > 0) {
						temp = dragPosition + i + 1;
						if (dragPosition / 2 == temp / 2) {
							startX = 0;
							if (startY == 0) {
								startX = -x_vlaue;
							}
						} else {
							if (temp % 2 == 0) {
								startX = x_vlaue;
								startY = -y_vlaue;
							} else {
								startX = 0;
								if (startY == 0) {
									startX = -x_vlaue;
								}
							}
						}
					} else {
						// Going backward is the mirror case. From 4 to 1: item 3, a right column
						// item, moves left and down, and item 2 moves right.
						temp = dragPosition - i - 1;
						if (dragPosition / 2 == temp / 2) {
							startX = 0;
							if (startY == 0) {
								startX = x_vlaue;
							}
						} else {
							if ((temp + 1) % 2 == 0) {
								startY = y_vlaue;
								startX = -x_vlaue;
							} else {
								startX = 0;
								if (startY == 0) {
									startX = x_vlaue;
								}
							}
						}
					}
					Log.e("DragView", "holdPosition = " + temp);
					// getChildAt indexes visible children only, so the adapter position is shifted
					// by getFirstVisiblePosition. Items scrolled off screen are not animated.
					ViewGroup moveView = (ViewGroup) (getChildAt(temp - getFirstVisiblePosition()));
					Animation translateAnimation = createAnimation(startX, startY);
					if (moveView != null) {
						moveView.startAnimation(translateAnimation);
					}
					// Records only the animation of the target item.
					if (temp == tempPosition) {
						lastAnimation = translateAnimation.toString();
					}
					translateAnimation.setAnimationListener(new DragAnimationListener(this, tempPosition));
				}
			}
		}
	}

	/**
	 * finishing is set before the thread starts and before the image is removed, so later touch
	 * events are ignored at once.
	 */
	private void finishDrag() {
		finishing = true;
		new Thread(new DragResetRunnable(this)).start();
		removeDragView();
	}

	/**
	 * Reads the top of the visible display frame. If that is 0, it reads status_bar_height by
	 * reflection on the internal dimen class and uses the field value as a resource id. On any
	 * failure the result stays 0.
	 */
	private static int getStatusBarHeight(Context context) {
		Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int id = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources()
						.getDimensionPixelSize(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public boolean getIsDraging() {
		return isDraging;
	}
	/**
	 * Moves from the view's own place by x and y fractions of its size over 300 ms. fillAfter is
	 * false, so the view returns to its place when the animation ends.
	 */
	public Animation createAnimation(float x, float y) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y);
		animation.setFillAfter(false);
		animation.setDuration(300);
		return animation;
	}
	/**
	 * Posted on every drag move and removed on up or cancel.
	 */
	Runnable scrollRunnable;
	String lastAnimation;
	Runnable stopRunnable;
	/**
	 * Defaults to false. When true, drag moves skip swapItems but still move the image and post
	 * scroll steps.
	 */
	boolean swapDisabled;
}
