/*
 * Holds a fixed array of emoji strings and turns it into EmojiItem objects, in array order, on
 * request.
 */
package emojidata;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji that the popup lists.
 */
public final class EmojiData {
    private static final String[] EMOJI = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊",
            "😋", "😎", "😍", "😘", "🙂", "🤗", "🤔", "😐", "😑", "😶",
            "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫", "😴", "😌",
            "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😢",
            "😭", "😡", "👍", "👎", "👏", "🙏", "💪", "❤", "💔", "🔥",
            "🎉", "🌹", "⭐", "☕", "⚽", "🌙"
    };

    private EmojiData() {
    }

    public static List<EmojiItem> getEmojiItems() {
        // A new list is built on every call, so a caller may change its copy without affecting
        // others.
        List<EmojiItem> items = new ArrayList<>();
        for (String emoji : EMOJI) {
            items.add(new EmojiItem(emoji));
        }
        return items;
    }
}
