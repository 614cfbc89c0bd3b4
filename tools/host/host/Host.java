package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running a program under Robolectric: starts its stand-in servers, launches its
 * launcher activity, follows the activities it starts and finishes (handing results back), and acts on
 * the front screen (the showing dialog, else the top activity) as a user's finger, on views named by id
 * name or by their text in quotes.
 */
public class Host implements AutoCloseable {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final AutoCloseable servers;
    private final File outDir;
    private int snapshot = 0;

    private Host(Program program, File outDir) throws Exception {
        this.outDir = outDir;
        // the Google Maps engine stand-in, and the Maps and Play services apps the device has
        CreatorImpl.install();
        PlayServicesDevice.install();
        placeDevice(System.getProperty("location", ""));
        this.servers = program.startServers();
        Class<? extends Activity> launcher = Class.forName(program.launcherActivity).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), program.launcherActivity);
        stack.add(new Entry(Robolectric.buildActivity(launcher, intent).setup(), null, intent, -1));
        settle(500);
    }

    /**
     * The device's location, -Dlocation=LAT,LON: the location permissions are granted and the GPS
     * gives that fix. Without it, the device has no location fix.
     */
    private static void placeDevice(String latLon) {
        if (latLon.isEmpty()) return;
        String[] parts = latLon.split(",");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the named program; snapshots go to outDir (null: none). */
    public static Host start(String program, File outDir) throws Exception {
        return new Host(Program.named(program), outDir);
    }

    public Activity front() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog showing over the front activity, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && owner(d) == front() ? d : null;
    }

    private static Activity owner(Dialog d) {
        if (d.getOwnerActivity() != null) return d.getOwnerActivity();
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /**
     * The shown view on the front screen named by its id name, or by its text in quotes ("E-mail": a
     * text, a field's hint or a description, for views without an id); fails when there is none.
     */
    public View find(String name) {
        return find(name, 0);
    }

    /** The n-th (0 first) shown view of that name, where several share it (e.g. tabs). */
    public View find(String name, int n) {
        List<View> all = new ArrayList<>();
        collect(root(), name, idOf(name), all);
        if (n >= all.size()) throw new IllegalStateException("no view " + name + (n > 0 ? " " + n : "") + " on " + front().getClass().getSimpleName() + "\n" + tree());
        return all.get(n);
    }

    private static int idOf(String name) {
        if (name.startsWith("\"")) return View.NO_ID;
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = res.getIdentifier(name, "id", "android");   // e.g. an alert dialog's button1
        if (id == 0) throw new IllegalArgumentException("no id named " + name);
        return id;
    }

    private static void collect(View v, String name, int id, List<View> out) {
        if (!v.isShown()) return;
        if (id != View.NO_ID ? v.getId() == id : name.equals("\"" + label(v) + "\"")) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, id, out);
    }

    /** What a user reads on the view: its text, else its hint, else its description. */
    private static String label(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        if ((t == null || t.length() == 0) && v instanceof TextView) t = ((TextView) v).getHint();
        if ((t == null || t.length() == 0) && v instanceof TextInputLayout) t = ((TextInputLayout) v).getHint();
        if (t == null || t.length() == 0) t = v.getContentDescription();
        return t == null ? "" : t.toString();
    }

    /** Starts an activity from the front screen, as a screen of the program would. */
    public Host launch(Intent intent) {
        front().startActivity(intent);
        return settle(500);
    }

    public Host click(String name) {
        return click(name, 0);
    }

    /** A finger's tap on the n-th (0 first) shown view of that name. */
    public Host click(String name, int n) {
        tap(find(name, n), name);
        return settle(1000);
    }

    /**
     * A finger's tap at the view's centre: touch down and up, given to the root of its window as the
     * window gets them. Fails, and taps nothing, where the finger would not reach the view: it is
     * disabled, outside the visible window, or under another view that takes the touch. A view that
     * takes no touch itself is tapped through its clickable parent, as a finger's tap is.
     */
    private void tap(View v, String name) {
        lift(v, reach(v, name), MotionEvent.ACTION_UP);
    }

    /** Ends the touch that began with down: the finger lifted (ACTION_UP), or the gesture taken back (ACTION_CANCEL). */
    private static void lift(View v, MotionEvent down, int action) {
        MotionEvent end = MotionEvent.obtain(down.getDownTime(), SystemClock.uptimeMillis(), action, down.getX(), down.getY(), 0);
        v.getRootView().dispatchTouchEvent(end);
        end.recycle();
        down.recycle();
    }

    /** Touches the view's centre down (see tap) and hands back the down event; fails where the finger does not reach it. */
    private MotionEvent reach(View v, String name) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
            throw new AssertionError(name + " is outside the visible window (its centre " + x + "," + y + ", window "
                    + root.getWidth() + "x" + root.getHeight() + ")\n" + tree());
        }
        if (v.isClickable() && !v.isEnabled()) throw new AssertionError(name + " is disabled\n" + tree());
        return press(v, x, y, name, false);
    }

    /**
     * Touches v's window down at x,y and hands back the down event; fails, taking the touch back, where
     * another view than v (or its parents or children) takes the touch, or none does and bare is false.
     */
    private MotionEvent press(View v, int x, int y, String name, boolean bare) {
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        View got = touched(root);
        String fault = got == null ? (bare ? null : name + " takes no tap (neither it nor a parent is clickable)")
                : !got.isEnabled() ? name + (got == v ? "" : "'s clickable parent " + describe(got)) + " is disabled"
                : !isWithin(got, v) && !isWithin(v, got) ? name + " is under " + describe(got) : null;
        if (fault != null) {
            lift(v, down, MotionEvent.ACTION_CANCEL);
            throw new AssertionError(fault + "\n" + tree());
        }
        return down;
    }

    /**
     * A finger's swipe from the view's centre towards left, right, up or down, over half the window (at
     * most to its edge): a pager turns to the next page, a list or scroll view under it scrolls its content.
     */
    public Host swipe(String name, String direction) {
        View v = find(name);
        int dx = "left".equals(direction) ? -1 : "right".equals(direction) ? 1 : 0, dy = "up".equals(direction) ? -1 : "down".equals(direction) ? 1 : 0;
        if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe left, right, up or down, not " + direction);
        MotionEvent down = reach(v, name);
        View root = v.getRootView();
        float x = down.getX(), y = down.getY();
        float w = Math.max(-x, Math.min(root.getWidth() - 1 - x, dx * root.getWidth() / 2f)), h = Math.max(-y, Math.min(root.getHeight() - 1 - y, dy * root.getHeight() / 2f));
        for (int i = 1; i <= 11; i++) {
            MotionEvent e = MotionEvent.obtain(down.getDownTime(), down.getDownTime() + 20 * i, i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + w * Math.min(i, 10) / 10, y + h * Math.min(i, 10) / 10, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        down.recycle();
        return settle(1000);
    }

    /** The view that took the touch going on in that window (the end of the touch target chain), or null. */
    private static View touched(View root) {
        View v = root, next = root;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (next != null) {
                v = next;
                Object target = v instanceof ViewGroup ? first.get(v) : null;
                if (target == null) break;
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                next = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return v == root ? null : v;
    }

    private static boolean isWithin(View v, View ancestor) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == ancestor) return true;
        return false;
    }

    private static String describe(View v) {
        String label = label(v);
        try {
            return v.getClass().getSimpleName() + (v.getId() != View.NO_ID ? " #" + v.getResources().getResourceEntryName(v.getId()) : "")
                    + (label.isEmpty() ? "" : " \"" + label + "\"");
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName() + " \"" + label + "\"";
        }
    }

    /**
     * Types the text into the field as a user does: taps it (a TextInputLayout's field where the layout
     * has the name), then replaces what it holds with the text, key by key.
     */
    public Host type(String name, String text) {
        View v = find(name);
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getEditText() != null) v = ((TextInputLayout) v).getEditText();
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Editable)) {
            throw new AssertionError(name + " is no text field\n" + tree());
        }
        TextView field = (TextView) v;
        Dialog before = dialog();
        Activity screen = front();
        tap(field, name);
        settle(100);
        if (dialog() != before || front() != screen) throw new AssertionError("a tap on " + name + " opened another screen, where the text cannot be typed\n" + tree());
        field.setText("");
        for (int i = 0; i < text.length(); i++) {
            Editable e = (Editable) field.getText();
            int at = Selection.getSelectionEnd(e);
            e.replace(at < 0 ? e.length() : at, at < 0 ? e.length() : at, text.substring(i, i + 1));
        }
        return settle(100);
    }

    /** The keyboard's action key (the field's imeOptions action, e.g. search) on a text field. */
    public Host submit(String name) {
        View found = find(name);
        TextView v = (TextView) (found instanceof TextInputLayout ? ((TextInputLayout) found).getEditText() : found);
        v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle(1000);
    }

    /**
     * A tap on the row at that position of a list (a RecyclerView or a ListView, scrolled to it first), or
     * the pick of a Spinner's item (the spinner is tapped where a finger reaches it; its item is selected).
     */
    public Host row(String name, int position) {
        View v = find(name);
        if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            lift(spinner, reach(spinner, name), MotionEvent.ACTION_CANCEL);   // a finger reaches it; its list is not popped up here
            spinner.setSelection(position);
            return settle(1000);
        }
        View item;
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
            list.scrollToPosition(position);
            settle(200);
            item = list.findViewHolderForAdapterPosition(position).itemView;
        } else {
            AdapterView<?> list = (AdapterView<?>) v;
            list.setSelection(position);
            settle(200);
            item = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        tap(item, name + " row " + position);
        return settle(1000);
    }

    /** A tap on the marker with that title (an untitled one by its number, 0 first) of the last map shown. */
    public Host marker(String title) {
        com.google.android.gms.maps.model.Marker marker = markerOf(title);
        reachMarker(marker, title);
        CreatorImpl.lastMap().clickMarker(marker);
        return settle(1000);
    }

    /**
     * Fails where a finger does not reach the marker: hidden, its map not on the front screen (e.g. under
     * a dialog), the marker outside the map's visible part or under another view that takes the touch.
     */
    private void reachMarker(com.google.android.gms.maps.model.Marker marker, String title) {
        if (!marker.isVisible()) throw new AssertionError("marker " + title + " is hidden\n" + tree());
        View surface = mapSurface();
        android.graphics.Point p = CreatorImpl.lastMap().toScreen(marker.getPosition());
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        Rect seen = new Rect();
        if (!surface.getGlobalVisibleRect(seen) || !seen.contains(at[0] + p.x, at[1] + p.y)) {
            throw new AssertionError("marker " + title + " is outside the map's visible part\n" + tree());
        }
        lift(surface, press(surface, at[0] + p.x, at[1] + p.y, "marker " + title, true), MotionEvent.ACTION_CANCEL);
    }

    /** A tap on the info window of that marker. */
    public Host window(String title) {
        com.google.android.gms.maps.model.Marker marker = markerOf(title);
        reachMarker(marker, title);
        CreatorImpl.lastMap().clickInfoWindow(marker);
        return settle(1000);
    }

    /** A drag of that marker to LAT,LON. */
    public Host drag(String title, String latLon) {
        String[] p = latLon.split(",");
        com.google.android.gms.maps.model.Marker marker = markerOf(title);
        reachMarker(marker, title);
        CreatorImpl.lastMap().dragMarker(marker, new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())));
        return settle(1000);
    }

    /** A pinch on the last map shown: that many zoom levels in (negative: out), where a finger reaches the map. */
    public Host pinch(float zoomLevels) {
        mapSurface();
        CreatorImpl.lastMap().pinch(zoomLevels);
        return settle(1000);
    }

    /** The last map's surface; fails where it is not on the front screen (e.g. under a dialog). */
    private View mapSurface() {
        View surface = CreatorImpl.lastMap().surface();
        if (!surface.isShown() || surface.getRootView() != root()) throw new AssertionError("the map is not on the front screen\n" + tree());
        return surface;
    }

    private com.google.android.gms.maps.model.Marker markerOf(String title) {
        java.util.List<com.google.android.gms.maps.model.Marker> markers = CreatorImpl.lastMap().markers();
        for (com.google.android.gms.maps.model.Marker m : markers) if (title.equals(m.getTitle())) return m;
        if (title.matches("\\d+") && Integer.parseInt(title) < markers.size()) return markers.get(Integer.parseInt(title));
        List<String> titles = new ArrayList<>();
        for (com.google.android.gms.maps.model.Marker m : markers) titles.add(m.getTitle());
        throw new AssertionError("no marker " + title + " (the map's: " + titles + ", camera " + CreatorImpl.lastMap().cameraPosition() + ")\n" + tree());
    }

    public Host back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else front().onBackPressed();
        return settle(1000);
    }

    /** Lets the program run until the condition holds (checked on the main thread), at most timeoutMs. */
    public Host until(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on " + front().getClass().getSimpleName() + "\n" + tree());
            settle(50);
        }
        return this;
    }

    /**
     * Lets the program run for about ms milliseconds: runs the main looper (background work posts its
     * results there), launches the activities it started and drops the ones that finished.
     */
    public Host settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            long before = System.currentTimeMillis();
            if (!follow()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // the main looper's clock keeps pace with the real one, so delayed messages come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, System.currentTimeMillis() - before)));
            drawn(root());
        } while (System.currentTimeMillis() < end);
        follow();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** What drawing the screen does beside the pixels: scrolls under way (a pager's, a scroll view's) move on. */
    private static void drawn(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawn(((ViewGroup) v).getChildAt(i));
    }

    private boolean follow() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        List<Intent> started = new ArrayList<>();
        List<Integer> requestCodes = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent.filterEquals(next)) {
                requestCode = shadowOf(app).getNextStartedActivityForResult().requestCode;
            }
            started.add(0, next);   // Robolectric hands the latest start first: launch them in the order they were started
            requestCodes.add(0, requestCode);
        }
        for (int s = 0; s < started.size(); s++) {
            next = started.get(s);
            int requestCode = requestCodes.get(s);
            if (next.getComponent() == null) continue;   // an outside app (browser, dialer, store): not hosted
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Entry caller = stack.get(stack.size() - 1);
            caller.controller.pause().stop();
            stack.add(new Entry(Robolectric.buildActivity(cls, next).setup(), caller, next, requestCode));
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() || stack.size() == 1 && i == 0) continue;
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
                ShadowActivity s = shadowOf(a);
                shadowOf(e.caller.controller.get()).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
            }
            e.controller.pause().stop().destroy();
            if (wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
            changed = true;
        }
        return changed;
    }

    /** The front screen's view tree: class, id name, text, visibility, enabled. */
    public String tree() {
        StringBuilder sb = new StringBuilder(front().getClass().getName()).append(dialog() != null ? " + dialog" : "").append('\n');
        dump(root(), 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
            else if (((TextView) v).getHint() != null) sb.append(" hint=\"").append(((TextView) v).getHint()).append('"');
        }
        sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.INVISIBLE ? " invisible" : " gone");
        sb.append(v.isEnabled() ? "" : " disabled").append('\n');
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Writes the front screen's tree (and a PNG where Robolectric can draw) as step-NN-label. */
    public Host snapshot(String label) throws IOException {
        if (outDir == null) return this;
        outDir.mkdirs();
        String name = String.format("step-%02d-%s", snapshot++, label.replaceAll("[^A-Za-z0-9_.-]", "_"));
        Files.write(new File(outDir, name + ".txt").toPath(), tree().getBytes(StandardCharsets.UTF_8));
        View root = root();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            try (OutputStream out = new FileOutputStream(new File(outDir, name + ".png"))) {
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (RuntimeException | LinkageError e) {
                new File(outDir, name + ".png").delete();
            }
        }
        return this;
    }

    @Override
    public void close() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
        if (servers != null) servers.close();
    }
}
