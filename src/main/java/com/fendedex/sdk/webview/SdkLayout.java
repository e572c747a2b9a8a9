/*
 * Hosts a banner ad container that swaps child ad views with transition animations and can overlay
 * a close button. Every constructor reaches initLayout, which applies the global on/off switch,
 * stores weak references, schedules LayoutInitTask and records whether two services are declared.
 * Once configuration loading reports back through isReadyLoadAd, updateAdState posts a
 * RotateStarter when four gate flags are all true and pauses core otherwise. Focus,
 * window-visibility and view-visibility callbacks keep those flags current. onInterceptTouchEvent
 * hit-tests taps against the close button, and clearThread shuts down the scheduler and destroys
 * core.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.controller.service.CountService;
import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.flip.FlipAnimation;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.util.AdLoader;
import com.fendedex.sdk.util.CrashReporter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.RepeatCheck;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkLayoutPosition;
import com.fendedex.sdk.util.SdkUtil;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * 广告布局类
 */
public class SdkLayout extends RelativeLayout implements SdkConfigInterface {

	/**
	 * Rotation engine. When it is null or isStop is true, no rotation is running, and only then
	 * may updateAdState or refreshAd post a RotateStarter; clearThread destroys it and sets it
	 * back to null.
	 */
	SdkCore core;
	/**
	 * initLayout points this and superViewReference at this same layout; isGetinfoRefresh reports
	 * false once this reference is cleared.
	 */
	public WeakReference<SdkLayout> adsMogoLayoutReference;
	public WeakReference<SdkLayout> superViewReference;
	/**
	 * Set in initLayout and read for animations, the close button, addContentView and service
	 * lookups; get() returns null once the activity is collected.
	 */
	public WeakReference<Activity> activityReference;
	/**
	 * Supplies the current config entry's Extra (transition, transitionResult, cycleTime,
	 * closeAdOn), the ad type and the manual-refresh mode; it is not assigned anywhere in this
	 * class.
	 */
	public SdkConfigCenter configCenter;
	/**
	 * One of four gate flags: rotation may start only while window visibility, window focus, this
	 * view's visibility and config completion are all true. The window counts as not visible until
	 * onWindowVisibilityChanged reports VISIBLE.
	 */
	private boolean windowVisibleFlag = false; // 初始的时候默认不可用
	private boolean windowFocusFlag = true;
	private boolean adViewVisibleFlag = true;
	private boolean infoFinishFlag = false;
	/*是否需要显示外部dialog*/
	public boolean downloadIsShowDialog;
	/**
	 * Exposed to other components through getIsOtherSizes.
	 */
	public boolean isOtherSizes = true;
	/**
	 * 只有第一次加载的时候需要
	 */
	private static boolean firstLoadPending = true;

	/**
	 * Static, so it is shared by all layouts; within this class only initLayout reads it, which
	 * means changing it affects only layouts created afterwards.
	 */
	private static boolean allAdEnabled = true;

	/**
	 * Created on the thread that constructs the view, so RotateStarter runs posted to it run on
	 * that thread's looper.
	 */
	public final Handler handler = new Handler();
	/**
	 * Runs LayoutInitTask, ConfigRequestTask and AudienceSendTask; clearThread empties it and
	 * shuts it down.
	 */
	public final Scheduler scheduler = new Scheduler();
	/**
	 * Holds at most one pending LayoutHideTask, because startSwitchTimer cancels the old timer
	 * before creating a new one.
	 */
	Timer timer;

	/*closeButton：右上角的关闭按钮*/
	Button closeButton = null;
	/**
	 * Built once, on the first fixed-size close-button push, from the icon bitmap size, and reused
	 * for every later push.
	 */
	RelativeLayout.LayoutParams closeButtonParams = null;
	/**
	 * closeContainer：关闭按钮的容器
	 */
	RelativeLayout closeContainer = null;
	/**
	 * 关闭按钮图标
	 */
	BitmapDrawable closeIcon = null;
	
	/**
	 * adLayoutParams：作为subView加到adsmogolayout上时的param
	 */
	private RelativeLayout.LayoutParams adLayoutParams = null;
	/*SDK广告开关，用于控制总的广告状态*/
	private boolean adEnabled = true;
	/*关闭按钮是否可见*/
	private boolean closeButtonVisible = true;
	/*xml属性命名空间模板*/
	private String urlTemplate = "http://www.%s.com";
	/*广告加载监听者*/
	SdkListener listener;
	
