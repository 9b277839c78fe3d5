/*
 * ListView with three extras: a pull-down header that triggers a refresh, a pull-up footer that
 * triggers loading more, and a hook that slides a touched row away and reports its removal. A
 * touch first reaches dispatchTouchEvent, which records the down point and the row under it. It
 * then reaches onInterceptTouchEvent, where ScrollGestureListener makes the list take mostly
 * vertical gestures. Finally onTouchEvent runs two state machines, headState and footState, driven
 * by vertical finger travel divided by RATIO. updateHeader and updateFooter redraw the header and
 * footer for each state, and a release in the ready state calls the registered listener. The
 * caller must answer with onRefreshComplete or onLoadMoreComplete, because further pulls are
 * ignored until then.
 */
package com.pelletia.jxhd.view.pullListView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelletia.jxhd.R;

import java.util.Date;

public class PullListView extends ListView implements AbsListView.OnScrollListener {
	// 下拉刷新的状态
	private static final int releaseToRefresh = 0;

	/**
	 * Header states: a growing drag moves done → pullToRefresh → releaseToRefresh, and a shrinking
	 * drag moves back down. Releasing in releaseToRefresh moves to refreshing, and
	 * onRefreshComplete returns to done.
	 */
	private static final int pullToRefresh = 1;

	private static final int refreshing = 2;

	private static final int done = 3;

	/**
	 * Blocks header drag and release handling in onTouchEvent, as refreshing does.
	 */
	private static final int headLoading = 4;
	// 上拉加载更多的状态
	private static final int releaseToLoadMore = 7;

	/**
	 * Footer states follow the same cycle: loadFull → pullToLoadMore → releaseToLoadMore, then
	 * loading on release, until onLoadMoreComplete returns to loadFull.
	 */
	private static final int pullToLoadMore = 8;

	private static final int loading = 9;

	private static final int loadFull = 10;

	/**
	 * Like loading, blocks footer drag and release handling in onTouchEvent.
	 */
	private static final int nomore = 11;
	/**
	 * 下拉刷新listView的header
	 */
	private LinearLayout headerView;
	private LinearLayout footerView;
	private TextView headTipsText;
	private TextView headLastUpdatedText;
	private ImageView headArrowImage;
	private ProgressBar headProgress;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	// 箭头的旋转动画
	private LayoutInflater inflater;
	private RotateAnimation rotateUpAnim;
	private RotateAnimation rotateDownAnim;
	/**
	 * Finger travel is divided by this before it is compared with the header or footer height. For
	 * example, a 60 px header needs a 180 px drag to reach the release state.
	 */
	private final static int RATIO = 3;
	/**
	 * Set once a header drag has started with the first row visible; startY holds where that drag
	 * began.
	 */
	private boolean headDragging = false;
	private boolean footDragging = false;
	/**
	 * Kept current by onScroll; a footer drag can only begin while this is true.
	 */
	private boolean atBottom = false;

	// 在被判定为滚动之前用户手指可以移动的最大值。
	private int touchSlop;
	private SlideDirection removeDirection;
	private int screenWidth;
	/**
	 * First visible position from onScroll. A value of 0 means the header row is on screen, so a
	 * pull-down may start.
	 */
	private int firstVisible;
	/**
	 * Measured once in init. Used as a negative top padding to hide the header, and as the pull
	 * distance needed to arm a refresh.
	 */
	private int headHeight;
	private int footerHeight;
	/**
	 * List position under the last recorded ACTION_DOWN, passed to onRemove when the swipe
	 * animation ends.
	 */
	private int touchedPosition;
	// 当前刷新的状态
	private int headState;
	// 当前加载更多状态
	private int footState;
	private int touchDownX;
	private int touchDownY;
	// 是否滚动过的标记
	private boolean moved = false;
	/**
	 * Y where the current drag began. Header and footer drags share this field, so starting either
	 * one overwrites it.
	 */
	private int startY;
	/**
	 * Holds the total item count (header and footer included), not a visible index. setSelection
	 * uses it to keep the list at its end during a pull-up.
	 */
	private int lastVisible = 0;

