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
import android.widget.AdapterView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running a program under Robolectric: starts its stand-in servers, launches its
 * launcher activity, follows the activities it starts and finishes (handing results back), and acts on
 * the front screen (the showing dialog, else the top activity) by view id name.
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

    /** The shown view with that id name on the front screen; fails when there is none. */
    public View find(String idName) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = res.getIdentifier(idName, "id", "android");   // e.g. an alert dialog's button1
        View v = id == 0 ? null : find(root(), id);
        if (v == null) throw new IllegalStateException("no view '" + idName + "' on " + front().getClass().getSimpleName() + "\n" + tree());
        return v;
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Starts an activity from the front screen, as a screen of the program would. */
    public Host launch(Intent intent) {
        front().startActivity(intent);
        return settle(500);
    }

    public Host click(String idName) {
        return click(idName, 0);
    }

    /** A click on the n-th (0 first) shown view with that id name, where several share it (e.g. tabs). */
    public Host click(String idName, int n) {
        List<View> all = new ArrayList<>();
        collect(root(), find(idName).getId(), all);
        View v = all.get(n);
        if (!v.performClick()) v.callOnClick();
        return settle(1000);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    public Host type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return settle(100);
    }

    /** The keyboard's action key (the field's imeOptions action, e.g. search) on a text field. */
    public Host submit(String idName) {
        TextView v = (TextView) find(idName);
        v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle(1000);
    }

    public Host row(String idName, int position) {
        View v = find(idName);
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            ((androidx.recyclerview.widget.RecyclerView) v).findViewHolderForAdapterPosition(position).itemView.performClick();
            return settle(1000);
        }
        AdapterView<?> list = (AdapterView<?>) v;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return settle(1000);
    }

    /** Taps the marker of the title on the last map the maps engine stand-in made. */
    /** A tap on the marker with that title (an untitled one by its number, 0 first) of the last map shown. */
    public Host marker(String title) {
        CreatorImpl.lastMap().clickMarker(markerOf(title));
        return settle(1000);
    }

    /** A tap on the info window of that marker. */
    public Host window(String title) {
        CreatorImpl.lastMap().clickInfoWindow(markerOf(title));
        return settle(1000);
    }

    /** A drag of that marker to LAT,LON. */
    public Host drag(String title, String latLon) {
        String[] p = latLon.split(",");
        CreatorImpl.lastMap().dragMarker(markerOf(title), new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())));
        return settle(1000);
    }

    private com.google.android.gms.maps.model.Marker markerOf(String title) {
        java.util.List<com.google.android.gms.maps.model.Marker> markers = CreatorImpl.lastMap().markers();
        for (com.google.android.gms.maps.model.Marker m : markers) if (title.equals(m.getTitle())) return m;
        if (title.matches("\\d+") && Integer.parseInt(title) < markers.size()) return markers.get(Integer.parseInt(title));
        throw new AssertionError("no marker " + title + "\n" + tree());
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
        } while (System.currentTimeMillis() < end);
        follow();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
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
