/*
 * A RecyclerView adapter with a fixed volume row at position 0 and one row per entry of the groups
 * list after it. Rows are skinned when they are created, and refresh re-binds every row after
 * group states change.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import equalizer.EffectGroup;
import media.player.video.musicplayer.R;
import skin.SkinListener;
import skin.SkinManager;

/**
 * The sound effect screen's rows: the volume row first, then a row per effect group, selected
 * while the group is on.
 */
public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<EffectGroup> groups;

    public EffectGroupAdapter(LayoutInflater inflater, List<EffectGroup> groups) {
        this.inflater = inflater;
        this.groups = groups;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_effect_volume : R.layout.item_effect_group;
        // The inflater's context must implement SkinListener, or the cast in the skin call throws
        // ClassCastException.
        View view = inflater.inflate(layout, parent, false);
        // The screen's own skin rules colour the rows (groupEffectText, groupSeek, effectStroke).
        SkinManager.getInstance().applySkin(view, (SkinListener) inflater.getContext());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // The volume row takes position 0, so the data is shifted by one: position 3 shows
            // groups.get(2).
            EffectGroup group = groups.get(position - 1);
            TextView name = holder.itemView.findViewById(R.id.effect_group_name);
            name.setText(group.getNameRes());
            View box = holder.itemView.findViewById(R.id.effect_group_box);
            // The box and the name both take the group's on state, so their selectors change
            // together; the volume row is never bound.
            box.setSelected(group.isSelected());
            name.setSelected(group.isSelected());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of groups, so an empty list still shows the volume row.
        return groups.size() + 1;
    }
}
