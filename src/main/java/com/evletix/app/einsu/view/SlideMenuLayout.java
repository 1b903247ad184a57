/*
 * A horizontally sliding container that keeps a left menu, a center content panel and a right menu
 * stacked as full-size children. It swaps fragments into them through a FragmentManager, keeping a
 * back stack for the center panel. Opening a menu scrolls the whole view with a Scroller to a
 * negative (left) or positive (right) X, and computeScroll re-lays out the menus each frame so
 * they stay pinned to the screen edges while the center slides. Touch events flow from
 * onInterceptTouchEvent to onTouchEvent and a GestureDetector, which drags the scroll target and
 * snaps it open or closed on release. setContainer and setFragmentManager must be called before
 * the fragment and open methods do anything.
 */
package com.evletix.app.einsu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;

import org.xutils.common.util.LogUtil;

public class SlideMenuLayout extends ViewGroup {
    public static final String Tag = "SlideMenuLayout";

    /**
     * Stay null until setContainer runs; layoutSlideMenu skips any null container.
     */
    private FrameLayout mLeftMenuContainer;
    private FrameLayout mRightMenuContainer;
    private FrameLayout mCenterMenuContainer;

    /**
     * Fraction of this view's width used for the left menu when mLeftMenuWidthPixels is 0; for
     * example 1080 px wide gives 0.8 × 1080 = 864 px.
     */
    private float mLeftMenuWidth = 0.8f;
    /**
     * A non-zero pixel width overrides the fraction in getLeftMenuWidthF.
     */
    private int mLeftMenuWidthPixels = 0;

    private float mRightMenuWidth = 0.75f;
    private int mRightMenuWidthPixels = 0;

    protected static final int TOUCH_STATE_NORMAL = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    protected static final float SCROLL_COEFFICIENT = 1;
    private int mTouchState = TOUCH_STATE_NORMAL;// ACTION_DOWN时的状态，正常或者正在滚动
    private float mDownMotionX;// 手指按在屏幕上时的x坐标

    private float mDownMotionY;//手指按在屏幕上时的y坐标
    private GestureDetector mGestureDetector;

    /**
     * Holds the animated scroll position; its final X is the current target and its current X is
     * where the animation is now.
     */
    private Scroller mScroller;

    private FragmentManager mFmManager;
    /**
     * Id of the center container, or -1 before setContainer; only root fragments placed in this
     * container go on the back stack.
     */
    int centerRootId = -1;

    public SlideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlideMenuLayout(Context context) {
        this(context, null);
        init();
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mGestureDetector = new GestureDetector(getContext(), new GestureAdapter());
    }

    /**
     * Every child is first placed at the origin at its measured size, then the menus are moved so
     * they track the current scroll offset.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        layoutSlideMenu(getScrollX());
    }

    /**
     * The ids must name FrameLayout children already inflated inside this view, since findViewById
     * searches only this view's subtree.
     */
    public void setContainer(int leftContainerId, int centerContainerId, int RightContainerId) {
        mLeftMenuContainer = (FrameLayout) findViewById(leftContainerId);
        mCenterMenuContainer = (FrameLayout) findViewById(centerContainerId);
        mRightMenuContainer = (FrameLayout) findViewById(RightContainerId);
        centerRootId = mCenterMenuContainer.getId();
    }

    /**
     * Placing a menu at scrollX in scrolled coordinates keeps it at the same on-screen spot, so
     * only the center panel appears to move.
     */
    private void layoutSlideMenu(int scrollX) {

        if (mLeftMenuContainer != null && mLeftMenuContainer.getVisibility() != View.GONE) {
            mLeftMenuContainer.setLayoutParams(new LayoutParams((int) getLeftMenuWidthF(), getHeight()));
            mLeftMenuContainer.layout(scrollX, 0, mLeftMenuContainer.getWidth() + scrollX, getHeight());
        }
        if (mRightMenuContainer != null && mRightMenuContainer.getVisibility() != View.GONE) {
            mRightMenuContainer.setLayoutParams(new LayoutParams((int) getRightMenuWidthF(), getHeight()));
            mRightMenuContainer.layout(getWidth() - mRightMenuContainer.getWidth() + scrollX, 0, getWidth() + scrollX, getHeight());
        }
        // The menu being revealed is raised above the other menu, then the center is raised above
        // both, so the center always draws on top and hides the inactive menu.
        if (mLeftMenuContainer != null && scrollX < 0) {
            mLeftMenuContainer.bringToFront();
        } else if (mRightMenuContainer != null && scrollX > 0) {
            mRightMenuContainer.bringToFront();
        }
        if (mCenterMenuContainer != null) {
            mCenterMenuContainer.bringToFront();
        }
    }

