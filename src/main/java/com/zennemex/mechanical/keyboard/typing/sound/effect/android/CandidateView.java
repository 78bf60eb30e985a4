/*
 * Builds a horizontal strip of plain TextViews and rebuilds it from scratch on each setSuggestions
 * call. Each entry remembers its position and, when tapped, passes it to the service set through
 * setService, so that index refers to the list last handed in.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The strip above the keys: one entry per suggestion or completion; a tap on an entry hands its
 * index to the service's pickSuggestion.
 */
public class CandidateView extends LinearLayout {
    /**
     * Null until setService is called; taps before then do nothing.
     */
    private SoftKeyboard service;

    public CandidateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.DKGRAY);
        // 40 dp converted to pixels; at a density of 2 that is 80.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics()));
    }

    public void setService(SoftKeyboard service) {
        this.service = service;
    }

    /**
     * Shows the list in its order; the first entry is bold when it is an editor completion or a
     * valid typed word.
     */
    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        // Old entries go first, so a null list leaves the strip empty.
        clear();
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            // Copied to a final local so each listener keeps its own position.
            final int index = i;
            TextView entry = new TextView(getContext());
            entry.setText(suggestions.get(i));
            entry.setTextColor(Color.WHITE);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Padding is in pixels, unlike the text size, which is in sp.
            entry.setPadding(24, 8, 24, 8);
            if (i == 0 && (completions || typedWordValid)) {
                entry.setTypeface(entry.getTypeface(), android.graphics.Typeface.BOLD);
            }
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (service != null) {
                        service.pickSuggestion(index);
                    }
                }
            });
            addView(entry);
        }
    }

    public void clear() {
        removeAllViews();
    }
}
