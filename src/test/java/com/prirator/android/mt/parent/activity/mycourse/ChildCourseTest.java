package com.prirator.android.mt.parent.activity.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.activity.mycourse.detail.CourseDetailActivity;
import com.prirator.android.mt.parent.activity.mycourse.detail.CourseResDetailActivity;
import com.prirator.android.mt.parent.activity.mycourse.detail.ShowFileAdapter;
import com.prirator.android.mt.parent.activity.mycourse.list.ChildCourseActivity;
import com.prirator.android.mt.parent.activity.mycourse.list.CourseFragment;
import com.prirator.android.mt.parent.activity.mycourse.list.DayCourseFragment;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.course.CourseResItem;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * My courses, opened from the "more" page, through the real screens against the stand-in: the first child's list
 * (paged, then no more), the child chooser, a calendar day with courses and one without, a course's detail,
 * a courseware's pages and the child's exercise results.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildCourseTest {

    private ChildCourseActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        // Waits for the SDK service binding before logging in; tearDown logs out through the same
        // service.
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        AppTestHelper.login("parent1");
        // the entry of the main screen's "more" page
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.ll_more_entries);
        View entry = null;
        // Keeps the last entry whose text is the my_course string. Every entry is cast to
        // TextView.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(R.string.my_course).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entry = entries.getChildAt(i);
            }
        }
        activity = (ChildCourseActivity) open(main, entry, ChildCourseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        MtSdkServiceManager.getSdkService().asyncLogout();
    }

    @Test
    public void listPagesThenSwitchesChild() throws Exception {
        ListView list = waitForRows(fragmentOf(CourseFragment.class), 10);
        assertEquals("李小明的课程", title());
        assertTrue(texts(row(list, 0)).contains("第三单元 分数的初步认识"));

        // The last loaded row is selected and the idle scroll state is delivered by hand, so the
        // list's scroll listener asks for the next page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds 2 rows, 12 in all.
        waitForRows(fragmentOf(CourseFragment.class), 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Position 12 lies past the 12 course rows, so it is the footer. After the delayed work
        // has run, the footer holds only the no_more_course text.
        assertEquals("[" + activity.getString(R.string.no_more_course) + "]", texts(row(list, 12)).toString());

        activity.findViewById(R.id.action_container).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView children = (ListView) popup.getContentView().findViewById(R.id.common_lv);
        assertEquals(2, children.getAdapter().getCount());
        // Choosing the second child closes the chooser, loads a 2-row list and changes the title
        // to that child.
        shadowOf(children).performItemClick(1);
        assertFalse(popup.isShowing());
        waitForRows(fragmentOf(CourseFragment.class), 2);
        assertEquals("李小红的课程", title());
    }

    @Test
    public void calendarDayShowsThatDaysCoursesAndAnEmptyDayShowsNone() throws Exception {
        CourseFragment courses = fragmentOf(CourseFragment.class);
        waitForRows(courses, 10);
        courses.getView().findViewById(R.id.cal_fab).performClick();
        AppTestHelper.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CalendarDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CalendarDialogFragment");
        View calendar = dialog.getChildFragmentManager().findFragmentByTag("CaldroidFragment").getView();
        Calendar now = Calendar.getInstance();
        // Months to move from the shown month to December 2026. For example, one year earlier at
        // month index 2 gives 12 + 11 - 2 = 21 right-arrow clicks.
        int months = (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.DECEMBER - now.get(Calendar.MONTH);
        // A negative count goes left, and zero means no clicks.
        for (int i = 0; i < Math.abs(months); i++) {
            calendar.findViewById(months > 0 ? R.id.caldroid_right_arrow : R.id.caldroid_left_arrow).performClick();
        }
        GridView grid = (GridView) calendar.findViewById(R.id.caldroid_date_gv);
        int day = position(grid, DateTime.forDateOnly(2026, 12, 3));
        AppTestHelper.idleUntil(() -> ((TextView) grid.getAdapter().getView(day, null, grid)).getCurrentTextColor() == 0xff333333);
        int noCourse = position(grid, DateTime.forDateOnly(2026, 12, 5));
        // A day without courses leaves the dialog open; only a day with courses replaces the list.
        grid.performItemClick(null, noCourse, noCourse);
        assertTrue(dialog.isVisible());
        grid.performItemClick(null, day, day);

        DayCourseFragment dayCourses = fragmentOf(DayCourseFragment.class);
        ListView list = waitForRows(dayCourses, 3);
        assertTrue(texts(row(list, 0)).contains("第二单元 咏鹅"));
        dayCourses.getView().findViewById(R.id.quit_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(courses.isVisible());

        Calendar empty = Calendar.getInstance();
        empty.set(2026, Calendar.DECEMBER, 5);
        // The empty day is selected through the activity directly, because clicking it in the
        // calendar leaves the dialog up.
        activity.onDateSelected(empty.getTime());
        View emptyDay = fragmentOf(DayCourseFragment.class).getView();
        AppTestHelper.idleUntil(() -> texts(emptyDay).contains(activity.getString(R.string.child_no_course_info)));
    }

    @Test
    public void courseDetailThenCoursewarePages() throws Exception {
        Activity detail = openDetail();
        List<String> texts = texts(detail.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("答题抢答：参与1次，共2次", "投票：参与1次，共1次",
                "教学课件", "随堂练习", "网络资源", "实物投影", "分数的初步认识.ppt", "50%", "/75%")));
        // texts() skips views that are not VISIBLE, so this also holds when the item exists but is
        // hidden.
        assertFalse(texts.contains("黑板手写"));

        Activity pages = open(detail, resItem(detail, "分数的初步认识"), CourseResDetailActivity.class);
        ListView list = (ListView) pages.findViewById(R.id.lv_file);
        AppTestHelper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View page = list.getAdapter().getView(1, null, list);
        // The page is clicked only after page 1 has finished loading.
        AppTestHelper.idleUntil(() -> ((ShowFileAdapter) list.getAdapter()).isLoadingComplete(1));
        list.performItemClick(page, 1, 1);
        Intent browser = shadowOf(pages).getNextStartedActivity();
        // The browser receives every page of the courseware in order, with the clicked page as the
        // current one.
        assertEquals(Arrays.asList("f-course-p1", "f-course-p2", "f-course-p3"),
                browser.getStringArrayListExtra(Constants.NET_PHOTO_FILES_KEY));
        assertEquals("f-course-p2", browser.getStringExtra(Constants.NET_PHOTO_CURRENT_FILE_KEY));
    }

    @Test
    public void exerciseResultsOfTheChildAndOfAnExerciseNotJoined() throws Exception {
        Activity detail = openDetail();
        Activity practice = open(detail, resItem(detail, "课堂练习一"), CourseResDetailActivity.class);
        View root = practice.findViewById(android.R.id.content);
        ListView items = (ListView) practice.findViewById(R.id.lv_course);
        AppTestHelper.idleUntil(() -> items.getAdapter().getCount() == 3);
        assertTrue(texts(root).containsAll(Arrays.asList("课堂练习一", "50%", "答对1题，共3题")));
        // The comparison depends on order, because texts() walks the row depth-first.
        assertEquals("[正确答案：, A, 孩子的答案：, A]", texts(items.getAdapter().getView(0, null, items)).toString());
        assertEquals("[正确答案：, C, 孩子的答案：, B]", texts(items.getAdapter().getView(1, null, items)).toString());
        View answered = items.getAdapter().getView(2, null, items);
        assertEquals("[已完成, 查看答案]", texts(answered).toString());
        answered.findViewById(R.id.see_answer_tv).performClick();
        assertEquals(Arrays.asList("f-course-a1"), shadowOf(practice).getNextStartedActivity()
                .getStringArrayListExtra(Constants.NET_PHOTO_FILES_KEY));

        practice.findViewById(R.id.bt_choice_wrong).performClick();
        // The wrong-only filter keeps the single item whose child's answer differs, which is item
        // 1 above.
        assertEquals(1, items.getAdapter().getCount());

        Activity notJoined = open(detail, resItem(detail, "课堂练习二"), CourseResDetailActivity.class);
        ListView notJoinedItems = (ListView) notJoined.findViewById(R.id.lv_course);
        AppTestHelper.idleUntil(() -> notJoinedItems.getAdapter().getCount() == 1);
        assertTrue(texts(notJoined.findViewById(android.R.id.content)).containsAll(Arrays.asList("未参与", "共1题")));
    }

    /** the detail of the first (newest) course of the list */
    private Activity openDetail() throws Exception {
        ListView list = waitForRows(fragmentOf(CourseFragment.class), 10);
        // No view is clicked here, so the action clicks list position 0, the newest course.
        Activity detail = open(activity, null, CourseDetailActivity.class, () -> shadowOf(list).performItemClick(0));
        AppTestHelper.idleUntil(() -> ((ViewGroup) detail.findViewById(R.id.res_container)).getChildCount() > 0);
        return detail;
    }

    private static Activity open(Activity from, View click, Class<? extends Activity> type) {
        return open(from, click, type, null);
    }

    /** clicks (the view, or runs the action), then starts the activity the click asked for */
    private static Activity open(Activity from, View click, Class<? extends Activity> type, Runnable action) {
        // click takes priority. action runs only when click is null and must then be non-null.
        if (click != null) {
            click.performClick();
        } else {
            action.run();
        }
        // A click that started nothing leaves no intent here, and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the resource row of that name in a course detail */
    private static CourseResItem resItem(Activity detail, String name) {
        List<CourseResItem> found = new ArrayList<CourseResItem>();
        collect(detail.findViewById(R.id.res_container), found);
        for (CourseResItem item : found) {
            if (name.equals(item.getData().getResourceName())) {
                return item;
            }
        }
        throw new AssertionError("no resource " + name);
    }

    private static void collect(View view, List<CourseResItem> found) {
        // The search does not descend into a CourseResItem, so items nested in another item are
        // not found.
        if (view instanceof CourseResItem) {
            found.add((CourseResItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // ------------------------------------------------------------------------------------------------

    private String title() {
        return ((TextView) activity.findViewById(R.id.action_title_tv)).getText().toString();
    }

    /** the fragment of that class shown last in the activity's container */
    @SuppressWarnings("unchecked")
    private <F extends Fragment> F fragmentOf(Class<F> type) throws InterruptedException {
        AppTestHelper.idleUntil(() -> latest(type) != null);
        return (F) latest(type);
    }

    private Fragment latest(Class<?> type) {
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped and the last match wins, so a removed fragment
            // or one not yet created is never returned.
            if (type.isInstance(f) && f.getView() != null) {
                found = f;
            }
        }
        return found;
    }

    /** waits until the fragment's course list holds that many rows and lays it out */
    private ListView waitForRows(Fragment fragment, int rows) throws InterruptedException {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Footers are left out of the count, so a footer row does not satisfy the wait.
        AppTestHelper.idleUntil(() -> list.getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int position(GridView grid, DateTime date) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The month shown must already contain the date; otherwise the test fails.
            if (date.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("not shown: " + date);
    }

    /** the texts of the visible text views under a view */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not VISIBLE hides its whole subtree, even its visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