	/**
	 * Uses ad type 16 with explicit width and height and size code 0, while the other constructors
	 * go through initLayoutWithFlag with ad type 2.
	 */
	public SdkLayout(Activity activity, String appId, int width, int height,
			boolean rotateDefinedAd) {
		super(activity);
		initLayout(activity, appId, 16, false, width, height, rotateDefinedAd,
				0, false);
	}
	
	/**
	 * 创建banner广告条
	 * 当adsize为自动尺寸时，使用此方法
	 * @param activity
	 * @param appId
	 */
	public SdkLayout(Activity activity, String appId) {
		super(activity);
		// Size code 3 is the same code that the XML constructor uses for the automatic-screen name
		// and for unknown names.
		initLayoutWithFlag(activity, appId, 2, false, 3, false);
	}
	
	/**
	 * 创建banner广告条
	 * 当adsize为固定尺寸时，使用此方法
	 * @param activity
	 * @param appId
	 * @param adSize 尺寸
	 */
	public SdkLayout(Activity activity, String appId, int adSize) {
		super(activity);
		initLayoutWithFlag(activity, appId, 2, false, adSize, false);
	}
	
	/**
	 * 创建banner广告条
	 * 当adsize为固定尺寸时，使用此方法，此方法多一个手动刷新的标识位
	 * @param activity
	 * @param appId
	 * @param adSize 尺寸
	 * @param manualRefresh
	 */
	public SdkLayout(Activity activity, String appId, int adSize, boolean manualRefresh) {
		super(activity);
		initLayoutWithFlag(activity, appId, 2, false, adSize, manualRefresh);
	}
	
