/*
 * Keeps an in-memory list of received notices in step with the notice database for the current
 * user, through a single process-wide instance. Pages of older rows are read from the database and
 * appended to the tail; network pushes are written to the database and then added to the list.
 * Per-notice changes (read, withdrawn, joined, overdue) go to the database first and then to the
 * matching list row. A read-write lock guards the list, and each change ends with a listener call
 * giving operation, source, start position and count. A full replacement is held in newData and
 * moved into the list only on the next getData call.
 */
package com.prirator.android.mt.parent.util.taskmanage;

import android.content.Context;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.bridge.db.interfaces.INoticeService;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.function.statesync.OfflineLog;
import com.prirator.android.mt.parent.function.statesync.OfflineLogState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * notice manager
 */
public class NoticeDataManager extends AbstractDataManager {

    private static final L log = new L(NoticeDataManager.class.getSimpleName());

    /**
     * Database notice store; each mutating method writes here before touching displayData.
     */
    private INoticeService mNoticeService;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private volatile static NoticeDataManager INSTANCE;
    /**
     * Rows shown to the caller. Head inserts go to index 0 and database pages are appended at the
     * tail.
     */
    private final List<ReceivedNotice> displayData = new ArrayList<ReceivedNotice>();
    private final ReentrantReadWriteLock mDataLock = new ReentrantReadWriteLock();
    /**
     * Pending full replacement set by replaceAll; checkReplaceData copies it into displayData
     * under the write lock and then empties it.
     */
    private List<ReceivedNotice> newData;

    /**
     * 初始化数据库管理器
     */
    private NoticeDataManager(Context context) {
        super(context);

        // The bridge key selects the database bridge, and the cast expects a DBManager.
        DBManager dbManager = (DBManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.DATABASE",
                context);
        // 初始化notice DBService
        mNoticeService = dbManager.getNoticeService();
    }

