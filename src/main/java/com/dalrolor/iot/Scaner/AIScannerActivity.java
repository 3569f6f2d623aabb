/*
 * Turns a picked photo into light commands. onCreate opens the photo picker, and onActivityResult
 * samples the pixel at the photo's centre and passes it to handleResult as a scanner Result.
 * handleResult reads an action and a comma-separated list of device ids from the JSON extra given
 * to go. Action 1 sends the colour with an HSV string, action 2 switches devices on when bright
 * and action 3 switches them on when dark, each through NetworkServiceApi.setdevicedata. The last
 * colour, status and handling time are kept in fields, so repeated samples send nothing.
 */
package com.dalrolor.iot.Scaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;

import java.util.Date;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;

public class AIScannerActivity extends BaseActivity implements AIZBarScannerView.ResultHandler {
    private final String TAG = "AIScannerActivity";
    private String codeid;
    private boolean mHasPermission;
    private IPage page;
    private String urlPage;
    private Map<String, String> urlParams;
    private String _datajson = "";
    /**
     * Last colour channels sent under action 1, compared with the next sample; all start at 0.
     */
    private int oldred = 0;
    private int oldgreen = 0;
    private int oldblue = 0;
    /**
     * Last status sent under action 2 or 3; starting at 0 means a first result that yields status
     * 0 sends nothing.
     */
    private int oldstatus = 0;
    /**
     * Time in ms of the last handled result; 0 lets the first result through.
     */
    private long begintime = 0;

