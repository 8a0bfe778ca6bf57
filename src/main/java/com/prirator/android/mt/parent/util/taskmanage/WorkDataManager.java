package com.prirator.android.mt.parent.util.taskmanage;

import android.content.Context;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedHomework;
import com.prirator.android.mt.parent.bridge.db.interfaces.IHomeworkService;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants.DataOperation;
import com.prirator.android.mt.parent.constant.Constants.DataSource;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.function.statesync.OfflineLog;
import com.prirator.android.mt.parent.function.statesync.OfflineLogState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 类名称：WorkDataManager<br>
 * 类描述：作业数据管理器<br>
 */
public class WorkDataManager extends AbstractDataManager {

    private final static L log = new L(WorkDataManager.class.getSimpleName());

    private volatile static WorkDataManager INSTANCE;

    private IHomeworkService mHomeworkService;

    private final List<ReceivedHomework> displayData = new ArrayList<>();

    private List<ReceivedHomework> newData = new ArrayList<>();

    private final ReentrantReadWriteLock mDataLock = new ReentrantReadWriteLock();

    private WorkDataManager(Context context) {
        super(context);

        DBManager dbManager = (DBManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.DATABASE",
                        context);
        mHomeworkService = dbManager.getHomeworkService();
    }

    private void readLock() {
        mDataLock.readLock().lock();
    }

    private void readUnlock() {
        mDataLock.readLock().unlock();
    }

    private void writeLock() {
        mDataLock.writeLock().lock();
    }

    private void writeUnlock() {
        mDataLock.writeLock().unlock();
    }

    public static WorkDataManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (WorkDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WorkDataManager(context);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 返回头尾记录ID，{first, last}
     */
    public String[] getHeadAndTailId(String userId) {
        String[] result = null;
        try {
            result = new String[2];
            readLock();
            List<ReceivedHomework> notices = mHomeworkService.searchAll(userId);
            if (GeneralUtils.isNotNullOrZeroSize(notices)) {
                result[0] = notices.get(0).getRecId();
                result[1] = notices.get(notices.size() - 1).getRecId();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            readUnlock();
        }
        return result;
    }

    public void reset() {
        writeLock();
        displayData.clear();
        writeUnlock();
    }

    public ReceivedHomework getItem(int position) {
        try {
            readLock();
            return displayData.get(position);
        } finally {
            readUnlock();
        }
    }

    public List<ReceivedHomework> getData() {
        try {
            writeLock();
            checkReplaceData();
            return displayData;
        } finally {
            writeUnlock();
        }
    }

    public Timestamp getHead() {
        try {
            readLock();
            if (displayData.size() == 0) {
                return null;
            } else {
                return new Timestamp(displayData.get(0).getRecId(), displayData.get(0).getPublishTime());
            }
        } finally {
            readUnlock();
        }
    }

    public Timestamp getEnd() {
        try {
            readLock();
            if (displayData.size() == 0) {
                return null;
            } else {
                return new Timestamp(displayData.get(displayData.size() - 1).getRecId(),
                                displayData.get(displayData.size() - 1).getPublishTime());
            }
        } finally {
            readUnlock();
        }
    }

    public int getDisplayCount() {
        try {
            readLock();
            return displayData.size();
        } finally {
            readUnlock();
        }
    }

    public int loadLatest() {
        return loadMore(APPConfiguration.getIndexDefaultRow());
    }

    public int loadMore(int row) {
        Timestamp toTime = new Timestamp();
        int lastPos = 0;

        readLock();
        if (displayData.size() > 0) {
            lastPos = displayData.size() - 1;
            ReceivedHomework homework = displayData.get(lastPos);
            toTime = new Timestamp(homework.getRecId(), homework.getPublishTime());
        }
        readUnlock();

        List<ReceivedHomework> homeworks = mHomeworkService.search(getUserId(), null, null, toTime.time,//
                        toTime.id, row, true, false);
        log.i(String.format(Locale.getDefault(),//
                        "load toTime.id=%s, toTime.timestamp=%d, lastPos=%d, row=%d------resultSize=%d",//
                        toTime.id, toTime.time, lastPos, row, (homeworks != null ? homeworks.size() : -1)));

        int size = 0;
        if (homeworks != null && homeworks.size() > 0) {
            writeLock();
            displayData.addAll(homeworks);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.ADD, DataSource.DATABASE, lastPos, homeworks.size());
            size = homeworks.size();
        }

        return size;
    }

    // 将接口返回的数据缓存到头部区
    public void insertFromHead(List<ReceivedHomework> homeworks) {
        if (homeworks.size() != 0) {
            mHomeworkService.add(getUserId(), homeworks);
            writeLock();
            displayData.addAll(0, homeworks);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.ADD, DataSource.NETWORK, 0, homeworks.size());
        }
    }

