/*
 * Three collections guarded by this object's lock drive the service: the configured devices, a
 * queue of devices still to log in, and the ids whose preLogin hold this service has recorded.
 * Workers take one queued device at a time, call LoginManager.preLogin outside the lock, then
 * record the hold or give it back. While running, list changes requeue devices. Stopping releases
 * every recorded hold, and each start bumps a generation so that workers from an earlier run exit.
 */
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 预登录服务：后台用N个工作线程把设置的设备登录好（经LoginManager），之后获取登录句柄无需等待。
 */
public class INameSolution {

    private static INameSolution mInstance;

    private final List<DeviceLoginInfo> mDevices = new ArrayList<DeviceLoginInfo>();
    private final LinkedList<DeviceLoginInfo> mQueue = new LinkedList<DeviceLoginInfo>();
    private final Set<String> mHeld = new HashSet<String>();
    private boolean mRunning;
    /**
     * Incremented on each start. A worker keeps serving only while its captured value matches.
     */
    private int mGeneration;

    public static synchronized INameSolution instance() {
        if (mInstance == null) {
            mInstance = new INameSolution();
        }
        return mInstance;
    }

    public synchronized void setPreLoginDevice(List<DeviceLoginInfo> infos) {
        mDevices.clear();
        mDevices.addAll(infos);
        // The ids are copied first because entries are removed during the loop. Devices no longer
        // listed lose this service's hold.
        for (String id : new ArrayList<String>(mHeld)) {
            if (find(id) == null) {
                mHeld.remove(id);
                LoginManager.instance().unPreLogin(id);
            }
        }
        // When stopped, the new list is only stored; it is queued on the next start.
        if (mRunning) {
            mQueue.clear();
            mQueue.addAll(mDevices);
            notifyAll();
        }
    }

    public synchronized void updatePreLoginDevice(DeviceLoginInfo info) {
        DeviceLoginInfo old = find(info.deviceId);
        if (old == null) {
            return;
        }
        // Replaces the entry in place and requeues it, so changed login data leads to a fresh
        // login. An id that is not already listed is ignored.
        mDevices.set(mDevices.indexOf(old), info);
        mQueue.remove(old);
        if (mRunning) {
            mQueue.add(info);
            notifyAll();
        }
    }

    public synchronized void deletePreLoginDevice(String id) {
        DeviceLoginInfo old = find(id);
        if (old != null) {
            mDevices.remove(old);
            mQueue.remove(old);
        }
        if (mHeld.remove(id)) {
            LoginManager.instance().unPreLogin(id);
        }
    }

    public synchronized void startPreLoginService(int workers) {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mGeneration++;
        mQueue.clear();
        mQueue.addAll(mDevices);
        // Daemon workers do not keep the JVM alive. With 0 workers the queue is filled but nothing
        // consumes it.
        for (int i = 0; i < workers; i++) {
            final int generation = mGeneration;
            Thread worker = new Thread("PreLogin-" + i) {
                @Override
                public void run() {
                    work(generation);
                }
            };
            worker.setDaemon(true);
            worker.start();
        }
    }

    public synchronized void stopPreLoginService() {
        mRunning = false;
        mQueue.clear();
        notifyAll();
        for (String id : mHeld) {
            LoginManager.instance().unPreLogin(id);
        }
        mHeld.clear();
    }

    private void work(int generation) {
        while (true) {
            DeviceLoginInfo info;
            synchronized (this) {
                while (mRunning && generation == mGeneration && mQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!mRunning || generation != mGeneration) {
                    return;
                }
                info = mQueue.removeFirst();
            }
            // Called without this lock held, so a slow login does not block changes to the device
            // list.
            LoginHandle handle = LoginManager.instance().preLogin(info);
            if (handle.handle != 0) {
                synchronized (this) {
                    // If the service stopped or the device left the list during the login, the
                    // hold is given back at once, unless the id is still recorded as held.
                    if (mRunning && find(info.deviceId) != null) {
                        mHeld.add(info.deviceId);
                    } else if (!mHeld.contains(info.deviceId)) {
                        LoginManager.instance().unPreLogin(info.deviceId);
                    }
                }
            }
        }
    }

    private DeviceLoginInfo find(String id) {
        for (DeviceLoginInfo info : mDevices) {
            if (info.deviceId.equals(id)) {
                return info;
            }
        }
        return null;
    }
}
