/*
 * Lets the user pick one color of a card theme with a HoloColorPicker wheel, saturation bar and
 * value bar, and previews the result on a sample card. show wraps ColorPickerDialogParams into the
 * arguments. onCreate unpacks them and uses the type to choose the theme field, that field's
 * original value and the title. onCreateView builds the picker at that color. Each color change is
 * written straight into the theme object and redrawn on the preview; OK stores the last color
 * under prefKey, and Reset returns the wheel to the original theme's color.
 */
package com.prisafen.scrumpoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.domain.CardTheme;
import com.prisafen.scrumpoker.domain.ScrumCard;
import com.prisafen.scrumpoker.ui.widget.ScrumCardView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class HoloColorPickerDialogFragment extends DialogFragment implements ColorPicker.OnColorChangedListener, View.OnClickListener {
    public ColorPicker colorPicker;
    public ScrumCardView cardView;

    /**
     * Latest color reported by the picker; this is the value OK stores.
     */
    public int selectedColor;
    /**
     * Color of the same field in originalTheme, the target of Reset.
     */
    public int originalColor;
    public ColorPickerDialogParams.Type pickerType;
    public String dialogTitle;
    public String prefKey;
    public CardTheme originalTheme;
    public CardTheme theme;

    public static void show(SettingsActivity activity, ColorPickerDialogParams params) {
        HoloColorPickerDialogFragment fragment = new HoloColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PARAMS", params);
        fragment.setArguments(args);
        // Shown under the tag "dialog" through a new transaction on the activity's support
        // fragment manager.
        fragment.show(activity.getSupportFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments or params every field keeps its default, so the picker opens at color
        // 0 with no title and the preview card hidden.
        ColorPickerDialogParams params = arguments == null ? null : arguments.getParcelable("ARG_PARAMS");
        if (params != null) {
            this.pickerType = params.type;
            this.originalTheme = params.originalTheme;
            this.theme = params.theme;
            this.prefKey = params.prefKey;
            // A color and a title are chosen only when both the type and the edited theme are
            // present.
            if (this.pickerType != null && this.theme != null) {
                int titleRes;
                int selectedColor;
                int originalColor;
                // Each type maps to one theme field; for example, CARD_TEXT_COLOR reads
                // cardNumberColor from both themes and uses the text color title.
                switch (this.pickerType) {
                    case BACKGROUND_COLOR:
                        selectedColor = theme.backgroundColor;
                        originalColor = originalTheme.backgroundColor;
                        titleRes = R.string.settings_theme_background_color_title;
                        break;
                    case CARD_BACKGROUND_COLOR:
                        selectedColor = theme.cardBackgroundColor;
                        originalColor = originalTheme.cardBackgroundColor;
                        titleRes = R.string.settings_theme_card_background_color_title;
                        break;
                    case CARD_TEXT_COLOR:
                        selectedColor = theme.cardNumberColor;
                        originalColor = originalTheme.cardNumberColor;
                        titleRes = R.string.settings_theme_text_color_title;
                        break;
                    case CARD_TEXT_SHADOW_COLOR:
                        selectedColor = theme.cardShadowColor;
                        originalColor = originalTheme.cardShadowColor;
                        titleRes = R.string.settings_theme_text_shadow_color_title;
                        break;
                    default:
                        selectedColor = 0;
                        originalColor = 0;
                        titleRes = 0;
                        break;
                }
                this.selectedColor = selectedColor;
                this.originalColor = originalColor;
                // The zero resource id from the default branch leaves the title null instead of
                // being passed to getString.
                this.dialogTitle = titleRes == 0 ? null : getString(titleRes);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_holo_color_picker, container, false);
        this.colorPicker = view.findViewById(R.id.picker);
        SaturationBar saturationBar = view.findViewById(R.id.saturationbar);
        ValueBar valueBar = view.findViewById(R.id.valuebar);
        this.colorPicker.addSaturationBar(saturationBar);
        this.colorPicker.addValueBar(valueBar);
        // Old and new center colors both start at the current color, so the wheel shows the
        // starting color next to the live choice.
        this.colorPicker.setOldCenterColor(this.selectedColor);
        this.colorPicker.setColor(this.selectedColor);
        // Registered after setColor, so the initial color set above does not reach onColorChanged.
        this.colorPicker.setOnColorChangedListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);

        this.cardView = view.findViewById(R.id.scrum_card_view);
        if (this.theme == null) {
            this.cardView.setVisibility(View.GONE);
        } else {
            // The preview holds the edited theme object itself, so colors written by
            // onColorChanged show when it reapplies the theme.
            this.cardView.applyTheme(this.theme, CardTheme.CardType.BASELINE_COLOR_PICKER);
            this.cardView.setFont(App.instance.fontManager.getSelectedFontResId());
            this.cardView.setScrumCard(new ScrumCard("5"));
        }

        // The title comes from onCreate and is null when no type was resolved.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(this.dialogTitle);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                if (this.prefKey != null) {
                    Context context = v.getContext();
                    // Writes to the file that default SharedPreferences use (package name plus
                    // _preferences), so code reading default preferences sees the color; apply
                    // saves asynchronously.
                    context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                            .edit().putInt(this.prefKey, this.selectedColor).apply();
                }
                // Leaving the dialog any other way writes no preference, though the theme object
                // may already hold changed colors.
                dismiss();
                break;
            case R.id.reset:
                // Moves the wheel back to the color of the same field in originalTheme.
                this.colorPicker.setColor(this.originalColor);
                break;
        }
    }

    @Override
    public void onColorChanged(int newColor) {
        this.selectedColor = newColor;
        if (this.pickerType != null && this.theme != null) {
            // The changed flag is set only in the card background branch; the other three types
            // update their field without touching it.
            switch (this.pickerType) {
                case BACKGROUND_COLOR:
                    this.theme.backgroundColor = newColor;
                    break;
                case CARD_BACKGROUND_COLOR:
                    // Only mark the theme as changed when the card background really differs
                    if (this.theme.cardBackgroundColor != newColor) {
                        this.theme.cardBackgroundColor = newColor;
                        this.theme.changed = true;
                    }
                    break;
                case CARD_TEXT_COLOR:
                    this.theme.cardNumberColor = newColor;
                    break;
                case CARD_TEXT_SHADOW_COLOR:
                    this.theme.cardShadowColor = newColor;
                    break;
            }
            // cardView is set whenever theme is non-null, because onCreateView applies the theme
            // before the picker can report changes.
            this.cardView.applyTheme(this.theme, CardTheme.CardType.BASELINE_COLOR_PICKER);
        }
    }
}
