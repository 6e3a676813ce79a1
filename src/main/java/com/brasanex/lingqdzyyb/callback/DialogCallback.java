/*
 * Request callback that shows a progress dialog while a request runs and turns the response body
 * into T. BaseRequest calls onBefore, then onCacheResponse, onResponse or onError on the main
 * thread. The dialog is closed before onResponse, and onError closes it itself.
 */
package com.brasanex.lingqdzyyb.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求时显示加载框的回调，响应内容转换为 T
 */
public abstract class DialogCallback<T> {

    private final Activity activity;
    private final Class<T> clazz;
    private final Type type;
    private final ProgressDialog dialog;

    public DialogCallback(Activity activity, Class<T> clazz, Type type) {
        this.activity = activity;
        this.clazz = clazz;
        this.type = type;
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求中...");
    }

    public void onBefore() {
        // Skips showing the dialog while the activity is finishing, because showing a dialog over
        // a closing window can fail.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void onAfter() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    public T convert(String body) {
        // String requests get the body untouched. Otherwise Gson parses it with type when one is
        // given, which is needed for generic lists, and with clazz when it is not.
        return clazz == String.class ? (T) body : (T) new Gson().fromJson(body, type != null ? type : clazz);
    }

    public abstract void onCacheResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    public abstract void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    /**
     * Dismisses the dialog and shows one fixed network-failure toast, both for transport failures
     * and for replies outside the 2xx range.
     */
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        onAfter();
        Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
