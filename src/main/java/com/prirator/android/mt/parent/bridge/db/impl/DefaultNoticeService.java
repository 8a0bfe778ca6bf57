/*
 * Keeps received notices in a local greenDAO table and serves them through one shared instance
 * that holds a DAO fetched once. Listing queries skip rows flagged as withdrawn (null is treated
 * as visible), filter on the user, and sort by PublishTime descending with ascending Id as
 * tie-break. The cursor search fills a page in three steps, trimming to row after each: rows at
 * the exact upper time after the upper RecId, rows strictly inside the time range, and rows at the
 * exact lower time up to the lower RecId. Lookups by RecId come first in update, read and remove.
 */
package com.prirator.android.mt.parent.bridge.db.impl;

import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNoticeDao;
import com.prirator.android.mt.parent.bridge.db.interfaces.INoticeService;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class DefaultNoticeService implements INoticeService {

    /**
     * Created during class initialization, which is also when DBManager is asked for the notice
     * DAO that every later call shares.
     */
    private static DefaultNoticeService instance = new DefaultNoticeService();

    private ReceivedNoticeDao dao = DBManager.getInstance().getReceivedNoticeDao();

    public static DefaultNoticeService getInstance() {
        return instance;
    }

    @Override
    public ReceivedNotice search(String primaryKey) {
        // Matches on RecId rather than Id; greenDAO's unique() gives null for no match and throws
        // when two or more rows share that RecId.
        return dao.queryBuilder().where(ReceivedNoticeDao.Properties.RecId.eq(primaryKey)).unique();
    }

    @Override
    public List<ReceivedNotice> searchAll(String userId) {
        // Returns the user's entire visible notice list unpaged, newest first, with equal publish
        // times ordered by ascending Id.
        QueryBuilder<ReceivedNotice> qb = dao.queryBuilder().whereOr(ReceivedNoticeDao.Properties.Withdrawn.isNull(), ReceivedNoticeDao.Properties.Withdrawn.eq(false)).where(ReceivedNoticeDao.Properties.UserId.eq(userId)).orderDesc(ReceivedNoticeDao.Properties.PublishTime).orderAsc(ReceivedNoticeDao.Properties.Id);
        return qb.build().list();
    }

    protected List<ReceivedNotice> search(String userId, Long publishTime) {
        // Fetches rows sharing one exact PublishTime, sorted only by ascending Id, which is the
        // order the cursor trimming below depends on.
        QueryBuilder<ReceivedNotice> qb = dao.queryBuilder().whereOr(ReceivedNoticeDao.Properties.Withdrawn.isNull(), ReceivedNoticeDao.Properties.Withdrawn.eq(false)).where(ReceivedNoticeDao.Properties.UserId.eq(userId)).where(ReceivedNoticeDao.Properties.PublishTime.eq(publishTime)).orderAsc(ReceivedNoticeDao.Properties.Id);
        return qb.build().list();
    }

    /**
     * 按时间和id游标分页查询，最多返回row条
     */
    @Override
    public List<ReceivedNotice> search(String userId, Long fromTime, String fromId, Long toTime, String toId, int row, Boolean includeForm, Boolean includeTo) {

        if (userId == null || userId.isEmpty()){
            throw new IllegalArgumentException("userId is empty");
        }

        //检查参数
        {
            //检查to参数
            if (toTime == null || toTime <= 0){

                    //toTime不能为0
                    if (toTime == null || toTime != 0){
                        // Null or negative toTime is taken as the current time; zero alone is
                        // refused.
                        toTime = System.currentTimeMillis();
                    }
                    else
                        throw new IllegalArgumentException("toTime cannot be 0.try pass it null");
            }
            else{

                    //如果toTime大于0，则必须保证toId有值，否则抛异常
                    if (toId == null || toId.isEmpty())
                        throw new IllegalArgumentException(String.format("param:toTime is %d > 0, so param:toId cannot be null.",toTime));

            }

            // Null or negative fromTime becomes 0 and needs no cursor, but a fromTime of 0 or
            // more, zero included, throws unless fromId is given.
            if (fromTime == null || fromTime < 0){
                fromTime = (long)0;
            }
            else{

                    //如果fromTime不小于0，则必须保证fromId有值，否则抛异常
                    if (fromId == null || fromId.isEmpty())
                        throw new IllegalArgumentException(String.format("param:fromTime is %d > 0, so param:fromId cannot be null.",fromTime));

            }

            //检查一下from和to，如果toTime<fromTime,直接抛出异常
            if (toTime < fromTime)
                throw new IllegalArgumentException("params error:end cannot be less than from");
        }

        List<ReceivedNotice> result;

        //如果fromId和toId都为空，直接按时间范围查询
        if ((fromId == null || fromId.isEmpty()) && (toId == null || toId.isEmpty())){

            // Only reachable when neither id is set, which the checks allow only for null or
            // negative times, so this always asks for the window from 0 to now.
            result = rawSearch(userId,fromTime,toTime,row,includeForm,includeTo);
        }
        else {

            //根据toTime获取指定时间数据
            result = search(userId,toTime);

            //根据toId，过滤出正确的结果
            {
                // Drops rows in Id order until the toId row is met, keeps or drops that row per
                // includeTo, then stops, so the rows after it remain. Example: A, B, C with toId A
                // and includeTo true keep A, B and C. A missing toId empties the list.
                Iterator<ReceivedNotice> itor = result.iterator();
                while (itor.hasNext()){
                    ReceivedNotice item = itor.next();
                    if (!item.getRecId().equals(toId)){
                        itor.remove();
                    }
                    else{
                        //根据includeTo是需要包含这个元素
                        if (!includeTo){
                            itor.remove();
                        }
                        break;
                    }
                }
            }

            //如果现在的数据有要求的个数那么多，则不需要再向下开始查询历史数据了
            int foundAmount = result.size();
            if (foundAmount >= row){

                //查出来的数据会比row多
                for (int i = foundAmount;i>row;i--){
                    // Trims from the tail so the newest row entries remain; 6 found with row 4
                    // removes index 5 and then index 4.
                    result.remove(i -1);
                }
                return result;
            }

            //查询fromTime和toTime之间的数据，补足row个
            QueryBuilder<ReceivedNotice> qb = dao.queryBuilder().whereOr(ReceivedNoticeDao.Properties.Withdrawn.isNull(), ReceivedNoticeDao.Properties.Withdrawn.eq(false)).where(ReceivedNoticeDao.Properties.UserId.eq(userId)).where(ReceivedNoticeDao.Properties.PublishTime.gt(fromTime), ReceivedNoticeDao.Properties.PublishTime.lt(toTime)).orderDesc(ReceivedNoticeDao.Properties.PublishTime).orderAsc(ReceivedNoticeDao.Properties.Id).limit(row - foundAmount);
            List<ReceivedNotice> other = qb.build().list();
            if (other.size() > 0){
                foundAmount += other.size();
                result.addAll(other);
            }

            //现在已经查询出来所有的数据，看情况是否需要继续使用fromTime和fromID的条件查询
            if (foundAmount >= row){

                //查出来的数据会比row多
                for (int i = foundAmount;i>row;i--){
                    result.remove(i -1);
                }
                return result;
            }

            // Clearing does not affect result, since addAll copied the elements across before the
            // variable is pointed at a new list.
            other.clear();

            //还要继续查询fromTime时间的公告
            other = search(userId,fromTime);

            //按照fromId和includeForm过滤需要出来的数据
            boolean beginRemove = false;
            {
                // Keeps rows in Id order until the fromId row, keeps that row only if includeForm
                // is true, and removes all rows after it; with no match, nothing is removed.
                // Example: A, B, C with fromId B and includeForm false keeps only A.
                Iterator<ReceivedNotice> itor = other.iterator();
                while (itor.hasNext()){
                    ReceivedNotice item = itor.next();
                    if (item.getRecId().equals(fromId)){
                        //根据includeForm是需要包含这个元素
                        if (!includeForm){
                            itor.remove();
                        }
                        beginRemove = true;
                        continue;
                    }

                    if (beginRemove){
                        itor.remove();
                    }
                }
            }

            //合成数据
            if (other.size() > 0){

                foundAmount += other.size();

                result.addAll(other);
                other.clear();
            }

            //重新判定一下查询总数
            if (foundAmount >= row){

                //查出来的数据会比row多
                for (int i = foundAmount;i>row;i--){
                    // Last end-first trim; a total still below row is returned short.
                    result.remove(i -1);
                }
            }
        }

        return result;
    }

    /**
     * Runs a time-window page with no cursor ids, where each include flag chooses ge/gt or le/lt,
     * and a null flag adds no condition on that side at all.
     */
    public List<ReceivedNotice> rawSearch(String userId, Long from, Long to, int row, Boolean includeForm, Boolean includeTo){

        if (userId == null || userId.isEmpty()){
            throw new IllegalArgumentException("userId is empty");
        }

        QueryBuilder<ReceivedNotice> qb = dao.queryBuilder().whereOr(ReceivedNoticeDao.Properties.Withdrawn.isNull(), ReceivedNoticeDao.Properties.Withdrawn.eq(false)).where(ReceivedNoticeDao.Properties.UserId.eq(userId)).orderDesc(ReceivedNoticeDao.Properties.PublishTime).orderAsc(ReceivedNoticeDao.Properties.Id);

        // A zero upper bound is accepted here and replaced with the current time, unlike in the
        // cursor search.
        if (to == null || to <= 0)
            to = System.currentTimeMillis();

        if (from == null || from < 0)
            from = (long)0;

        if (to < from)
            throw new IllegalArgumentException("params error:end cannot be less than start");

        if (includeForm != null){
            if (includeForm){
                qb.where(ReceivedNoticeDao.Properties.PublishTime.ge(from));
            }
            else{
                qb.where(ReceivedNoticeDao.Properties.PublishTime.gt(from));
            }
        }

        if (includeTo != null){
            if (includeTo){
                qb.where(ReceivedNoticeDao.Properties.PublishTime.le(to));
            }
            else{
                qb.where(ReceivedNoticeDao.Properties.PublishTime.lt(to));
            }
        }

        // Non-positive page sizes default to 15.
        if (row <= 0)
            row = 15;

        qb.limit(row);
        return qb.build().list();
    }

    public void add(ReceivedNotice t){
        // An existing row with the same primary key is replaced rather than causing an insert
        // failure.
        dao.insertOrReplace(t);
    }

    @Override
    public void add(String userId, List<ReceivedNotice> list) {
        // Sets userId on each caller-supplied item before saving, so those objects are modified in
        // place; an empty list does nothing.
        for (ReceivedNotice item : list){
            item.setUserId(userId);
            add(item);
        }
    }

    @Override
    public Boolean remove(String primaryKey) {
        // Returns true only when a row with this RecId existed and was deleted.
        ReceivedNotice old = search(primaryKey);
        if (old != null){
            dao.delete(old);
            return true;
        }

        return false;
    }

    @Override
    public  boolean update(String primaryKey , Boolean isWithdrawn, Boolean isOverDue, Boolean isJoin) {

        // Applies each non-null flag, including overdue, to the row found by RecId and saves the
        // full entity; returns false when no row matches.
        ReceivedNotice update = search(primaryKey);
        if (update != null) {

            if (isWithdrawn != null)
                update.setWithdrawn(isWithdrawn);

            if (isOverDue != null)
                update.setOverDue(isOverDue);

            if (isJoin != null)
                update.setJoin(isJoin);

            dao.update(update);
            return true;
        }

        return false;
    }

    @Override
    public  boolean update(String primaryKey , Boolean isWithdrawn, Boolean isOverDue, Boolean isJoin, Boolean isRead) {

        // Same as the four-flag update with isRead applied too when it is non-null.
        ReceivedNotice update = search(primaryKey);
        if (update != null) {

            if (isWithdrawn != null)
                update.setWithdrawn(isWithdrawn);

            if (isOverDue != null)
                update.setOverDue(isOverDue);

            if (isJoin != null)
                update.setJoin(isJoin);

            if (isRead != null)
                update.setRead(isRead);

            dao.update(update);
            return true;
        }

        return false;
    }

    @Override
    public boolean read(String primaryKey, Boolean isRead){

        ReceivedNotice update = search(primaryKey);
        if (update != null) {
            // Sets isRead unconditionally, null included, whereas the update methods ignore null
            // flags.
            update.setRead(isRead);

            dao.update(update);
            return true;
        }
        return false;
    }

    @Override
    public void clear(String userId) {
        // Removes every notice of this user, withdrawn or not, directly in the database, leaving
        // entities already held in greenDAO's identity scope attached.
        DeleteQuery<ReceivedNotice> qb = dao.queryBuilder()
                .where(ReceivedNoticeDao.Properties.UserId.eq(userId))
                .buildDelete();

        qb.executeDeleteWithoutDetachingEntities();
    }
}
