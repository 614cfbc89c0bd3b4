/*
 * Stand-in for the Google Maps engine (not rebuilt): the engine comes with the Play services app,
 * which the host lacks. play-services-maps 17.0.0's client asks zzbz for its creator and keeps the
 * one it finds; install() puts this one there. Map views, map fragments, camera updates, bitmap
 * descriptors and the markers, polylines, polygons, circles and overlays of each map are plain
 * objects: a map keeps its camera (Web Mercator over the view's size), its shapes and its listeners,
 * calls the listeners back on the main thread as the engine does, and draws nothing.
 */
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reflective proxy set up by install() answers the maps client's creator calls. Each map view or
 * fragment gets its own MapEngine, kept in a static list, and camera updates become CameraMove
 * functions applied to that engine's camera. An engine answers its map, UI-settings and projection
 * delegates from plain fields, and turns each added shape into a Shape proxy that stores its
 * setter values. It keeps listeners under their setter's name. A camera move changes the camera at
 * once, then posts the listener calls to the main looper, and methods such as clickMarker, dragTo
 * and pinch feed simulated user input through the same paths.
 */
public final class CreatorImpl {
    private static final List<MapEngine> MAPS = new ArrayList<>();
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Markers' delegates (zzt of the client's model package; zzt of this package is the camera-move-started listener). */
    private static final Class<?> MARKER = com.google.android.gms.internal.maps.zzt.class;

    private CreatorImpl() {
    }

    /** Makes this engine the one the maps client uses (its creator field in zzbz). */
    public static void install() {
        try {
            Field field = zzbz.class.getDeclaredField("zzcl");
            field.setAccessible(true);
            field.set(null, proxy(zze.class, CreatorImpl::create));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("maps client without the expected creator field", e);
        }
    }

    /** The maps made so far, oldest first. */
    public static List<MapEngine> maps() {
        return new ArrayList<>(MAPS);
    }

    /** The newest map, or null. */
    public static MapEngine lastMap() {
        return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    private static Object create(Object self, Method m, Object[] a) {
        switch (m.getName()) {
            case "zza":
                // zza(context, options): a map view, opening on the options' camera; zza(resources, version): the engine's start
                if (m.getParameterTypes()[1] == com.google.android.gms.maps.GoogleMapOptions.class) {
                    MapEngine engine = new MapEngine((Context) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                    com.google.android.gms.maps.GoogleMapOptions options = (com.google.android.gms.maps.GoogleMapOptions) a[1];
                    if (options != null && options.getCamera() != null) engine.camera = options.getCamera();
                    return engine.viewDelegate;
                }
                return null;
            case "zzc":
                return new MapEngine((Context) ObjectWrapper.unwrap((IObjectWrapper) a[0])).fragmentDelegate;
            case "zze":
                return proxy(ICameraUpdateFactoryDelegate.class, CreatorImpl::cameraUpdate);
            case "zzf":
                // bitmap descriptors keep what they were made from (resource id, asset, file, hue, bitmap)
                return proxy(com.google.android.gms.internal.maps.zze.class,
                        (s, mm, aa) -> ObjectWrapper.wrap(aa == null || aa.length == 0 ? "defaultMarker" : aa[0]));
            default:
                return defaultValue(m);
        }
    }

    /** A camera update is a change of the camera position, given the map it applies to. */
    public interface CameraMove {
        CameraPosition apply(MapEngine map);
    }

    private static Object cameraUpdate(Object self, Method m, Object[] a) {
        CameraMove move;
        switch (m.getName()) {
            case "zoomIn": move = map -> map.withZoom(map.camera.zoom + 1); break;
            case "zoomOut": move = map -> map.withZoom(map.camera.zoom - 1); break;
            case "zoomTo": move = map -> map.withZoom((Float) a[0]); break;
            case "zoomBy":
            case "zoomByWithFocus": move = map -> map.withZoom(map.camera.zoom + (Float) a[0]); break;
            case "scrollBy": move = map -> {
                Point c = map.toScreen(map.camera.target);
                LatLng target = map.fromScreen(c.x + Math.round((Float) a[0]), c.y + Math.round((Float) a[1]));
                return new CameraPosition(target, map.camera.zoom, map.camera.tilt, map.camera.bearing);
            }; break;
            case "newCameraPosition": move = map -> (CameraPosition) a[0]; break;
            case "newLatLng": move = map -> new CameraPosition((LatLng) a[0], map.camera.zoom, 0, 0); break;
            case "newLatLngZoom": move = map -> new CameraPosition((LatLng) a[0], map.clampZoom((Float) a[1]), 0, 0); break;
            case "newLatLngBounds":
                // The Google Maps SDK throws IllegalStateException when newLatLngBounds without a
                // size is applied before the map has been laid out. Here width() and height() fall
                // back to the display's pixels, so the update applies at any time.
                move = map -> map.fit((LatLngBounds) a[0], map.width(), map.height(), (Integer) a[1]); break;
            case "newLatLngBoundsWithSize":
                move = map -> map.fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]); break;
            default: return defaultValue(m);
        }
        return ObjectWrapper.wrap(move);
    }

    /** One map: its camera, shapes and listeners. */
    public static final class MapEngine {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final View view;
        private final Map<String, Object> settings = new HashMap<>();
        private final Map<String, Object> listeners = new HashMap<>();
        private final List<Shape> shapes = new ArrayList<>();
        private final IGoogleMapDelegate map;
        final IMapViewDelegate viewDelegate;
        final IMapFragmentDelegate fragmentDelegate;
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        private int shapeCount = 0;
        private float minZoom = MIN_ZOOM;
        private float maxZoom = MAX_ZOOM;

        MapEngine(Context context) {
            this.context = context;
            this.view = new View(context);   // the map's surface: takes the room its parent offers
            this.map = proxy(IGoogleMapDelegate.class, this::onMap);
            this.viewDelegate = proxy(IMapViewDelegate.class, this::onHost);
            this.fragmentDelegate = proxy(IMapFragmentDelegate.class, this::onHost);
            MAPS.add(this);
        }

        public CameraPosition cameraPosition() {
            return camera;
        }

        /** The markers on the map (not removed), oldest first. */
        public List<Marker> markers() {
            List<Marker> out = new ArrayList<>();
            for (Shape s : shapes) if (s.kind == MARKER) out.add(new Marker((com.google.android.gms.internal.maps.zzt) s.delegate));
            return out;
        }

        /** The polylines on the map (not removed), oldest first. */
        public List<Polyline> polylines() {
            List<Polyline> out = new ArrayList<>();
            for (Shape s : shapes) {
                if (s.kind == com.google.android.gms.internal.maps.zzz.class) {
                    out.add(new Polyline((com.google.android.gms.internal.maps.zzz) s.delegate));
                }
            }
            return out;
        }

        /** A tap on a marker: its listener decides; unhandled, the camera centres on it and its info window opens. */
        public void clickMarker(Marker marker) {
            for (Shape s : shapes) {
                if (s.kind == MARKER && new Marker((com.google.android.gms.internal.maps.zzt) s.delegate).equals(marker)) {
                    Object l = listeners.get("setOnMarkerClickListener");
                    if (l == null || !call(() -> ((zzar) l).zza((com.google.android.gms.internal.maps.zzt) s.delegate))) {
                        s.values.put("InfoWindowShown", true);
                        move(m -> new CameraPosition(marker.getPosition(), camera.zoom, 0, 0), 1, null);
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("marker not on this map");
        }

        /** A tap on a marker's open info window. */
        public void clickInfoWindow(Marker marker) {
            for (Shape s : shapes) {
                if (s.kind == MARKER && new Marker((com.google.android.gms.internal.maps.zzt) s.delegate).equals(marker)) {
                    Object l = listeners.get("setOnInfoWindowClickListener");
                    if (l != null) call(() -> { ((zzab) l).zze((com.google.android.gms.internal.maps.zzt) s.delegate); return true; });
                    return;
                }
            }
            throw new IllegalArgumentException("marker not on this map");
        }

        /** A long press and drag of a draggable marker to a new position. */
        public void dragMarker(Marker marker, LatLng target) {
            Object l = listeners.get("setOnMarkerDragListener");
            if (!marker.isDraggable()) return;
            for (Shape s : shapes) {
                if (s.kind == MARKER && new Marker((com.google.android.gms.internal.maps.zzt) s.delegate).equals(marker)) {
                    com.google.android.gms.internal.maps.zzt d = (com.google.android.gms.internal.maps.zzt) s.delegate;
                    if (l != null) call(() -> { ((zzat) l).zzb(d); return true; });
                    marker.setPosition(target);
                    if (l != null) call(() -> { ((zzat) l).zzd(d); ((zzat) l).zzc(d); return true; });
                    return;
                }
            }
            throw new IllegalArgumentException("marker not on this map");
        }

        /** A tap on the map, away from any marker. */
        public void clickMap(LatLng point) {
            Object l = listeners.get("setOnMapClickListener");
            if (l != null) call(() -> { ((zzaj) l).onMapClick(point); return true; });
        }

        /** A drag of the map by the user to a new centre. */
        public void dragTo(LatLng target) {
            move(m -> new CameraPosition(target, camera.zoom, 0, 0), 1, null);
        }

        /** A pinch of the map by the user: zoom levels in (negative: out). */
        public void pinch(float zoomLevels) {
            move(m -> withZoom(camera.zoom + zoomLevels), 1, null);
        }

        private Object onHost(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "getMap": return map;
                case "getView":
                case "onCreateView": return ObjectWrapper.wrap(view);
                case "getMapAsync":
                    main.post(() -> call(() -> { ((zzap) a[0]).zza(map); return true; }));
                    return null;
                case "isReady": return true;
                default: return defaultValue(m);
            }
        }

        private Object onMap(Object self, Method m, Object[] a) {
            String name = m.getName();
            switch (name) {
                case "getCameraPosition": return camera;
                case "getMinZoomLevel": return minZoom;
                case "getMaxZoomLevel": return maxZoom;
                case "setMinZoomPreference": minZoom = (Float) a[0]; return null;
                case "setMaxZoomPreference": maxZoom = (Float) a[0]; return null;
                case "resetMinMaxZoomPreference": minZoom = MIN_ZOOM; maxZoom = MAX_ZOOM; return null;
                case "moveCamera": move((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) a[0]), 3, null); return null;
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // The Google Maps SDK animates over time, calling the camera-move listener
                    // repeatedly and honouring a given duration. Here the camera jumps at once,
                    // any duration argument is ignored, and each listener runs a single time.
                    move((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) a[0]), 3, a[a.length - 1] instanceof zzc ? (zzc) a[a.length - 1] : null);
                    return null;
                case "addMarker": return add(MARKER, "m", a[0]);
                case "addPolyline": return add(com.google.android.gms.internal.maps.zzz.class, "pl", a[0]);
                case "addPolygon": return add(com.google.android.gms.internal.maps.zzw.class, "pg", a[0]);
                case "addCircle": return add(com.google.android.gms.internal.maps.zzh.class, "ci", a[0]);
                case "addGroundOverlay": return add(com.google.android.gms.internal.maps.zzk.class, "go", a[0]);
                case "addTileOverlay": return add(com.google.android.gms.internal.maps.zzac.class, "to", a[0]);
                case "clear": shapes.clear(); return null;
                case "getUiSettings": return proxy(IUiSettingsDelegate.class, this::onSettings);
                case "getProjection": return proxy(IProjectionDelegate.class, this::onProjection);
                case "getMapAsync":
                    main.post(() -> call(() -> { ((zzap) a[0]).zza(map); return true; }));
                    return null;
                case "setOnMapLoadedCallback":
                    // The Google Maps SDK calls this back once the map has finished rendering.
                    // Here nothing renders, so the callback is posted straight away.
                    if (a[0] != null) main.post(() -> call(() -> { ((zzal) a[0]).onMapLoaded(); return true; }));
                    return null;
                // The Google Maps SDK returns false when the style cannot be parsed. Here any
                // style, even an invalid one, gives true and changes nothing.
                case "setMapStyle": return true;
                // The Google Maps SDK gives the my-location layer's fix while that layer is on;
                // here no fix exists, so this always returns null.
                case "getMyLocation": return null;
                default:
                    if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter") || name.equals("setLocationSource")) {
                        listeners.put(name, a[0]);
                        return null;
                    }
                    return property(settings, null, m, a);
            }
        }

        private Object onSettings(Object self, Method m, Object[] a) {
            String name = m.getName();
            // gestures, compass, location button and toolbar are on until turned off; zoom controls off
            if (!name.startsWith("set") && !settings.containsKey("ui" + name.substring(2))) {
                return !name.equals("isZoomControlsEnabled");
            }
            if (name.startsWith("set")) settings.put("ui" + name.substring(3), a[0]);
            return name.startsWith("set") ? null : settings.get("ui" + name.substring(2));
        }

        private Object onProjection(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "fromScreenLocation": {
                    Point p = (Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return fromScreen(p.x, p.y);
                }
                case "toScreenLocation": return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
                case "getVisibleRegion": {
                    int w = width(), h = height();
                    LatLng farLeft = fromScreen(0, 0), farRight = fromScreen(w, 0);
                    LatLng nearLeft = fromScreen(0, h), nearRight = fromScreen(w, h);
                    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
                }
                default: return defaultValue(m);
            }
        }

        private Object add(Class<?> kind, String prefix, Object options) {
            Shape shape = new Shape(this, kind, prefix + shapeCount++, options);
            shapes.add(shape);
            return shape.delegate;
        }

        /** Moves the camera as the engine does: move started, move, change, then idle, each posted. */
        private void move(CameraMove move, int reason, zzc callback) {
            camera = move.apply(this);
            final CameraPosition position = camera;
            main.post(() -> {
                Object started = listeners.get("setOnCameraMoveStartedListener");
                if (started != null) call(() -> { ((zzt) started).onCameraMoveStarted(reason); return true; });
                Object moving = listeners.get("setOnCameraMoveListener");
                if (moving != null) call(() -> { ((zzr) moving).onCameraMove(); return true; });
                Object change = listeners.get("setOnCameraChangeListener");
                if (change != null) call(() -> { ((zzl) change).onCameraChange(position); return true; });
                // Only onFinish is called here. The Google Maps SDK calls onCancel instead when an
                // animation is interrupted, which cannot happen here because every move is
                // instant.
                if (callback != null) call(() -> { callback.onFinish(); return true; });
                Object idle = listeners.get("setOnCameraIdleListener");
                if (idle != null) call(() -> { ((zzn) idle).onCameraIdle(); return true; });
            });
        }

        int width() {
            int w = view.getWidth();
            return w > 0 ? w : context.getResources().getDisplayMetrics().widthPixels;
        }

        int height() {
            int h = view.getHeight();
            return h > 0 ? h : context.getResources().getDisplayMetrics().heightPixels;
        }

        float clampZoom(float zoom) {
            return Math.max(minZoom, Math.min(maxZoom, zoom));
        }

        CameraPosition withZoom(float zoom) {
            return new CameraPosition(camera.target, clampZoom(zoom), camera.tilt, camera.bearing);
        }

        /** The world's size in pixels at a zoom: 256 dp tiles, doubling with each zoom level. */
        private double worldSize(float zoom) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return 256.0 * metrics.density * Math.pow(2, zoom);
        }

        private static double mercatorX(double lng) {
            return (lng + 180.0) / 360.0;
        }

        private static double mercatorY(double lat) {
            double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        /** The map's surface view (where a finger taps it). */
        public View surface() {
            return view;
        }

        /** Where the point shows on the map's surface, in its pixels. */
        public Point toScreen(LatLng point) {
            double world = worldSize(camera.zoom);
            double dx = (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * world;
            double dy = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world;
            return new Point((int) Math.round(width() / 2.0 + dx), (int) Math.round(height() / 2.0 + dy));
        }

        LatLng fromScreen(int x, int y) {
            double world = worldSize(camera.zoom);
            double mx = mercatorX(camera.target.longitude) + (x - width() / 2.0) / world;
            double my = mercatorY(camera.target.latitude) + (y - height() / 2.0) / world;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
            return new LatLng(lat, mx * 360.0 - 180.0);
        }

        /** The camera that shows the bounds in a w×h area with the padding on each side. */
        CameraPosition fit(LatLngBounds bounds, int w, int h, int padding) {
            double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
            double spanY = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
            double base = worldSize(0);
            double zx = spanX > 0 ? Math.log(Math.max(1, w - 2 * padding) / (spanX * base)) / Math.log(2) : maxZoom;
            double zy = spanY > 0 ? Math.log(Math.max(1, h - 2 * padding) / (spanY * base)) / Math.log(2) : maxZoom;
            return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zx, zy)), 0, 0);
        }
    }

    /** A marker, polyline, polygon, circle or overlay: the values of its options and its setters. */
    private static final class Shape implements InvocationHandler {
        final MapEngine map;
        final Class<?> kind;
        final String id;
        final Object options;
        final Map<String, Object> values = new HashMap<>();
        final Object delegate;

        Shape(MapEngine map, Class<?> kind, String id, Object options) {
            this.map = map;
            this.kind = kind;
            this.id = id;
            this.options = options;
            this.delegate = proxy(kind, this);
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            String name = m.getName();
            Class<?>[] p = m.getParameterTypes();
            if (name.equals("remove")) { map.shapes.remove(this); return null; }
            if (name.equals("getId")) return id;
            if (p.length == 1 && p[0] == kind) return a[0] == self;               // equality of two delegates
            if (p.length == 0 && m.getReturnType() == int.class && name.startsWith("zz")) return System.identityHashCode(this);
            if (name.equals("zze") && p.length == 1 && p[0] == IObjectWrapper.class) { values.put("Tag", a[0]); return null; }
            if (p.length == 0 && m.getReturnType() == IObjectWrapper.class) {
                Object tag = values.get("Tag");
                return tag != null ? tag : ObjectWrapper.wrap(null);
            }
            if (p.length == 1 && p[0] == IObjectWrapper.class) { values.put("Icon", a[0]); return null; }
            if (name.equals("showInfoWindow")) { values.put("InfoWindowShown", true); return null; }
            if (name.equals("hideInfoWindow")) { values.put("InfoWindowShown", false); return null; }
            return property(values, options, m, a);
        }
    }

    /** Setters keep their value; getters give it back, else the options' value, else the type's default. */
    private static Object property(Map<String, Object> values, Object options, Method m, Object[] a) {
        String name = m.getName();
        String prop = name.startsWith("set") || name.startsWith("get") ? name.substring(3)
                : name.startsWith("is") ? name.substring(2) : null;
        if (prop == null) return defaultValue(m);
        if (name.startsWith("set")) {
            values.put(prop, a.length == 1 ? a[0] : a);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
        if (values.containsKey(prop)) return values.get(prop);
        if (options != null) {
            for (String getter : new String[] {"get" + prop, "is" + prop}) {
                try {
                    return options.getClass().getMethod(getter).invoke(options);
                } catch (ReflectiveOperationException ignored) {
                    // the options have no such value
                }
            }
        }
        return defaultValue(m);
    }

    private static Object defaultValue(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0.0;
        if (t == long.class) return 0L;
        return null;
    }

    private interface Call {
        boolean run() throws Exception;
    }

    private static boolean call(Call call) {
        try {
            return call.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return self == a[0];
                    case "hashCode": return System.identityHashCode(self);
                    default: return type.getSimpleName() + "@stand-in";
                }
            }
            return handler.invoke(self, m, a == null ? new Object[0] : a);
        });
    }
}
