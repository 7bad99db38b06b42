/*
 * Describes a full-screen error message (title, text, button label, colours, icons and a callback)
 * built with ErrorScreenBuilder and displayed through ErrorUtils. The builder supplies defaults,
 * so only changed fields need setting. Instances are Parcelable: writeToParcel and the Parcel
 * constructor move the same fields in the same order, apart from the FragmentManager, which is
 * never written. dismissError hands that FragmentManager to
 * ErrorUtils.checkAndRemoveErrorFragment.
 */
package com.taldato.errorscreen;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.taldato.errorscreen.interfaces.IGenericError;
import com.taldato.errorscreen.utils.ErrorUtils;

public class ErrorScreen implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray lets the platform
     * allocate typed arrays.
     */
    public static final Creator<ErrorScreen> CREATOR = new Creator<ErrorScreen>() {
        @Override
        public ErrorScreen createFromParcel(Parcel source) {
            return new ErrorScreen(source);
        }

        @Override
        public ErrorScreen[] newArray(int size) {
            return new ErrorScreen[size];
        }
    };

    private String title;
    private String message;

    private int txtColor;
    private int icon;
    private int btnIcon;
    private String btnText;
    private int backgroundColor;

    private IGenericError iGenericError;
    /**
     * Held only in memory: it is not parcelled, so an instance read from a Parcel has it null.
     */
    private FragmentManager fragmentManager;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getBtnText() {
        return btnText;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public int getIcon() {
        return icon;
    }

    public int getBtnIcon() {
        return btnIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public IGenericError getiGenericError() {
        return iGenericError;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void dismissError() {
        ErrorUtils.checkAndRemoveErrorFragment(fragmentManager);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. The callback comes back via readValue, so it must be a type
     * Parcel.writeValue accepts.
     */
    protected ErrorScreen(Parcel in) {
        title = in.readString();
        message = in.readString();
        btnText = in.readString();
        txtColor = in.readInt();
        icon = in.readInt();
        btnIcon = in.readInt();
        backgroundColor = in.readInt();
        iGenericError = (IGenericError) in.readValue(IGenericError.class.getClassLoader());
    }

    private ErrorScreen(ErrorScreenBuilder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.icon = builder.icon;
        this.btnIcon = builder.btnIcon;
        this.btnText = builder.btnText;
        this.txtColor = builder.txtColor;
        this.backgroundColor = builder.backgroundColor;
        this.iGenericError = builder.iGenericError;
        this.fragmentManager = builder.fragmentManager;
    }

    /**
     * Writes the three strings, then the four ints, then the callback; the FragmentManager is left
     * out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(btnText);
        dest.writeInt(txtColor);
        dest.writeInt(icon);
        dest.writeInt(btnIcon);
        dest.writeInt(backgroundColor);
        dest.writeValue(iGenericError);
    }

    /**
     * Starts from an empty title, message and button text and preset icon and colour values, so
     * show() works with only the FragmentManager given.
     */
    public static class ErrorScreenBuilder {
        private String title = "";
        private String message = "";
        private String btnText = "";

        private int txtColor = R.color.white;
        private int icon = R.drawable.ic_error_message_something_wrong;
        private int btnIcon = R.drawable.ic_refresh_white;
        private int backgroundColor = R.color.colorHuffTeal;

        private IGenericError iGenericError = null;
        private FragmentManager fragmentManager;

        public ErrorScreenBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Passes one new ErrorScreen to ErrorUtils.showGenericError and returns a second one built
         * from the same builder state, so the returned object is not the instance ErrorUtils
         * received; both share the FragmentManager and callback references.
         */
        public ErrorScreen show() {
            ErrorUtils.showGenericError(new ErrorScreen(this));
            return new ErrorScreen(this);
        }

        public ErrorScreenBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public ErrorScreenBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public ErrorScreenBuilder setBtnText(@NonNull String btnText) {
            this.btnText = btnText;
            return this;
        }

        public ErrorScreenBuilder setTextColor(int txtColor) {
            this.txtColor = txtColor;
            return this;
        }

        public ErrorScreenBuilder setIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public ErrorScreenBuilder setBtnIcon(@DrawableRes int btnIcon) {
            this.btnIcon = btnIcon;
            return this;
        }

        public ErrorScreenBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Defaults to null; a null callback is still written to the Parcel through writeValue.
         */
        public ErrorScreenBuilder setiGenericError(IGenericError iGenericError) {
            this.iGenericError = iGenericError;
            return this;
        }
    }
}
