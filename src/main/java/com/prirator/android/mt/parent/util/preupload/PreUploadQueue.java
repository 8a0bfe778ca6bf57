/*
 * Runs reply-file uploads one at a time in arrival order and reports each change to two listeners.
 * add() appends to waitingQueue and calls checkQueueState, which starts the head file only while
 * no currentUpload is set. onSuccessful or onFailure from UploadMethod clears currentUpload and
 * calls checkQueueState again, so the queue drains itself until it is empty, where its state
 * becomes -1.
 */
package com.prirator.android.mt.parent.util.preupload;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class PreUploadQueue implements UploadMethod.UploadResultCallback {

    final private L log = new L("PreUploadQueue");

    private Queue<ReplyFile> waitingQueue = null;
    private ReplyFile currentUpload = null;

    // queue states: -1 idle, 2 active, 3 failed
    private int currentQueueState = -1;

    private UploadMethod uploadMethod = null;

    private OnQueueStateChangedListener onQueueStateChangedListener = null;
    private OnFileStateChangedListener onFileStateChangedListener = null;

    public interface OnQueueStateChangedListener {
        void onQueueStateChanged(int mantissa);
    }

    public interface OnFileStateChangedListener {
        void onFileStateChanged(long localId, String serverId, int state);
    }

    /**
     * Takes over the result callback of uploadMethod, so its onSuccessful and onFailure calls land
     * here.
     */
    protected PreUploadQueue(UploadMethod uploadMethod) {
        this.waitingQueue = new LinkedList<ReplyFile>();
        this.uploadMethod = uploadMethod;
        this.uploadMethod.setUploadResultCallback(this);
    }

    public void setOnQueueStateChangedListener(OnQueueStateChangedListener onQueueStateChangedListener) {
        this.onQueueStateChangedListener = onQueueStateChangedListener;
    }

    public void setOnFileStateChangedListener(OnFileStateChangedListener onFileStateChangedListener) {
        this.onFileStateChangedListener = onFileStateChangedListener;
    }

    private void checkQueueState() {
        log.i("checkQueueState currentUpload=" + (currentUpload == null ? "null" : currentUpload.toString()));
        // 当前如果有上传的文件，不检查，否则会阻塞上传的进度
        if (this.currentUpload == null) {
            // 取出队列中的最先数据，如果数据为null说明没有文件在上传或者上传完成
            ReplyFile current = waitingQueue.poll();
            log.i("checkQueueState get new task from queue current=" + (current == null ? "null" : current.toString()));
            if (current == null) {
                setQueueState(-1);
            } else {
                // Once a failure has set state 3, later uploads start without setting 2, so the
                // failed state lasts until the queue empties to -1 or add is called during an
                // upload; the listener hears one failure per failed run rather than one per file.
                if (currentQueueState == 3) {
                    upload(current);
                } else {
                    setQueueState(2);
                    upload(current);
                }
            }
        } else {
            setQueueState(2);
        }
    }

    public void add(ReplyFile targetFile) {
        waitingQueue.offer(targetFile);
        log.i(String.format(Locale.getDefault(), "add %s into waitingQueue successful, size=%d", targetFile.toString(), waitingQueue.size()));
        checkQueueState();
    }

    /**
     * When uploadImage or uploadAudio returns false the failure is reported synchronously through
     * onFailure, which calls checkQueueState again, so several files that fail to start are
     * drained through nested calls.
     */
    void upload(ReplyFile current) {
        this.currentUpload = current;
        // file state 1: uploading, 4: failed
        // 先标记上传中：上传在其他线程进行，其结果（3/4）可能先于这里返回，不能再被 1 覆盖
        signalFileStateChanged(current.taskId(), "", 1);
        if (current.getFileType() == ReplyFile.TYPE_IMG) {
            final boolean success = uploadMethod.uploadImage(current.taskId(), current.getFilePath());
            if (!success) onFailure(current.taskId());
        } else if (current.getFileType() == ReplyFile.TYPE_VOICE) {
            final boolean success = uploadMethod.uploadAudio(current.taskId(), current.getFilePath());
            if (!success) onFailure(current.taskId());
        } else {
            throw new RuntimeException("unknown type for reply file.");
        }
    }

    private void setQueueState(int state) {
        if (this.currentQueueState != state) {
            this.currentQueueState = state;
            if (onQueueStateChangedListener != null) {
                onQueueStateChangedListener.onQueueStateChanged(currentQueueState);
            }
        }
    }

    private void signalFileStateChanged(long id, String serverId, int state) {
        if (onFileStateChangedListener != null) {
            onFileStateChangedListener.onFileStateChanged(id, serverId, state);
        }
    }

    @Override
    public void onSuccessful(long localId, String serverId) {
        log.i("ReplyFile(" + localId + ") onSuccessful. serverId=" + serverId);
        signalFileStateChanged(localId, serverId, 3);
        // currentUpload is cleared before checkQueueState, otherwise it would treat the finished
        // file as still running and start nothing.
        this.currentUpload = null;
        checkQueueState();
    }

    @Override
    public void onFailure(long localId) {
        log.i("ReplyFile(" + localId + ") onFailure.");
        signalFileStateChanged(localId, "", 4);
        this.currentUpload = null;
        // State 3 is set before checkQueueState so the next file starts without reporting 2, and
        // if the queue is now empty the state moves on to -1 after the failure was reported.
        setQueueState(3);
        checkQueueState();
    }

    /**
     * Signals 5 for every waiting file while emptying waitingQueue; the current upload is not
     * touched.
     */
    public void cancel() {
        ReplyFile primaryRF = waitingQueue.poll();
        while (primaryRF != null) {
            signalFileStateChanged(primaryRF.taskId(), "", 5);
            primaryRF = waitingQueue.poll();
        }
    }

    /**
     * The current file is cancelled through uploadMethod by taskId, and a waiting file is removed
     * by equals without a state 5 signal; returns false when the file is in neither place.
     */
    public boolean cancel(ReplyFile replyFile) {
        log.i("cancel ReplyFile path=" + replyFile.getFilePath() + ".");
        boolean isSuccess = false;
        if (currentUpload != null && replyFile.taskId() == currentUpload.taskId()) {
            isSuccess = uploadMethod.cancel(replyFile.taskId());
        } else {
            if (waitingQueue.contains(replyFile)) {
                isSuccess = waitingQueue.remove(replyFile);
                log.i("remove ReplyFile(" + replyFile.getFilePath() + ")from waitingQueue success? " + isSuccess);
            }
        }
        return isSuccess;
    }
}
