package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school platform's freshman sign-up service (/services/focus-teach/enroll-*), on the seed's
 * list "enrollSchools" (schoolId, code, schoolName, brochure, and batches {enrollBatchId, batchName, startDays,
 * endDays: the window in days from today, groups: the form's groups of fields with their rules}) and the store's
 * list "enrollRecords" (recordId, parentId, schoolId, enrollBatchId, idNumber, userName, values by field id):
 * <ul>
 * <li>GET enroll-code (code): the school of an open sign-up; 30002 unknown code, 30010 no batch, 30003 not
 * started, 30004 finished. GET enroll-validatehasbatch (schoolId): the same window check.</li>
 * <li>GET enroll-create (schoolId): the school's batches with their empty forms.</li>
 * <li>GET enroll-validatestudent (idNumber, schoolId, recordId): 30005 malformed ID number, 30008 already signed
 * up at that school by another record.</li>
 * <li>POST enroll-student (studentJson, change): checks the batch (30011 unknown, 30003/30004 outside its window),
 * every field against the form's rules (required, minimum length, ID number: 30005), photos among the stored
 * files, the ID number not signed up by another record (30008); then modifies the record of recordId, or
 * creates one (change=true: it replaces the applicant's record of another batch of that school).</li>
 * <li>GET enroll-schools: the parent's records grouped by applicant; GET enroll-elements (schoolId, idNumber):
 * every batch of the school, the one holding the applicant's record filled (hasValue); GET enroll-validatebatch
 * (idNumber, enrollBatchId): 30011 no such record, 30012 the batch's window is closed.</li>
 * </ul>
 */
public class EnrollApi implements PlatformApi {

    private static final String BASE = "/services/focus-teach/";

    private static final String ID_FIELD = "userIdNumber";

    @Override
    public void register(HttpPlatform http) {
        http.on("GET", BASE + "enroll-code", call -> {
            JSONObject school = call.store.find("enrollSchools", "code", call.required("code"));
            if (school == null) {
                throw new HttpPlatform.ApiError(30002, "");
            }
            checkOpen(school);
            return school(school);
        });
        http.on("GET", BASE + "enroll-validatehasbatch", call -> {
            checkOpen(school(call, call.required("schoolId")));
            return null;
        });
        http.on("GET", BASE + "enroll-create", call -> {
            JSONObject school = school(call, call.required("schoolId"));
            JSONArray forms = new JSONArray();
            for (Object batch : school.getJSONArray("batches")) {
                JSONObject form = form(school, (JSONObject) batch);
                form.put("enrollGroupDtoList", ((JSONObject) batch).getJSONArray("groups"));
                forms.add(form);
            }
            return forms;
        });
        http.on("GET", BASE + "enroll-validatestudent", call -> {
            String idNumber = call.required("idNumber");
            if (!validIdNumber(idNumber)) {
                throw new HttpPlatform.ApiError(30005, "");
            }
            checkNotSignedUp(call, call.required("schoolId"), idNumber, call.param("recordId"));
            return null;
        });
        http.on("POST", BASE + "enroll-student", this::submit);
        http.on("GET", BASE + "enroll-schools", call -> {
            Map<String, JSONObject> byApplicant = new LinkedHashMap<String, JSONObject>();
            for (Object o : call.store.list("enrollRecords")) {
                JSONObject record = (JSONObject) o;
                if (!call.userId.equals(record.getString("parentId"))) {
                    continue;
                }
                JSONObject applicant = byApplicant.computeIfAbsent(record.getString("idNumber"), id -> {
                    JSONObject a = new JSONObject();
                    a.put("idNumber", id);
                    a.put("schools", new JSONArray());
                    return a;
                });
                applicant.put("userName", record.getString("userName"));
                applicant.getJSONArray("schools").add(school(call.store.find("enrollSchools", "schoolId", record.getString("schoolId"))));
            }
            JSONObject resp = new JSONObject();
            resp.put("list", new JSONArray(new java.util.ArrayList<Object>(byApplicant.values())));
            return resp;
        });
        http.on("GET", BASE + "enroll-elements", call -> {
            JSONObject school = school(call, call.required("schoolId"));
            String idNumber = call.required("idNumber");
            JSONArray forms = new JSONArray();
            for (Object o : school.getJSONArray("batches")) {
                JSONObject batch = (JSONObject) o;
                JSONObject record = record(call, batch.getString("enrollBatchId"), idNumber);
                JSONObject form = form(school, batch);
                JSONArray groups = (JSONArray) batch.getJSONArray("groups").clone();
                for (int g = 0; g < groups.size(); g++) {
                    JSONObject group = (JSONObject) groups.getJSONObject(g).clone();
                    JSONArray fields = new JSONArray();
                    for (Object f : group.getJSONArray("data")) {
                        JSONObject field = (JSONObject) ((JSONObject) f).clone();
                        JSONObject value = record == null ? null : record.getJSONObject("values").getJSONObject(field.getString("settingId"));
                        if (value != null) {
                            field.put("fieldValue", value.getString("fieldValue"));
                            field.put("recId", value.getString("recId"));
                        }
                        fields.add(field);
                    }
                    group.put("data", fields);
                    groups.set(g, group);
                }
                JSONObject dto = new JSONObject();
                dto.put("recordId", record == null ? null : record.getString("recordId"));
                dto.put("groups", groups);
                JSONArray dtoList = new JSONArray();
                dtoList.add(dto);
                form.put("enrollRecordDtoList", dtoList);
                form.put("hasValue", record != null);
                forms.add(form);
            }
            return forms;
        });
        http.on("GET", BASE + "enroll-validatebatch", call -> {
            JSONObject record = record(call, call.required("enrollBatchId"), call.required("idNumber"));
            if (record == null) {
                throw new HttpPlatform.ApiError(30011, "");
            }
            JSONObject batch = batch(school(call, record.getString("schoolId")), record.getString("enrollBatchId"));
            if (windowState(batch) != 0) {
                throw new HttpPlatform.ApiError(30012, "");
            }
            return null;
        });
    }

    /** creates or modifies a record from the form the app sends (UploadEnrollBean) */
    private Object submit(HttpPlatform.Call call) throws HttpPlatform.ApiError {
        JSONObject student = JSONObject.parseObject(call.required("studentJson"));
        JSONObject school = school(call, student.getString("schoolId"));
        JSONObject batch = batch(school, student.getString("enrollBatchId"));
        if (batch == null) {
            throw new HttpPlatform.ApiError(30011, "");
        }
        int window = windowState(batch);
        if (window != 0) {
            throw new HttpPlatform.ApiError(window < 0 ? 30003 : 30004, "");
        }
        Map<String, JSONObject> sent = new LinkedHashMap<String, JSONObject>();
        for (Object o : student.getJSONArray("enrollFieldDtoList")) {
            sent.put(((JSONObject) o).getString("fieldId"), (JSONObject) o);
        }
        JSONObject values = new JSONObject();
        String idNumber = null;
        String userName = null;
        for (Object g : batch.getJSONArray("groups")) {
            for (Object f : ((JSONObject) g).getJSONArray("data")) {
                JSONObject field = (JSONObject) f;
                JSONObject value = sent.get(field.getString("settingId"));
                String text = value == null || value.getString("fieldValue") == null ? "" : value.getString("fieldValue");
                check(call, field, text);
                if (ID_FIELD.equals(field.getString("settingKey"))) {
                    idNumber = text;
                } else if ("userName".equals(field.getString("settingKey"))) {
                    userName = text;
                }
                JSONObject stored = new JSONObject();
                stored.put("groupId", ((JSONObject) g).getString("groupId"));
                stored.put("fieldValue", text);
                stored.put("recId", value == null || value.getString("recId") == null || value.getString("recId").isEmpty()
                        ? UUID.randomUUID().toString() : value.getString("recId"));
                values.put(field.getString("settingId"), stored);
            }
        }
        synchronized (call.store) {
            String recordId = student.getString("recordId");
            checkNotSignedUp(call, school.getString("schoolId"), idNumber, recordId);
            JSONObject record = recordId == null ? null : call.store.find("enrollRecords", "recordId", recordId);
            if (recordId != null && (record == null || !call.userId.equals(record.getString("parentId")))) {
                throw new HttpPlatform.ApiError(30011, "");
            }
            if (record == null) {
                if ("true".equals(call.param("change"))) {
                    // 换批次：该孩子在本校的旧记录被新批次的记录取代
                    call.store.list("enrollRecords").removeIf(o -> call.userId.equals(((JSONObject) o).getString("parentId"))
                            && school.getString("schoolId").equals(((JSONObject) o).getString("schoolId")));
                }
                record = new JSONObject();
                record.put("recordId", UUID.randomUUID().toString().replace("-", ""));
                record.put("parentId", call.userId);
                record.put("schoolId", school.getString("schoolId"));
                call.store.list("enrollRecords").add(record);
            }
            record.put("enrollBatchId", batch.getString("enrollBatchId"));
            record.put("idNumber", idNumber);
            record.put("userName", userName);
            record.put("values", values);
            return record.getString("recordId");
        }
    }

    /** one field's value against the form's rules */
    private static void check(HttpPlatform.Call call, JSONObject field, String text) throws HttpPlatform.ApiError {
        String name = field.getString("settingName");
        if (text.isEmpty()) {
            if (field.getIntValue("mustType") == 1) {
                throw new HttpPlatform.ApiError(90003, "请填写" + name);
            }
            return;
        }
        if (ID_FIELD.equals(field.getString("settingKey")) && !validIdNumber(text)) {
            throw new HttpPlatform.ApiError(30005, "");
        }
        int type = field.getIntValue("type");
        if (type == 7 || type == 8) {
            String[] ids = text.split(";");
            if (ids.length > (type == 7 ? 3 : 1)) {
                throw new HttpPlatform.ApiError(90003, name + "图片过多");
            }
            for (String id : ids) {
                if (call.store.file(id) == null) {
                    throw new HttpPlatform.ApiError(90003, name + "图片不存在");
                }
            }
        }
        JSONArray rules = field.getString("valid") == null ? new JSONArray() : JSONArray.parseArray(field.getString("valid"));
        for (Object r : rules) {
            JSONObject rule = (JSONObject) r;
            if ("1".equals(rule.getString("type")) && text.length() < rule.getIntValue("condition")) {
                throw new HttpPlatform.ApiError(90003, rule.getString("tip"));
            }
        }
    }

    /** 18 characters: 17 digits and the ISO 7064 check character */
    private static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void checkNotSignedUp(HttpPlatform.Call call, String schoolId, String idNumber, String recordId) throws HttpPlatform.ApiError {
        for (Object o : call.store.list("enrollRecords")) {
            JSONObject record = (JSONObject) o;
            if (schoolId.equals(record.getString("schoolId")) && record.getString("idNumber").equalsIgnoreCase(idNumber)
                    && !record.getString("recordId").equals(recordId) && !"true".equals(call.param("change"))) {
                throw new HttpPlatform.ApiError(30008, "");
            }
        }
    }

    /** the parent's record of an applicant in a batch, or null */
    private static JSONObject record(HttpPlatform.Call call, String enrollBatchId, String idNumber) {
        for (Object o : call.store.list("enrollRecords")) {
            JSONObject record = (JSONObject) o;
            if (call.userId.equals(record.getString("parentId")) && enrollBatchId.equals(record.getString("enrollBatchId"))
                    && idNumber.equalsIgnoreCase(record.getString("idNumber"))) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject school(HttpPlatform.Call call, String schoolId) throws HttpPlatform.ApiError {
        JSONObject school = call.store.find("enrollSchools", "schoolId", schoolId);
        if (school == null) {
            throw new HttpPlatform.ApiError(30002, "");
        }
        return school;
    }

    private static JSONObject batch(JSONObject school, String enrollBatchId) {
        for (Object o : school.getJSONArray("batches")) {
            if (((JSONObject) o).getString("enrollBatchId").equals(enrollBatchId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** the school as the app's School bean; endTime the latest batch end */
    private static JSONObject school(JSONObject school) {
        JSONObject result = new JSONObject();
        for (String key : new String[]{"schoolId", "code", "schoolName", "hasBrochure", "brochureTitle", "brochureContent"}) {
            result.put(key, school.get(key));
        }
        long end = 0;
        for (Object batch : school.getJSONArray("batches")) {
            end = Math.max(end, day(((JSONObject) batch).getIntValue("endDays")));
        }
        result.put("endTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
        return result;
    }

    /** a batch as the app's EnrollListForm / EnrollRecordForm head */
    private static JSONObject form(JSONObject school, JSONObject batch) {
        JSONObject form = new JSONObject();
        form.put("batchName", batch.getString("batchName"));
        form.put("code", school.getString("code"));
        form.put("enrollBatchId", batch.getString("enrollBatchId"));
        form.put("enrollSchoolId", school.getString("schoolId"));
        form.put("startTime", day(batch.getIntValue("startDays")));
        form.put("endTime", day(batch.getIntValue("endDays")));
        form.put("isPublish", 1);
        form.put("hasValue", false);
        return form;
    }

    /** some batch open today, else 30010 none, 30003 not started, 30004 finished */
    private static void checkOpen(JSONObject school) throws HttpPlatform.ApiError {
        JSONArray batches = school.getJSONArray("batches");
        if (batches == null || batches.isEmpty()) {
            throw new HttpPlatform.ApiError(30010, "");
        }
        boolean future = false;
        for (Object batch : batches) {
            int state = windowState((JSONObject) batch);
            if (state == 0) {
                return;
            }
            future |= state < 0;
        }
        throw new HttpPlatform.ApiError(future ? 30003 : 30004, "");
    }

    /** -1 before the batch's window, 0 within it (days inclusive), 1 after it */
    private static int windowState(JSONObject batch) {
        long today = day(0);
        return today < day(batch.getIntValue("startDays")) ? -1 : today > day(batch.getIntValue("endDays")) ? 1 : 0;
    }

    /** the start of the day that many days from today */
    private static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }
}
