/*
 * Checks how the app reports network results. A refusal from the server shows the server's own
 * message, and a failed connection shows a generic one. With FIRST_CACHE_THEN_REQUEST, a cached
 * body is delivered before the fresh one. The callbacks record their calls in order so the
 * sequence can be compared in one assertion.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brasanex.lingqdzyyb.activity.BillDetailActivity;
import com.brasanex.lingqdzyyb.activity.MainActivity;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {

    @Test
    public void refusedAnswerShowsTheServersMessage() {
        // No bill with id 999 exists, so StubServer answers with a refusal status and the message
        // "账单不存在", which the toast repeats.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("id", 999);
        Robolectric.buildActivity(BillDetailActivity.class, intent).setup();
        settle();
        assertEquals("账单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        login();
        // The login happens before the server is stopped. The requests made at start-up then fail
        // to connect and reach onError.
        stub.stop();
        start();
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedAnswerComesBeforeTheFreshOne() throws Exception {
        MainActivity main = start();
        final List<String> seen = new ArrayList<>();
        DialogCallback<String> callback = new DialogCallback<String>(main, String.class, null) {
            @Override
            public void onCacheResponse(boolean isFromCache, String s, Request request, Response response) {
                seen.add("cache " + isFromCache + " " + s.contains("\"tnums\":1"));
            }

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                seen.add("fresh " + isFromCache + " " + s.contains("\"tnums\":1"));
            }
        };
        // The first call has nothing cached, so it yields only a fresh answer, and with no bills
        // yet tnums is not 1.
        OkHttpUtils.get("https://api.service.example/api/bill/list").cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(callback);
        settle();
        addBill("房贷", "100", 1, 1, "2030-01-01");
        // The second call first gets the cached body from the first call, still without the new
        // bill, then a fresh body that includes it.
        OkHttpUtils.get("https://api.service.example/api/bill/list").cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(callback);
        settle();
        assertEquals(Arrays.asList("fresh false false", "cache true false", "fresh false true"), seen);
    }
}
