/*
 * Draws a yellow progress ring over an inflated score layout and animates it from zero up to a
 * target, one point per frame every 20 ms. Tapping the view shows a toast when the session user
 * has no OBD id and opens the car-condition screen otherwise. onStart sets the target and resets
 * the counter, and draw advances mScore until it reaches MAX_SCORE.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.util.StringUtil;

public class DashboardView extends LinearLayout {
    TextView tv;
    private int mScore = 0;
    private int MAX_SCORE = 0;
    float midCoor;
    float radius;
    private Context context;

    public DashboardView(Context ct, AttributeSet attrs) {
        super(ct, attrs);
        context = ct;
        LayoutInflater.from(context).inflate(R.layout.view_scoretable,
                this, true);
        tv = (TextView) findViewById(R.id.tv_car_score);
        // A LinearLayout normally skips its own drawing, so without this the arc would never be
        // painted.
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UserInfo user = SessionManager.getInstance(context).getUser(context);
                if (StringUtil.isEmpty(user.getObdId())) {
                    App.toast("车辆未绑定OBD设备");
                } else {
                    Navigator.goToMyCarConditionAct();
                }
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 画笔样式
        Paint mPaint = new Paint();
        // 消除锯齿
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setColor(Color.YELLOW);
        // All geometry scales from half the view height, and radius and stroke are 88.5 and 8
        // parts of 102.5. With a height of 205, midCoor is 102.5, radius 88.5 and stroke 8.
        midCoor = ((float) getHeight()) / 2;
        radius = midCoor * 88.5F / 102.5F;
        mPaint.setStrokeWidth(midCoor * 8f / 102.5f);
        RectF oval = new RectF(midCoor - radius, midCoor - radius, midCoor
                + radius, midCoor + radius);

        // The mirror and the -90 degree rotation move the arc's start from the right-hand side to
        // the top of the circle and reverse its sweep direction.
        canvas.scale(-1, 1, midCoor, midCoor);
        canvas.rotate(-90F, midCoor, midCoor);
        // The sweep is 3.6 degrees per point, so a score of 100 closes the full 360-degree circle.
        canvas.drawArc(oval, 0f, 3.6f * mScore, false, mPaint);
        tv.setText("" + mScore);

        // 逐帧递增分数，形成动画效果
        if (mScore < MAX_SCORE) {
            mScore++;
            postInvalidateDelayed(20L);
        }
    }

    /**
     * Resetting to zero replays the animation from empty. A val of 0 or less leaves the ring
     * empty.
     */
    public void onStart(int val) {
        mScore = 0;
        MAX_SCORE = val;
        postInvalidate();
    }

}
