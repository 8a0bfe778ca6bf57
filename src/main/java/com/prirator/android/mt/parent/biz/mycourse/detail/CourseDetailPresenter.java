/*
 * Fetches the resource records of one teaching snapshot for a child, groups the known record
 * types, and tells the view how to draw each group. init must run first with both ids, and
 * getCourseResources then starts the request. Its success handler stores the list in recordGroups
 * and calls run, which rebuilds the sorted types list and the position-keyed resultArray.
 * dispatchUITasks then walks both in step, so each group reaches the view in priority order.
 */
package com.prirator.android.mt.parent.biz.mycourse.detail;

import android.util.Log;
import android.util.SparseArray;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseResourcesResult;
import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.CourseResourceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseDetailPresenter extends BasePresenter<ICourseDetailView> implements Runnable {


    /**
     * The key is the index of the type in the sorted types list, not the type code, so entry i
     * holds the records for types.get(i).
     */
    private SparseArray<List<TeachingSnapshotRecord>> resultArray;
    /**
     * Raw list from the last successful response; run reads it, so it must be set before run is
     * called.
     */
    private List<TeachingSnapshotRecord> recordGroups;
    private String teachingSnapshotId;
    private String childId;
    /**
     * Distinct known types found in recordGroups, highest priority first; it is cleared and
     * refilled on each run.
     */
    private List<CourseResourceType> types;

    public void init(String teachingSnapshotId, String childId) {
        this.teachingSnapshotId = teachingSnapshotId;
        this.childId = childId;
    }

    public void getCourseResources() {
        // Both ids must be non-empty; otherwise the call logs and returns without showing the
        // loading state.
        if (GeneralUtils.isNullOrEmpty(teachingSnapshotId) || GeneralUtils.isNullOrEmpty(childId)) {
            Log.e(getName(), "Did you call Method-init(teachingSnapshotId, childId) before ?");
            return;
        }
        if (mvpView != null) {
            mvpView.beginLoading();
        }
        reqGetCourseResources();
    }

    private void reqGetCourseResources() {
        Param teachingSnapshotIdParam = new Param("teachingSnapshotId", teachingSnapshotId);
        Param tokenParam = new Param("token", mUserSession.getEduToken());
        Param childIdParam = new Param("childId", childId);

        // The request is tagged with the presenter name, and the three params carry the snapshot
        // id, the session token and the child id.
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getCourseResourceUrl(), getName(), new ITRequestResult<CourseResourcesResult>() {

            @Override
            public void onSuccessful(CourseResourcesResult entity) {
                if (mvpView == null) {
                    return;
                }
                // A null entity, a null list or an empty list all end in the empty view, and
                // loadingComplete is not called on that path.
                if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
                    mvpView.showEmptyView();
                    return;
                }
                recordGroups = entity.getList();
                // run is called directly, not started as a thread, so grouping and drawing finish
                // before loadingComplete.
                run();
                mvpView.loadingComplete();
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, CourseResourcesResult baseResp) {
                if (mvpView == null) {
                    return;
                }
                // The server message is shown when present; otherwise the generic load-failure
                // string from resources.
                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                    mvpView.showFailedView(errorMsg);
                } else {
                    mvpView.showFailedView(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                }
            }

            @Override
            public void onCompleted() {

            }
        }, CourseResourcesResult.class, teachingSnapshotIdParam, tokenParam, childIdParam);
    }

    @Override
    public void run() {
        Log.d(getName(), "recordGroups.size" + recordGroups.size());
        // types is reused across runs; clearing it keeps types from an earlier response out of the
        // new grouping.
        if (types != null) {
            types.clear();
        } else {
            types = new ArrayList<CourseResourceType>();
        }
        //将结果中出现的类型（已知类型）添加到types集中
        for (TeachingSnapshotRecord record : recordGroups) {
            // Record types that parse does not recognise return null and are skipped, so their
            // records never reach the view.
            CourseResourceType crt = CourseResourceType.parse(record.getRecordType());
            if (crt == null) {
                continue;
            }
            if (!types.contains(crt)) {
                types.add(crt);
            }
        }
        //按照优先级从高到低排序
        Collections.sort(types, new Comparator<CourseResourceType>() {
            @Override
            public int compare(CourseResourceType lhs, CourseResourceType rhs) {
                // Negating the difference sorts in descending order: priorities 3 and 1 give
                // -(3-1) = -2, so the priority-3 type comes first.
                return -(lhs.getPriority() - rhs.getPriority());
            }
        });

        int typeSize = types.size();
        //使用SparseArray按类型对结果进行缓存
        if (resultArray != null) {
            resultArray.clear();
        }
        resultArray = new SparseArray<List<TeachingSnapshotRecord>>(typeSize);
        for (int i = 0; i < typeSize; i++) {
            final CourseResourceType type = types.get(i);
            final int position = i;
            List<TeachingSnapshotRecord> temp = new ArrayList<TeachingSnapshotRecord>();
            for (TeachingSnapshotRecord record : recordGroups) {
                // Records are matched by raw type code, so each group keeps its records in
                // response order.
                if (record.getRecordType() == type.getType()) {
                    temp.add(record);
                }
            }
            resultArray.put(position, temp);
        }
        dispatchUITasks();
    }

    private void dispatchUITasks() {
        // Guards the index pairing between types and resultArray; on a mismatch nothing is drawn.
        if (resultArray.size() != types.size()) {
            Log.e(getName(), "resultArray.size=" + resultArray.size() + " don't equal to types.size" + types.size());
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            CourseResourceType type = types.get(i);
            List<TeachingSnapshotRecord> mappingRecord = resultArray.get(i);
            if (mappingRecord != null) {
                dispatchUITask(type, mappingRecord);
            }
        }
    }

    private void dispatchUITask(CourseResourceType type, List<TeachingSnapshotRecord> teachingSnapshotRecords) {
        if (mvpView == null || teachingSnapshotRecords == null) {
            return;
        }
        String title = type.getNameString();
        // Handwriting records get no view call, votes and answer races go to a join summary, and
        // projection and every other type get their own list view.
        switch (type) {
            //白板手写
            case BLACKBOARD_HANDWRITING:
                break;
            //投票和抢答
            case VOTES:
            case ANSWER_RACE:
                // True only when the response holds both votes and answer races; in that case
                // notifyShow is called once for each of the two, with the flag set.
                boolean weatherNotify = types != null && types.contains(CourseResourceType.ANSWER_RACE) && types.contains(CourseResourceType.VOTES);
                show(type, teachingSnapshotRecords, weatherNotify);
                break;
            //实物投影
            case PHYSICAL_PROJECTION:
                mvpView.drawProjectionView(type, title, teachingSnapshotRecords);
                break;
            //其他状态抽离成单一的view
            default:
                mvpView.drawExpandableView(type, title, teachingSnapshotRecords);
                break;
        }

    }

    private void show(CourseResourceType type, List<TeachingSnapshotRecord> sourceData, boolean weatherNotify) {
        int totalNum = sourceData.size();
        // Example: join flags "1", "0", "1" give joinNum 2 with totalNum 3.
        int joinNum = getJoinCount(sourceData);
        if (mvpView != null) {
            mvpView.notifyShow(type, joinNum, totalNum, weatherNotify);
        }
    }

    private int getJoinCount(List<TeachingSnapshotRecord> sourceData) {
        int result = 0;
        for (TeachingSnapshotRecord record : sourceData) {
            // Only the exact string "1" counts as joined.
            if (record.getIsJoin().equals("1")) {
                result++;
            }
        }
        return result;
    }

    public String getChildId(){
        return childId;
    }
}
