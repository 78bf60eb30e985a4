/*
 * Binds an array of ThemeItem to rows inflated from theme_item and puts each theme's drawable on
 * the row's ImageButton. The array is held as passed, and its length sets the row count.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

/**
 * Lists the themes, a row each. A row's button carries its theme number (position + 1) as its tag,
 * and its click reaches ThemeActivity.onButtonClick through the row layout's android:onClick.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private final ThemeItem[] themes;
    private final LayoutInflater inflater;

    public ThemeAdapter(ThemeItem[] themes, Context context) {
        this.themes = themes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        return new ViewHolder(inflater.inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getDrawable returns a resource id, so setImageResource loads it.
        holder.button.setImageResource(themes[position].getDrawable());
        // Tags are strings counted from 1: position 0 gets 1 and position 4 gets 5.
        holder.button.setTag(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageButton button;

        ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.themeButton);
        }
    }
}
