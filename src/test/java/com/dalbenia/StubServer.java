package com.dalbenia;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import com.dalbenia.app.R;
import com.dalbenia.login.LogingActivity;
import com.dalbenia.login.SettingBaseUrlActivity;
import com.dalbenia.model.UserManager;
import com.dalbenia.tools.Validator;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Runs stubs/server.py on a free port of this machine with a fresh copy of its data file. */
public class StubServer extends ExternalResource {
    private Process process;
    public File data;
    public String url;

    @Override
    protected void before() throws Exception {
        // Robolectric starts each test in a new application but keeps static fields: the app's user
        // singleton would go on writing to the previous test's preferences, and a quit of an earlier
        // test would stay on record.
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
        Validator.isQuit = false;
        File root = new File(System.getProperty("user.dir"));
        data = File.createTempFile("stub-data", ".json");
        Files.copy(new File(root, "stubs/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        process = new ProcessBuilder("python3", new File(root, "stubs/server.py").getPath(),
                "--port", "0", "--data", data.getPath()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        url = line.replaceAll(".*(http://\\S+/).*", "$1");
        // The version check's fixed host (and any other outside host) reaches this server as an HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", url.replaceAll(".*:(\\d+)/$", "$1"));
    }

    @Override
    protected void after() {
        process.destroy();
        data.delete();
        for (HttpServer server : others) {
            server.stop(0);
        }
        others.clear();
    }

    private static final List<HttpServer> others = new ArrayList<HttpServer>();

    /**
     * Starts another server of this machine, which answers each path (without its leading slash)
     * with the body that the map gives, and any other path with 404; returns its address.
     */
    public static String answering(final Map<String, String> bodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath().substring(1));
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        others.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Shows the fragment alone in a plain activity of the host. */
    public static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Takes the fragment's view down and builds it again, as coming back from the back stack does. */
    public static void rebuildView(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    /** Volley's dispatcher threads that are alive. */
    public static int volleyThreads() {
        int alive = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                alive++;
            }
        }
        return alive;
    }

    /**
     * Points the app at this server through its own setting screen, as a user would, on a device
     * where the user has granted the app its permissions.
     */
    public void pointAppHere() {
        pointAppAt(url);
    }

    /** The same, for another server of this machine. */
    public static void pointAppAt(String url) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE);
        SettingBaseUrlActivity setting = Robolectric.setupActivity(SettingBaseUrlActivity.class);
        ((EditText) setting.findViewById(R.id.et_base_url_test)).setText(url);
        setting.findViewById(R.id.btn_yes_test).performClick();
    }

    /** Asks the stub directly (not through the app) and returns its JSON answer. */
    public JSONObject call(String method, String path) throws Exception {
        return call(method, path, null);
    }

    /** The same, with a form body. */
    public JSONObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = c.getInputStream().readAllBytes();
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** The stub's record with that id, as its detail endpoint answers. */
    public JSONObject record(int id) throws Exception {
        return call("GET", "api/Bus/GetAlertBusModel/" + id).getJSONObject("data");
    }

    /** Changes the stub's data file (the stub reads it again on its next request). */
    public void edit(Consumer<JSONObject> change) throws Exception {
        JSONObject db = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        change.accept(db);
        Thread.sleep(10);
        Files.write(data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Logs in on the login screen as a user would; returns the screen that the login opened, if any. */
    public static Intent login(String user, String password) throws Exception {
        final LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
        ((EditText) login.findViewById(R.id.userName_edit)).setText(user);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.bt_Login).performClick();
        await(login::isFinishing);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** The host's part of a login: the phone's device id, readable by the app. */
    public static void phone(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** A new file of the host's media store, in the given album folder. */
    public static File mediaFile(String album, String name) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, album);
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        return file;
    }

    /** Idles the main looper for half a second, so that answers on their way arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Idles the main looper until the condition holds (Volley answers arrive there), for 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stub server's answer");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
