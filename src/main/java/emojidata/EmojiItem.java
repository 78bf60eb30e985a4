/*
 * Immutable holder of one emoji string, set once in the constructor.
 */
package emojidata;

/**
 * One emoji that the popup lists.
 */
public class EmojiItem {
    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
