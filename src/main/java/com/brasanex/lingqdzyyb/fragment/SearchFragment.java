/*
 * Card screen. It fetches the tag list, selects the first tag and then fetches that tag's cards,
 * filling a horizontal tag strip and a card list. Both requests use DataCallback, which unwraps
 * the statusCode, data and message envelope and passes only data to onData. The view and adapters
 * are built once and kept across onCreateView calls.
 */
package com.brasanex.lingqdzyyb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.adapter.GalleryAdapter;
import com.brasanex.lingqdzyyb.adapter.HeadAdapter;
import com.brasanex.lingqdzyyb.bean.CardBean;
import com.brasanex.lingqdzyyb.bean.SearchTag;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡：上方标签，下方按标签列出的信用卡
 */
public class SearchFragment extends Fragment {

    /** 当前显示的实例，标签点击后由 GalleryAdapter 调用 loadData */
    public static SearchFragment searchFragment;

    private View myView;
    private GalleryAdapter galleryAdapter;
    private HeadAdapter headAdapter;
    /**
     * The list is owned here and shared with HeadAdapter. It is cleared and refilled in place so
     * the adapter keeps the same reference.
     */
    private final List<CardBean> cardList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set on every onCreateView, so the static field always points at the most recently shown
        // instance.
        searchFragment = this;
        // The view is inflated only once. Later calls, such as coming back from another tab,
        // return the stored view and send no new request.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_search, container, false);
            RecyclerView rv_tag = (RecyclerView) myView.findViewById(R.id.rv_tag);
            rv_tag.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            galleryAdapter = new GalleryAdapter(getActivity());
            rv_tag.setAdapter(galleryAdapter);
            headAdapter = new HeadAdapter(getActivity(), cardList);
            ((ListView) myView.findViewById(R.id.lv_card)).setAdapter(headAdapter);
            loadTags();
        }
        return myView;
    }

    private void loadTags() {
        OkHttpUtils.get("https://api.service.example/api/card/tags")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallback() {
                    @Override
                    void onData(String data) {
                        // data is a JSON array string. TypeToken keeps the List<SearchTag> element
                        // type, which a plain class object would lose to erasure.
                        List<SearchTag> tags = new Gson().fromJson(data, new TypeToken<List<SearchTag>>() {}.getType());
                        // When tags exist, the first is marked selected and its cards load right
                        // away. With an empty list no card request is sent, and the card list
                        // keeps whatever it held.
                        if (!tags.isEmpty()) {
                            tags.get(0).isSelect = true;
                            loadData(tags.get(0).id);
                        }
                        // Passed to the adapter after the first tag is marked, so the adapter sees
                        // the selection.
                        galleryAdapter.setList(tags);
                    }
                });
    }

    /**
     * Replaces the card list with the cards for one tag. For example, id 7 is sent as tagId=7 in
     * the query string.
     */
    public void loadData(int id) {
        OkHttpUtils.get("https://api.service.example/api/card/list")
                .tag(this)
                .params("tagId", "" + id)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallback() {
                    @Override
                    void onData(String data) {
                        List<CardBean> cards = new Gson().fromJson(data, new TypeToken<List<CardBean>>() {}.getType());
                        // Clear and add rather than reassign, so headAdapter's list stays the same
                        // object. The notify call then redraws it.
                        cardList.clear();
                        cardList.addAll(cards);
                        headAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * statusCode 为 200 时把 data 交给 onData，否则提示服务器的 message
     */
    private abstract class DataCallback extends DialogCallback<String> {

        DataCallback() {
            // Uses the fragment's activity at the time it is built, so it must be created while
            // the fragment is attached. The dialog and toasts use that activity.
            super(getActivity(), String.class, null);
        }

        abstract void onData(String data);

        @Override
        public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

        }

        @Override
        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
            try {
                JSONObject jo = new JSONObject(s);
                // Any other statusCode shows the server's message and skips onData, leaving both
                // lists unchanged.
                if (jo.getInt("statusCode") == 200) {
                    onData(jo.getString("data"));
                } else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
