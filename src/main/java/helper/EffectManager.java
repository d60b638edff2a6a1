/*
 * Listens to its RecyclerView's rows as they attach: the row holding the volume seek bar gets this
 * as its seek listener and is synced from VolumeController, while every other row gets a click
 * listener that sets the tapped group, or NONE if it is already selected, in EffectSettings.
 * onEffectChanged marks only the group whose id matches the event as selected, and updateVolume
 * resyncs the bar from outside.
 */
package helper;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.SeekBar;

import java.util.List;

import equalizer.EffectChangeEvent;
import equalizer.EffectGroup;
import equalizer.EffectSettings;
import media.player.video.musicplayer.R;
import player.VolumeController;

/**
 * The sound effect screen's logic: a tap on a group row turns that group on (or off when it is
 * on), the volume row's bar sets the media volume.
 */
public class EffectManager implements RecyclerView.OnChildAttachStateChangeListener, SeekBar.OnSeekListener {
    private final RecyclerView recyclerView;
    private final List<EffectGroup> groups = EffectGroup.getGroups();

    public EffectManager(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public List<EffectGroup> getGroups() {
        return groups;
    }

    public void onEffectChanged(EffectChangeEvent event) {
        for (EffectGroup group : groups) {
            group.setSelected(group.getId() == event.getEffectGroup().getId());
        }
    }

    /**
     * Moves the volume bar to the media volume unless the user holds it.
     */
    public void updateVolume() {
        // The volume row is adapter position 0; when it isn't laid out the holder is null and
        // nothing moves.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            SeekBar seekBar = holder.itemView.findViewById(R.id.effect_volume_seek);
            if (!seekBar.isPressed()) {
                seekBar.setProgressInner(Math.round(VolumeController.getInstance().getVolume() * seekBar.getMax()));
            }
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        SeekBar seekBar = view.findViewById(R.id.effect_volume_seek);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            updateVolume();
        } else {
            view.setOnClickListener(v -> {
                // Group rows start at adapter position 1, after the volume row, so the row at
                // position 3 maps to groups.get(2).
                EffectGroup group = groups.get(recyclerView.getChildAdapterPosition(v) - 1);
                EffectSettings.getInstance().setEffectGroup(group.isSelected() ? EffectGroup.NONE : group);
            });
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags set the volume, as a fraction of the bar: progress 50 with max 100
            // gives 0.5.
            VolumeController.getInstance().setVolume((float) progress / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
