package com.prirator.stub.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.loading.LoadingActivity;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.testing.AppTestHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the school platform's stand-in, boots the app in Robolectric as Android
 * does (MTApplication from the manifest, MTCoreService's binder for bindService, the permission dialog answered),
 * launches LoadingActivity and follows the screens it opens, printing each with its visible texts and saving a
 * screenshot under target/screens. With the argument "login" it logs the seed's parent in on the login screen and
 * shows the main screen's tabs. Its static methods drive the tests' screens the same way.
 */
public class StartApp {

    /** the seed's parent (stubs/platform/seed.json) */
    public static final String USER = "parent1";
    public static final String PASSWORD = "Parent123";

    public static void main(String[] args) {
        System.setProperty("start.login", String.valueOf(args.length > 0 && "login".equals(args[0])));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** the run inside Robolectric's sandbox */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Activity screen = show(StartApp.start());
            while (!(screen instanceof LoginActivity) && !(screen instanceof MainActivity)) {
                if (screen.findViewById(R.id.btn_login) != null) {
                    screen.findViewById(R.id.btn_login).performClick();
                }
                screen = show(next(screen));
            }
            if (screen instanceof LoginActivity && Boolean.getBoolean("start.login")) {
                screen = login(screen, USER, PASSWORD);
            }
            if (screen instanceof MainActivity) {
                Activity main = screen;
                AppTestHelper.idleUntil(() -> list(main, 0).getAdapter().getItemCount() > 1 && list(main, 1).getAdapter().getItemCount() > 1);
                show(main);
                for (int tab = 1; tab < 3; tab++) {
                    tab(screen, tab);
                    show(screen);
                }
            }
        }
    }

    /**
     * Starts the stand-in with a fresh store and boots the app as a new process (the test helper also does Android's
     * part that Robolectric leaves out: bindService reaches MTCoreService's binder), logged out, and launches the app
     * (see launch).
     */
    public static Activity start() throws Exception {
        AppTestHelper.boot();
        SCREENS.clear();
        return launch();
    }

    /**
     * Launches LoadingActivity as the launcher does, answering the permission dialog as the user and Android would
     * (next, then both permissions granted). A second launch runs in the same process.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity loading = open(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("permission dialog", texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.permission_next_btn).performClick();
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            shadowOf(app).grantPermissions(permissions);
            loading.onRequestPermissionsResult(102, permissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        return loading;
    }

    /** types the user name and password and taps the login button; returns the screen it opens */
    public static Activity login(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.psd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return next(login);
    }

    /** taps a tab of the main screen */
    public static void tab(Activity main, int index) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tlv_main_tab);
        tabs.getChildAt(index).performClick();
        idle();
    }

    /** the list of a tab of the main screen (0 homework, 1 notices) */
    public static RecyclerView list(Activity main, int tab) {
        Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + tab);
        return (RecyclerView) fragment.getView().findViewById(R.id.fragment_task_recycle);
    }

    /** the screens opened and not yet destroyed, by their controllers */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * Runs the main looper (its timers too) until the app starts another activity, at most 10 s; opens that one and
     * returns it.
     */
    public static Activity next(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        AppTestHelper.idleUntil(() -> {
            // Android's own screens (the permission request answered in launch) are not the app's
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    /**
     * Creates, starts and resumes a screen, keeping its controller; then, as Android does, the screens that the app
     * finished are paused, stopped and destroyed (their presenters stop listening).
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        for (ActivityController<? extends Activity> finished : new ArrayList<ActivityController<? extends Activity>>(SCREENS)) {
            if (finished.get().isFinishing()) {
                finished.pause().stop().destroy();
                SCREENS.remove(finished);
            }
        }
        SCREENS.add(controller);
        return controller.get();
    }

    /** destroys every screen still open (a test's end) */
    public static void destroyScreens() {
        for (ActivityController<? extends Activity> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    /** runs what the main looper has now */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the texts shown on screen in a view tree: texts, and hints of empty fields in brackets */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static int shots;

    /** prints the screen with its visible texts (and the latest toast) and saves its screenshot */
    public static Activity show(Activity screen) throws IOException {
        View root = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        print(name, texts(root));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
        return screen;
    }

    private static void print(String name, List<String> texts) {
        System.out.println("== " + name);
        System.out.println("  " + String.join(" | ", texts));
    }
}