	// 箭头是否需要转回的标记
	private boolean rotateFlag;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnRemoveListener removeListener;
	/**
	 * Child view under the down point, moved by computeScroll while the scroller runs.
	 */
	private View swipedView;

	// 是否加载更多的标记
	private boolean loadMoreEnabled;
	// 是否刷新的标记
	private boolean refreshEnabled;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared setup for all three constructors. Inflates and measures the header and footer, adds
	 * them to the list, builds the arrow animations, and sets both state machines to idle.
	 */
	private void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		scroller = new Scroller(context);
		// Distance used in dispatchTouchEvent to tell a sideways swipe from a vertical move.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
		setFadingEdgeLength(0);
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_listview_head, null);
		headArrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		headArrowImage.setMinimumWidth(70);
		headArrowImage.setMinimumHeight(50);
		headProgress = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		headTipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before layout so its height is known, then hidden above the list.
		// For example, a 60 px header gets a top padding of -60.
		measureView(headerView);
		headHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headHeight, 0, 0);
		headerView.invalidate();

		// Inflated with this list as the parent but not attached, so it gets layout params from
		// the list; addFooterView attaches it.
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_listview_footer, this, false);
		loadMoreText = (TextView) footerView.findViewById(R.id.loadmore_text);
		loadMoreProgress = (ProgressBar) footerView
				.findViewById(R.id.loadmore_progress);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The footer stays fully shown below the last row; only its text and progress change with
		// footState.
		footerView.setPadding(0, 0, 0, 0);
		footerView.invalidate();
		// 为listView添加headerview
		addHeaderView(headerView, null, false);
		// 为listView添加footerview
		addFooterView(footerView, null, false);
		// The list listens to its own scrolling to keep firstVisible, lastVisible and atBottom
		// current.
		setOnScrollListener(this);

		// 向上旋转的动画
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Both arrow rotations pivot on the image centre. fillAfter keeps the arrow at its end
		// angle until the next animation is started.
		rotateUpAnim.setInterpolator(new LinearInterpolator());
		rotateUpAnim.setDuration(250);
		rotateUpAnim.setFillAfter(true);

		// 向下旋转的动画
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnim.setInterpolator(new LinearInterpolator());
		rotateDownAnim.setDuration(200);
		rotateDownAnim.setFillAfter(true);

		// 默认为done状态
		headState = done;
		// Both machines start idle. Refresh handling switches on only through
		// setonRefreshListener, and load-more handling only through setLoadMoreEnabled.
		footState = loadFull;
		refreshEnabled = false;
		loadMoreEnabled = false;
	}

	/**
	 * 处理velocityTracker
	 * 
	 * @param event
	 */
	private void trackVelocity(MotionEvent event) {
		// Obtained lazily and recycled on ACTION_UP, so each gesture gets a fresh tracker.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 测量view的尺寸
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		// Views inflated with a null parent have no layout params, so a full-width, wrap-height
		// default is used.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// The width is measured against an unspecified zero-size parent spec. Only the measured
		// height is read afterwards.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// A fixed positive height is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative
		// constants, so they fall to UNSPECIFIED and the view reports its natural height.
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 当滚动到底部时，更新底部加载更多提示图标以及更新文字
	 */
	private void updateFooter() {
		// Maps footState to the footer's text and progress visibility. In loadFull the text
		// depends on loadMoreEnabled, so refreshFooter must be called after that flag changes.
		switch (footState) {
		case releaseToLoadMore:
			loadMoreProgress.setVisibility(INVISIBLE);
			loadMoreText.setText("松开加载");
			Log.v("listview", "当前状态，松开刷新");
			break;
		case pullToLoadMore:
			loadMoreProgress.setVisibility(INVISIBLE);
			loadMoreText.setText("上拉加载更多");
			break;
		case loading:
			loadMoreProgress.setVisibility(VISIBLE);
			loadMoreText.setText("正在加载，请稍候...");
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case loadFull:
			loadMoreProgress.setVisibility(INVISIBLE);
			if (loadMoreEnabled) {
				loadMoreText.setText("上拉加载更多");
			} else {
				loadMoreText.setText("已加载全部");
			}
			footerView.setPadding(0, 0, 0, 0);
			break;
		case 12:
			loadMoreProgress.setVisibility(INVISIBLE);
			loadMoreText.setText("暂无记录");
		default:
			break;
		}
	}

	private void updateHeader() {
		// Maps headState to the header's arrow, progress, text and, for refreshing and done, its
		// top padding.
		switch (headState) {
		case releaseToRefresh:
			headArrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headLastUpdatedText.setVisibility(View.VISIBLE);

			// Clearing first makes the rotation restart from its start angle rather than carry on
			// from a running one.
			headArrowImage.clearAnimation();
			headArrowImage.startAnimation(rotateUpAnim);

			headTipsText.setText("松开刷新");

			Log.v("listview", "当前状态，松开刷新");
			break;
		case pullToRefresh:
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headLastUpdatedText.setVisibility(View.VISIBLE);
			headArrowImage.clearAnimation();
			headArrowImage.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (rotateFlag) {
				rotateFlag = false;
				headArrowImage.clearAnimation();
				headArrowImage.startAnimation(rotateDownAnim);
				headTipsText.setText("下拉刷新");
			} else {
				headTipsText.setText("下拉刷新");
			}
			Log.v("listview", "当前状态，下拉刷新");
			break;

		case refreshing:
			// Zero padding pins the header fully open while the refresh listener works.
			headerView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrowImage.clearAnimation();
			headArrowImage.setVisibility(View.GONE);
			headTipsText.setText("正在刷新...");
			headLastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");
			break;

		case done:
			// Hides the header again with a negative top padding equal to its measured height.
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headArrowImage.clearAnimation();
			headArrowImage.setImageResource(R.drawable.pull_listview_arrow);
			headTipsText.setText("下拉刷新");
			headLastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		default:
			break;
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Returns only the horizontal velocity, in pixels per second. It relies on trackVelocity
	 * having just supplied a tracker.
	 */
	private int getScrollVelocity() {
		// 使用pixel/s的速度
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/**
	 * 通知刷新
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完调用的方法
	 */
	public void onRefreshComplete() {
		// Must be called by the client once its onRefresh work ends. Until then headState stays
		// refreshing and header drags are ignored.
		headState = done;
		// The timestamp text follows the device locale's date format.
		headLastUpdatedText.setText("最近更新:" + new Date().toLocaleString());
		updateHeader();
	}

	/**
	 * Turns footer pull handling in onTouchEvent on or off. The loadFull text only changes on the
	 * next updateFooter.
	 */
	public void setLoadMoreEnabled(Boolean enable) {
		loadMoreEnabled = enable;
	}
	public void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 加载更多完毕
	 */
	public void onLoadMoreComplete() {
		// Returning to loadFull also resets the footer padding and lets a new pull-up start.
		footState = loadFull;
		updateFooter();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the scroller each frame; swipedView follows it. When the
		// scroller finishes, the row is put back at 0,0 and the removal is reported. A missing
		// remove listener throws at that point.
		if (scroller.computeScrollOffset()) {
			swipedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (removeListener == null) {
					throw new NullPointerException(
							"RemoveListener is null, we should called setRemoveListener()");
				}
				swipedView.scrollTo(0, 0);
				removeListener.onRemove(removeDirection, touchedPosition);
			}
		}
	}

	/**
	 * Re-renders the footer for the current state, for example after setLoadMoreEnabled.
	 */
	public void refreshFooter() {
		updateFooter();
	}

	/**
	 * 记录按下的位置和被触摸的项，判断是否发生横向滑动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev);
			// While a swipe animation is still running, the new down is not recorded, so
			// swipedView and touchedPosition stay on the animating row.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			touchedPosition = pointToPosition(touchDownX, touchDownY);

			// A down outside any row leaves swipedView and the down point unchanged from the last
			// recorded row.
			if (touchedPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// pointToPosition gives a list position, but getChildAt needs an index among visible
			// children. For example, position 7 with first visible 5 gives child 2.
			swipedView = getChildAt(touchedPosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			// A move counts as a sideways swipe in either of two cases: horizontal speed above 600
			// px/s, or horizontal travel beyond touchSlop while vertical travel stays within it.
			if ((Math.abs(getScrollVelocity()) > 600)
					|| ((Math.abs(ev.getX() - touchDownX) > touchSlop)
							&& Math.abs(ev.getY() - touchDownY) < touchSlop)) {
				moved = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The super call is kept for its side effects, but its result is replaced. The list
		// intercepts once ScrollGestureListener reports a step that is at least as vertical as
		// horizontal.
		super.onInterceptTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		lastVisible = totalItemCount;
		// 判断是否已滚动到底部
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// For example, 3 visible rows starting at 17 of 20 gives 17 + 3 = 20, so the list is
			// at its bottom. The header and footer are counted in these numbers.
			atBottom = true;
		} else {
			atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The header machine only runs after setonRefreshListener has been called.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A header drag can begin on ACTION_DOWN only when the header row is the first
				// visible one.
				if (firstVisible == 0 && !headDragging) {
					headDragging = true;
					startY = (int) event.getY();
					Log.v("listview", "在down时候记录当前位置‘");
				}
				break;

			case MotionEvent.ACTION_UP:
				// On release, a pull that never passed the threshold falls back to done. An armed
				// pull moves to refreshing and calls the refresh listener.
				if (headState != refreshing && headState != headLoading) {
					if (headState == pullToRefresh) {
						headState = done;
						updateHeader();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if (headState == releaseToRefresh) {
						headState = refreshing;
						updateHeader();
						// 刷新数据
						notifyRefresh();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				headDragging = false;
				rotateFlag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag can also begin mid-gesture, when the list reaches its top during the
				// move.
				if (!headDragging && firstVisible == 0) {
					Log.v("listview", "在move时候记录下位置");
					headDragging = true;
					startY = tempY;
				}

				// While refreshing or headLoading, moves do not change the header.
				if (headState != refreshing && headDragging && headState != headLoading) {
					// 可以松手去刷新了
					if (headState == releaseToRefresh) {
						// Keeps the list pinned at its top while the header is being pulled.
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / RATIO < headHeight)
								&& (tempY - startY) > 0) {
							headState = pullToRefresh;
							updateHeader();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							headState = done;
							updateHeader();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}
					// 还没有到达显示松开刷新的时候,DOne或者是pullToRefresh状态转变来的
					if (headState == pullToRefresh) {
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headHeight) {
							// With RATIO 3 and a 60 px header, a 150 px drag gives 50 and stays in
							// pullToRefresh. A 180 px drag gives 60 and arms the refresh. Integer
							// division rounds toward zero.
							headState = releaseToRefresh;
							rotateFlag = true;
							updateHeader();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							headState = done;
							updateHeader();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					// done状态下
					if (headState == done) {
						// Any move below startY leaves done. The padding update below then runs in
						// the same event.
						if (tempY - startY > 0) {
							headState = pullToRefresh;
							updateHeader();
						}
					}
					// 更新headView的size
					if (headState == pullToRefresh) {
						// For example, a 90 px drag with a 60 px header gives -60 + 30 = -30, so
						// half the header shows.
						headerView.setPadding(0, -1 * headHeight
								+ (tempY - startY) / RATIO, 0, 0);

					}
					// 更新headView的paddingTop
					if (headState == releaseToRefresh) {
						// The same formula applies here, but the padding becomes zero or positive.
						// For example, a 240 px drag gives 80 - 60 = 20, which adds space above
						// the header.
						headerView.setPadding(0, (tempY - startY) / RATIO
								- headHeight, 0, 0);
					}

				}
				break;
			default:
				break;
			}
		}

		// The footer machine runs in the same event after the header one, so a header drag can
		// also move footer state if atBottom is true.
		if (loadMoreEnabled) {
		System.out.println("isLoadMoreable-------->" + loadMoreEnabled);
			System.out.println("上拉");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A footer drag can begin on ACTION_DOWN only while the list is at its bottom.
				if (atBottom) {
					if (!footDragging) {
						footDragging = true;
						startY = (int) event.getY();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// On release, a short pull-up falls back to loadFull. An armed one moves to
				// loading and calls the load-more listener.
				if (footState != loading && footState != nomore) {
					if (footState == pullToLoadMore) {
						footState = loadFull;
						updateFooter();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if (footState == releaseToLoadMore) {
						footState = loading;
						updateFooter();
						notifyLoadMore();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				footDragging = false;
				rotateFlag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				// A footer drag can also begin mid-gesture, once the list reaches its bottom.
				if (!footDragging && atBottom) {
					Log.v("listview", "在move时候记录下位置");
					footDragging = true;
					startY = tempY;
				}

				// Footer moves are ignored while loading or in nomore.
				if (footState != loading && footDragging && footState != nomore) {
					// 可以松手去加载了
					if (footState == releaseToLoadMore) {
						// Keeps the list at its end while the footer is pulled.
						setSelection(lastVisible);
						// 上拉距离不足，回到上拉加载状态
						if (((startY - tempY) / RATIO < footerHeight)
								&& (startY - tempY) > 0) {
							footState = pullToLoadMore;
							updateFooter();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						}
						// 拉回到起点了
						else if (startY - tempY <= 0) {
							footState = loadFull;
							updateFooter();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}
					// 还没有到达显示松开加载的时候
					if (footState == pullToLoadMore) {
						setSelection(lastVisible);
						// 上拉到可以进入松开加载的状态
						if ((startY - tempY) / RATIO >= footerHeight) {
							// Here travel is measured upward (startY - tempY). For example, with a
							// 50 px footer, 150 px up gives 50 and arms the load.
							footState = releaseToLoadMore;
							rotateFlag = true;
							updateFooter();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						}
						// 拉回到起点了
						else if (startY - tempY <= 0) {
							footState = loadFull;
							updateFooter();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					// 加载完毕状态下
					if (footState == loadFull) {
						// A pull-up only leaves loadFull while the list is still at its bottom.
						if (startY - tempY > 0 && atBottom) {
							footState = pullToLoadMore;
							updateFooter();
						}
					}
					// 更新footerView的padding
					if (footState == pullToLoadMore) {
						// The footer padding stays zero in both pull states, so the footer does
						// not stretch with the drag.
						footerView.setPadding(0, 0, 0, 0);
					}
					// 更新footerView的padding
					if (footState == releaseToLoadMore) {
						footerView.setPadding(0, 0, 0, 0);
					}
				}
				break;

			default:
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Stamps the last-updated time when data is attached. This is an overload taking BaseAdapter,
	 * so a call through a ListAdapter-typed reference skips it.
	 */
	public void setAdapter(BaseAdapter adapter) {
		headLastUpdatedText
				.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	public void setOnRemoveListener(OnRemoveListener listener) {
		removeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
	}

	/**
	 * 加载更多数据的回调接口
	 * 
	 */
	public void setonLoadMoreListener(OnLoadMoreListener listener) {
		// Setting this listener does not enable load-more; setLoadMoreEnabled must also be called.
		loadMoreListener = listener;
	}

	/**
	 * 刷新数据的回调接口
	 * 
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		// Registering a refresh listener is also what switches header pull handling on.
		refreshListener = listener;
		refreshEnabled = true;
	}
}
