// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host: the interactive session that Main runs through JUnit (not a test). It launches the manifest's launcher
 * activity, then reads commands from standard input, one a line; the activity on top of the stack is the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    static final String HELP = "commands: show | tap <id or text> | type <id> <text> | pick <id> <row> | back"
            + " | wait [seconds] | shot <file.png> | quit";

    private static class Screen {
        ActivityController<? extends Activity> c;
        Intent intent;
        int requestCode;
        boolean paused;
    }

    private final List<Screen> stack = new ArrayList<>(); // the top is the last
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity shown;

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println(HELP);
        // the device is on Wi-Fi (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        open(main.setClassName(app, launcher.activityInfo.name), -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            String[] w = (line.trim() + " ").split(" ", 2);
            String arg = w[1].trim(), first = (arg + " ").split(" ", 2)[0], rest = (arg + " ").split(" ", 2)[1].trim();
            try {
                switch (w[0]) {
                    case "show": show(); break;
                    case "tap": System.out.println(find(arg).performClick() ? "clicked" : "tapped (no click listener)"); break;
                    case "type": type((TextView) find(first), rest); break;
                    case "pick": pick((AdapterView<?>) find(first), Integer.parseInt(rest)); break;
                    case "back": back(); break;
                    case "wait": Host.waitFor(() -> false, arg.isEmpty() ? 2 : Double.parseDouble(arg)); break;
                    case "shot": shot(arg); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println(HELP);
                }
                settle();
            } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("error: " + e);
            }
        }
    }

    private Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get(); }

    private static String name(Object o) { return o.getClass().getName().replace("com.garrilor.android.", ""); }

    /** An activity that was started becomes the screen; the one below pauses. */
    private void open(Intent intent, int requestCode) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName))) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent);
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
            stack.get(stack.size() - 1).c.pause();
            stack.get(stack.size() - 1).paused = true;
        }
        stack.add(s);
        s.c.setup();
    }

    /** Idles a little, follows started activities and services, drops finished activities (their results go below). */
    private void settle() throws Exception {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            Host.waitFor(() -> false, 0.2);
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
                open(next.intent, next.requestCode);
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            ResolveInfo rs = service == null ? null : app.getPackageManager().resolveService(service, 0);
            if (rs != null) {
                System.out.println("service: " + rs.serviceInfo.name);
                Robolectric.buildService(Class.forName(rs.serviceInfo.name).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                // a tab that finishes finishes its TabActivity (Robolectric's finish() only marks the tab)
                Activity tab = s.c.get() instanceof ActivityGroup ? ((ActivityGroup) s.c.get()).getCurrentActivity() : null;
                if (tab != null && tab.isFinishing() && !s.c.get().isFinishing()) s.c.get().finishFromChild(tab);
                if (!s.c.get().isFinishing()) continue;
                stack.remove(i);
                if (!s.paused) s.c.pause();
                if (i > 0 && s.requestCode >= 0) { // the result goes to the caller: in a TabActivity, its current tab
                    Activity caller = stack.get(i - 1).c.get();
                    if (caller instanceof ActivityGroup && ((ActivityGroup) caller).getCurrentActivity() != null)
                        caller = ((ActivityGroup) caller).getCurrentActivity();
                    shadowOf(caller).receiveResult(s.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
                }
                s.c.stop().destroy();
                changed = true;
            }
            if (!stack.isEmpty() && stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).c.resume();
                stack.get(stack.size() - 1).paused = false;
            }
        }
        if (top() != shown) System.out.println("screen: " + ((shown = top()) == null ? "none (the app has ended)" : name(shown)));
    }

    /** The open dialogs, the latest first. */
    private static List<Dialog> dialogs() {
        List<Dialog> ds = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) ds.add(d);
        Collections.reverse(ds);
        return ds;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAndroidId(View v) { return "android".equals(v.getResources().getResourcePackageName(v.getId())); }

    private static String text(View v) {
        if (!(v instanceof TextView)) return null;
        TextView t = (TextView) v;
        String s = t.getText().length() == 0 && t.getHint() != null ? "(hint: " + t.getHint() + ")" : t.getText().toString();
        return s.isEmpty() ? null : s.replace("\n", "\\n");
    }

    /** A shown view by id name, or else by its text; dialogs first. */
    private View find(String name) {
        for (View root : roots()) {
            View v = find(root, name);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no shown view " + name);
    }

    private static View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (name.equals(idName(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        return null;
    }

    private void show() {
        Activity a = top();
        System.out.println("activity: " + name(a) + (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null
                ? " (tab: " + name(((ActivityGroup) a).getCurrentActivity()) + ")" : ""));
        walk(a.getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            System.out.println("dialog: " + name(d));
            walk(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v), text = text(v);
        // the framework's own layout ids (content, parentPanel...) only when the view can be tapped
        if (text != null || v instanceof AdapterView || id != null && (v.isClickable() || !isAndroidId(v)))
            System.out.println(indent + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
                    + (v instanceof Checkable ? ((Checkable) v).isChecked() ? " [x]" : " [ ]" : "")
                    + (v instanceof AdapterView ? " rows=" + ((AdapterView<?>) v).getCount() : "")
                    + (text == null ? "" : " \"" + text + "\""));
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g instanceof AdapterView) System.out.println(indent + "  row " + ((AdapterView<?>) g).getPositionForView(g.getChildAt(i)));
            walk(g.getChildAt(i), g instanceof AdapterView ? indent + "    " : indent);
        }
    }

    private static void pick(AdapterView<?> list, int row) {
        if (list instanceof AbsSpinner) list.setSelection(row);
        else list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
    }

    /** The back key goes to an open dialog, else to the screen (in a TabActivity, to its current tab). */
    /** As a person does: into the field (it takes the focus), then the text. */
    private void type(TextView v, String text) {
        v.requestFocus();
        v.setText(text);
    }

    private void back() {
        List<Dialog> ds = dialogs();
        if (!ds.isEmpty()) {
            ds.get(0).onBackPressed();
            return;
        }
        Activity a = top();
        if (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) a = ((ActivityGroup) a).getCurrentActivity();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The screen and its open dialogs (centred) as a PNG. */
    private void shot(String file) throws Exception {
        View d = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.draw(canvas);
        List<Dialog> ds = dialogs();
        Collections.reverse(ds);
        for (Dialog g : ds) {
            View v = g.getWindow().getDecorView();
            canvas.save();
            canvas.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
    }
}
