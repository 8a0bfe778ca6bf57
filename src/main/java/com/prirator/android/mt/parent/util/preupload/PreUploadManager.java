/*
 * Tracks reply files through a PreUploadQueue and collects the server records of a chosen set of
 * them. Every map is keyed by taskId. backUp holds files that are queued, uploading or failed,
 * status holds the last state the queue reported, and successBackUps holds a ResourceFile built
 * after a success. bundle() queues or retries the needed files and sets up a CountDownLatch, which
 * is counted down once for each needed file found uploaded or becoming uploaded. A separate thread
 * waits on that latch with a timeout, and the result, onPrepared or onFailed, is posted through
 * the Handler.
 */
package com.prirator.android.mt.parent.util.preupload;

import android.os.Handler;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PreUploadManager implements PreUploadQueue.OnFileStateChangedListener, PreUploadQueue.OnQueueStateChangedListener {

    final private L log = new L("PreUploadManager");

    // file states: 1 uploading, 2 waiting in queue, 3 uploaded, 4 failed, 5 removed from queue
    private Map<Long, ReplyFile> backUp = null;
    private Map<Long, ResourceFile> successBackUps = null;
    private Map<Long, Integer> status = null;

    private PreUploadQueue preUploadQueue = null;
    private Queue<ReplyFile> failedQueue = null;
    private List<ResourceFile> returnFiles = null;
    private List<ReplyFile> bundledFiles = null;

    private CountDownLatch latch = null;
    /**
     * Only the latest waiter is kept; starting a bundle or a queue failure interrupts the previous
     * one, and a waiter interrupted inside await posts no callback.
     */
    private Thread mTimeOut = null;

    private OnBundledUploadCallback onBundledUploadCallback = null;
    /**
     * new Handler() binds to the Looper of the thread constructing the manager, so construction
     * needs a thread with a looper, and every callback runs on that thread.
     */
    final Handler handler = new Handler();

    public interface OnBundledUploadCallback {
        public void onFailed();
        public void onPrepared(List<ResourceFile> returnFiles);
    }

    public void setOnBundledUploadCallback(OnBundledUploadCallback onBundledUploadCallback) {
        this.onBundledUploadCallback = onBundledUploadCallback;
    }

    public PreUploadManager(UploadMethod uploadMethod) {
        backUp = new HashMap<Long, ReplyFile>();
        status = new HashMap<Long, Integer>();
        successBackUps = new HashMap<Long, ResourceFile>();

        preUploadQueue = new PreUploadQueue(uploadMethod);
        failedQueue = new LinkedList<ReplyFile>();
        preUploadQueue.setOnQueueStateChangedListener(this);
        preUploadQueue.setOnFileStateChangedListener(this);
    }

    /**
     * Returns the taskId used as the key, or -1 when that id is already pending in backUp or
     * already uploaded in successBackUps.
     */
    public long preUpload(ReplyFile targetFile) {
        if (retrieveBackUp(targetFile)) {
            log.i(String.format(Locale.getDefault(), "preUpload %s failed", targetFile.toString()));
            return -1;
        }
        return this.localPreUpload(targetFile);
    }

    /**
     * The entries are written before add because add may start the upload at once and report state
     * 1 or a result synchronously; that report needs backUp to find the file and must overwrite
     * the 2, not be overwritten by it.
     */
    private long localPreUpload(ReplyFile targetFile) {
        final long id = targetFile.taskId();
        backUp.put(id, targetFile);
        status.put(id, 2);
        preUploadQueue.add(targetFile);
        log.i(String.format(Locale.getDefault(), "localPreUpload >> add new %s in preUploadQueue, id=%d", targetFile.toString(), id));
        return id;
    }

    /**
     * Removing the file from backUp first means a result still arriving for it creates no success
     * record and releases no bundle count; returns false when the queue finds the file neither
     * current nor waiting.
     */
    public boolean cancel(ReplyFile replyFile){
        backUp.remove(replyFile.taskId());
        return preUploadQueue.cancel(replyFile);
    }

    /**
     * Cancelling the queue signals state 5 for each waiting file before the maps are cleared; with
     * the callback set to null, a timeout waiter still running posts nothing. Returns true in
     * every case.
     */
    public boolean purge() {
        preUploadQueue.cancel();
        successBackUps.clear();
        backUp.clear();
        failedQueue.clear();
        if (returnFiles != null) {
            returnFiles.clear();
        }
        if (bundledFiles != null) {
            bundledFiles.clear();
        }
        status.clear();
        onBundledUploadCallback = null;
        return true;
    }

    /**
     * Returns true only for an empty list, after posting onPrepared with an empty returnFiles;
     * otherwise it returns false at once and the result comes later through the callback. Example:
     * for three files, one already uploaded with a record, one uploading and one new, the latch
     * starts at 3, drops to 2 in the loop, and afterUploadSuccess releases the other two.
     */
    public boolean bundle(final List<ReplyFile> targetFiles, final long timeout, final TimeUnit timeUnit) {
        checkReturnFiles();
        setNeedFiles(targetFiles);

        boolean mantissa = false;

        final int size = targetFiles.size();

        if (size == 0) {
            if (onBundledUploadCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBundledUploadCallback.onPrepared(returnFiles);
                    }
                });
            }
            return true;
        }

        latch = new CountDownLatch(size);
        for (ReplyFile rf : targetFiles) {
            log.i("bundleUpload size=" + targetFiles.size() + ", current=" + rf.toString());
            final long id = rf.taskId();
            Integer state = -1;
            if (status.get(id) != null) {
                state = status.get(id);
                // An uploaded id counts only when its success record exists; a file dropped from
                // backUp before its result arrived has state 3 but no record, so it falls through
                // and is queued again.
                if (state == 3) {
                    if (checkSuccessFiles(id)) {
                        latch.countDown();
                        continue;
                    }
                } else if (state == 4) {
                    retryUpload(id);
                    continue;
                } else if (state == 1 || (state == 2 && backUp.containsKey(id))) {
                    continue;
                }
            }
            // If preUpload refuses because the id is already in backUp or successBackUps,
            // localPreUpload queues the file anyway.
            if (preUpload(rf) == -1) {
                localPreUpload(rf);
            }
        }
        timeout(timeout, timeUnit);
        return mantissa;
    }

    /**
     * The waiter turns the latch into one callback: at zero it fills returnFiles from
     * successBackUps in bundle order and posts onPrepared; still above zero after the timeout, it
     * posts onFailed. An InterruptedException from await ends it with no callback.
     */
    private void timeout(final long timeout, final TimeUnit timeUnit) {
        interruptTimeoutThread();
        mTimeOut = new Thread() {
            @Override
            public void run() {
                try {
                    latch.await(timeout, timeUnit);
                    if (latch.getCount() == 0) {
                        for (ReplyFile rf : bundledFiles) {
                            final long id = rf.taskId();
                            final ResourceFile rif = successBackUps.get(id);
                            if (rif == null) {
                                throw new RuntimeException("where is success resource file?");
                            }
                            returnFiles.add(rif);
                        }
                        if (onBundledUploadCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onBundledUploadCallback.onPrepared(returnFiles);
                                }
                            });
                        }
                    } else {
                        if (onBundledUploadCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onBundledUploadCallback.onFailed();
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mTimeOut.start();
    }

    private void interruptTimeoutThread() {
        if (mTimeOut != null) {
            mTimeOut.interrupt();
            mTimeOut = null;
        }
    }

    private boolean checkSuccessFiles(long id) {
        return successBackUps.get(id) != null;
    }

    private void setNeedFiles(List<ReplyFile> targetFiles) {
        if (bundledFiles != null) {
            bundledFiles.clear();
            bundledFiles = null;
        }

        bundledFiles = new ArrayList<ReplyFile>();
        bundledFiles.addAll(targetFiles);
    }

    private void checkReturnFiles() {
        if (returnFiles == null) {
            returnFiles = new ArrayList<ResourceFile>();
        } else {
            returnFiles.clear();
        }
    }

    /**
     * Acts only when the last state is 4 and the file is still in backUp; status goes back to 2
     * before add for the same overwrite reason as in localPreUpload.
     */
    private void retryUpload(Long localId) {
        if (status.get(localId) != null && status.get(localId) == 4) {
            if (backUp.containsKey(localId)) {
                status.put(localId, 2);
                ReplyFile failedFile = backUp.get(localId);
                if (failedFile != null) {
                    preUploadQueue.add(failedFile);
                }
            }
        }
    }

    boolean retrieveBackUp(ReplyFile replyFile) {
        boolean result = false;
        if (replyFile != null) {
            Long key = replyFile.taskId();
            if (backUp.containsKey(key)) {
                log.i("preUploadFile, path=" + replyFile.getFilePath() + " has been in preUploadQueue.");
                result = true;
            } else if (successBackUps.containsKey(key)) {
                log.i("preUploadFile, path=" + replyFile.getFilePath() + " has uploaded successful.");
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onQueueStateChanged(int state) {
        // Only a queue failure matters, and only while a bundle is pending: it stops the timeout
        // waiter and posts onFailed at once, whether or not the failed file belongs to the bundle.
        if (bundledFiles != null && bundledFiles.size() > 0) {
            // 3: queue failed
            if (state == 3) {
                log.i("PreUploadQueueState->QUEUE_FAIL.");
                interruptTimeoutThread();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onBundledUploadCallback != null) {
                            onBundledUploadCallback.onFailed();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFileStateChanged(long localId, String serverId, int state) {
        status.put(localId, state);
        switch (state) {
            case 4: {
                afterUploadFailed(localId);
                break;
            }
            case 3: {
                afterUploadSuccess(localId, serverId);
                break;
            }
            case 5: {
                afterRemoveFromQueue(localId);
                break;
            }
        }
    }

    private void afterRemoveFromQueue(long localId) {
        if (backUp.containsKey(localId)) {
            backUp.remove(localId);
        }
    }

    /**
     * The file stays in backUp so retryUpload can find it later; a file already removed by cancel
     * is not put in failedQueue.
     */
    private void afterUploadFailed(long localId) {
        ReplyFile replyFile = backUp.get(localId);
        if (replyFile != null) {
            log.i("afterUploadFailed >>ReplyFile(" + replyFile.getFilePath() + ") failed uploading.");
            failedQueue.offer(replyFile);
        }
    }

    /**
     * Only files still in backUp get a success record; removing the file afterwards makes
     * retrieveBackUp find it through successBackUps instead.
     */
    private void afterUploadSuccess(long localId, String serverId) {
        ReplyFile rf = backUp.get(localId);
        if (rf != null) {
            log.i("afterUploadSuccess >>ReplyFile(" + rf.getFilePath() + ") upload successfully, srvId=" + serverId);
            ResourceFile resourceFile = new ResourceFile();
            resourceFile.setFileType(rf.getFileType());
            resourceFile.setPath(rf.getFilePath());
            resourceFile.setFileType(rf.getFileType());

            resourceFile.setTaskId(rf.taskId());
            resourceFile.setSecond(rf.getSecond());
            resourceFile.setFileId(serverId);
            successBackUps.put(localId, resourceFile);

            //判断是否所有文件上传成功
            if (bundledFiles != null && bundledFiles.contains(rf)) {
                latch.countDown();
            }
            backUp.remove(localId);
        }
    }

    public ResourceFile retrieveSuccessedFile(Long taskId) {
        return successBackUps.get(taskId);
    }
}