	/**
	 * 创建banner广告条
	 * 当adsize为固定尺寸时，使用此方法
	 * @param activity
	 * @param appId
	 * @param position 广告的位置，是直接addContentView到activity中的
	 * @param adSize 尺寸
	 */
	public SdkLayout(Activity activity, String appId,SdkLayoutPosition position, int adSize, boolean manualRefresh) {
		super(activity);
		// initLayout has just set activityReference, so the activity can be read here to attach
		// the layout directly to its content frame.
		initLayoutWithFlag(activity, appId, 2, false, adSize, manualRefresh);
	
		Activity atv = null;
		if(activityReference != null){
			atv = activityReference.get();
		}
		if (atv == null) {
			L.d("AdsMOGO SDK", "addContentView failure error: activity is null");
		}
		else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each position maps to a horizontal and a vertical gravity; a position matching none
			// of the branches keeps the default gravity, and the view is still added.
			if (position == SdkLayoutPosition.LEFT_TOP){
				params.gravity = Gravity.LEFT|Gravity.TOP;
			}
			else if(position == SdkLayoutPosition.CENTER_TOP){
				params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			}
			else if(position == SdkLayoutPosition.RIGHT_TOP) {
				params.gravity = Gravity.RIGHT|Gravity.TOP;
			}
			else if(position == SdkLayoutPosition.LEFT_MIDDLE) {
				params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			}
			else if(position == SdkLayoutPosition.CENTER_MIDDLE) {
				params.gravity = Gravity.CENTER;
			}
			else if(position == SdkLayoutPosition.RIGHT_MIDDLE) {
				params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			}
			else if(position == SdkLayoutPosition.LEFT_BOTTOM) {
				params.gravity = Gravity.LEFT|Gravity.BOTTOM;
			}
			else if(position == SdkLayoutPosition.CENTER_BOTTOM) {
				params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			}
			else if(position == SdkLayoutPosition.RIGHT_BOTTOM) {
				params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
			}
			
			// The layout becomes a child of the activity's content frame, so it must not also be
			// added to another parent, because a view can have only one.
			atv.addContentView(this, params);
		}
	}
	
	/**
	 * 创建banner广告条
	 * @param activity
	 * @param appId
	 * @param manualRefresh 是否手动刷新
	 */
	public SdkLayout(Activity activity, String appId, boolean manualRefresh) {
		super(activity);
		// Size code 3 with the caller's manual-refresh choice.
		initLayoutWithFlag(activity, appId, 2, false, 3, manualRefresh);
	}
	
	/**
	 * 当xml直接填写广告条的时候调用此方法
	 * @param context
	 * @param attrs
	 */
	public SdkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int appIdId = 0,  appSizeId = 0;
		String id = null, sizeName = null;
		int  size = 3;
		boolean manualRefresh = false;
		
		// appid may be a resource reference or a literal; a resource value of 0 means there is no
		// reference, so the raw string attribute is read instead.
		appIdId = attrs.getAttributeResourceValue(String.format(urlTemplate, "adsmogo"), "appid", 0);
		if(appIdId == 0) {
			id = attrs.getAttributeValue(String.format(urlTemplate, "adsmogo"), "appid");
		}
		else {
			id = getResources().getString(appIdId);
		}
		
		// A missing appId is only logged; initialization continues with that null or empty id.
		if(TextUtils.isEmpty(id)) {
			L.e("AdsMOGO SDK", "You forget input appId for xml type!!");
		}
		
		appSizeId = attrs.getAttributeResourceValue(String.format(urlTemplate, "adsmogo"), "adsize", 0);
		if(appSizeId == 0) {
			sizeName = attrs.getAttributeValue(String.format(urlTemplate, "adsmogo"), "adsize");
		}
		else {
			sizeName = getResources().getString(appSizeId);
		}
		
		// Absent attribute means automatic refresh.
		manualRefresh = attrs.getAttributeBooleanValue(String.format(urlTemplate, "adsmogo"), "manualRefresh", false);
		
		// The three named banner sizes map to codes 0, 1 and 2; the automatic name, any unknown
		// name and a missing attribute all map to 3.
		if(TextUtils.isEmpty(sizeName)) {
			size = 3;
		}
		else {
			if(sizeName.equals("AdsMoGoBanner")) {
				size = 0;
			}
			else if(sizeName.equals("AdsMoGoMediumBanner")) {
				size = 1;
			}
			else if(sizeName.equals("AdsMoGoLargerBanner")) {
				size = 2;
			}
			else if(sizeName.equals("SdkAutomaticScreen")) {
				size = 3;
			}
			else {
				size = 3;
			}
		}

		// The cast requires an Activity context; with any other context the ClassCastException is
		// logged and initLayout never runs, so the references and the init task are never set up.
		try {
			Activity atv = (Activity)context;
			

			initLayoutWithFlag(atv, id, 2, false, size, manualRefresh);
		} catch(ClassCastException e) {
			L.e("AdsMOGO SDK", "Use inflater Must be in Activity", e);
		} catch(Exception e) {
			L.e("AdsMOGO SDK", "init error", e);
		}
	}
	
	/**
	 * 对子广告做动画
	 * @param view 子广告 view
	 * @param transition 转场动画样式值
	 * @param isIn 是否是进入动画，false代表出去动画
	 */
	private Animation createAnimation(ViewGroup view, int transition, boolean isIn){
		
		// Uses a new factory on each call and passes the activity from the weak reference, which
		// may already be null.
		return new SdkAdapterFactory().createAnimation(transition, view, activityReference.get(), isIn);
	}
	
	
	/**
	 * 初始化layout
	 * @param activity
	 * @param id appid
	 * @param adType 广告类型
	 * @param expressMode 是否即时加载模式，默认false
	 * @param width 宽
	 * @param height 高
	 * @param rotateDefinedAd 是否旋转
	 * @param adSize 尺寸
	 * @param manualRefresh 是否手动刷新
	 */
	private void initLayout(Activity activity, String id, int adType, boolean expressMode,
			int width, int height, boolean rotateDefinedAd, int adSize, boolean manualRefresh) {
		
		
		// Goes through the overridden setVisibility, so any animation on the layout is cleared as
		// well.
		if(allAdEnabled) {// 判断是否对应用所有广告进行总的开关
			this.setVisibility(View.VISIBLE);
		}
		else {
			this.setVisibility(View.GONE);
			
		}
		

		L.d_developer("AdsMOGO SDK", "Welcome to use Mogo SDK 1.5.2"
				+ "\nYour appId is " + id + "\n adtype is " + adType);
		L.d("AdsMOGO SDK", "Internal version number :326");
		/*把界面管理类放到弱引用管理对象中，可以方便在某些刷新操作时技术中断*/
		adsMogoLayoutReference = new WeakReference<SdkLayout>(this);
		superViewReference = new WeakReference<SdkLayout>(this);
		activityReference = new WeakReference(activity);
		
		/*第一次初始化core对象，配置信息获取*/
		scheduler.schedule(new LayoutInitTask(this, this, activity, id, adType, expressMode,
								width, height, rotateDefinedAd, adSize, manualRefresh) , 0, TimeUnit.SECONDS);

		// resolveService returns null for a service not declared in the manifest. The static flag
		// becomes "0" only when both services resolve and "1" otherwise, and the last layout
		// initialized decides it for every layout.
		Intent updateIntent = new Intent(activity, UpdateService.class);
		Intent countIntent = new Intent(activity, CountService.class);
		
		ResolveInfo updateService = activity.getPackageManager().resolveService(updateIntent, 0);
		ResolveInfo countService = activity.getPackageManager().resolveService(countIntent, 0);
		if (updateService != null && countService != null) {
			SdkUtil.cpaServiceFlag = "0";
			L.e("AdsMOGO SDK", "cpaService  is  configured");
		} else {
			SdkUtil.cpaServiceFlag = "1";
			L.e("AdsMOGO SDK", "cpaService  is not configured");
		}

		SdkUtilTool.checkBaiduSdkVersion(activity);
	}

	private void initLayoutWithFlag(Activity activity, String id, int adType,
			boolean expressMode, int adSize, boolean manualRefresh) {
		// Fixes ad type 2, express mode off, zero width and height and rotateDefinedAd true, and
		// forwards adSize and manualRefresh.
		initLayout(activity, id, 2, false, 0, 0, true, adSize, manualRefresh);
	}

	/**
	 * 延时切换子广告的计时器
	 */
	static void startSwitchTimer(SdkLayout layout, ViewGroup group) {
		// Cancelling first keeps a single pending hide task. java.util.Timer runs LayoutHideTask
		// 820 ms later on its own background thread, not on the UI thread.
		layout.cancelTimer();
		layout.timer = new Timer();
		layout.timer.schedule(new LayoutHideTask(layout, group), 820L);
	}

	static boolean resetAnimating(SdkLayout layout, boolean animating) {
		// Clears the flag that pushSubView sets when a whole-layout flip animation starts, and
		// always returns false.
		layout.animating = false;
		return false;
	}

	static void loadInstalledApps(SdkLayout layout) {
		// Skips the installed-app scan when the activity has already been collected.
		Context context = layout.activityReference.get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}

	/**
	 * 清除应用内缓存
	 */
	public static void clear() {
		// Static: it empties the config data cache shared by all layouts (only when that cache
		// exists and is non-empty), then two other static caches.
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		if(SdkConfigCenter.dataCache != null && !SdkConfigCenter.dataCache.isEmpty()) {
			SdkConfigCenter.dataCache.clear();
		}
		
		CrashReporter.clearCache();
		AdLoader.clearCache();
	}
	
	/**
	 * Central gate, called on every flag change. It either starts rotation through a posted
	 * RotateStarter or pauses core.
	 */
	final void updateAdState() {
		
		L.d("AdsMOGO SDK", "SdkLayout changeAdviewState");
		L.d("AdsMOGO SDK", "windowFocusChangedFlag>" + windowFocusFlag
				+ "<windowVisibilityFlag>" + windowVisibleFlag
				+ "<adViewVisibilityFlag>" + adViewVisibleFlag
				+ "<getInfoFinishFlag>" + infoFinishFlag
				+ "<adsMogoCore>" + core);
		if (core != null) {
			L.d("AdsMOGO SDK", "SdkLayout isStop " + core.isStop);
		}
			
		if (windowFocusFlag && windowVisibleFlag && adViewVisibleFlag && infoFinishFlag) {
			if (core == null || (core != null && core.isStop)) {
				
				// Rotation starts by itself when not in manual mode, or when in manual mode with a
				// cycle under 30 s. For example, manual with cycleTime 20 starts, while manual
				// with cycleTime 45 waits for refreshAd. A null configCenter falls to the else
				// branch and starts nothing, but an exception while reading the config starts
				// rotation anyway.
				try {
					// 增加如果手动刷新且刷新时间小于30秒则拉去第一条配置同时初始化第一条广告
					if( configCenter != null && (! configCenter.isManualRefresh() || configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime < 30) ){

						L.i("AdsMOGO SDK", "Banner is not ManualRefresh mode ！");
						handler.post(new RotateStarter(this));
					}else{
						L.i("AdsMOGO SDK", "Banner is ManualRefresh mode ！");
					}
				} catch (Exception e) {
					handler.post(new RotateStarter(this));
				}

			}
		} else {
			// Any false flag pauses an existing core; core stays non-null, so only its isStop
			// state decides whether a later update restarts it.
			if (core != null) {
				core.pause();
			}
			
		}
	}

	/**
	 * Nulling the field lets startSwitchTimer tell that no timer is pending.
	 */
	final void cancelTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 用于判断SDKEngine的状态
	 * @return
	 */
	public static boolean isAllADEnable() {
		return allAdEnabled;
	}

	/**
	 * 用于外部SDK中控制SDKEngine启动或者停止
	 * @param enableOrDisable
	 */
	public static void setAllADEnable(boolean enableOrDisable) {
		// Changes only the static switch; existing layouts keep their visibility until setADEnable
		// or a new initLayout changes it.
		allAdEnabled = enableOrDisable;
	}
	
	/**
	 * 30分钟刷新任务
	 */
	public final void scheduleRefresh() {
		// Schedules ConfigRequestTask with no delay; this method adds no repetition.
		L.d("AdsMOGO SDK", "banner thirtyMinutesRefresh");
		scheduler.schedule(new ConfigRequestTask(this), 0, TimeUnit.SECONDS);
	}

	/**
	 * Set to next at the end of every pushSubView.
	 */
	ViewGroup lastSubView = null; // 上一个加入的子广告
	/**
	 * Set true when a whole-layout flip starts and cleared by resetAnimating.
	 */
	boolean animating = false; // 翻动动画进行过程中yes：true，no：false
	
	/**
	 * 对广告的container进行泵，取出加载上的广告
	 * @param out
	 * @param next
	 * @param type
	 * @param width
	 * @param height
	 */
	public final void pushSubView(ViewGroup out, ViewGroup next, int type, int width, int height) {
		// superViewReference points at this layout, so adsLayout is this layout unless it has been
		// collected, in which case nothing happens.
		SdkLayout adsLayout = superViewReference.get();

		if (adsLayout != null) {
			// 如果下一个已经存在并且跟当前的viewGroup相同，就是同一个ViewGroup，需要把当前的移除即可
			// 如果新添加的是新的ViewGroup，就把当前的移除，然后加入新的即可
			boolean exists = false;
			// Walk the children from the end, because removeView shifts the indices of the
			// children after the removed one. The incoming view next and the outgoing view out are
			// kept. Every other child, including an old close container, is removed.
			for (int k = adsLayout.getChildCount() - 1; k >= 0; k--) {
				View v = adsLayout.getChildAt(k);
				if (next == v) {
					exists = true;
				} else if (out == null || out != v) {
					adsLayout.removeView(v);
				}
			}
			// The transition code comes from the current config entry; 0 means an instant swap
			// with no animation.
			int transition = adsLayout.configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra().transition;


			// Code 8 picks at random: nextInt % 9 + 1 gives 1 to 9, and values above 7 are shifted
			// up by one, so the result is 1 to 7, 9 or 10 and never 8. For example, a draw of 8
			// becomes 9 and a draw of 9 becomes 10.
			if (transition == 8) {
				transition = Math.abs(new Random().nextInt()) % 9 + 1;
				if (transition > 7) {
					transition++;
				}
			}

			// When type 35 follows an ad of the same type according to core, the transition is
			// forced to 0.
			if (core != null && core.getCurrentType() == type) {
				if (type == 35) {
					transition = 0;
				}
			}

			// An instant swap removes the outgoing view now; otherwise out stays attached and is
			// handed to the animation listeners below.
			if (transition == 0) {
				removeView(out);
			}
			
			// A new child is inserted at index 0, beneath any close container added later, and
			// centered at the requested size.
			if (!exists) {
				LayoutParams p = new RelativeLayout.LayoutParams(width, height);
				p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // 默认置于中心
				
				try {
					// A view can have only one parent, and addView throws if next is still attached
					// elsewhere, so it is detached first.
					ViewParent parent = next.getParent();
					if (parent != null) {
						((ViewGroup) parent).removeView(next);
					}

					adsLayout.addView(next, 0, p);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "adsmogolayout pushSubView err: "+ e);
				}

			}
			
			// Holds whichever animation is being set up; it stays null for transition 0.
			Animation loadAnimation = null;
			// 只要不是默认的翻转，就需要动画
			if (transition != 0) {
				// 新加 和 左右翻转 应该作区分
				if (transition == 9 || transition == 10 || transition == 1 || transition == 2) {
					// Transitions 1, 2, 9 and 10 animate the whole layout, and the result is cast
					// to FlipAnimation, so the factory must return one for these codes. The
					// progress listener receives out, and fillAfter keeps the end state after the
					// animation finishes.
					loadAnimation = adsLayout.createAnimation(
							adsLayout, transition, true);
					adsLayout.clearAnimation();
					((FlipAnimation) loadAnimation)
							.setProgressListener(new LayoutSlideListener(this,out));
					loadAnimation.setAnimationListener(new LayoutAnimationListener(this,null));
					((FlipAnimation) loadAnimation).setFillAfter(true);
					animating = true;
					adsLayout.startAnimation(loadAnimation);
				} else {
					// Other codes animate the two children separately: out gets an exit animation,
					// and next gets an enter animation whose listener receives out.
					if (out != null) {
						loadAnimation = adsLayout
								.createAnimation(out, transition, false);
						lastSubView.clearAnimation();
						out.startAnimation(loadAnimation);
					}

					if (next != null) {
						loadAnimation = adsLayout
								.createAnimation(next, transition, true);
						//边转场边load
						loadAnimation
								.setAnimationListener(new LayoutAnimationListener(
										this, out));
						next.clearAnimation();
						next.startAnimation(loadAnimation);

					}

				}
					
			}

			L.d("AdsMOGO SDK", "Added subview");
			
			// The close button is shown only when closeAdOn is 1 and the ad type is 2 or 16.
			Extra extra = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			if((extra.closeAdOn == 1 && configCenter.getAdType() == 2)
					|| (extra.closeAdOn == 1 && configCenter.getAdType() == 16)) {
				
				try {
					Activity activity = activityReference.get();
					// Every prerequisite must be present; if any is missing, no close container is
					// added for this push.
					if(activity != null && closeIcon != null && next != null && adsLayout != null) {
						
						// 传入的尺寸过小时，依次改用子广告的实际尺寸和测量尺寸
						if (width <= 100 || height <= 20) {
							width = next.getWidth();
							height = next.getHeight();
							if (width <= 100 || height <= 20) {
								width = next.getMeasuredWidth();
								height = next.getMeasuredHeight();
							}
						}
						
						// For example, 320 by 50 gives a fixed-size container of exactly that
						// size. If the passed, actual and measured sizes are all too small, next
						// gets id 10001, the container spans the width aligned to that id, and an
						// AdButtonLayout is used instead.
						boolean fixedSize = true;
						if (width > 100 && height > 20) {
							adLayoutParams = new RelativeLayout.LayoutParams(
									width, height);// 设置尺寸，这步很关键 <= 0 的话，会报错
							adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						} else {
							next.setId(10001);
							adLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							adLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
							fixedSize = false;
						}
						
						
						// Detaching the button from the previous container lets it be added to the
						// new one.
						if(closeContainer != null && closeButton != null) {
							closeContainer.removeView(closeButton);
						}
						
						if (fixedSize) {
							closeContainer = new RelativeLayout(activity);
							// The icon bitmap's pixel size is used for the button. Type 2 centers
							// it vertically with a 10 px right margin, and type 16 pins it to the
							// top right with no margin.
							if(closeButtonParams == null) {
								if(configCenter.getAdType() == 2) {
									Bitmap bd = closeIcon.getBitmap();
									closeButtonParams = new RelativeLayout.LayoutParams(bd.getWidth(), bd.getHeight());
									closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
									closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
									closeButtonParams.setMargins(0, 0, 10, 0);
								}else if(configCenter.getAdType() == 16) {
									Bitmap bd = closeIcon.getBitmap();
									closeButtonParams = new RelativeLayout.LayoutParams(bd.getWidth(), bd.getHeight());
									closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
									closeButtonParams.setMargins(0, 0, 0, 0);
								}
							}
							// The button is created once with the icon as background. Afterwards,
							// whatever parent still holds it has all of its children removed, so
							// it can be re-added.
							if(closeButton == null) {
								closeButton = new Button(activity);
								closeButton.setBackgroundDrawable(closeIcon);
							}
							else {
								ViewParent closeParent = closeButton.getParent();
								if(closeParent != null) {
									((RelativeLayout)closeParent).removeAllViews();
								}
							}
							closeContainer.addView(closeButton, closeButtonParams);
						} else {
							// The wrap-size case uses AdButtonLayout as the container in place of
							// a plain RelativeLayout.
							closeContainer = new AdButtonLayout(this, activity, next, adsLayout, activity);
						}
						
						// Appended last so it draws above the ad. Making the button visible also
						// sets closeButtonVisible, which the touch hit-test checks.
						adsLayout.addView(closeContainer,adLayoutParams);
						setCloseButtonVisibility(View.VISIBLE);
						
					}
				} catch (Exception e) {
					// A failure here only skips the close button; the ad itself remains.
					e.printStackTrace();
				}
				
			}
			
			lastSubView = next;
			// A new LayoutLoadThread is started for every push while core exists.
			if(core != null && next != null){
				new LayoutLoadThread(this, next).start();
			}

		}
	}
	
	@Override
	public void addMogoView(ViewGroup group, RelativeLayout.LayoutParams params) {
		// Index 0 places the view beneath existing children such as a close container.
		addView(group, 0, params);
	}
	
	/**
	 * 返回结果中的转场动画样式值
	 * @return
	 */
	public final int getTransitionResult() {
		// For example, code 3 gives 0 or 1 at random, code 2 gives 1, and any other code such as 0
		// or 1 is returned unchanged.
		int result;
		int num = configCenter.adsMogoConfigDataList
				.getCurConfigData().getExtra().transitionResult;

		if (num == 3) {
			result = Math.abs(new Random().nextInt()) % 2;
		} else if (num == 2) {
			result = 1;
		} else {
			result = num;
		}
		return result;
	}

	/**
	 * 通知dialog关闭了
	 */
	public final void notifyCloseDialog() {
		// Without a listener the notification is dropped.
		if(listener != null) {
			listener.onCloseMogoDialog();
		}
	}
	
	/**
	 * Stops both the layout's scheduler and core's tasks. After this, core is null and the
	 * scheduler is shut down.
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		if(scheduler != null) {
			scheduler.clearTasks();
			scheduler.shutdown();
		}
		
		if (core != null) {
			core.clearTasks();
			core.destroy();
			core = null;
		}
	}
	
	/**
	 * 获取监听者
	 * @return
	 */
	public final SdkListener getSdkListener() {
		return listener;
	}
	
	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}
	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}
	@Override
	public Handler getHandler() {
		return handler;
	}
	@Override
	public boolean getIsOtherSizes() {
		return isOtherSizes;
	}
	@Override
	public Scheduler getScheduler() {
		return scheduler;
	}
	@Override
	public SdkConfigCenter getSdkConfigCenter() {
		return configCenter;
	}
	
	/**
	 * Reflects only this layout's setADEnable, not the static switch.
	 */
	public boolean isADEnable() {
		return adEnabled;
	}

	@Override
	public boolean isGetinfoRefresh() {
		// True only while the layout and its activity are both alive and the activity is not
		// finishing; any exception also yields false.
		boolean result = true;
		try {
			if(adsMogoLayoutReference == null || adsMogoLayoutReference.get() ==null
					|| activityReference==null || activityReference.get()==null || activityReference.get().isFinishing()) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");
		// This flag is static, so AudienceSendTask is scheduled only once per process, however many
		// layouts are created.
		if (firstLoadPending) {
			firstLoadPending = false;
			scheduler.schedule(new AudienceSendTask(this, this), 0, TimeUnit.SECONDS);
		}
		
		infoFinishFlag = true;
		
		if(listener != null) {
			listener.onInitFinish();
		}
		updateAdState(); 
	}
	
	@Override
	public void isSplashNotGetInfo() {
	}

	/**
	 * 监听手势，面对关闭按钮时首先监控手势
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only the initial down event is examined; moves and ups pass straight through.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Extra extra = null;
			SdkLayout adsLayout = null;
			// If the config chain cannot be read, extra stays null and the close-button check is
			// skipped.
			if(adsMogoLayoutReference != null) {
				try {
					adsLayout = adsMogoLayoutReference.get();
					if(adsLayout != null) {
						extra = adsLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
					}
				} catch (Exception e) {
					extra = null;
				}
			}
			
			// Event coordinates are relative to this view, so the button's global rect is shifted
			// by the layout's global top-left. For example, with the layout top at 100 and the
			// button spanning 110 to 140 globally, the hit range is 10 to 40, and a touch at y 25
			// within the x range counts, edges included.
			if(extra != null && adsLayout != null && (extra.closeAdOn == 1 && closeButtonVisible) && closeButton != null) {
					Rect closeButtonRect = new Rect();
					closeButton.getGlobalVisibleRect(closeButtonRect);
					
					Rect adsMogoLayoutRect = new Rect();
					adsLayout.getGlobalVisibleRect(adsMogoLayoutRect);
					
					float closeTop = closeButtonRect.top - adsMogoLayoutRect.top;
					float closeBottom = closeButtonRect.bottom - adsMogoLayoutRect.top;
					float closeLeft = closeButtonRect.left - adsMogoLayoutRect.left;
					float closeRight = closeButtonRect.right - adsMogoLayoutRect.left;
					
					float offsetX = event.getX();
					float offsetY = event.getY();
					//面对接收到的location还要作一次坐标转换
					//首先考虑offsetY的范围，再考虑offsetX的范围
					if(!(offsetY < closeTop || offsetY > closeBottom || offsetX < closeLeft || offsetX > closeRight)) {
						//点击closeImage的SDK itl回调
						boolean isCancel = true;
						// A listener returning true keeps the ad. false, or no listener, hides the
						// layout, which also pauses core through onVisibilityChanged. Either way
						// the event is not intercepted, and core does not see this tap.
						if(listener != null) {
							isCancel = !listener.onCloseAd();
						}
						if(isCancel) {
							// 回调返回false或没有监听者的时候默认隐藏整个广告布局
							adsLayout.setVisibility(View.GONE);
						}
						return super.onInterceptTouchEvent(event);
					}
				
				}
			// Taps that did not hit the close button are reported to core.
			if(core != null) {
				core.handleTouchDown();
			}
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Any value other than View.VISIBLE counts as hidden.
		if (visibility == View.VISIBLE) {
			// Hiding a parent also reaches this callback, so the flag tracks effective visibility.
			adViewVisibleFlag = true;
		} else {
			adViewVisibleFlag = false;
		}
		updateAdState();
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus, for example to a dialog, pauses core until focus returns.
		windowFocusFlag = hasWindowFocus;
		updateAdState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			windowVisibleFlag = true;
		} else {
			windowVisibleFlag = false;
		}
		updateAdState();
	}

	public void refreshAd() {
		try {

			// refreshAd is ignored before configuration has finished.
			if(!infoFinishFlag){
				L.e("AdsMOGO SDK", "getInfoFinishFlag is false,call refreshAd fail");
				return ;
			}
			
			// refreshAd works only in manual refresh mode with a cycle of at least 30 s. This
			// is the exact opposite of the case where updateAdState starts rotation by itself.
			if( configCenter == null || (! configCenter.isManualRefresh() || ( configCenter.isManualRefresh() && configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime < 30) )){
				L.e("AdsMOGO SDK", "Banner is not ManualRefresh mode,call refreshAd fail");
				return;
			}
			
			// A refresh is posted only when core is idle and all four gate flags are true;
			// otherwise the reason is logged and nothing happens.
			if(core == null || ( core != null && core.isStop)){
				if (windowFocusFlag && windowVisibleFlag && adViewVisibleFlag && infoFinishFlag) {
					handler.post(new RotateStarter(this));
					L.i("AdsMOGO SDK", "Banner call refreshAd success");
				} else {
					L.e("AdsMOGO SDK", "windowFocusChangedFlag:"+windowFocusFlag
																					+ ",windowVisibilityFlag:"+windowVisibleFlag+",adViewVisibilityFlag:"+adViewVisibleFlag
																					+",getInfoFinishFlag:"+infoFinishFlag+ ", call refreshAd fail");
				}
			}else{
				L.e("AdsMOGO SDK", "Banner is requesting, call refreshAd fail");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "Banner refreshAd Exception:"+e.getMessage());
		}
	}

	/**
	 * The visibility change reaches onVisibilityChanged, which pauses or resumes rotation through
	 * adViewVisibleFlag.
	 */
	public void setADEnable(boolean enableOrDisable) {
		adEnabled = enableOrDisable;
		if(adEnabled) {
			setVisibility(View.VISIBLE);
		}
		else {
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setCloseButtonVisibility(int visibility) {
		// Does nothing before pushSubView has created the button, so closeButtonVisible keeps its
		// earlier value.
		if(closeButton != null) {
			closeButton.setVisibility(visibility);
			if(visibility == View.VISIBLE) {
				closeButtonVisible = true;
			}
			else {
				closeButtonVisible = false;
			}
		}
	}
	
	/**
	 * 设置广告加载监听者
	 * @param sdkListener
	 */
	public void setSdkListener(SdkListener sdkListener) {
		// Hands the listener to core only if core exists and has none; a core created later, or
		// one that already has a listener, does not get it from here.
		listener = sdkListener;
		if(core != null && core.getSdkListener() == null) {
			core.setSdkListener(sdkListener);
		}
		
	}
	
	@Override
	public void setVisibility(int visibility) {
		L.d("AdsMOGO SDK", "adsmogoLayout setVisibility"+visibility);
		// Any running or filled-after animation is dropped first, so the layout is hidden or shown
		// without a leftover transform.
		this.clearAnimation();
		super.setVisibility(visibility);
	}

}
