/*
 * refrehData reads the festival manager from JiController and does nothing when it is absent. It
 * draws today's card, repaints the word views from all collected cards, and opens the dialog only
 * when a card was drawn. showCards maps each card's keyId (1 to 4) to a view and a word, marks
 * held words as selected and attaches the click listener. A tap on an unselected word asks the
 * parents to scroll the record layout into view, so setUserRecordLayout must be called first or
 * taps do nothing.
 */
package com.st.rewardsdk.luckmodule.festival.view.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;
import com.st.rewardsdk.luckmodule.festival.view.dialog.FestivalWordsDialog;

import java.util.List;

/**
 * The four word cards (words_layout) with how many of each the user holds. Refreshing draws
 * today's card, which FestivalWordsDialog shows. A tap on a word not yet held shows the invite
 * records below.
 */
public class FestivalWordLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Both arrays are parallel: index i pairs a view with its word, and keyId 1 maps to index 0.
     */
    private static final int[] WORD_VIEW_IDS = {R.id.festival_word1, R.id.festival_word2, R.id.festival_word3, R.id.festival_word4};
    private static final int[] WORD_TEXT_IDS = {R.string.festival_word1, R.string.festival_word2, R.string.festival_word3, R.string.festival_word4};

    private UserRecordLayout mUserRecordLayout;

    public FestivalWordLayout(Context context) {
        super(context);
    }

    public FestivalWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserRecordLayout(UserRecordLayout userRecordLayout) {
        mUserRecordLayout = userRecordLayout;
    }

    public void refrehData() {
        IFestivalManager manager = JiController.getsInstance().getFestivalManager();
        if (manager == null) {
            return;
        }
        CollectCard card = manager.getTodayCollectionCard();
        showCards(manager.getAllCollectCard());
        if (card != null) {
            FestivalWordsDialog dialog = new FestivalWordsDialog(getContext());
            dialog.setCard(card);
            dialog.show();
        }
    }

    private void showCards(List<CollectCard> cards) {
        if (cards == null) {
            return;
        }
        for (CollectCard card : cards) {
            // keyId 3 gives index 2, the third view and word; ids below 1 or above 4 are skipped.
            int index = card.getKeyId() - 1;
            if (index < 0 || index >= WORD_VIEW_IDS.length) {
                continue;
            }
            TextView word = findViewById(WORD_VIEW_IDS[index]);
            word.setText(getResources().getString(R.string.festival_word_count, getResources().getString(WORD_TEXT_IDS[index]), card.getCount()));
            // The selected state is what onClick reads to tell held words from missing ones.
            word.setSelected(card.getCount() > 0);
            // Only words present in the list get the listener; a word the manager never returns
            // stays without one.
            word.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Held words, and taps before a record layout is set, are ignored.
        if (v.isSelected() || mUserRecordLayout == null) {
            return;
        }
        // The rectangle covers the whole record layout; false lets the scrolling parent animate
        // instead of jumping.
        mUserRecordLayout.requestRectangleOnScreen(new Rect(0, 0, mUserRecordLayout.getWidth(), mUserRecordLayout.getHeight()), false);
    }
}
