/*
 * Carries what a color picker dialog needs through an Android Parcel: which theme color to edit,
 * the theme before editing, the theme being edited and the preference key that receives the
 * result. All fields are final and are set once by either constructor.
 */
package com.prisafen.scrumpoker.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisafen.scrumpoker.domain.CardTheme;

public class ColorPickerDialogParams implements Parcelable {
    public final Type type;
    public final CardTheme originalTheme;
    public final CardTheme theme;
    public final String prefKey;

    /**
     * Selects which one of four theme colors the picker edits.
     */
    public enum Type {
        BACKGROUND_COLOR,
        CARD_BACKGROUND_COLOR,
        CARD_TEXT_COLOR,
        CARD_TEXT_SHADOW_COLOR
    }

    public ColorPickerDialogParams(Type type, CardTheme originalTheme, CardTheme theme, String prefKey) {
        this.type = type;
        this.originalTheme = originalTheme;
        this.theme = theme;
        this.prefKey = prefKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type travels as its ordinal, with -1 meaning null; reordering the enum constants changes
        // what an already parceled ordinal decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.originalTheme, flags);
        dest.writeParcelable(this.theme, flags);
        dest.writeString(this.prefKey);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so the two methods must stay
     * in step.
     */
    public ColorPickerDialogParams(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.originalTheme = in.readParcelable(CardTheme.class.getClassLoader());
        this.theme = in.readParcelable(CardTheme.class.getClassLoader());
        this.prefKey = in.readString();
    }

    /**
     * Required by Parcelable so that a Bundle can rebuild the object, as getParcelable does.
     */
    public static final Creator<ColorPickerDialogParams> CREATOR = new Creator<ColorPickerDialogParams>() {
        @Override
        public ColorPickerDialogParams createFromParcel(Parcel source) {
            return new ColorPickerDialogParams(source);
        }

        @Override
        public ColorPickerDialogParams[] newArray(int size) {
            return new ColorPickerDialogParams[size];
        }
    };
}
