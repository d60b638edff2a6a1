/*
 * Shows music sets for multi-select editing, as list rows when editMode is false and as grid cells
 * when it is true. A tap flips the row's checkbox, adds the set to or removes it from the shared
 * selectedSets, and tells the activity. For the "selectBox2" skin tag, the checkbox image is
 * replaced with a state drawable that has a tinted selected mark and a two-layer unselected mark.
 * Rows whose set id is -6 show a file name, a full path and a track count; other rows show the set
 * name and a description. Subclasses load each image through bindIcon.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import skin.AdItemStyle;
import skin.SkinColorUtils;
import skin.SkinListener;
import skin.SkinManager;
import app.common.MusicSetUtil;
import util.ColorUtil;
import util.ListUtil;
import util.ViewUtil;

import java.io.File;
import java.util.Collection;
import java.util.List;

import media.player.video.musicplayer.R;

public abstract class MusicSetEditAdapter extends RecyclerView.Adapter<MusicSetEditAdapter.MusicSetEditHolder> implements SkinListener {
    protected final LayoutInflater inflater;
    protected final ActivityMusicSetEdit activity;
    protected final List<MusicSet> musicSets;
    protected final Collection<MusicSet> selectedSets;
    /**
     * Only getItemViewType reads this flag. setEditMode does not notify the adapter, so rows keep
     * their current layout until the caller triggers a rebind.
     */
    public boolean editMode;

    public MusicSetEditAdapter(ActivityMusicSetEdit activity, List<MusicSet> musicSets, Collection<MusicSet> selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    protected abstract void bindIcon(ImageView imageView, MusicSet musicSet, int position);

    protected MusicSetEditHolder createHolder(View view) {
        return new MusicSetEditHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicSetEditHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.itemView, this);
        holder.bind(musicSets.get(position), position);
    }

    @Override
    public MusicSetEditHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // View type 1, which occurs when editMode is false, inflates the list row; any other type
        // inflates the grid cell.
        return createHolder(inflater.inflate(viewType == 1 ? R.layout.activity_music_set_edit_item : R.layout.activity_music_set_edit_grid, group, false));
    }

    @Override
    public boolean applySkin(AdItemStyle skin, Object tag, View view) {
        // Returns true for this tag whether or not the view is an ImageView; every other tag
        // returns false.
        if ("selectBox2".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable unselectedBackground = activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected_bg);
                Drawable unselectedMark = activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected);
                // The unselected background is tinted a translucent black, and the mark is tinted
                // to contrast with the skin's secondary colour.
                DrawableCompat.setTintList(unselectedBackground, ColorStateList.valueOf(0x33000000));
                DrawableCompat.setTintList(unselectedMark, ColorStateList.valueOf(SkinColorUtils.getContrastColor(skin.getSecondaryColor())));
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{unselectedBackground, unselectedMark});

                Drawable selectedMark = activity.getResources().getDrawable(R.drawable.vector_multi_select_selected);
                DrawableCompat.setTintList(selectedMark, ColorStateList.valueOf(skin.getThemeColor()));
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The selected entry is added first because StateListDrawable uses the first entry
                // whose states match the view's state.
                stateListDrawable.addState(ColorUtil.STATE_SELECTED, selectedMark);
                stateListDrawable.addState(ColorUtil.STATE_NORMAL, layerDrawable);
                // Starts in the normal state; checkBox.setSelected in bind later switches the
                // drawable to the selected mark.
                stateListDrawable.setState(ColorUtil.STATE_NORMAL);
                ((ImageView) view).setImageDrawable(stateListDrawable);
            }
            return true;
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(musicSets);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return editMode ? 2 : 1;
    }

    public class MusicSetEditHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MusicSet musicSet;
        public ImageView checkBox;
        public ImageView image;
        public TextView title;
        public TextView artist;
        public TextView count;

        public MusicSetEditHolder(View view) {
            super(view);
            checkBox = (ImageView) view.findViewById(R.id.music_item_checkbox);
            checkBox.setClickable(false);
            image = (ImageView) view.findViewById(R.id.music_item_image);
            title = (TextView) view.findViewById(R.id.music_item_title);
            artist = (TextView) view.findViewById(R.id.music_item_artist);
            count = (TextView) view.findViewById(R.id.music_item_count);
            itemView.setOnClickListener(this);
        }

        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            loadImage(musicSet, position);
            // count is absent from some layouts, hence the null checks. Only folders show it.
            if (count != null) {
                // Hidden on every bind so that a holder recycled from a folder row stops showing a
                // track count.
                ViewUtil.setVisible(count, false);
            }
            // sets with id -6 are folders: show the folder name, its full path and the track count
            if (this.musicSet.getId() == -6) {
                // The folder's name is a path: for "/music/rock" the title is "rock" and the
                // artist line shows the full "/music/rock".
                title.setText(new File(this.musicSet.getName()).getName());
                artist.setText(this.musicSet.getName());
                if (count != null) {
                    count.setText(MusicSetUtil.formatTrackCountLabel(this.musicSet.getMusicCount()));
                    count.setVisibility(View.VISIBLE);
                }
            } else {
                title.setText(this.musicSet.getName());
                artist.setText(MusicSetUtil.formatSetDescription(this.musicSet));
            }
            // The selection state comes from the shared collection, so recycled holders show the
            // right mark for the set they now display.
            checkBox.setSelected(selectedSets.contains(this.musicSet));
        }

        public void loadImage(MusicSet musicSet, int position) {
            bindIcon(image, musicSet, position);
        }

        @Override
        public void onClick(View v) {
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            activity.onSelectionChanged();
        }
    }
}
