package com.prirator.android.mt.parent.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** The base layer's rules every screen rests on, through a minimal screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A minimal screen that records which alert button reached it, together with the tag it got.
     */
    public static class Screen extends BaseActivity<BasePresenter<IMvpView>>
            implements IMvpView, SFAlertDialog.SFAlertDialogListener {
        String clicked;

        @Override public int getLayoutId() { return R.layout.view_sf_select_dialog; }
        @Override public String getName() { return null; }
        @Override public void initViews(Context context, View root, Bundle savedInstanceState) { }
        @Override public void initListeners() { }
        @Override public void initData() {
            // The destroy test expects this presenter to be on the default EventBus after setup.
            presenter = new BasePresenter<IMvpView>(true) { };
            presenter.attachView(this);
        }
        @Override public void clickCancel(int tag) { clicked = "cancel " + tag; }
        @Override public void clickOk(String input, int tag) { clicked = "ok " + input + " " + tag; }
        @Override public void singleOk(String input, int tag) { clicked = "single " + tag; }
    }

    @Test
    public void alertClicksReachTheScreenAndThePasswordAlertStaysForTheCheck() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.mLayerHelper.showAlert("密码", SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO_INPUT);
        SFAlertDialog alert = screen.mLayerHelper.getAlertDialog();
        // The tag is set after showing, and every click reports it back.
        alert.setTag(7);
        ((EditText) alert.findViewById(R.id.alert_input_et)).setText("pwd");
        alert.findViewById(R.id.alert_ok_tv).performClick();
        assertEquals("ok pwd 7", screen.clicked);
        // With the two-input theme, OK leaves the alert open so the screen can check the password
        // and close it itself.
        assertTrue(screen.mLayerHelper.isShowing());

        alert.findViewById(R.id.alert_cancel_tv).performClick();
        // The dismissal is posted to the main looper, so idle before checking isShowing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel 7", screen.clicked);
        assertFalse(screen.mLayerHelper.isShowing());
    }

    @Test
    public void destroyDetachesThePresenterFromTheEventBus() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        BasePresenter<IMvpView> presenter = controller.get().presenter;
        assertTrue(EventBus.getDefault().isRegistered(presenter));
        // Only the full lifecycle down to destroy removes the presenter from the EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
    }
}
