/*
 * Runs one smart-config pairing at a time with the Espressif EsptouchTask and returns its results,
 * while letting another thread cancel it. start blocks until a result comes or the task ends, and
 * it sets a static flag so that overlapping calls return null. The current task and the cancel
 * flag are shared with cancel() under mLock.
 */
package com.dalrolor.iot.mcu.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.dalrolor.mcommon.util.L;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EsptouchUtil implements IEsptouchUtil {


  public static EsptouchUtil _instance = null;

  /**
   * Lazily creates the shared instance on first call; there is no locking around the null check.
   */
  public static EsptouchUtil getInstance() {
    if (_instance == null) {
      _instance = new EsptouchUtil();
    }
    return _instance;
  }

  private final String TAG = EsptouchUtil.class.getSimpleName();
  private IEsptouchTask mEsptouchTask;
  /**
   * Static, so it guards every instance, not just the singleton.
   */
  private static final AtomicBoolean IS_ACTION_RUNNING = new AtomicBoolean(false);
  private volatile boolean mIsCancelled;
  private List<IEsptouchResult> result;
  private AtomicBoolean mIsDone = new AtomicBoolean(false);

  private final Object mLock = new Object();

  @Override
  public List<IEsptouchResult> start(Context context, String ssid, String apbssid, String password, IEsptouchListener onEsptouchListener) {
    L.d(TAG, "start apbssid=" + ssid + ", apbssid=" + apbssid);
    // The compareAndSet lets only one start run at once; any caller that loses gets null
    // immediately.
    if (!IS_ACTION_RUNNING.compareAndSet(false, true)) {
      // TODO 提示网络正忙，请稍后操作
      return null;
    }
    // A cancel ends the add it was called for: a new add starts uncancelled.
    mIsCancelled = false;
    result = null;
    try {
      IEsptouchTask task;
      synchronized (mLock) {
        // Set only by a cancel that came while this add was starting: it ends this add alone.
        if (mIsCancelled) {
          IS_ACTION_RUNNING.set(false);
          return null;
        }
        // The task is created and stored under the lock, so a concurrent cancel() either sees this
        // task and interrupts it or sets the flag checked just above.
        mEsptouchTask = new EsptouchTask(ssid, apbssid, password, context);
        mEsptouchTask.setEsptouchListener(onEsptouchListener);
        // The task is copied to a local so the blocking execute runs outside the lock, which
        // leaves cancel() free to take the lock and interrupt it.
        task = mEsptouchTask;
      }
      // 最多搜索1个设备
      result = task.executeForResults(1);
    } catch (Throwable t) {
      // Any failure, including an interrupt caused by cancel(), leaves result null unless it was
      // already assigned.
      t.printStackTrace();
    } finally {
      // Runs on every exit, including the early cancelled return, so the next start is never left
      // locked out.
      IS_ACTION_RUNNING.set(false);
    }
    L.d(TAG, "smart config result size=" + (result == null ? 0 : result.size()));
    // May be null (busy, cancelled or failed) or a list from executeForResults(1).
    return result;
  }

  @Override
  public boolean isCancelled() {
    synchronized (mLock) {
      return mIsCancelled;
    }
  }

  @Override
  public void cancel() {
    synchronized (mLock) {
      if (mEsptouchTask != null) {
        try {
          // Interrupting stops a blocking executeForResults in start; the flag below is set
          // whether or not a task exists.
          mEsptouchTask.interrupt();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
      mIsCancelled = true;
    }
  }
}
