/*
 * Wraps a layout view in a PopupWindow and, once setup runs, connects the grid, backspace and
 * letters views inside it to listener fields. setup must run before setEmojiSelectListener,
 * because that call forwards to the adapter that setup creates. The dismiss and backspace
 * listeners are read at click time and may be set in either order.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import emojidata.EmojiData;

/**
 * The emoji popup over the keyboard: the emoji list, a backspace key and a key back to the
 * letters.
 */
public class EmojiPopup extends PopupWindow {
    private final View layout;
    private final Context context;
    private EmojiAdapter adapter;
    private EmojiPopupDismissListener dismissListener;
    private EmojiBackspaceListener backspaceListener;

    public interface EmojiPopupDismissListener {
        void onOpen(int keyboardCharIndex);

        void onClose();
    }

    public interface EmojiBackspaceListener {
        void onBackspace(View view);
    }

    public EmojiPopup(View layout, Context context) {
        // The one-view constructor leaves width and height at zero, so setSize is needed before
        // the popup is shown.
        super(layout);
        this.layout = layout;
        this.context = context;
    }

    /**
     * Fills the emoji list and wires the backspace and letters keys to their listeners.
     */
    public void setup() {
        // A fresh adapter is created on each call, so calling setup again replaces it and drops
        // its select listener.
        adapter = new EmojiAdapter(context, EmojiData.getEmojiItems());
        ((GridView) layout.findViewById(R.id.emojiGrid)).setAdapter(adapter);
        layout.findViewById(R.id.emojiBackspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backspaceListener != null) {
                    backspaceListener.onBackspace(view);
                }
            }
        });
        layout.findViewById(R.id.emojiLetters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) {
                    // Only onClose is called; this class never dismisses the popup itself.
                    dismissListener.onClose();
                }
            }
        });
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setDismissListener(EmojiPopupDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setEmojiSelectListener(EmojiAdapter.EmojiSelectListener selectListener) {
        adapter.setEmojiSelectListener(selectListener);
    }

    public void setBackspaceListener(EmojiBackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }
}
