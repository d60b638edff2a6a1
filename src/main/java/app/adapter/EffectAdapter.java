/*
 * A RecyclerView adapter with one bar row per equalizer band. setBands gives the band frequencies,
 * and each bar's level is read from EffectSettings' equalizer state when the row is bound. One
 * seek listener is shared by all bars, and each bar tells it its band through the index tag.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import equalizer.EffectSettings;
import equalizer.EqualizerUtil;
import media.player.video.musicplayer.R;

/**
 * The equalizer's bands: a bar per band at its current level, its frequency below. Each bar
 * carries its band index in the tag R.id.seek_bar_index.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.BandHolder> {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Holds each band's frequency as passed to formatFrequency. It starts empty, so no rows show
     * until setBands is called. setBands stores the given list rather than a copy.
     */
    private List<Integer> bands = new ArrayList<>();
    private SeekBar.OnSeekListener seekListener;
    private boolean equalizerEnabled;

    public EffectAdapter(BaseActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void setBands(List<Integer> bands) {
        this.bands = bands;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any rows are created. Each holder takes the listener once, in its
     * constructor, so holders built earlier keep the old one.
     */
    public void setSeekListener(SeekBar.OnSeekListener listener) {
        seekListener = listener;
    }

    public void setEqualizerEnabled(boolean enabled) {
        equalizerEnabled = enabled;
        notifyDataSetChanged();
    }

    public void refreshBands() {
        notifyDataSetChanged();
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.item_equalizer_band, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        // The tag is set again on every bind because recycled bars move between bands.
        holder.seekBar.setTag(R.id.seek_bar_index, position);
        holder.seekBar.setEnabled(equalizerEnabled);
        int level = EffectSettings.getInstance().getEqualizerState().getBandLevel(position);
        // The level becomes a fraction of the bar's range; a fraction of 0.5 on a bar with max 100
        // gives progress 50.
        holder.seekBar.setProgress(Math.round(EqualizerUtil.toBandFraction(level) * holder.seekBar.getMax()));
        holder.frequency.setText(EqualizerUtil.formatFrequency(bands.get(position)));
    }

    @Override
    public int getItemCount() {
        return bands.size();
    }

    class BandHolder extends RecyclerView.ViewHolder {
        final SeekBar seekBar;
        final TextView frequency;

        BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.band_seek);
            frequency = itemView.findViewById(R.id.band_frequency);
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
    }
}
