/*
 * ListView with pull-to-refresh at the top and tap-to-load-more at the bottom. Every touch passes
 * through PullTouchListener, which tracks a downward drag while the list is at its first row and
 * moves HeaderView between hidden, pull and loading displays; a far enough release calls the
 * header listener. Tapping FooterView calls the footer listener. Both stay in loading state until
 * the caller reports completion through onLoadComplete, and the header is already in loading
 * display from construction.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.R;

/**
 * ListView Pull Down Tap Update
 * 
 */
public class PullPageListView extends AbsPageListView {

    private static final String TAG = PullPageListView.class.getSimpleName();

    private HeaderView headerView;
    private FooterView footerView;

    private AbsPageListView.OnRefreshListener headerFreshListener;
    private AbsPageListView.OnRefreshListener footerFreshListener;

    /**
     * Wraps the listener given to setOnTouchListener so that pull tracking runs first and the
     * wrapped listener still gets events, except those dropped while the header is loading.
     */
    private class PullTouchListener implements OnTouchListener {

        OnTouchListener subListener;

        public PullTouchListener(OnTouchListener subListener) {
            this.subListener = subListener;
        }

        /**
         * reTouch is set once a drag at the top has recorded its start point in touchY. showY and
         * reY are pixel thresholds on the drag distance: above 20 the pull display appears, above
         * 25 the arrow flips, and a release at 25 or more starts loading.
         */
        boolean reTouch = false;
        // 已经改变为下拉图标
        boolean ami = false;
        int touchY = 0;
        int reY = 25;
        int showY = 20;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While loading, touches skip both pull tracking and the wrapped listener, and
            // returning false leaves the list to handle them normally.
            if (headerView.isLoading) {
                return false;
            }
            boolean isonTouch = false;
            int y = (int) event.getY();
            int position = getFirstVisiblePosition();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initdata();
                break;
            case MotionEvent.ACTION_UP:
                // Example: the first move at y=110 sets touchY. Releasing at y=140 gives 30, which
                // is not below 25, so loading starts. Releasing at y=130 gives 20, so the header
                // hides.
                if (position == 0 && reTouch) {
                    if ((y - touchY) < reY) {
                        headerView.hideView();
                    } else {
                        headerView.showLoading();
                    }
                }
                initdata();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only a header already in pull display needs resetting, and a cancelled gesture
                // never starts loading.
                if (headerView.isShowPull) {
                    headerView.hideView();
                }
                initdata();
                break;
            case MotionEvent.ACTION_MOVE:
                if (position == 0) {
                    // The start point comes from the first move seen with the list at its top, not
                    // from ACTION_DOWN, so the distance counts only from where the list reached
                    // its first row.
                    if (!reTouch) {
                        reTouch = true;
                        touchY = y;
                        break;
                    }
                    int l = y - touchY;
                    if (l > showY) {
                        prepareHeader(l);
                    }
                }
                break;
            }
            // The wrapped listener's result becomes the return value. With no wrapped listener,
            // false lets ListView keep its own scrolling.
            if (subListener != null) {
                isonTouch = subListener.onTouch(v, event);
            }
            return isonTouch;
        }

        /**
         * Runs after every down, up and cancel, so each gesture starts with no start point and an
         * unflipped arrow flag.
         */
        void initdata() {
            touchY = 0;
            reTouch = false;
            ami = false;
        }

        /**
         * ami records whether the arrow is flipped, so a rotation starts only when the drag
         * crosses 25 in either direction, not on every move.
         */
        private void prepareHeader(int l) {
            if (!headerView.isShowPull) {
                Log.i(TAG, "isShowPull");
                headerView.showPull();
            }
            if (l > reY) {
                if (!ami) {
                    headerView.execAnimation(headerView.animation);
                    ami = true;
                }
            } else {
                if (ami) {
                    headerView.execAnimation(headerView.reverseAnimation);
                    ami = false;
                }

            }
        }
    }

    public PullPageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullPageListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Passing null still installs PullTouchListener through the override below, so pull
        // tracking works without a caller listener.
        setOnTouchListener(null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // header
        headerView = new HeaderView(context, inflater);
        addHeaderView(headerView.getView());
        // No header listener exists yet, so this only sets the loading display and isLoading, and
        // touches are ignored until onLoadComplete.
        headerView.showLoading();
        // footer
        footerView = new FooterView(context, inflater);
        addFooterView(footerView.getView());
    }

    /**
     * Holds the header row's views and two flags: isLoading blocks touch handling and isShowPull
     * marks the pull display. No method here leaves both of them true.
     */
    private class HeaderView {

        private RotateAnimation animation;
        private RotateAnimation reverseAnimation;

        private boolean isLoading = false;
        private boolean isShowPull = false;

        private RelativeLayout headerView;
        private TextView headerText;
        private ImageView headerImage;
        private ProgressBar headerProgress;

        private HeaderView(Context context, LayoutInflater inflater) {
            headerView = (RelativeLayout) inflater.inflate(R.layout.page_list_pull_header, null);
            headerText = (TextView) headerView.findViewById(R.id.pageListHeaderText);
            headerImage = (ImageView) headerView.findViewById(R.id.pageListHeaderImageView);
            headerProgress = (ProgressBar) headerView.findViewById(R.id.pageListHeaderProgress);
            // style => rotateAnimation
            animation = initRotateAnimation(0f, -180f);
            reverseAnimation = initRotateAnimation(-180f, 0f);
        }

        private void execAnimation(RotateAnimation animation) {
            headerImage.clearAnimation();
            headerImage.startAnimation(animation);
        }

        private View getView() {
            return headerView;
        }

        /**
         * Hides the children only, and the header row itself stays in the list.
         */
        private void hideView() {
            isLoading = false;
            isShowPull = false;
            headerImage.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            headerProgress.setVisibility(View.GONE);
        }

        /**
         * Fires the header listener after switching to the loading display, so a release from a
         * pull starts a refresh.
         */
        private void showLoading() {
            showLoadingNoExec();
            if (headerFreshListener != null) {
                headerFreshListener.onRefresh();
            }
        }

        /**
         * Resets the arrow's image and rotation and hides it, so the next pull display starts with
         * an unrotated arrow.
         */
        private void showLoadingNoExec() {
            isLoading = true;
            isShowPull = false;
            headerImage.clearAnimation();
            headerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            headerImage.setVisibility(View.GONE);

            headerText.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.VISIBLE);
            headerText.setText(R.string.pull_to_refresh_refreshing_label);
        }

        private void showPull() {
            isLoading = false;
            isShowPull = true;
            headerImage.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.GONE);
            headerText.setText(R.string.pull_to_refresh_release_label);
        }

        /**
         * The rotation pivots on the image centre over 250 ms at constant speed. fillAfter keeps
         * the final angle, so the arrow stays flipped between the two animations.
         */
        private RotateAnimation initRotateAnimation(float fromDegrees, float Degrees) {
            RotateAnimation ani = new RotateAnimation(fromDegrees, Degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ani.setInterpolator(new LinearInterpolator());
            ani.setDuration(250);
            ani.setFillAfter(true);
            return ani;
        }

    }

    private class FooterView {

        /**
         * Guards the click handler so that a tap during a load does not call the footer listener
         * again. hideView and showMore clear it.
         */
        boolean isloading = false;

        private RelativeLayout footerView;
        private TextView footerText;
        private ProgressBar footerProgress;

        private FooterView(Context context, LayoutInflater inflater) {
            footerView = (RelativeLayout) inflater.inflate(R.layout.page_list_pull_footer, null);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pageListFooterProgress);
            footerText = (TextView) footerView.findViewById(R.id.pageListFooterText);
            footerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isloading) {
                        showLoading();
                        if (footerFreshListener != null) {
                            footerFreshListener.onRefresh();
                        }
                    }
                }
            });

        }

        private View getView() {
            return footerView;
        }

        private void hideView() {
            isloading = false;
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        private void showMore() {
            isloading = false;
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.pull_to_refresh_tap_more_label);
        }

        private void showLoading() {
            isloading = true;
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.pull_to_refresh_refreshing_label);
        }
    }

    @Override
    public void showHeaderLoading() {
        headerView.showLoadingNoExec();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Every listener, null included, is wrapped, so callers cannot remove pull tracking.
        super.setOnTouchListener(new PullTouchListener(l));
    }

    @Override
    public void setHeaderRefreshListener(AbsPageListView.OnRefreshListener headerFreshListener) {
        this.headerFreshListener = headerFreshListener;
        headerView.showLoadingNoExec();
    }

    @Override
    public void setFooterRefreshListener(AbsPageListView.OnRefreshListener footerFreshListener) {
        this.footerFreshListener = footerFreshListener;
    }

    @Override
    public void onLoadComplete(boolean footerHide) {
        // Read before hideView clears isLoading.
        boolean select = headerView.isLoading;
        headerView.hideView();
        footerView.showMore();
        if (select) {
            // Position 0 is the header row, so selecting 1 scrolls it out of view after a header
            // refresh.
            setSelection(1);
        }
        // With footerHide set, the footer's contents are hidden after showMore has reset its
        // state.
        if (footerHide) {
            footerView.hideView();
        }
    }

}
