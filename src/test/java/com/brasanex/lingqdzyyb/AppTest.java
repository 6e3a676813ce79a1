/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer on a free local
 * port, unless api.server was already set, and publishes the URL in that property. It also clears
 * the static customer and the HTTP cache so one test cannot leak into the next. settle and waitFor
 * pump the main looper while OkHttp finishes its calls. call and the helpers built on it reach the
 * server directly, without going through any screen.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasanex.lingqdzyyb.activity.MainActivity;
import com.brasanex.lingqdzyyb.bean.CustomerDTO;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** Points the app at the server stand-in with the api.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A stand-in started by hand, given as -Dapi.server=...; otherwise each test starts its own. */
    private static final String GIVEN = System.getProperty("api.server");

    /**
     * Null when a server URL was given from outside. In that case stopStub leaves the server and
     * the property alone.
     */
    protected StubServer stub;
    protected String server = GIVEN;

    @Before
    public void startStub() throws IOException {
        // Port 0 lets the OS choose a free port, which port() then reads back, so no fixed port is
        // needed.
        if (GIVEN == null) {
            stub = new StubServer(0);
            server = "http://127.0.0.1:" + stub.port();
            System.setProperty("api.server", server);
        }
        // GloData and OkHttpUtils.cache are static and outlive a test, so both are reset before
        // every test.
        GloData.setCustomerDTO(null);
        OkHttpUtils.cache.clear();
    }

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
            System.clearProperty("api.server");
        }
    }

    /** Runs the main looper until no request is in flight and every answer has been handed on. */
    protected static void settle() {
        waitFor(() -> OkHttpUtils.client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Polls up to 500 times, 10 ms apart. The condition must hold after two idles in a row,
     * because running the tasks posted to the looper can start new work.
     */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.getAsBoolean()) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when the condition never held twice running, after about five seconds of
        // sleeping.
        fail("timed out");
    }

    /** Calls the stand-in directly, as another client would, and returns its "data". */
    protected JSONObject call(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name/value pairs in turn, so an odd count throws on the missing value.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server + path).post(body.build()).build();
        // Runs synchronously on the test thread, not through the looper. It returns the whole
        // response object, and callers read "data" from it themselves.
        return new JSONObject(OkHttpUtils.client.newCall(request).execute().body().string());
    }

    protected int addBill(String name, String amount, int cycles, int periods, String date) throws Exception {
        // Returns the new bill's id. In StubServer, cycles 0 makes a bill with a single instalment
        // whatever periods says.
        return call("/api/bill/add", "name", name, "pdamount", amount, "type", "2", "cycles", "" + cycles,
                "periods", "" + periods, "repdateStr", date).getInt("data");
    }

    /** Signs in at the stand-in and sets the customer it answers, as LoginActivity does. */
    protected void login() throws Exception {
        // Always the same phone, so repeated logins against one server instance get the same
        // customer record.
        JSONObject data = call("/api/customer/login", "phone", "13800000000", "password", "secret").getJSONObject("data");
        GloData.setCustomerDTO(new Gson().fromJson(data.toString(), CustomerDTO.class));
    }

    protected MainActivity start() {
        // setup runs the activity through create, start and resume. settle then waits for any
        // requests those steps started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Starts the app and switches to one of its tabs. */
    protected MainActivity startOn(int tab) {
        MainActivity main = start();
        // tab is the id of a tab view. The click is followed by settle because switching tabs can
        // load data.
        main.findViewById(tab).performClick();
        settle();
        return main;
    }
}