    /**
     * 根据离线日志更新通知状态
     */
    public void updateStateByOffline(List<OfflineLog> logs) {

        // A null list is ignored. Each log is applied by its B value as a recId (receiver true),
        // with the read or join flag set to true.
        if (logs != null) {

            for (OfflineLog log : logs) {
                OfflineLogState state = OfflineLogState.getStateByValue(log.getS());
                switch (state) {
                    case HASREAD:
                        setReadIfExist(log.getB(), "", true, true);
                        break;
                    case BACK:
                        // Unlike withdrawIfExist, this offline path leaves the unread count alone.
                        withdrawIfExist_offline(log.getB(), "", true, true);
                        break;
                    case FINISH:
                        setJoinIfExist(log.getB(), "", true, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 获取读锁
     */
    private void readLock() {
        mDataLock.readLock().lock();
    }

    /**
     * 释放读锁
     */
    private void readUnlock() {
        mDataLock.readLock().unlock();
    }

    /**
     * 获取写锁
     */
    private void writeLock() {
        mDataLock.writeLock().lock();
    }

    /**
     * 释放写锁
     */
    private void writeUnlock() {
        mDataLock.writeLock().unlock();
    }

    /**
     * get instance.
     * 
     * @param context
     * @return
     */
    public static NoticeDataManager getInstance(Context context) {
        // Context is used only on the first call, which builds the instance; later calls ignore
        // it.
        if (INSTANCE == null) {
            synchronized (NoticeDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoticeDataManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取头尾相关的id数组
     * 
     * @param filter 过滤条件
     * @return 头尾相关的id数组
     */
    public String[] getHeadAndTailId(String filter) {
        // The array always has two slots. Both stay null when the search finds nothing, and the
        // method returns null only if the array allocation itself fails.
        String[] result = null;
        try {
            result = new String[2];
            // The read lock keeps replaceAll, which clears and refills the database under the
            // write lock, from running during this query.
            readLock();
            List<ReceivedNotice> notices = mNoticeService.searchAll(filter);
            if (GeneralUtils.isNotNullOrZeroSize(notices)) {
                // Slot 0 holds the recId of the first row in search order and slot 1 the recId of
                // the last.
                result[0] = notices.get(0).getRecId();
                result[1] = notices.get(notices.size() - 1).getRecId();
            }
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        } finally {
            readUnlock();
        }

        return result;
    }

    /**
     * reset
     */
    public void reset() {
        // Unlike clear, this empties the list without notifying the listener.
        writeLock();
        displayData.clear();
        writeUnlock();
    }

    /**
     * get item.
     * 
     * @param position
     * @return
     */
    public ReceivedNotice getItem(int position) {
        try {
            readLock();
            // An out-of-range position throws; the finally block still releases the lock.
            return displayData.get(position);
        } finally {
            readUnlock();
        }
    }

    /**
     * 获取列表可见行
     * 
     * @return
     */
    public List<ReceivedNotice> getData() {
        try {
            // The write lock is needed because checkReplaceData may rewrite displayData. The
            // returned reference is displayData itself, so later changes show through it.
            writeLock();
            // 替换数据
            checkReplaceData();
            return displayData;
        } finally {
            writeUnlock();
        }
    }

    /**
     * 获取可显示数据的第一个对象（recId / 发布时间）
     * 
     */
    public Timestamp getHead() {
        Timestamp result = null;
        try {
            readLock();
            if (displayData.size() == 0) {
                result = null;
            } else {
                // The cursor pairs the row's recId with its publish time.
                result = new Timestamp(displayData.get(0).getRecId(), displayData.get(0).getPublishTime());
            }
            return result;
        } finally {
            readUnlock();
        }

    }

    /**
     * 获取可显示数据的最后一个对象（recId / 发布时间）
     * 
     */
    public Timestamp getEnd() {
        Timestamp result = null;
        try {
            readLock();
            if (displayData.size() == 0) {
                result = null;
            } else {
                result =
                        new Timestamp(displayData.get(displayData.size() - 1).getRecId(),
                                displayData.get(displayData.size() - 1).getPublishTime());
            }
            return result;
        } finally {
            readUnlock();
        }

    }

    /**
     * 获取可显示数据的数据量
     * 
     * @return
     */
    public int getDisplayCount() {
        try {
            readLock();
            return displayData.size();
        } finally {
            readUnlock();
        }

    }

    /**
     * 加载最新数据
     * 
     * @return
     */
    public int loadLatest() {
        // Loads the default page size, starting after the current tail, or from the default cursor
        // when the list is empty.
        return loadMore(APPConfiguration.getIndexDefaultRow());
    }

    /**
     * 加载更多的数据
     * 
     * @param row 一次加载的数据量
     * @return 成功加载的数据量
     */
    public int loadMore(int row) {
        int size = 0;
        int lastPos = 0;
        // An empty list leaves this default Timestamp as the search cursor.
        Timestamp toTime = new Timestamp();

        // 以当前最后一条数据为起点继续加载
        // 当displayData发生改变时，可能导致lastPos、id对应的数据不正确，可能会出现数据重复、丢失等情况。
        readLock();
        // Only the tail row is read under the lock, and the lock is released before the database
        // query.
        if (displayData.size() > 0) {
            lastPos = displayData.size() - 1;
            ReceivedNotice notice = displayData.get(lastPos);
            toTime = new Timestamp(notice.getRecId(), notice.getPublishTime());
        }
        readUnlock();

        List<ReceivedNotice> newNoticeList =
                mNoticeService.search(getUserId(), null, null, toTime.time, toTime.id, row, true, false);
        // Logs -1 as the result size when the search returned null.
        log.i(String.format(Locale.getDefault(), "load toTime.id=%s, toTime.timestamp=%d, lastPos=%d, row=%d------"
                + "resultSize=%d", toTime.id, toTime.time, lastPos, row, newNoticeList == null ? -1 : newNoticeList
                .size()));

        if (newNoticeList != null && newNoticeList.size() > 0) {
            writeLock();
            displayData.addAll(newNoticeList);
            writeUnlock();
            // The start position is the old tail index. For example, with 20 rows shown and 10
            // loaded, the listener gets ADD at 19 with count 10 and the method returns 10; on an
            // empty list the start is 0.
            mDataChangeListener.onDataChange(Constants.DataOperation.ADD, Constants.DataSource.DATABASE, lastPos,
                    newNoticeList.size());
            size = newNoticeList.size();
        }

        return size;
    }

    /**
     * 从头部插入通知列表
     * 
     * @param noticeDtoList 需要插入的数据
     */
    public void insertFromHead(List<ReceivedNotice> noticeDtoList) {
        // An empty list changes nothing. Rows are written to the database outside the lock, then
        // put at index 0 in their given order.
        if (noticeDtoList.size() != 0) {
            mNoticeService.add(getUserId(), noticeDtoList);
            writeLock();
            displayData.addAll(0, noticeDtoList);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.ADD, Constants.DataSource.NETWORK, 0,
                    noticeDtoList.size());
        }
    }

    /**
     * 全量替换数据
     * 
     * @param noticeDtoList 数据源
     */
    public void replaceAll(List<ReceivedNotice> noticeDtoList) {
        int count = 0;
        if (noticeDtoList.size() != 0) {
            // The database clear and add run under the write lock, so getHeadAndTailId never reads
            // a half-replaced table. newData keeps the caller's own list, and checkReplaceData
            // later empties that list.
            writeLock();
            mNoticeService.clear(getUserId());
            mNoticeService.add(getUserId(), noticeDtoList);
            newData = noticeDtoList;
            count = noticeDtoList.size();
            writeUnlock();
            // displayData itself changes only when getData next runs checkReplaceData.
            mDataChangeListener.onDataChange(Constants.DataOperation.REPLACE, Constants.DataSource.NETWORK, 0, count);
        }
    }

    /**
     * 检查是否为替换时，更新数据
     */
    private void checkReplaceData() {
        // Runs only from getData, under the write lock. A null or empty newData leaves displayData
        // as it is, so after one swap later calls do nothing until the next replaceAll.
        if (newData != null && newData.size() > 0) {
            displayData.clear();
            displayData.addAll(newData);
            newData.clear();
        }
    }

    /**
     * 插入数据
     * 
     * @param noticeDtoList
     */
    public void insert(List<ReceivedNotice> noticeDtoList) {
        if (noticeDtoList.size() != 0) {
            mNoticeService.add(getUserId(), noticeDtoList);
            writeLock();
            // The start is the old last index, or 0 when the list is empty; for example, with 5
            // rows the listener gets ADD at 4.
            int mStartPosition = displayData.size() == 0 ? 0 : displayData.size() - 1;
            displayData.addAll(noticeDtoList);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.ADD, Constants.DataSource.NETWORK, mStartPosition,
                    noticeDtoList.size());

        }
    }

    /**
     * 撤回通知
     * 
     * @param recId
     * @param noticeId
     * @param receiver 使用recId或是noticeId
     * @param read 撤回之前是否已读 true代表之前已读，false代表之前未读
     */
    public void withdrawIfExist(String recId, String noticeId, boolean receiver, boolean read) {
        // 数据不存在时按未读处理
        Boolean b = isReadIfExist(recId, noticeId, true);
        // 如果当前数据未读，则未读数减少一个
        if (b == null || !b) {
            // The stored notice unread count goes down by one when the notice is unread or missing
            // from the database.
            EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(1, -1,
                    FTSharedPrefUnreadcount.NOTICE_UNREAD_COUNT);
        }

        // The update is keyed by recId or noticeId according to receiver, while the unread check
        // above always looks up by recId.
        boolean success = mNoticeService.update(receiver ? recId : noticeId, true, null, null, read);
        log.i(String.format("withdraw recId=%s, noticeId=%s, receiver=%b-->success=%b", recId, noticeId, receiver,
                success));
        int pos = containsNotice(recId, noticeId, receiver);
        // A shown row is flagged withdrawn and given the passed read state. A notice not in the
        // list is removed from the database through deleteIfExist, which then finds no row to
        // drop.
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setWithdrawn(true);
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.UPDATE, Constants.DataSource.NETWORK, pos, 1);
        } else {
            deleteIfExist(recId, noticeId, receiver);
        }
    }

    /**
     * 撤回通知 通过offline进行撤回
     * 
     * @param recId
     * @param noticeId
     * @param receiver 使用recId或是noticeId
     * @param read 撤回之前是否已读 true代表之前已读，false代表之前未读
     */
    private void withdrawIfExist_offline(String recId, String noticeId, boolean receiver, boolean read) {

        // Same flow as withdrawIfExist, but without the unread-count step.
        boolean success = mNoticeService.update(receiver ? recId : noticeId, true, null, null, read);
        log.i(String.format("withdraw recId=%s, noticeId=%s, receiver=%b-->success=%b", recId, noticeId, receiver,
                success));
        int pos = containsNotice(recId, noticeId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setWithdrawn(true);
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.UPDATE, Constants.DataSource.NETWORK, pos, 1);
        } else {
            deleteIfExist(recId, noticeId, receiver);
        }
    }

    /**
     * 删除通知
     * 
     * @param recId
     * @param noticeId
     * @param receiver 使用recId或是noticeId
     */
    public void deleteIfExist(String recId, String noticeId, boolean receiver) {

        // The database row is removed even when the notice is not shown. The list row is dropped
        // and DELETE is reported only when it is found.
        boolean success = mNoticeService.remove(receiver ? recId : noticeId);
        log.i(String.format("delete recId=%s, noticeId=%s, receiver=%b-->success=%b", recId, noticeId, receiver,
                success));
        int pos = containsNotice(recId, noticeId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.remove(pos);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.DELETE, Constants.DataSource.NETWORK, pos, 1);
        }
    }

    /**
     * 设置通知入选状态
     * 
     * @param recId
     * @param noticeId
     * @param receiver 使用recId或是noticeId
     * @param join 设置为未入选还是已入选
     */
    public void setJoinIfExist(String recId, String noticeId, boolean receiver, boolean join) {
        boolean success = mNoticeService.update(receiver ? recId : noticeId, null, null, join);
        log.i(String.format("setJoin recId=%s, noticeId=%s, receiver=%b-->success=%b", recId, noticeId, receiver,
                success));
        int pos = containsNotice(recId, noticeId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setJoin(join);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.UPDATE, Constants.DataSource.NETWORK, pos, 1);
        }
    }

    /**
     * 设置通知已读
     * 
     * @param recId
     * @param noticeId
     * @param receiver 使用recId或是noticeId
     * @param read 设置为已读还是未读
     */
    public void setReadIfExist(String recId, String noticeId, boolean receiver, boolean read) {
        // read returns no result, so this log line carries no success flag.
        mNoticeService.read(receiver ? recId : noticeId, read);
        log.i(String.format("setRead recId=%s, noticeId=%s, receiver=%b", recId, noticeId, receiver));
        int pos = containsNotice(recId, noticeId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setRead(read);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.UPDATE, Constants.DataSource.NETWORK, pos, 1);
        }
    }

