/*
 * Feeds the emoji list to an AdapterView as centred white TextViews and builds a new view only
 * when the recycled one is not a TextView. The listener field is read at click time, so setting it
 * after the views exist still takes effect.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import emojidata.EmojiItem;

import java.util.List;

/**
 * Lists the emoji; a tap on one hands it to the select listener.
 */
public class EmojiAdapter extends ArrayAdapter<EmojiItem> {
    private EmojiSelectListener selectListener;

    public interface EmojiSelectListener {
        void onEmojiSelected(EmojiItem item);
    }

    public EmojiAdapter(Context context, List<EmojiItem> items) {
        // Resource 0 is passed because getView is overridden, so the base class never inflates a
        // layout.
        super(context, 0, items);
    }

    public void setEmojiSelectListener(EmojiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        final EmojiItem item = getItem(position);
        view.setText(item.getEmoji());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // A new listener is set on each call, so a recycled view never keeps the listener for an
        // earlier position's item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onEmojiSelected(item);
                }
            }
        });
        return view;
    }
}