    /**
     * Starts the activity with no extras, so _datajson keeps its empty default.
     */
    public static void go(Activity activity, IPage fromPage) {
        Intent intent = new Intent();
        intent.setClass(activity, AIScannerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The JSON goes in under KEY_FRAGMENT_DATAJSON, which onCreate copies into _datajson for
     * handleResult.
     */
    public static void go(Context activity, IPage fromPage, String datajson) {
        Intent intent = new Intent();
        intent.putExtra(KEY_FRAGMENT_DATAJSON, datajson);
        intent.setClass(activity, AIScannerActivity.class);
        activity.startActivity(intent);
    }

    private static final String KEY_FRAGMENT_DATAJSON = "KEY_FRAGMENT_DATAJSON";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_simple_aiscanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _datajson = extras.getString(KEY_FRAGMENT_DATAJSON);
        }
        // The picked photo comes back through onActivityResult, which samples it only for request
        // code REQUEST_CODE_PHOTO.
        ImageSelecter.imageFromPhoto(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code or a cancelled pick skips sampling but still reaches the sleep and
        // finish below.
        if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = BitmapUtil.getSmallImage(ImageSelecter.getPhotoImagePath());
                // A null bitmap finishes at once, without the half-second wait.
                if (bitmap == null) {
                    finish();
                    return;
                }
                // sample the color at the center of the photo
                int x = 0, y = 0;
                // Integer halves pick the centre, so a 5x3 image samples pixel (2,1).
                x = bitmap.getWidth() / 2;
                y = bitmap.getHeight() / 2;
                int pix = bitmap.getPixel(x, y);
                Result result = new Result();
                // The ARGB int travels as decimal text because Result holds a string, and
                // handleResult parses it back; opaque red, 0xFFFF0000, becomes "-65536".
                result.setContents("" + pix);
                handleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Blocks the UI thread for 500 ms before the activity closes.
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Returns "h,s,v" with h in whole degrees 0 to 359, s as delta/max in 0 to 1 and v as max/255.
     * For (255,128,0): max 255, delta 255, h = 128/255*60 ≈ 30.1, giving "30,1.0,1.0". Black
     * returns "-1,0.0,0.0". For a grey, delta is 0, so h becomes NaN and the int cast yields 0.
     */
    public String RGBtoHSV(double r, double g, double b) {
        double h=0, s=0, v=0;
        double min, max, delta;
        min = Math.min(r, Math.min(g, b ));
        max = Math.max(r, Math.max(g, b ));
        v = max/255.0;				// v
        delta = max - min;
        if( max != 0 )
            s = delta / max;		// s
        else {
            return "-1," + s + "," + v;
        }
        if( r == max )
            h = ( g - b ) / delta;		// between yellow & magenta
        else if( g == max )
            h = 2 + ( b - r ) / delta;	// between cyan & yellow
        else h = 4 + ( r - g ) / delta;	// between magenta & cyan
        h *= 60;				// degrees
        // Only the red-max branch can go negative, when blue exceeds green.
        if( h < 0 )
            h += 360;
        return ((int)h) + "," + s + "," + v;
    }

    @Override
    public void handleResult(Result rawResult) {
        // The parse comes before the throttle, so even a dropped result must hold a valid integer.
        int pix = Integer.parseInt(rawResult.getContents());
        // handle at most one result per second
        if ((new Date().getTime()-begintime) < 1000) {
            return;
        }
        // The time is stored before the JSON is read, so a result that returns early below still
        // blocks results for the next second.
        begintime = new Date().getTime();
        // Masks take the 8-bit channels and drop alpha; -65536 gives red 255, green 0, blue 0.
        int red = (pix & 0xff0000) >> 16;
        int green = (pix & 0x00ff00) >> 8;
        int blue = (pix & 0x0000ff);
        // ww, the brightest channel, is the brightness used for both white fields and for the
        // thresholds below.
        int ww = Math.max(red, Math.max(green, blue));
        String defAIDevice = _datajson;
        // The action and the device ids both come from _datajson; an empty id list ends the call.
        int action = Integer.parseInt(JsonUtils.getValue(defAIDevice, "action"));
        String mcuids = JsonUtils.getValue(defAIDevice, "mcuids");
        if (mcuids.length() == 0) {
            return;
        }
        // A string of commas only, such as ",,", splits to no elements because trailing empty
        // strings are dropped.
        String[] ids = mcuids.split(",");
        if (ids.length == 0) {
            return;
        }
        for (final String mcuid : ids) {
            if (action == 1) {
                // follow the sampled color
                if (ww < 25) {
                    if (red == ww) red = ww;
                    if (green == ww) green = ww;
                    if (blue == ww) blue = ww;
                }
                // The first id decides for all: while every channel is within 10 of the last sent
                // value, nothing is sent to any device; otherwise every id gets the colour. For
                // example, (100,50,20) after (105,45,25) sends nothing.
                if (mcuid.equals(ids[0]) && Math.abs(red - oldred) < 10
                        && Math.abs(green - oldgreen) < 10
                        && Math.abs(blue - oldblue) < 10
                        ) {
                    return;
                }

                // The colour is stored before the request is made, so the next sample is compared
                // with what was sent, whatever the outcome.
                oldgreen = green;
                oldred = red;
                oldblue = blue;
                String hsv = RGBtoHSV(red, green, blue);
                // Both ww and cw get the brightest channel, and status is always 1.
                NetworkServiceApi.setdevicedata(this, mcuid,1,
                        String.format("{\"datapoint\":{\"red\":%d,\"green\":%d,\"blue\":%d,\"ww\":%d,\"cw\":%d},\"status\":%d,\"hsv\":\"%s\"}", red, green, blue, ww, ww, 1, hsv),
                        new GReqCallback<Void>(this) {
                            @Override
                            protected void onSuccess(Void result) {
                            }

                            @Override
                            public void onFailure(ServiceException e) {
                            }
                        });
            } else if (action == 2) {
                // switch on when bright
                int status = 0;
                // Exactly 50 counts as dark.
                if (ww > 50) {
                    status = 1;
                } else {
                    status = 0;
                }

                // The first id decides for all: a command is sent, to every id, only when the
                // state flips.
                if (mcuid.equals(ids[0]) && status == oldstatus) {
                    return;
                }
                oldstatus = status;
                NetworkServiceApi.setdevicedata(this, mcuid,1,"{\"status\":"+status+"}",
                        new GReqCallback<Void>(this) {
                            @Override
                            protected void onSuccess(Void result) {
                            }

                            @Override
                            public void onFailure(ServiceException e) {
                            }
                        });
            } else if (action == 3) {
                // switch on when dark
                int status = 0;
                if (ww > 50) {
                    status = 0;
                } else {
                    status = 1;
                }
                // oldstatus is shared with action 2, so after a bright result under one action,
                // the same state under the other sends nothing.
                if (mcuid.equals(ids[0]) && status == oldstatus) {
                    return;
                }
                oldstatus = status;
                NetworkServiceApi.setdevicedata(this, mcuid,1,"{\"status\":"+status+"}",
                        new GReqCallback<Void>(this) {
                            @Override
                            protected void onSuccess(Void result) {
                            }

                            @Override
                            public void onFailure(ServiceException e) {
                            }
                        });
            }
        }
    }
}
