// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Host: the interactive session that Main runs through JUnit (not a test). It launches the manifest's launcher
 * activity, then reads commands from standard input, one a line; the activity on top of the stack is the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: what lies outside it can't be tapped until it scrolls in
public class Session {
    static final String HELP = "commands: show | tap <id or text> | type <id> <text> | pick <id> <row>"
            + " | longpress <id> <row> | enter <id> | choose <file> | back | launch | wait [seconds] | shot <file.png> | quit";

    private static class Screen {
        ActivityController<? extends Activity> c;
        Intent intent;
        int requestCode;
        boolean paused;
    }

    private final List<Screen> stack = new ArrayList<>(); // the top is the last
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity shown, latest; // latest: the last screen opened, ended or not (started screens are asked of it)
    private Intent asked; // a picture asked of an app outside (the gallery, the crop), and who asked it
    private Activity asker;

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
        // the phone's storage is mounted, and its media scanner leaves a camera's file:// output as it is
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        open(main.setClassName(app, launcher.activityInfo.name), -1);
        settle();
        SecurityManager none = System.getSecurityManager();
        // Here System.exit throws ProcessEnded at the call, so a catch in the app for
        // SecurityException or Exception carries on; on a device the process ends there.
        System.setSecurityManager(new SecurityManager() { // the app's System.exit ends its process, not the phone
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new ProcessEnded(); }
        });
        try {
            commands(main);
        } finally {
            System.setSecurityManager(none);
        }
    }

    private void commands(Intent main) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = (line.trim() + " ").split(" ", 2);
            String arg = w[1].trim(), first = (arg + " ").split(" ", 2)[0], rest = (arg + " ").split(" ", 2)[1].trim();
            if (stack.isEmpty() && !w[0].matches("launch|wait|quit|")) {
                System.out.println("the app has ended: launch starts it");
                continue;
            }
            try {
                switch (w[0]) {
                    case "show": show(); break;
                    case "tap": System.out.println(tap(find(arg))); break;
                    case "type": type((TextView) find(first), rest); break;
                    case "pick": pick((AdapterView<?>) find(first), Integer.parseInt(rest)); break;
                    case "longpress": longpress((AdapterView<?>) find(first), Integer.parseInt(rest)); break;
                    case "enter": enter((TextView) find(arg)); break;
                    case "choose": choose(new File(arg).getAbsoluteFile()); break;
                    case "back": back(); break;
                    case "launch": if (stack.isEmpty()) open(new Intent(main), -1); break; // the app's icon: a running app stays as it is
                    case "wait": Host.waitFor(() -> false, arg.isEmpty() ? 2 : Double.parseDouble(arg)); break;
                    case "shot": shot(arg); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println(HELP);
                }
                settle();
            } catch (ProcessEnded e) { // its screens are gone with it; its stored data stay
                System.out.println(e.getMessage());
                for (Screen s : stack) s.c.get().finish();
                settle();
            } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("error: " + e);
            }
        }
    }

    /** The app called System.exit. */
    private static class ProcessEnded extends SecurityException {
        ProcessEnded() { super("the app's process has ended (System.exit)"); }
    }

    private Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get(); }

    private static String name(Object o) { return o.getClass().getName().replace("com.garrilor.android.", ""); }

    /** Where keys and results go: in a TabActivity, to its current tab. */
    private static Activity current(Activity a) {
        return a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null ? ((ActivityGroup) a).getCurrentActivity() : a;
    }

    /** An activity that was started becomes the screen; the one below pauses. */
    private void open(Intent intent, int requestCode) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        // An intent for another app starts nothing here and the app gets no error; on a device
        // that app opens, or startActivity throws ActivityNotFoundException when nothing matches.
        if (intent.getComponent() == null && (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName))) {
            System.out.println("started outside the app: " + intent);
            if (requestCode >= 0) {
                asked = intent;
                asker = current(top());
            }
            return;
        }
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent);
        // The screen below is only paused, never stopped, until it is removed; on a device a
        // screen covered by a full-screen one also gets onStop, and onRestart and onStart on
        // coming back.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
            stack.get(stack.size() - 1).c.pause();
            stack.get(stack.size() - 1).paused = true;
        }
        stack.add(s);
        latest = s.c.get();
        s.c.setup();
    }

    /** Idles a little, follows started activities and services, drops finished activities (their results go below). */
    private void settle() throws Exception {
        for (boolean changed = true; changed; ) { // a screen that ends at its start may have started the next
            Host.waitFor(() -> false, 0.2);
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(latest).getNextStartedActivityForResult();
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
                if (i > 0 && s.requestCode >= 0) // the result goes to the caller: in a TabActivity, its current tab
                    shadowOf(current(stack.get(i - 1).c.get())).receiveResult(s.intent, shadowOf(s.c.get()).getResultCode(),
                            shadowOf(s.c.get()).getResultIntent());
                s.c.stop().destroy();
                changed = true;
            }
            if (!stack.isEmpty() && stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).c.resume();
                stack.get(stack.size() - 1).paused = false;
            }
        }
        if (!stack.isEmpty()) { // a frame is drawn, as on a device: a scroll that runs while drawing (a pager's page) ends
            View d = top().getWindow().getDecorView();
            if (d.getWidth() > 0 && d.getHeight() > 0) d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        if (top() != shown) System.out.println("screen: " + ((shown = top()) == null ? "none (the app has ended)" : name(shown)));
    }

    /** Whether a window of this context shows: a dialog or popup of a screen below, or of one that has ended, doesn't. */
    private boolean onScreen(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == top() || ((Activity) c).getParent() == top() && c == current(top());
    }

    /** The open dialog of a window, or null for a popup. */
    private static Dialog dialog(View window) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.getWindow().getDecorView() == window) return d;
        return null;
    }

    /** The windows over the screen, open dialogs and shown popups, the latest first. */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"), ws = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            View w = all.get(i);
            Dialog d = dialog(w);
            if (d != null ? onScreen(d.getContext()) : w.getClass().getName().startsWith(PopupWindow.class.getName() + "$") && onScreen(w.getContext()))
                ws.add(w);
        }
        return ws;
    }

    private List<View> roots() {
        List<View> roots = windows();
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
        if (v instanceof ImageView && v.getContentDescription() != null) return v.getContentDescription().toString(); // its word
        if (!(v instanceof TextView)) return null;
        TextView t = (TextView) v;
        String s = t.getText().length() == 0 && t.getHint() != null ? "(hint: " + t.getHint() + ")" : t.getText().toString();
        return s.isEmpty() ? null : s.replace("\n", "\\n");
    }

    /**
     * A view that a finger reaches, by id name or else by its text (a button before a title): dialogs and popups
     * first, then the screen, scrolled to the view; then the rows of its lists further down.
     */
    private View find(String name) {
        Predicate<View> named = v -> name.equals(idName(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())
                || v instanceof ImageView && name.equals(text(v));
        for (View root : roots()) {
            View v = reached(find(root, named));
            if (v != null) return v;
        }
        for (View root : roots())
            for (View list : find(root, v -> v instanceof AbsListView)) {
                if (reached(Collections.singletonList(list)) == null) continue;
                AbsListView l = (AbsListView) list;
                int was = l.getFirstVisiblePosition();
                for (int p = l.getLastVisiblePosition() + 1; p > 0 && p < l.getCount(); p = l.getLastVisiblePosition() + 1) {
                    layout(l, p);
                    List<View> rows = find(l, named);
                    Host.waitFor(() -> rows.isEmpty() || reached(rows) != null, 1); // a row that slides in settles
                    View v = reached(rows);
                    if (v != null) return v;
                }
                layout(l, was); // not there: the list goes back
            }
        throw new IllegalArgumentException("no shown view " + name);
    }

    /** The shown views of a tree that match, in its order, clickable ones first. */
    private static List<View> find(View v, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return found;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), match));
        found.sort(Comparator.comparing(f -> !f.isClickable()));
        return found;
    }

    /** The first view that is on the screen, or comes onto it when its scrolling parents scroll (not another page of a pager). */
    private static View reached(List<View> views) {
        Rect r = new Rect();
        for (View v : views) {
            if (!v.getGlobalVisibleRect(r)) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (v.getGlobalVisibleRect(r)) return v;
        }
        return null;
    }

    /** As a finger scrolls: the row comes into the part shown, and the list lays out its rows there. */
    private static void scroll(AdapterView<?> list, int row) {
        if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) layout(list, row);
    }

    private static void layout(AdapterView<?> list, int row) {
        list.setSelection(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private void show() {
        Activity a = top();
        System.out.println("activity: " + name(a) + (current(a) != a ? " (tab: " + name(current(a)) + ")" : ""));
        walk(a.getWindow().getDecorView(), "  ");
        for (View w : windows()) {
            System.out.println(dialog(w) != null ? "dialog: " + name(dialog(w)) : "popup:");
            walk(w, "  ");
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
        else {
            scroll(list, row);
            list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        }
    }

    /** A finger's tap: on a link in the text, else on the view or its nearest clickable parent (in a list, its row). */
    private static String tap(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        ClickableSpan[] links = t instanceof Spanned && ((TextView) v).getMovementMethod() instanceof LinkMovementMethod
                ? ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(v);
            return "clicked the link";
        }
        for (; !v.isClickable(); v = (View) v.getParent()) {
            if (v instanceof ViewGroup && ((ViewGroup) v).onInterceptTouchEvent(touch(v, MotionEvent.ACTION_DOWN))) {
                v.dispatchTouchEvent(touch(v, MotionEvent.ACTION_DOWN)); // it takes its children's touches: a finger's touch
                v.dispatchTouchEvent(touch(v, MotionEvent.ACTION_UP));
                return "touched";
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                return list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v))) ? "clicked" : "tapped (no click listener)";
            }
            if (!(v.getParent() instanceof View)) return "tapped (no click listener)";
        }
        // The click listener is called directly, with no touch events, so touch listeners and
        // pressed states don't run, unlike a finger on a device.
        return v.performClick() ? "clicked" : "tapped (no click listener)";
    }

    /** A touch at the middle of the view. */
    private static MotionEvent touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
    }

    /** A long press on a list's row. */
    private static void longpress(AdapterView<?> list, int row) {
        scroll(list, row);
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        // Only the long-click listener is called; on a device a row with no listener, or one that
        // returns false, can still open its context menu.
        System.out.println(l != null && l.onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row,
                list.getItemIdAtPosition(row)) ? "long-pressed" : "long-pressed (no listener)");
    }

    /** As a person does: into the field (it takes the focus), then the text. */
    private void type(TextView v, String text) {
        v.requestFocus();
        v.setText(text);
        if (v instanceof EditText) ((EditText) v).setSelection(v.length()); // the cursor after the text
    }

    /** The keyboard's action key (search, go, done...) in the field. */
    private static void enter(TextView v) {
        v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /**
     * Hands a picture back as the gallery does (its file), the camera (written to the file asked for), or the crop
     * (the picture at the size asked, as its data).
     */
    private void choose(File file) throws Exception {
        if (asked == null || asker.isFinishing()) throw new IllegalStateException("no screen asked for a picture");
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if ("com.android.camera.action.CROP".equals(asked.getAction())) {
            Bitmap b = BitmapFactory.decodeFile(file.getPath());
            data.putExtra("data", Bitmap.createScaledBitmap(b, asked.getIntExtra("outputX", b.getWidth()), asked.getIntExtra("outputY", b.getHeight()), true));
        } else if (file.isFile()) data.setData(Uri.fromFile(file));
        else throw new IllegalArgumentException("no file " + file);
        Intent i = asked;
        asked = null;
        shadowOf(asker).receiveResult(i, Activity.RESULT_OK, data);
    }

    /** The back key goes to the latest dialog or popup, else to the screen (in a TabActivity, to its current tab). */
    private void back() {
        List<View> ws = windows();
        if (!ws.isEmpty() && dialog(ws.get(0)) != null) {
            dialog(ws.get(0)).onBackPressed();
            return;
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (ws.isEmpty()) current(top()).dispatchKeyEvent(key);
            else ws.get(0).dispatchKeyEvent(key); // a popup
        }
    }

    /** The screen and its open dialogs (centred) as a PNG. */
    private void shot(String file) throws Exception {
        View d = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.draw(canvas);
        List<View> ws = windows();
        Collections.reverse(ws);
        for (View v : ws) {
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

    /** The phone's media scanner, as far as an app that starts the camera asks it: a file keeps its file:// address. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Gives null, unlike the device's media provider, which gives a cursor for its tables.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