    /**
     * Each child gets an EXACTLY spec: its layout width or height when positive, otherwise this
     * view's current size, so match or wrap sizes fill the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            LayoutParams layoutParams = view.getLayoutParams();

            int childWidthSize = getWidth();
            int childHeightSize = getHeight();

            if (layoutParams != null) {
                if (layoutParams.width > 0) {
                    childWidthSize = layoutParams.width;
                }
                if (layoutParams.height > 0) {
                    childHeightSize = layoutParams.height;
                }
            }
            // 创建测量规格
            view.measure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Until this is set, every addMenuFragment overload does nothing.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFmManager = fragmentManager;
    }

    /**
     * Example: pixels 0, width 1080, fraction 0.8 gives 864; pixels 600 gives 600 whatever the
     * fraction.
     */
    private float getLeftMenuWidthF() {
        return mLeftMenuWidthPixels == 0 ? getWidth() * mLeftMenuWidth : mLeftMenuWidthPixels;
    }

    private float getRightMenuWidthF() {
        return mRightMenuWidthPixels == 0 ? getWidth() * mRightMenuWidth : mRightMenuWidthPixels;
    }

    /**
     * Setting a fraction clears the pixel width and the reverse, so only one of the two decides
     * the size.
     */
    public void setLeftMenuWidth(float weight) {
        mLeftMenuWidth = weight;
        mLeftMenuWidthPixels = 0;
    }

    /**
     * Passing 0 here also zeroes the fraction, which makes the width 0, so openLeftSlideMenu then
     * does nothing.
     */
    public void setLeftMenuWidthPixels(int leftMenuWidthPixels) {
        mLeftMenuWidthPixels = leftMenuWidthPixels;
        mLeftMenuWidth = 0;
    }

