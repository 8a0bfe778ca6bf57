package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the platform's teaching snapshots (the digital classroom's record of each lesson), over the seed's
 * "courses" (lessons with studentIds, times and "records") and the parent's "children" (parentIds):
 * <ul>
 * <li>GET /services/focus-teach/teaching-snapshots: a child's lessons, newest first, page currentPage of perPageInt,
 * only those of currentDay (yyyy-MM-dd) when given; without childId the parent's first child and its first page
 * (20005 when the parent has no child).</li>
 * <li>GET .../teaching-snapshots/calendar: for each dates[] "yyyy-M", the days of that month with lessons of the child.</li>
 * <li>GET .../teaching-snapshots/records: a lesson's records (courseware, exercise, answer race, votes, web, projection)
 * with the child's part: joined or not, the child's and the class's average correct rate of an exercise.</li>
 * <li>GET .../teaching-snapshots/record-details: a courseware's pages, or an exercise's items with the child's answers
 * and right/wrong.</li>
 * </ul>
 * A child not of the parent answers 20006. Page and item images are seed "files", served by FilesApi.
 */
public class CoursesApi implements PlatformApi {

    private static final String[] FLAGS = {"wlzy", "jxhd", "plcy", "feud", "vote", "swty"};

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", "/services/focus-teach/teaching-snapshots", CoursesApi::snapshots);
        http.on("GET", "/services/focus-teach/teaching-snapshots/calendar", CoursesApi::calendar);
        http.on("GET", "/services/focus-teach/teaching-snapshots/records", call -> {
            JSONObject child = child(call, call.required("childId"));
            JSONObject course = call.store.find("courses", "id", call.required("teachingSnapshotId"));
            JSONArray list = new JSONArray();
            if (course != null && course.getJSONArray("studentIds").contains(child.getString("id"))) {
                for (Object o : course.getJSONArray("records")) {
                    list.add(record(course, (JSONObject) o, child.getString("id")));
                }
            }
            return obj("list", list);
        });
        http.on("GET", "/services/focus-teach/teaching-snapshots/record-details", call -> {
            String childId = child(call, call.required("childId")).getString("id");
            JSONObject record = findRecord(call.store, call.required("teachingSnapshotRecordId"), childId);
            JSONArray list = new JSONArray();
            for (Object page : record.getJSONArray("pages") == null ? new JSONArray() : record.getJSONArray("pages")) {
                list.add(obj("images", images((String) page)));
            }
            JSONArray items = record.getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                Object answer = answers(record, childId) == null ? null : answers(record, childId).get(i);
                JSONObject detail = obj("images", images(item.getString("image")), "itemType", item.getIntValue("itemType"),
                        "correctAnswer", item.getString("correctAnswer"));
                if (answer instanceof JSONArray) {
                    JSONArray questions = new JSONArray();
                    for (Object fileId : (JSONArray) answer) {
                        questions.add(obj("fileId", fileId));
                    }
                    detail.put("questions", questions);
                } else {
                    detail.put("userAnswer", answer);
                    detail.put("result", item.getString("correctAnswer").equals(answer) ? "1" : "0");
                }
                list.add(detail);
            }
            return obj("list", list);
        });
    }

    /** GET teaching-snapshots: CourseSnapshotValueEntity */
    private static Object snapshots(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        JSONObject child;
        if (call.param("childId") == null) {
            List<JSONObject> children = children(call);
            if (children.isEmpty()) {
                throw new HttpPlatform.ApiError(20005, "没有课程");
            }
            child = children.get(0);
        } else {
            child = child(call, call.param("childId"));
        }
        int page = call.param("currentPage") == null ? 1 : Integer.parseInt(call.param("currentPage"));
        int size = call.param("perPageInt") == null ? 10 : Integer.parseInt(call.param("perPageInt"));
        String day = call.param("currentDay");
        List<JSONObject> courses = new ArrayList<JSONObject>();
        for (JSONObject course : courses(call.store, child.getString("id"))) {
            if (day == null || day.equals(format("yyyy-MM-dd", course.getLongValue("startTime")))) {
                courses.add(course);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject course : courses.subList(Math.min((page - 1) * size, courses.size()), Math.min(page * size, courses.size()))) {
            JSONObject info = obj("teachingSnapshotId", course.getString("id"));
            for (String field : new String[]{"subjectName", "unitName", "courseName", "teacherName", "startTime", "endTime"}) {
                info.put(field, course.get(field));
            }
            for (Object o : course.getJSONArray("records")) {
                int type = ((JSONObject) o).getIntValue("recordType");
                if (type < FLAGS.length) {
                    info.put(FLAGS[type], true);
                }
            }
            list.add(info);
        }
        return obj("childId", child.getString("id"), "childName", child.getString("name"), "list", list);
    }

    /** GET teaching-snapshots/calendar: CalendarValueEntity */
    private static Object calendar(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        String childId = child(call, call.required("childId")).getString("id");
        JSONArray list = new JSONArray();
        List<String> months = call.params.get("dates[]");
        for (String month : months == null ? new ArrayList<String>() : months) {
            TreeSet<Integer> days = new TreeSet<Integer>();
            for (JSONObject course : courses(call.store, childId)) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(course.getLongValue("startTime"));
                if (month.equals(start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1))) {
                    days.add(start.get(Calendar.DAY_OF_MONTH));
                }
            }
            if (!days.isEmpty()) {
                String[] yearMonth = month.split("-");
                list.add(obj("year", yearMonth[0], "months", yearMonth[1], "days", days));
            }
        }
        return obj("list", list);
    }

    /** the parent's children (PlatformStore.children) */
    private static List<JSONObject> children(HttpPlatform.Call call) {
        return call.store.children(call.userId).toJavaList(JSONObject.class);
    }

    /** a child of the parent, else 20006 */
    private static JSONObject child(HttpPlatform.Call call, String childId) throws HttpPlatform.ApiError {
        for (JSONObject child : children(call)) {
            if (child.getString("id").equals(childId)) {
                return child;
            }
        }
        throw new HttpPlatform.ApiError(20006, "不是您的孩子");
    }

    /** a child's lessons, newest first */
    private static List<JSONObject> courses(PlatformStore store, String childId) {
        List<JSONObject> courses = new ArrayList<JSONObject>();
        synchronized (store) {
            for (Object o : store.list("courses")) {
                if (((JSONObject) o).getJSONArray("studentIds").contains(childId)) {
                    courses.add((JSONObject) o);
                }
            }
        }
        courses.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("startTime")).reversed());
        return courses;
    }

    /** a record of a lesson of the child, else 20007 */
    private static JSONObject findRecord(PlatformStore store, String recordId, String childId) throws HttpPlatform.ApiError {
        for (JSONObject course : courses(store, childId)) {
            for (Object o : course.getJSONArray("records")) {
                if (recordId.equals(((JSONObject) o).getString("id"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new HttpPlatform.ApiError(20007, "没有该教学记录");
    }

    /** TeachingSnapshotRecord: the seed record with the child's part */
    private static JSONObject record(JSONObject course, JSONObject seed, String childId) {
        JSONObject record = obj("teachingSnapshotRecordId", seed.getString("id"));
        for (String field : new String[]{"recordType", "resourceName", "resourceUrl", "previewUrl", "isQuestion"}) {
            record.put(field, seed.get(field));
        }
        record.put("contentType", seed.getString("contentType") == null ? "" : seed.getString("contentType"));
        record.put("startTime", course.getString("startTime"));
        record.put("endTime", course.getString("endTime"));
        record.put("documentSize", seed.getJSONArray("pages") == null ? 0 : seed.getJSONArray("pages").size());
        if (seed.getString("image") != null) {
            record.put("images", images(seed.getString("image")));
        }
        JSONArray joined = seed.getJSONArray("joined");
        boolean join = joined != null ? joined.contains(childId) : answers(seed, childId) != null;
        record.put("isJoin", join ? "1" : "0");
        if (seed.getJSONArray("items") != null) {
            record.put("selfRate", join ? rate(seed, childId) : null);
            double sum = 0;
            JSONObject all = seed.getJSONObject("answers");
            for (String other : all.keySet()) {
                sum += Double.parseDouble(rate(seed, other));
            }
            record.put("avgRate", all.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.2f", sum / all.size()));
        }
        return record;
    }

    /** a child's answers to an exercise's items (a code string, or a list of file ids for a Q&A item), or null */
    private static JSONArray answers(JSONObject record, String childId) {
        JSONObject answers = record.getJSONObject("answers");
        return answers == null ? null : answers.getJSONArray(childId);
    }

    /** the share of an exercise's objective items the child got right, "0.67" */
    private static String rate(JSONObject record, String childId) {
        JSONArray items = record.getJSONArray("items");
        JSONArray answers = answers(record, childId);
        int objective = 0;
        int right = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("itemType") != 6) {
                objective++;
                right += items.getJSONObject(i).getString("correctAnswer").equals(answers.get(i)) ? 1 : 0;
            }
        }
        return String.format(java.util.Locale.ROOT, "%.2f", objective == 0 ? 0.0 : (double) right / objective);
    }

    /** the image ids of a file: original (type0) and thumbnail (type6), one file here */
    private static JSONObject images(String fileId) {
        return obj("type0", fileId, "type6", fileId);
    }

    /** a JSON object of name, value pairs */
    private static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
