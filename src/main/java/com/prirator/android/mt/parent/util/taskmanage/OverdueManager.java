/*
 * Schedules at most one overdue task per recId on one Timer. register builds a NoticeOverdueTask,
 * adds it to the task set with status REGISTER, then start moves it to SCHEDULE and hands it to
 * the timer, all inside one lock. Nothing here removes entries, so a recId registered once is
 * ignored on every later call.
 */
package com.prirator.android.mt.parent.util.taskmanage;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * 通知过期处理类
 */
public class OverdueManager {
    private final String TAG = "overdue";
    private final Object lock = new Object();
    private HashMap<String, OverdueTaskStatus> status = new HashMap<String, OverdueManager.OverdueTaskStatus>();
    private Set<NoticeOverdueTask> tasks = new HashSet<NoticeOverdueTask>();
    /**
     * A Timer runs all its tasks on one background thread, in order of due time.
     */
    private Timer timer = new Timer();

    /**
     * 注册过期通知
     * 
     * @param recId
     * @param noticeId
     * @param delay
     */
    public void register(String recId, String noticeId, long delay) {
        synchronized (lock) {
            if (!contains(recId)) {
                NoticeOverdueTask task = new NoticeOverdueTask(recId, noticeId, delay);
                register(task);
                Log.d(TAG, "register task(" + recId + ")");
                start(task);
            }
        }
    }

    private void start(NoticeOverdueTask task) {
        String key = task.getRecId();
        // Only a REGISTER entry is scheduled, so each task reaches the timer at most once.
        if (getStatus(key) == OverdueTaskStatus.REGISTER) {
            countdown(task);
        }
    }

    private OverdueTaskStatus getStatus(String key) {
        return status.get(key);
    }

    private void register(NoticeOverdueTask task) {
        tasks.add(task);
        status.put(task.getRecId(), OverdueTaskStatus.REGISTER);
    }

    private void countdown(NoticeOverdueTask task) {
        status.put(task.getRecId(), OverdueTaskStatus.SCHEDULE);
        timer.schedule(task, task.getDelay());
        Log.d(TAG, "schedule task(" + task.getRecId() + "), delay=" + task.getDelay());
    }

    /**
     * Linear scan of the task set by recId; the status map is not consulted.
     */
    private boolean contains(String recId) {
        boolean result = false;
        for (NoticeOverdueTask task : tasks) {
            if (task.getRecId().equals(recId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    enum OverdueTaskStatus {
        REGISTER, SCHEDULE;
    }
}
