/*
 * Binds a list of strings to recycled rows inflated from word_item, one TextView each. The text
 * direction is fixed once from the language given to the constructor and is applied on every bind.
 * The list is held as passed, so later changes to it show only after the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import java.util.List;

/**
 * Lists dictionary words, a row each; Farsi and Pashto words read right to left.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {
    private final List<String> words;
    private final LayoutInflater inflater;
    private final boolean rightToLeft;

    public WordAdapter(List<String> words, Context context, String language) {
        this.words = words;
        this.inflater = LayoutInflater.from(context);
        // Only the exact string english gives left to right; any other value, null included, gives
        // right to left.
        this.rightToLeft = !"english".equals(language);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        return new ViewHolder(inflater.inflate(R.layout.word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.word.setText(words.get(position));
        holder.word.setTextDirection(rightToLeft ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView word;

        ViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.wordText);
        }
    }
}
