package com.prirator.android.mt.parent.activity.children.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Freshman sign-up, opened from the "more" page, through the real screens against the stand-in: school code
 * refused then accepted, the brochure, the batches (one not started), the form's rules, the submit stored and
 * listed; a seeded record listed, its detail shown and modified.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshmanSignUpTest {

    private FreshmanSignUpActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        AppTestHelper.login("parent1");
        activity = openFromMorePage();
    }

    @After
    public void tearDown() throws Exception {
        MtSdkServiceManager.getSdkService().asyncLogout();
    }

    @Test
    public void codeBrochureBatchAndFormSubmittedThenListed() throws Exception {
        VerifySchoolCodeFragment home = fragment(VerifySchoolCodeFragment.class);
        ((EditText) home.getView().findViewById(R.id.et_school_code_input)).setText("99999");
        home.getView().findViewById(R.id.ll_sure).performClick();
        AppTestHelper.idleUntil(() -> activity.getString(R.string.school_code_error).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) home.getView().findViewById(R.id.et_school_code_input)).setText("202601");
        home.getView().findViewById(R.id.ll_sure).performClick();
        AdmissionBrochureFragment brochure = fragment(AdmissionBrochureFragment.class);
        assertEquals("阳光实验小学2026年招生简章", text(brochure.getView(), R.id.tv_brochure_title));
        SFWebView web = (SFWebView) brochure.getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本学区适龄儿童"));
        brochure.onPageFinished(web, null);
        activity.findViewById(R.id.action_right_ll).performClick();

        ChooseEnrollListFragment batches = fragment(ChooseEnrollListFragment.class);
        ListView list = (ListView) batches.getView().findViewById(R.id.lv_enroll_list);
        AppTestHelper.idleUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("报名尚未开始"));
        shadowOf(list).performItemClick(0);

        FillSignUpFormFragment form = fragment(FillSignUpFormFragment.class);
        ViewGroup rows = (ViewGroup) form.getView().findViewById(R.id.signup_form_view);
        ((EditText) row(rows, "学生姓名").findViewById(R.id.form_row_input_et)).setText("李小红");
        ((EditText) row(rows, "身份证号").findViewById(R.id.form_row_input_et)).setText("11010520200315002");
        submit();
        assertEquals(activity.getString(R.string.identity_card_number_is_error), ShadowToast.getTextOfLatestToast());
        ((EditText) row(rows, "身份证号").findViewById(R.id.form_row_input_et)).setText("11010520200315002X");
        submit();
        assertEquals("请填写性别", ShadowToast.getTextOfLatestToast());
        row(rows, "性别").findViewById(R.id.option_tv).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items_ll)).getChildAt(1).performClick();
        // a photo from the album: "图片", then the picker's result
        row(rows, "户口本照片").findViewById(R.id.form_row_choose_action_rl).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items_ll)).getChildAt(1).performClick();
        File photo = new File(activity.getCacheDir(), "hukou.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        form.onActivityResult(102, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        submit();
        AppTestHelper.idleUntil(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.enroll_info_commit_success), ShadowToast.getTextOfLatestToast());
        JSONObject stored = AppTestHelper.store().find("enrollRecords", "idNumber", "11010520200315002X");
        assertEquals("李小红", stored.getString("userName"));
        assertEquals("1", stored.getJSONObject("values").getJSONObject("fSex").getString("fieldValue"));
        String photoId = stored.getJSONObject("values").getJSONObject("fHukou").getString("fieldValue");
        assertTrue(AppTestHelper.store().file(photoId).length > 0);

        activity = openFromMorePage();
        EntryRecordListFragment records = openRecords();
        ExpandableListView recordList = (ExpandableListView) records.getView().findViewById(R.id.entry_record_list);
        assertEquals(2, recordList.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void recordListedDetailShownAndModified() throws Exception {
        ExpandableListView list = (ExpandableListView) openRecords().getView().findViewById(R.id.entry_record_list);
        assertEquals("李小明", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.tv_child_name)).getText().toString());
        list.performItemClick(null, 1, 0);

        EntryRecordDetailFragment detail = fragment(EntryRecordDetailFragment.class);
        ViewGroup container = (ViewGroup) detail.getView().findViewById(R.id.entry_form_container);
        AppTestHelper.idleUntil(() -> container.getChildCount() > 0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView value = (TextView) container.getChildAt(i).findViewById(R.id.field_value_tv);
            shown.add(value == null ? null : value.getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("110105201909010010") && shown.contains("男") && shown.contains("朝阳区幸福路1号"));

        activity.findViewById(R.id.action_right_ll).performClick();
        FillSignUpFormFragment form = fragment(FillSignUpFormFragment.class);
        ViewGroup rows = (ViewGroup) form.getView().findViewById(R.id.signup_form_view);
        // a batch that has not started is refused and the form stays as it was
        form.getView().findViewById(R.id.rl_enroll_form).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items_ll)).getChildAt(1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("报名尚未开始"));
        EditText address = (EditText) row(rows, "家庭住址").findViewById(R.id.form_row_input_et);
        assertEquals("朝阳区幸福路1号", address.getText().toString());
        address.setText("海淀区学院路2号");
        submit();
        AppTestHelper.idleUntil(() -> activity.isFinishing());
        JSONObject record = AppTestHelper.store().find("enrollRecords", "recordId", "rec-1");
        assertEquals("海淀区学院路2号", record.getJSONObject("values").getJSONObject("fAddress").getString("fieldValue"));
        assertEquals(1, AppTestHelper.store().list("enrollRecords").size());
    }

    /** the "more" page's entry, clicked, starts the sign-up screen */
    private static FreshmanSignUpActivity openFromMorePage() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(R.string.freshman_registration).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FreshmanSignUpActivity.class, intent).setup().get();
    }

    /** "my entry records", enabled once the records have loaded */
    private EntryRecordListFragment openRecords() throws Exception {
        View show = fragment(VerifySchoolCodeFragment.class).getView().findViewById(R.id.ll_show_registed_schools);
        AppTestHelper.idleUntil(show::isEnabled);
        // the records that the list shows come with the activity's own request, which may answer after the fragment's
        AppTestHelper.settle();
        show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return fragment(EntryRecordListFragment.class);
    }

    private void submit() {
        activity.findViewById(R.id.action_right_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the fragment shown in the container, once it is that type */
    private <F extends Fragment> F fragment(Class<F> type) throws InterruptedException {
        AppTestHelper.idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** the form's row of that label */
    private static View row(ViewGroup rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = (TextView) rows.getChildAt(i).findViewById(R.id.form_row_label_tv);
            if (tv != null && label.equals(tv.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