    /**
     * Replaces the container's fragment in one transaction: non-root fragments animate and join
     * the back stack, center roots clear the stack and start it again, and other roots are swapped
     * without a stack entry.
     */
    private void addMenuFragment(Fragment fragment, FrameLayout containerLayout, boolean isRoot) {
        if (mFmManager != null && fragment != null) {
            LogUtils.i(Tag, "addMenuFragment(" + fragment.getId() + "," + containerLayout.getId() + "," + isRoot + ")");
            FragmentTransaction ft = mFmManager.beginTransaction();
            // The tag joins the container id with the fragment's class name and hash code, so each
            // fragment instance gets its own back stack name.
            String tagName = String.format("container:%d-fragment:%s", containerLayout.getId(), fragment.getClass().getSimpleName() + fragment.hashCode());
            LogUtils.i(Tag, tagName);
            // 进行popup激活
            if (!isRoot) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                ft.addToBackStack(tagName);
            } else if (-1 != centerRootId && centerRootId == containerLayout.getId()) {
                // A center root is itself put on the back stack under a name ending in "root", so
                // the stack count is at least one while a root is shown.
                tagName += "root";
                ft.addToBackStack(tagName);
                int backStackEntryCount = mFmManager.getBackStackEntryCount();
                LogUtils.i(Tag, "BackStackEntryCount:" + backStackEntryCount);
                for (int i = 0; i < backStackEntryCount; i++) {
                }
                // Flag 1 is the inclusive pop, and with a null name it pops every entry; it is
                // queued before the commit below, so the old stack is cleared first and the new
                // root is left as the only entry.
                mFmManager.popBackStack(null, 1);
            }

            ft.replace(containerLayout.getId(), fragment, tagName);
            ft.commit();
            postInvalidate();
        }

    }

    /**
     * Same flow as the three-argument form, except that for non-root fragments the animation and
     * the back stack entry can each be switched off.
     */
    private void addMenuFragment(Fragment fragment, FrameLayout containerLayout, boolean isRoot, boolean isAddBackStack, boolean isAnim) {
        LogUtils.i(Tag, "addMenuFragment(" + fragment.getId() + "," + containerLayout.getId() + "," + isRoot + ")");
        if (mFmManager != null && fragment != null) {
            FragmentTransaction ft = mFmManager.beginTransaction();
            String tagName = String.format("container:%d-fragment:%s", containerLayout.getId(), fragment.getClass().getSimpleName() + fragment.hashCode());
            LogUtils.i(Tag, tagName);
            // 进行popup激活
            if (!isRoot) {
                if (isAnim) {
                    ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                }
                if (isAddBackStack) {
                    ft.addToBackStack(tagName);
                }
            } else if (-1 != centerRootId && centerRootId == containerLayout.getId()) {
                tagName += "root";
                ft.addToBackStack(tagName);
                int backStackEntryCount = mFmManager.getBackStackEntryCount();
                LogUtils.i(Tag, "BackStackEntryCount:" + backStackEntryCount);
                for (int i = 0; i < backStackEntryCount; i++) {
                }
                mFmManager.popBackStack(null, 1);
            }

            ft.replace(containerLayout.getId(), fragment, tagName);
            ft.commit();
            postInvalidate();
        }

    }

    /**
     * Same as the three-argument form, but first unwinds the back stack to currFragment.
     */
    private void addMenuFragment(Fragment fragment, FrameLayout containerLayout, boolean isRoot, String currFragment) {

        LogUtils.i(Tag, "addMenuFragment(" + fragment.getId() + "," + containerLayout.getId() + "," + isRoot + ")");
        if (mFmManager != null && fragment != null) {
            FragmentTransaction ft = mFmManager.beginTransaction();
            String tagName = String.format("container:%d-fragment:%s", containerLayout.getId(), fragment.getClass().getSimpleName() + fragment.hashCode());
            LogUtils.i(Tag, tagName);
            // 进行pop激活
            if (!isRoot) {
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                ft.addToBackStack(tagName);
            } else if (-1 != centerRootId && centerRootId == containerLayout.getId()) {
                tagName += "root";
                ft.addToBackStack(tagName);
                int backStackEntryCount = mFmManager.getBackStackEntryCount();
                LogUtils.i(Tag, "BackStackEntryCount:" + backStackEntryCount);
                for (int i = 0; i < backStackEntryCount; i++) {
                }
                mFmManager.popBackStack(null, 1);
            }
            // Runs synchronously whatever isRoot is, so entries above currFragment are popped
            // before this transaction is committed.
            mFmManager.popBackStackImmediate(currFragment, 0);

            ft.replace(containerLayout.getId(), fragment, tagName);
            ft.commit();
            postInvalidate();
        }

    }

    /**
     * A root in the left container is replaced without a back stack entry, since centerRootId
     * matches only the center container.
     */
    public void setLeftSlideFragment(Fragment fragment) {
        addMenuFragment(fragment, mLeftMenuContainer, true);
    }

    public void setRightMenuWidth(float weight) {
        mRightMenuWidth = weight;
        mRightMenuWidthPixels = 0;

    }

    public void setRightMenuWidthPixels(int rightMenuWidthPixels) {
        mRightMenuWidthPixels = rightMenuWidthPixels;
        mRightMenuWidth = 0;
    }

    public void setRightSlideFragment(Fragment fragment) {
        addMenuFragment(fragment, mRightMenuContainer, true);
    }

    public void setCenterSlideFragment(Fragment fragment) {
        addMenuFragment(fragment, mCenterMenuContainer, true);
    }

    /**
     * With isRoot false and isAddBackStack false the center fragment is replaced with no back
     * stack entry, so back cannot return to the one it replaced.
     */
    public void setCenterSlideFragment(Fragment fragment, boolean isRoot, boolean isAddBackStack, boolean isAnim) {
        addMenuFragment(fragment, mCenterMenuContainer, isRoot, isAddBackStack, isAnim);
    }

    /**
     * Animates from the scroller's last target instead of its current position; for example,
     * target -864 with goal 0 gives dx 864, even while a scroll is still in progress.
     */
    private void smoothHorizontalScrollTo(int fx) {
        if (fx == 0 && onIsCenterListener != null) {
            onIsCenterListener.isCenter();
        }
        int dx = fx - mScroller.getFinalX();

        mScroller.startScroll(mScroller.getFinalX(), 0, dx, 0);
        postInvalidate();
    }

    /**
     * These read the animated current X, so during an animation they report where the center is
     * now, not where it is heading.
     */
    public boolean isCenter() {
        return mScroller.getCurrX() == 0;
    }

    public boolean isLeft() {
        return mScroller.getCurrX() < 0;
    }

    public boolean isRight() {
        return mScroller.getCurrX() > 0;
    }

    /**
     * 是否可以进行pop ,根据栈是否大于1进行判断
     */
    public boolean needPopup() {
        // A count of 1 means only the center root entry is left, so popping it would empty the
        // center.
        int backStackEntryCount = mFmManager.getBackStackEntryCount();
        return backStackEntryCount > 1;
    }

    /**
     * Pushing always goes to the center container with the enter and exit animations and a back
     * stack entry.
     */
    public void pushFragmentController(Fragment fragmentFragment) {
        addMenuFragment(fragmentFragment, mCenterMenuContainer, false);
    }

    public void pushFragmentController(Fragment fragmentFragment, String currFragmentTag) {
        addMenuFragment(fragmentFragment, mCenterMenuContainer, false, currFragmentTag);
    }

    /**
     * When nothing can be popped, the event goes to the hosting Activity, so the context must be
     * an Activity. After a pop, "where" set to "login" opens the log-in screen; the account security
     * entry starts without it set.
     */
    public void popupTopFragmentController() {
        boolean flag = mFmManager.popBackStackImmediate();
        if (!flag) {
            ((Activity) getContext()).onBackPressed();
        } else {
            if ("login".equals(BaseApplication.getInstance().getGlobalData("where"))) {
                Intent mainIntent = new Intent(getContext(), LoginActivityNew.class);
                getContext().startActivity(mainIntent);
            }
        }
    }

    /**
     * Pops back to the entry named with this id format while keeping that entry, since flag 0 is
     * not inclusive; the pop is queued, not run at once.
     */
    public void popup2FragmentController(int fragmentId) {
        String tagName = String.format("container:%d-fragment:%d", mCenterMenuContainer.getId(), fragmentId);
        mFmManager.popBackStack(tagName, 0);

    }

    /**
     * Unlike the int form, this runs the pop at once and uses the tag exactly as given.
     */
    public void popup2FragmentController(String tagName) {
        mFmManager.popBackStackImmediate(tagName, 0);
    }

    /**
     * 打开左菜单进行显示
     */
    public void openLeftSlideMenu() {
        // A zero width leaves the view where it is and notifies nobody; otherwise the target is
        // the negative menu width, such as -864.
        if (getLeftMenuWidthF() > 0) {
            if (onIsCenterListener != null) {
                onIsCenterListener.isLeft();
            }
            smoothHorizontalScrollTo(-(int) getLeftMenuWidthF());
        }
    }

    /**
     * 打开中间内容
     */
    public void openCenterSlideMenu() {
        if (onIsCenterListener != null) {
            onIsCenterListener.isCenter();
        }
        smoothHorizontalScrollTo(0);
    }

    /**
     * 打开右菜单进行显示
     */
    public void openRightSlideMenu() {
        if (getRightMenuWidthF() > 0) {
            if (onIsCenterListener != null) {
                onIsCenterListener.isRight();
            }
            smoothHorizontalScrollTo((int) getRightMenuWidthF());
        }
    }

    /**
     * Returns to the center the same way as openCenterSlideMenu, but the listener is called only
     * once, through smoothHorizontalScrollTo.
     */
    public void reset() {
        smoothHorizontalScrollTo(0);
    }

    /**
     * Called on each frame while the animation runs; each new X is applied with scrollTo and the
     * menus are re-laid out at it.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int x = mScroller.getCurrX();
            if (oldX != x) {
                scrollTo(x, 0);
                layoutSlideMenu(x);
            }
            requestLayout();
        }
        // The center panel is disabled whenever the target is off center, so it stays inactive
        // while a menu is open or opening.
        if (mCenterMenuContainer != null && mScroller != null) {
            mCenterMenuContainer.setEnabled(mScroller.getFinalX() == 0);
        }
        super.computeScroll();
    }

    private int scrollStatus = -1;
    public static final int SCROLLSTATUS_DEFAULT = -1; //没有任何操作
    public static final int SCROLLSTATUS_LEFT = 0;     //向左滚动
    public static final int SCROLLSTATUSs_RIGHT = 1;   //向右滚动
    public static final int SCROLLSTATUS_ALL = 2;      //向左向右滚动都可以

    /**
     * Stores one of the SCROLLSTATUS values.
     */
    public void setScrollStatus(int status) {
        scrollStatus = status;
    }

    /*
     *  Return true to steal motion events from the children and have
     *  them dispatched to this ViewGroup through onTouchEvent().
     *  The current target will receive an ACTION_CANCEL event, and no further
     *  messages will be delivered here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true hands the rest of the gesture to onTouchEvent.
        final int action = ev.getAction();
        // Once a horizontal drag is under way, later moves are not intercepted here.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState == TOUCH_STATE_SCROLLING)) {
            return false;
        }
        // 菜单展开时抬起手指，按下位置在菜单之外则回到中间内容
        if (action == MotionEvent.ACTION_UP && mTouchState != TOUCH_STATE_SCROLLING) {
            // With the right menu open this closes on a release whose down X is below the menu
            // width; with the left menu open it closes when the down X is beyond the left width,
            // for example above 864 px, which is the strip of center still in view.
            if (isRight() && getRightMenuWidthF() > mDownMotionX) {
                openCenterSlideMenu();
                return true;
            } else if (isLeft() && getLeftMenuWidthF() < mDownMotionX) {
                openCenterSlideMenu();
                return true;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = ev.getX();// 获得按下的时候x的坐标
                mDownMotionY = ev.getY();
                // The down event is fed to the detector here so its onScroll has a start point
                // even when the gesture is intercepted later.
                mGestureDetector.onTouchEvent(ev);
                mTouchState = TOUCH_STATE_NORMAL;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = Math.abs(x - mDownMotionX);// 手指实时滑动时刻x坐标减去按下时x的坐标的绝对值
                final float dy = Math.abs(y - mDownMotionY);// 手指实时滑动时刻y坐标减去按下时y的坐标的绝对值
                // 如果手指这个dx这个变化量大于了2*dy
                // 则转变状态为滚动，（需要的是这种敏感度的就用这个判断条件）
                if (dx > 2 * dy) {
                    // A move counts as horizontal only when its X travel is more than twice its Y
                    // travel; for example dx 30, dy 10 passes, while dx 30, dy 20 does not.
                    mTouchState = TOUCH_STATE_SCROLLING;
                    if (isRight()) {
                        // With the right menu open by 810 on a 1080-px screen, only touches
                        // starting left of 270, on the visible center, are intercepted.
                        if (mDownMotionX < ScreenUtils.getScreenWidth(getContext()) - mScroller.getCurrX()) {
                            return true;
                        }
                        return false;
                    } else if (isLeft()) {
                        // With the left menu open at currX -864, only touches starting right of
                        // 864 are intercepted.
                        if (mDownMotionX > -mScroller.getCurrX()) {
                            return true;
                        }
                        return false;
                    }
                    break;
                }
                mTouchState = TOUCH_STATE_NORMAL;
                break;
            default:
                break;
        }

        // When centered, a horizontal move is not intercepted and falls through to the default.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        LogUtil.d("SlideMenuLayout onTouchEvent " + event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_NORMAL;
                // On release the view snaps to whichever side is open past half its width; for
                // example scrollX -500 against a 864 px left menu gives 500 > 432, so the left
                // menu opens.
                int scrollX = getScrollX();
                // 如果滑动的距离大于左菜单的一半长度
                if (-scrollX > getLeftMenuWidthF() / 2) {
                    openLeftSlideMenu();
                }
                // 如果滑动的距离大于右菜单的一半长度
                else if (scrollX > getRightMenuWidthF() / 2) {
                    openRightSlideMenu();
                    // 否则关闭
                } else {
                    reset();
                }
                break;
        }

        // The detector's result is returned for every action, and onDown returns true, so this
        // view keeps getting the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Turns detector drags into new scroll targets.
     */
    class GestureAdapter extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, and adding it to the final X moves
            // the target right; for example final -300 plus 40 gives -260.
            int dis = (int) (distanceX / SCROLL_COEFFICIENT) + mScroller.getFinalX();
            // A target that reaches a menu width snaps that menu fully open instead of following
            // the finger further.
            if (-dis >= getLeftMenuWidthF()) {
                openLeftSlideMenu();
            } else if (dis >= getRightMenuWidthF()) {
                openRightSlideMenu();
            } else {
                smoothHorizontalScrollTo(dis);
            }
            return false;
        }
    }

    /**
     * May be null; all callers check before notifying.
     */
    private OnIsCenterListener onIsCenterListener;

    public void setOnIsCenterListener(OnIsCenterListener onIsCenterListener) {
        this.onIsCenterListener = onIsCenterListener;
    }

    public interface OnIsCenterListener {
        void isCenter();

        void isLeft();

        void isRight();
    }

    public FrameLayout getCenterMenuContainer()
    {
        return mCenterMenuContainer;
    }
}
