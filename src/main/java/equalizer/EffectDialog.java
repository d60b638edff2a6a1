/*
 * Builds a popup that lists the stored effects from EffectStore by name. A tap closes the popup
 * and makes the tapped effect current through EffectSettings' equalizer state, which also stores
 * it. A long press on a row past the first presetIcons.length rows closes the popup and opens
 * EqualizerPresetDialog's menu for that effect. Only the listener's update callback does anything.
 */
package equalizer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerPresetDialog;
import j4.EffectStore;
import media.player.video.musicplayer.R;
import popup.AnchorPopup;

/**
 * The list of equalizer presets: a tap makes one current, a long press on a user preset opens
 * its rename / delete menu.
 */
public class EffectDialog extends AnchorPopup<BaseActivity> {
    /**
     * Nine entries, all the same drawable. The array's length marks how many leading rows the long
     * press ignores.
     */
    public static int[] presetIcons = {R.drawable.vector_effect_preset, R.drawable.vector_effect_preset,
            R.drawable.vector_effect_preset, R.drawable.vector_effect_preset, R.drawable.vector_effect_preset,
            R.drawable.vector_effect_preset, R.drawable.vector_effect_preset, R.drawable.vector_effect_preset,
            R.drawable.vector_effect_preset};

    public EffectDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The list is read once, when the view is built. The names are added in the same order, so
        // a row's position also indexes effects.
        List<Effect> effects = EffectStore.getEffects();
        List<String> names = new ArrayList<>();
        for (Effect effect : effects) {
            names.add(effect.getName());
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundResource(R.drawable.popup_bg);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the effect is applied.
            dismiss();
            // With save true, the state copies the effect, stores it, applies it and posts an
            // EqualizerUpdate.
            EffectSettings.getInstance().getEqualizerState().setEffect(effects.get(position), true);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // For example, positions 0 to 8 get no menu. Returning false leaves the long press
            // unconsumed.
            if (position < presetIcons.length) {
                return false;
            }
            dismiss();
            EqualizerPresetDialog dialog = new EqualizerPresetDialog(activity);
            dialog.setListener(new EqualizerPresetDialog.EqualizerListener() {
                // This callback is left empty, so the preset menu's reverb choice has no effect
                // from here.
                @Override
                public void onReverbSelected(int reverb) {
                }

                @Override
                public void onEffectUpdated(String effectName, int effectId) {
                    // Stores and shows the current preset's new name.
                    EqualizerManager.getInstance().setEffect(EqualizerManager.getInstance().getCurrentEffect(), true);
                }

                @Override
                public void onEffectReplaced(Effect effect) {
                }
            });
            // The menu opens for the effect at the long-pressed position.
            dialog.showEffectMenu(effects.get(position), true);
            return true;
        });
        return listView;
    }
}