    public void replaceAll(List<ReceivedHomework> homeworks) {
        if (homeworks.size() != 0) {
            writeLock();
            mHomeworkService.clear(getUserId());
            mHomeworkService.add(getUserId(), homeworks);
            newData = homeworks;
            int count = homeworks.size();
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.REPLACE, DataSource.NETWORK, 0, count);
        }
    }

    private void checkReplaceData() {
        if (newData != null && newData.size() > 0) {
            displayData.clear();
            displayData.addAll(newData);
            newData.clear();
        }
    }

    // 插入数据到尾部
    public void insert(List<ReceivedHomework> homeworks) {
        if (homeworks.size() != 0) {
            mHomeworkService.add(getUserId(), homeworks);
            writeLock();

            int mStartPosition;
            if (displayData.size() == 0) {
                mStartPosition = 0;
            } else {
                mStartPosition = displayData.size() - 1;
            }
            displayData.addAll(homeworks);
            int count = homeworks.size();
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.ADD, DataSource.NETWORK, mStartPosition, count);
        }
    }

    public void withdrawIfExist(String recId, String homeworkId, boolean receiver, boolean read) {
        // 如果未读，减少作业未读统计数
        Boolean b = isReadIfExist(recId, homeworkId, receiver);
        if (b == null || !b) {
            EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(0, -1,
                            FTSharedPrefUnreadcount.WORK_UNREAD_COUNT);
        }

        boolean success = mHomeworkService.update(receiver ? recId : homeworkId, true, null, null, read);
        log.i(String.format("withdraw recId=%s, homeworkId=%s, receiver=%b-->success=%b",//
                        recId, homeworkId, receiver, success));
        int pos = containsHomework(recId, homeworkId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setWithdrawn(true);
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.UPDATE, DataSource.NETWORK, pos, 1);
        } else {
            deleteIfExist(recId, homeworkId, receiver);
        }
    }

    private void withdrawIfExist_offline(String recId, String homeworkId, boolean receiver, boolean read) {
        boolean success = mHomeworkService.update(receiver ? recId : homeworkId, true, null, null, read);
        log.i(String.format("withdraw recId=%s, homeworkId=%s, receiver=%b-->success=%b",//
                        recId, homeworkId, receiver, success));
        int pos = containsHomework(recId, homeworkId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setWithdrawn(true);
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.UPDATE, DataSource.NETWORK, pos, 1);
        } else {
            deleteIfExist(recId, homeworkId, receiver);
        }
    }

    public void deleteIfExist(String recId, String homeworkId, boolean receiver) {
        boolean success = mHomeworkService.remove(receiver ? recId : homeworkId);
        log.i(String.format("delete recId=%s, homeworkId=%s, receiver=%b-->success=%b",//
                        recId, homeworkId, receiver, success));
        int pos = containsHomework(recId, homeworkId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.remove(pos);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.DELETE, DataSource.NETWORK, pos, 1);
        }
    }

    public void setJoinIfExist(String recId, boolean join) {
        setJoinIfExist(recId, "", true, join);
    }

    public void setJoinIfExist(String recId, String homeworkId, boolean receiver, boolean join) {
        boolean success = mHomeworkService.update(receiver ? recId : homeworkId, null, null, join);
        log.i(String.format("setJoin recId=%s, homeworkId=%s, receiver=%b-->success=%b",//
                        recId, homeworkId, receiver, success));
        int pos = containsHomework(recId, homeworkId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setJoin(join);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.UPDATE, DataSource.NETWORK, pos, 1);
        }
    }

    public Boolean getWorkStatus(String recId) {
        ReceivedHomework receivedHomework = mHomeworkService.search(recId);
        // 本地没有该作业（如从通知打开）时状态未知，由调用方当作未撤回
        return receivedHomework == null ? null : receivedHomework.getWithdrawn();
    }

    public void setReadIfExist(String recId, String homeworkId, boolean receiver, boolean read) {
        mHomeworkService.read(receiver ? recId : homeworkId, read);
        log.i(String.format("setRead recId=%s, homeworkId=%s, receiver=%b", recId, homeworkId, receiver));
        int pos = containsHomework(recId, homeworkId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.UPDATE, DataSource.NETWORK, pos, 1);
        }
    }

    public Boolean isReadIfExist(String recId, String homeworkId, boolean receiver) {
        ReceivedHomework homework = mHomeworkService.search(receiver ? recId : homeworkId);
        Boolean b = null;
        if (homework != null) {
            Boolean read = homework.getRead();
            if (read != null && read) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    public void clear() {
        int oldCount = getDisplayCount();
        if (oldCount > 0) {
            writeLock();
            displayData.clear();
            writeUnlock();
            mDataChangeListener.onDataChange(DataOperation.CLEAR, DataSource.DATABASE, 0, oldCount);
        }
    }

    public void updateStateByOffline(List<OfflineLog> logs) {
        if (logs != null) {
            for (OfflineLog log : logs) {
                OfflineLogState state = OfflineLogState.getStateByValue(log.getS());
                switch (state) {
                    case HASREAD:
                        setReadIfExist(log.getB(), "", true, true);
                        break;
                    case UN_FINISH:
                        setReadIfExist(log.getB(), "", true, true);
                        setJoinIfExist(log.getB(), false);
                        break;
                    case FINISH:
                        setJoinIfExist(log.getB(), true);
                        break;
                    case BACK:
                        withdrawIfExist_offline(log.getB(), "", true, true);
                        break;
                }
            }
        }
    }

    /***
     * 判断作业是否存在，通过receiverId或者homeworkId判断，返回最后一个匹配的位置，不存在时返回-1
     */

    private int containsHomework(String recId, String homeworkId, boolean receiver) {
        readLock();
        int result = -1;
        int count = 0;
        for (ReceivedHomework homework : displayData) {
            if (receiver) {
                if (homework.getRecId().equals(recId)) {
                    result = count;
                }
            } else {
                if (homework.getHomeworkId().equals(homeworkId)) {
                    result = count;
                }
            }
            count++;
        }
        readUnlock();
        return result;
    }
}
