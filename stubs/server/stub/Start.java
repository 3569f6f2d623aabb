/*
 * Stand-in side, not the project's code: the README's start command. It runs the app under
 * Robolectric with every server stand-in in this process: loads an optional seed file
 * (-Dstart.seed), resolves the manifest's launcher intent through the PackageManager, starts that
 * activity and follows the activities it starts, going through the welcome pages to the login;
 * with an account (-Dstart.phone and -Dstart.password, or the seed's first account) it logs in
 * through the account SDK's dialog and waits for the home page's device list. Then it prints the
 * texts shown on the screen and writes a screenshot (-Dstart.png, target/start.png by default).
 * Not a test: mvn test leaves it out (its name matches none of surefire's patterns).
 *
 * Seed file (JSON): {"accounts":[{"phone":"13900000000","password":"...","profile":{"nickName":
 * "..."},"devices":[{"mcuid":"...","mcuname":"...",...}]}], ...}: each account is added to the
 * sign-in stand-in, its profile (with its user id) and devices (owned by it) to the app server;
 * the other parts go to CoreActions.loadSeed as they are (format at the top of that file).
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.welcome.WelcomeActivity;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.app.CoreActions;
import stub.signin.SignInStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Start.PlainTabHost.class, Start.PlainTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final long WAIT_MILLIS = 30000;

    /**
     * In place of Robolectric's TabHost shadows, which lay the tab indicators over the tab host
     * instead of in its tab bar: TabHost and its TabSpec run as the platform has them.
     */
    @Implements(TabHost.class)
    public static class PlainTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    private String phone = System.getProperty("start.phone", "");
    private String password = System.getProperty("start.password", "");
    private Activity current;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        for (String p : new String[] {"stub.seed", "gask.seed", "start.seed"}) {
            if ("".equals(System.getProperty(p))) {
                System.clearProperty(p);
            }
        }
        int port = HttpStub.start();
        stub.chat.ChatSessionStub.install();
        stub.chat.ChatMediaStub.install();
        stub.gask.GaskStub.install();
        SignInStub.install();
        stub.app.AppServer.install();
        stub.app.PersonalActions.install();
        stub.app.SocialActions.install();
        CoreActions.install();
        System.out.println("stand-ins on port " + port);
        String seed = System.getProperty("start.seed");
        if (seed != null) {
            loadSeed(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
            System.out.println("seed: " + seed);
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        System.out.println("launcher: " + found.get(0).activityInfo.name);
        String stopped = null;
        try {
            drive(launcher);
        } catch (AssertionError e) {
            stopped = e.getMessage();
        }
        idle();
        System.out.println("screen: " + current.getClass().getName());
        if (stopped != null) {
            System.out.println("(the start stopped here: " + stopped + ")");
        }
        View screen = current.getWindow().getDecorView();
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                dialog = d;
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        if (dialog != null) {
            texts.add("-- dialog --");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        for (String t : texts) {
            System.out.println("  " + t);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        screenshot(screen, dialog == null ? null : dialog.getWindow().getDecorView(), png);
        System.out.println("screenshot: " + png.getPath());
    }

    /** Starts the launcher intent and follows the activities started, as far as it goes. */
    private void drive(Intent launcher) throws Exception {
        open(launcher);
        // Welcome pages: press each page's button until the welcome hands on to the next screen.
        for (int pages = 0; current instanceof WelcomeActivity
                && shadowOf(current).peekNextStartedActivity() == null; pages++) {
            ViewPager pager = current.findViewById(R.id.viewPager);
            Fragment page = ((WelcomeActivity) current).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
            View next = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.btn_next);
            if (next == null || pages > WelcomeActivity.PAGE_COUNT) {
                throw new AssertionError("no button on the welcome page");
            }
            next.performClick();
            idle();
        }
        follow();
        if (!(current instanceof LoginActivity)) {
            return;
        }
        waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() instanceof GLoginDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView()
                        .findViewById(R.id.gl_btn_login_submit) != null);
        if (phone.isEmpty() || password.isEmpty()) {
            return;
        }
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.gl_edit_login_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.gl_edit_login_pw)).setText(password);
        d.findViewById(R.id.gl_btn_login_submit).performClick();
        System.out.println("logging in as " + phone);
        final Activity login = current;
        waitFor("the page after login", () -> shadowOf(login).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && !(ShadowDialog.getLatestDialog() instanceof GLoginDialog)));
        follow();
        if (current instanceof HomeActivity) {
            final HomeActivity home = (HomeActivity) current;
            waitFor("the device list", () -> {
                View v = home.getSupportFragmentManager().findFragmentByTag("devices") == null ? null
                        : home.getSupportFragmentManager().findFragmentByTag("devices").getView();
                return v != null && shownView(v, R.id.news_title_home) != null;
            });
        }
    }

    /** Opens the activities the current one started, one after another. */
    private void follow() {
        idle();
        Intent next;
        while (current != null && (next = shadowOf(current).getNextStartedActivity()) != null) {
            open(next);
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            current = Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    private void loadSeed(String json) {
        JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
        JsonArray users = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        JsonArray devices = seed.has("devices") ? seed.getAsJsonArray("devices") : new JsonArray();
        JsonArray accounts = seed.has("accounts") ? seed.getAsJsonArray("accounts") : new JsonArray();
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            String accountPhone = a.get("phone").getAsString();
            String accountPassword = a.get("password").getAsString();
            String userId = SignInStub.addAccount("+86-" + accountPhone, accountPassword);
            JsonObject user = a.has("profile") ? a.getAsJsonObject("profile").deepCopy() : new JsonObject();
            user.addProperty("userId", userId);
            users.add(user);
            if (a.has("devices")) {
                for (JsonElement d : a.getAsJsonArray("devices")) {
                    JsonObject device = d.getAsJsonObject().deepCopy();
                    device.addProperty("owner", userId);
                    devices.add(device);
                }
            }
            if (phone.isEmpty() && password.isEmpty()) {
                phone = accountPhone;
                password = accountPassword;
            }
        }
        JsonObject rest = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getKey().equals("accounts")) {
                rest.add(e.getKey(), e.getValue());
            }
        }
        rest.add("users", users);
        rest.add("devices", devices);
        CoreActions.loadSeed(rest.toString());
    }

    // ---- the screen ----

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (text != null && t.getTransformationMethod() != null) {
                // As drawn: a password field shows dots.
                CharSequence shown = t.getTransformationMethod().getTransformation(text, t);
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < shown.length(); i++) {
                    b.append(shown.charAt(i));
                }
                text = b;
            }
            if (text != null && text.length() > 0) {
                out.add(t instanceof EditText ? "[" + text + "]" : text.toString().replace('\n', ' '));
            } else if (t instanceof EditText && t.getHint() != null && t.getHint().length() > 0) {
                out.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen's window, and a shown dialog's window centred over it, into a PNG. */
    private static void screenshot(View screen, View dialog, File png) throws Exception {
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        measure(screen, w, h, View.MeasureSpec.EXACTLY);
        screen.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            // As the window manager sizes a dialog's window: by its layout width, wrapped height.
            int lw = dialog.getRootView().getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : dialog.getRootView().getLayoutParams().width;
            dialog.measure(lw == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
                            : lw > 0 ? View.MeasureSpec.makeMeasureSpec(Math.min(lw, w), View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - dialog.getWidth()) / 2f, (h - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void measure(View v, int w, int h, int mode) {
        if (v.getWidth() == 0 || v.getHeight() == 0 || v.isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
    }

    private static View shownView(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownView(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the main looper ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
