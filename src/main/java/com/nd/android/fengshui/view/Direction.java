/*
 * Activity that shows the orientation sensor's heading on a compass view and a bubble level, and
 * lets the user save it as a building or door angle. The DIRECTION_TAG intent extra picks one of
 * four modes, which set the title, the buttons and the detail text. The right button stores the
 * heading in the FscsExtraParams or ProfessInfo singleton and opens the next screen. Sensor
 * readings rotate the compass and move the bubble. Dragging the dial stops the readings, and on
 * release a background thread steps the dial back to where the drag began before listening again.
 * The lock button stops sensor readings and dragging together.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.ProfessInfo;

public class Direction extends AbsActivity implements SensorEventListener {

    SensorManager mSensorManager;
    CompassView compass;
    Gradienter show;
    private Context ctx;
    private LinearLayout viewCompass;
    private ImageView lock;
    private ContentDialog mContentDialog;
    /**
     * Tilt in degrees at which the bubble reaches the edge of its travel.
     */
    int MAX_ANGLE = 30;
    /**
     * Latest heading from the orientation sensor; it is the value the right button saves.
     */
    float currentDegree = 0f;
    /**
     * When true, sensor updates are off and the compass refuses drags.
     */
    public boolean isLock = false;
    /**
     * Written by onPause and read by the recovery thread, hence volatile.
     */
    volatile boolean isPaused;
    int tag;
    /**
     * Start and end rotation of the last drag, truncated to whole degrees and reduced mod 360.
     * Java keeps the sign, so -370.5 becomes -10.
     */
    int ori, now;
    float offset;
    FscsExtraParams fscsParams;
    ProfessInfo professInfo;
    private TextView frontdoor, detail;
    private CompassView.onActionUpListener up = new CompassView.onActionUpListener() {

        @Override
        public void actionUp(float oriDegree, float nowDegree) {
            offset = nowDegree - oriDegree;

            ori = (int) oriDegree % 360;
            now = (int) nowDegree % 360;

            // Steps now one degree every 10 ms toward ori. Going from 40 back to 10 takes 30
            // steps, about 300 ms. The compass stays disabled and in recover state until it
            // arrives, and the orientation sensor is registered again only after that, unless the
            // screen has paused meanwhile (onResume registers it then).
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Disabling first makes any touch during the animation show the wait message
                    // instead of starting a new drag.
                    compass.setEnable(false);
                    compass.setRecover(true);
                    // now only ever moves by one toward ori, so the loop ends for any pair of
                    // whole numbers.
                    while (now != ori) {

                        try {
                            Thread.sleep(10);
                            if (ori > now) {
                                now += 1;
                            } else {
                                now -= 1;
                            }

                            // View changes must run on the UI thread, so one redraw is posted per
                            // step.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    compass.setDegree(now);

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the orientation sensor is registered again here; the magnetic field
                    // sensor comes back at the next onResume.
                    compass.setRecover(false);
                    compass.setEnable(true);

                    if (!isPaused) {
                        mSensorManager.registerListener(Direction.this, mSensorManager
                                .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            }).start();
        }

        @Override
        public void getActionDown(boolean isDown) {
            // Unregisters every sensor for this activity so readings do not fight the drag.
            // Release does nothing here, because actionUp handles the restart.
            if (isDown) {
                mSensorManager.unregisterListener(Direction.this);
            }
        }
    };
    private View.OnClickListener lockListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While the dial is springing back, the lock cannot toggle and a dialog is shown
            // instead.
            if (compass.getRecover()) {
                mContentDialog = ContentDialog.showDialog(mContentDialog, ctx,
                        getString(R.string.txt_lock));
            } else {
                // Unlocking restarts orientation updates and drag handling, and locking stops
                // both; the lock image follows the state.
                if (isLock) {
                    mSensorManager.registerListener(Direction.this, mSensorManager
                            .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    lock.setImageResource(R.drawable.lock_1);
                    isLock = false;
                    enableCompassListener();
                } else {
                    mSensorManager.unregisterListener(Direction.this);
                    lock.setImageResource(R.drawable.lock_2);
                    isLock = true;
                    enableCompassListener();
                }

            }
        }
    };

    float oldField = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.direction);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        ctx = this;
        viewCompass = (LinearLayout) findViewById(R.id.viewCompass);
        frontdoor = (TextView) findViewById(R.id.frontdoor);
        detail = (TextView) findViewById(R.id.detail);
        lock = (ImageView) findViewById(R.id.lock);
        lock.setOnClickListener(lockListener);

        show = (Gradienter) findViewById(R.id.gradienter);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        compass = (CompassView) findViewById(R.id.compassView);

        // The left margin centres the compass bitmap on the screen, then shifts it left by 3
        // pixels per 320 of screen width, all in integer maths. Example: a screen 480 wide and a
        // compass 400 wide give 40 - 4 = 36. The zero arguments leave those margins as the layout
        // set them.
        setScaleMargin(compass, (dm.widthPixels - compass.getThisWidth()) / 2 - 3 * dm.widthPixels
                / 320, 0, 0, 0);

        // Shared singletons that the right button writes the saved angle into.
        fscsParams = FscsExtraParams.getInstance();
        professInfo = ProfessInfo.getInstance();
        init();
    }

    public void init() {
        // Without the extra, the screen runs in LOUPAN mode.
        tag = getIntent().getIntExtra("DIRECTION_TAG", Const.DIRECTION_TAG.LOUPAN);

        // LOUPAN and DALOU show the same labels, and so do FANGJIAN and FANGWU. In every mode the
        // left button clears both singletons and closes the screen.
        if (tag == Const.DIRECTION_TAG.LOUPAN) {
            frontdoor.setText(R.string.frontdoor);
            setTitle(getString(R.string.title_loupan));
            setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);
            setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);

            setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FscsExtraParams.clear();
                    ProfessInfo.clear();
                    Direction.this.finish();
                }
            });
        } else if (tag == Const.DIRECTION_TAG.FANGJIAN) {
            frontdoor.setText(R.string.frontdoor2);
            setTitle(getString(R.string.title_fangwei));
            setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);
            setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);
            setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FscsExtraParams.clear();
                    ProfessInfo.clear();
                    Direction.this.finish();
                }
            });
        } else if (tag == Const.DIRECTION_TAG.DALOU) {
            frontdoor.setText(R.string.frontdoor);
            setTitle(getString(R.string.title_loupan));
            setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);
            setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);

            setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FscsExtraParams.clear();
                    ProfessInfo.clear();
                    Direction.this.finish();
                }
            });
        } else if (tag == Const.DIRECTION_TAG.FANGWU) {
            frontdoor.setText(R.string.frontdoor2);
            setTitle(getString(R.string.title_fangwei));
            setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);
            setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);
            setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FscsExtraParams.clear();
                    ProfessInfo.clear();
                    Direction.this.finish();
                }
            });
        }

        // Each mode saves into its own singleton and chains on: LOUPAN opens a FANGJIAN Direction
        // and DALOU opens a FANGWU one. FANGJIAN and FANGWU save the opposite heading,
        // (currentDegree + 180) % 360, so 300 becomes 120, and then open the next form.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tag == Const.DIRECTION_TAG.LOUPAN) {
                    fscsParams.setLoupanAngel(currentDegree);
                    Intent intent = new Intent(ctx, Direction.class);
                    intent.putExtra("DIRECTION_TAG",
                            Const.DIRECTION_TAG.FANGJIAN);
                    startActivity(intent);
                } else if (tag == Const.DIRECTION_TAG.FANGJIAN) {
                    fscsParams.setRoomDoorAngel((currentDegree + 180) % 360);
                    Intent intent = new Intent(ctx, BaseInfo.class);
                    startActivity(intent);
                } else if (tag == Const.DIRECTION_TAG.DALOU) {
                    professInfo.setLoupanAngel(currentDegree);
                    Intent intent = new Intent(ctx, Direction.class);
                    intent.putExtra("DIRECTION_TAG", Const.DIRECTION_TAG.FANGWU);
                    startActivity(intent);
                } else if (tag == Const.DIRECTION_TAG.FANGWU) {
                    professInfo.setRoomDoorAngel((currentDegree + 180) % 360);
                    Intent intent = new Intent(ctx, HosterProInfo.class);
                    startActivity(intent);
                }

            }
        });
        // Needs the compass found in onCreate, since it sets that view's enable flag and listener.
        enableCompassListener();
    }

    public void enableCompassListener() {

        if (isLock) {
            compass.setEnable(false);
        } else {
            compass.setEnable(true);
            compass.setOnActionUpListener(up);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // A locked screen gets no updates until it is unlocked.
        if (!isLock) {

            mSensorManager.registerListener(this, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

            mSensorManager.registerListener(this, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // Set before unregistering, so a recovery thread still running does not register the
        // sensor again after the pause.
        isPaused = true;
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Heading change summed since the last compass redraw; the dial moves only once the sum passes
     * 2 degrees.
     */
    float offsetDegree = 0f;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int x = 0, y = 0;
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ORIENTATION) {
            // For this sensor, values[1] is pitch and values[2] is roll, in degrees.
            float y_Orientation = values[1];
            float x_Orientation = values[2];
            // X and Y are the bubble offsets that centre it in the level's background.
            int X = (show.yipan.getWidth() - show.yiqiu.getWidth()) / 2;
            int Y = (show.yipan.getHeight() - show.yiqiu.getHeight()) / 2;
            // Roll within ±MAX_ANGLE maps linearly across the travel. Example: a background 200
            // wide and a bubble 40 wide give X 80, so a roll of 15 puts x at 80*15/30 + 80 = 120.
            // Beyond the limit the bubble is pinned to one side.
            if (Math.abs(x_Orientation) <= MAX_ANGLE) {
                x = (int) (((show.yipan.getWidth() - show.yiqiu.getWidth()) / 2)
                        * x_Orientation / MAX_ANGLE)
                        + X;
            } else {
                if (x_Orientation > MAX_ANGLE) {
                    x = 0;
                } else {
                    x = show.yipan.getWidth() - show.yiqiu.getWidth();
                }

            }
            // Pitch maps the same way, but its pinned sides are opposite to those for roll: a
            // large positive pitch pins the bubble to the bottom.
            if (Math.abs(y_Orientation) <= MAX_ANGLE) {
                y = (int) (((show.yipan.getHeight() - show.yiqiu.getHeight()) / 2) * y_Orientation / MAX_ANGLE)
                        + Y;
            } else {

                if (y_Orientation > MAX_ANGLE) {
                    y = show.yipan.getHeight() - show.yiqiu.getHeight();
                } else {
                    y = 0;
                }
            }

            // The bubble must stay inside the circle. If it falls outside, it is placed at the top
            // centre when y is 0, and otherwise at the left middle.
            if (isContain(x, y)) {
                show.bubbleX = x;
                show.bubbleY = y;
            } else {
                if (y == 0) {
                    show.bubbleX = (show.yipan.getWidth() - show.yiqiu.getWidth()) / 2;
                    show.bubbleY = 0;
                } else {
                    show.bubbleX = 0;
                    show.bubbleY = (show.yipan.getHeight() - show.yiqiu.getHeight()) / 2;
                }

            }
            // Schedules the level's redraw.
            show.postInvalidate();

            float degree = event.values[0];

            // Example: readings 10, 11 and 12.5 add 1 and then 1.5. The third reading pushes the
            // sum past 2, turns the dial to -12.5 and resets the sum.
            offsetDegree += Math.abs(degree - currentDegree);

            if (offsetDegree > 2) {
                // The dial is rotated by the negated heading, so it turns opposite to the device.
                compass.setDegree(-degree);
                offsetDegree = 0f;
            }

            // Updated on every reading, whether or not the dial was redrawn.
            currentDegree = degree;

            // Detail line: a section name from MainPro, then the heading truncated to whole
            // degrees (123.9 shows 123). The building modes then add the direction names of the
            // heading and of its opposite; the room modes add only the opposite's.
            if (tag == Const.DIRECTION_TAG.LOUPAN) {
                detail.setText(MainPro.getInstance().getGong(currentDegree) + (int) currentDegree
                        + "°" + " ," + MainPro.getInstance().getDirect(currentDegree) + "山"
                        + MainPro.getInstance().getDirect((currentDegree + 180) % 360) + "向");
            } else if (tag == Const.DIRECTION_TAG.FANGJIAN) {
                detail.setText(MainPro.getInstance().getGong(currentDegree) + (int) currentDegree
                        + "°" + " ," + "水口方向："
                        + MainPro.getInstance().getDirect((currentDegree + 180) % 360));

            } else if (tag == Const.DIRECTION_TAG.DALOU) {
                detail.setText(MainPro.getInstance().getGong(currentDegree) + (int) currentDegree
                        + "°" + " ," + MainPro.getInstance().getDirect(currentDegree) + "山"
                        + MainPro.getInstance().getDirect((currentDegree + 180) % 360) + "向");
            } else if (tag == Const.DIRECTION_TAG.FANGWU) {
                detail.setText(MainPro.getInstance().getGong(currentDegree) + (int) currentDegree
                        + "°" + " ," + "水口方向："
                        + MainPro.getInstance().getDirect((currentDegree + 180) % 360));
            }
        }
    }

    /**
     * Tests whether the bubble's centre, taken from its top-left corner, lies strictly inside a
     * circle of radius (background width - bubble width)/2 around the background's centre.
     * Example: with 200 and 40, a bubble at (0, 80) has its centre at (20, 100), distance 80 from
     * (100, 100). That is not below 80, so it counts as outside.
     */
    private boolean isContain(int x, int y) {
        x += show.yiqiu.getWidth() / 2;
        y += show.yiqiu.getHeight() / 2;
        int centerX = show.yipan.getWidth() / 2;
        int centerY = show.yipan.getHeight() / 2;

        return Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) < (show.yipan
                .getWidth() - show.yiqiu.getWidth()) / 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
        // Back clears the shared parameters and the global point list, then finishes. Returning
        // true skips the default back handling; other keys go to super.
        case KeyEvent.KEYCODE_BACK:
            FscsExtraParams.clear();
            ProfessInfo.clear();
            if (GlobalVar.imgFinalPoint.size() > 0) {
                GlobalVar.imgFinalPoint.clear();
            }
            this.finish();
            break;
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, e);
    }

    /**
     * Only values of at least 1 are applied, so 0 or a negative argument keeps the current margin.
     * The view's layout params must be MarginLayoutParams for the cast to succeed.
     */
    private void setScaleMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (left >= 1)
            params.leftMargin = left;

        if (top >= 1)
            params.topMargin = top;

        if (right >= 1)
            params.rightMargin = right;

        if (bottom >= 1)
            params.bottomMargin = bottom;

        view.setLayoutParams(params);
    }
}