    /**
     * 判断通知是否被阅读。
     * 
     * @param recId
     * @param noticeId
     * @param receiver
     * @return 如果是已读，则返回true，如果是未读，则返回false，如果当前数据不存在，则返回null
     */
    public Boolean isReadIfExist(String recId, String noticeId, boolean receiver) {
        // Looks up by recId or noticeId. A null read flag becomes false, so null is returned only
        // when no row exists.
        ReceivedNotice notice = mNoticeService.search(receiver ? recId : noticeId);
        Boolean b = null;
        if (notice != null) {
            b = notice.getRead();
            b = b != null && b ? true : false;
        }
        return b;
    }

    /**
     * 通知超时
     * 
     * @param recId
     * @param noticeId
     * @param receiver 是否使用recId查询
     */
    public void setOverDueIfExist(String recId, String noticeId, boolean receiver) {
        // Reports source TIMER because NoticeOverdueTask calls this method when its delay ends.
        boolean success = mNoticeService.update(receiver ? recId : noticeId, null, true, null);
        log.i(String.format("overDue recId=%s, noticeId=%s, receiver=%b-->success=%b", recId, noticeId, receiver,
                success));
        int pos = containsNotice(recId, noticeId, receiver);
        if (pos >= 0) {
            writeLock();
            displayData.get(pos).setOverDue(true);
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.UPDATE, Constants.DataSource.TIMER, pos, 1);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // The count is taken under the read lock, which is released before the write lock. An
        // already empty list sends no notice.
        int oldCount = getDisplayCount();
        if (oldCount > 0) {
            writeLock();
            displayData.clear();
            writeUnlock();
            mDataChangeListener.onDataChange(Constants.DataOperation.CLEAR, Constants.DataSource.DATABASE, 0,
                    oldCount);
        }
    }

    /**
     * 判断是否包含某个通知
     * 
     * @param recId recId
     * @param noticeId noticeId
     * @param receiver 使用recId或是noticeId
     * @return 不包含则返回-1，否则返回最后一个匹配项的index
     */
    private int containsNotice(String recId, String noticeId, boolean receiver) {
        // Scans the whole list, so the last match wins: a recId found at indexes 2 and 7 returns
        // 7.
        int result = -1;
        int count = 0;
        readLock();
        for (ReceivedNotice notice : this.displayData) {
            if (receiver && notice.getRecId().equals(recId)) {
                result = count;
            } else if (!receiver && notice.getNoticeId().equals(noticeId)) {
                result = count;
            }
            count++;
        }
        readUnlock();
        return result;
    }
}
