/*
 * Checks the search tab. Tapping a tag replaces the card list with that tag's cards and leaves
 * only the tapped tag undimmed. The list is a HeadAdapter that mixes title, introduction and card
 * rows, and only titles are pinned. Tapping a card opens the login screen or the card's web page,
 * depending on whether GloData holds a customer at the moment of the tap.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.activity.LoginActivity;
import com.brasanex.lingqdzyyb.activity.MainActivity;
import com.brasanex.lingqdzyyb.activity.WebViewActivity;
import com.brasanex.lingqdzyyb.adapter.HeadAdapter;
import com.brasanex.lingqdzyyb.widget.ThumbnailView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CardTest extends AppTest {

    /**
     * Builds a fresh row view for the position and reads its tv_name, so the check does not depend
     * on which rows are laid out.
     */
    private static String name(ListAdapter cards, int position, ListView list) {
        return ((TextView) cards.getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tagTapSelectsOnlyThatTagAndLoadsItsCards() {
        MainActivity main = startOn(R.id.tab_search);
        RecyclerView tags = main.findViewById(R.id.rv_tag);
        ListView list = main.findViewById(R.id.lv_card);
        HeadAdapter cards = (HeadAdapter) list.getAdapter();
        // StubServer serves three tags. The tab loads the first one on opening, and its list
        // starts with a title row.
        assertEquals(3, tags.getAdapter().getItemCount());
        assertEquals("热门推荐", name(cards, 0, list));

        tags.getChildAt(1).findViewById(R.id.rl_bg).performClick();
        settle();
        // For tag 2 the rows are: title, two cards, a second title, then the gold card at position
        // 4.
        assertEquals("高额度推荐", name(cards, 0, list));
        assertEquals("高额度信用卡1", name(cards, 1, list));
        assertEquals("高额度金卡", name(cards, 4, list));
        int[] types = {HeadAdapter.ITEM_TITLE, HeadAdapter.ITEM_INTRODUCE, HeadAdapter.ITEM_INTRODUCE, HeadAdapter.ITEM_TITLE, HeadAdapter.XYK};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], cards.getItemViewType(i));
            // A type counts as pinned exactly when it is the title type.
            assertEquals(types[i] == HeadAdapter.ITEM_TITLE, cards.isItemViewTypePinned(types[i]));
        }
        // Polled rather than asserted at once, so the tag views have time to catch up. Only the
        // tapped second tag must have lost its grey filter.
        waitFor(() -> ((ThumbnailView) tags.getChildAt(0).findViewById(R.id.rl_bg)).getColorFilter() != null
                && ((ThumbnailView) tags.getChildAt(1).findViewById(R.id.rl_bg)).getColorFilter() == null
                && ((ThumbnailView) tags.getChildAt(2).findViewById(R.id.rl_bg)).getColorFilter() != null);
    }

    @Test
    public void cardTapOpensLoginWhenLoggedOutAndTheCardPageWhenLoggedIn() throws Exception {
        MainActivity main = startOn(R.id.tab_search);
        ListView list = main.findViewById(R.id.lv_card);
        // Row 1 is the first card of tag 1, whose id is 1 * 10 + 1 = 11. That is why its page URL
        // ends in /card/11.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.rl_all).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login();
        // The same row view is clicked again after login, which shows the login check happens when
        // the card is tapped.
        row.findViewById(R.id.rl_all).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("热门信用卡1", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server + "/card/11", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
