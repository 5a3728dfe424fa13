/*
 * Shows a sign-in dialog whose fields depend on the authentication type of a schedule, and hands a
 * credential built from the typed input to the hosting activity. getInstance serializes the
 * schedule's authentication data to JSON with Moshi and stores it with the school and schedule ids
 * as arguments. onCreateDialog parses that JSON back and shows, hides, fills or disables the
 * username field to match the type. The sign-in button's handler is attached in onStart so that a
 * tap runs login() without closing the dialog. The host must implement Listener, which onAttach
 * checks, and the public progress() and error() methods let it switch the form while a login is
 * checked.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.objects.authentication.AuthenticationData;
import com.soltevio.vertretungsplan.objects.authentication.PasswordAuthenticationData;
import com.soltevio.vertretungsplan.objects.authentication.SchoolNumberPasswordAuthenticationData;
import com.soltevio.vertretungsplan.objects.authentication.UserPasswordAuthenticationData;
import com.soltevio.vertretungsplan.objects.credential.Credential;
import com.soltevio.vertretungsplan.objects.credential.PasswordCredential;
import com.soltevio.vertretungsplan.objects.credential.SchoolNumberPasswordCredential;
import com.soltevio.vertretungsplan.objects.credential.UserPasswordCredential;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import com.soltevio.vertretungsplan_2.R;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Objects;

public class LoginDialogFragment extends AppCompatDialogFragment {
    /**
     * Parsed in onCreateDialog; its runtime subtype picks the form layout there, the credential
     * class in login() and the error messages in error(), so a new type needs a branch in all
     * three places.
     */
    private AuthenticationData data;
    private Listener mListener;
    private TextInputLayout passwordLayout, usernameLayout;
    /**
     * The inflated dialog layout; progress() looks its progress and login views up here, so
     * progress() and error() only work after onCreateDialog has run.
     */
    private View view;
    private String schoolId, scheduleId;
    private CheckBox cbLoginPrivacy;
    private TextView txtRequired;
    private EditText etUsername, etPassword;

    /**
     * Only strings go into the arguments Bundle, so the authentication data travels as JSON and is
     * parsed again when the dialog is built.
     */
    public static LoginDialogFragment getInstance(String schoolId, @NonNull SubstitutionScheduleInfo schedule) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString("authentication_data", VertretungsplanApiProvider.INSTANCE.getMoshi()
                .adapter(AuthenticationData.class).toJson(schedule.getAuthenticationData()));
        args.putString("school_id", schoolId);
        args.putString("schedule_id", schedule.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are expected to come from getInstance, which always sets both ids.
        schoolId = getArguments().getString("school_id");
        scheduleId = getArguments().getString("schedule_id");

        Moshi moshi = VertretungsplanApiProvider.INSTANCE.getMoshi();
        try {
            // A missing JSON string fails at requireNonNull, and malformed JSON raises an
            // IOException that is rethrown unchecked, so dialog creation fails in either case.
            String json = requireArguments().getString("authentication_data");
            Objects.requireNonNull(json);
            data = moshi.adapter(AuthenticationData.class).fromJson(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        usernameLayout = view.findViewById(R.id.username_layout);
        passwordLayout = view.findViewById(R.id.password_layout);
        etUsername = usernameLayout.getEditText();
        etPassword = passwordLayout.getEditText();
        cbLoginPrivacy = view.findViewById(R.id.cbLoginPrivacy);
        txtRequired = view.findViewById(R.id.txtRequired);

        // With a school number the stored number is shown read-only and only the password is
        // typed; with a password alone the username field is hidden; with a username and password
        // both are editable. If no branch matches, the username field stays as the layout defines
        // it.
        if (data instanceof SchoolNumberPasswordAuthenticationData) {
            usernameLayout.setVisibility(View.VISIBLE);
            usernameLayout.setHint(getString(R.string.school_number));
            etUsername.setText(((SchoolNumberPasswordAuthenticationData)data).getSchoolNumber());
            etUsername.setEnabled(false);
            etPassword.requestFocus();
        } else if (data instanceof PasswordAuthenticationData) {
            usernameLayout.setVisibility(View.GONE);
            etPassword.requestFocus();
        } else if (data instanceof UserPasswordAuthenticationData) {
            usernameLayout.setVisibility(View.VISIBLE);
            usernameLayout.setHint(getString(R.string.username));
            etUsername.setEnabled(true);
            etUsername.requestFocus();
        }
        passwordLayout.setHint(getString(R.string.password));

        // The positive button gets no listener here; the working one is attached in onStart.
        builder.setView(view)
                .setPositiveButton(R.string.signin, null)
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    // The dialog is cancelled first, and only then is the host told that the login
                    // was cancelled.
                    Dialog ownDialog = LoginDialogFragment.this.getDialog();
                    Objects.requireNonNull(ownDialog);
                    ownDialog.cancel();
                    mListener.onCancelLogin();
                });
        return builder.create();
    }

    /**
     * Nothing is sent unless the privacy checkbox is ticked. Otherwise it builds a credential of
     * the class that matches data, or passes null when no branch matches, as the Listener contract
     * allows.
     */
    private void login() {
        Credential credential = null;

        // The dialog stays open: the "required" notice appears and the checkbox text is tinted
        // with the theme's colorError, and the listener is not called.
        if (!cbLoginPrivacy.isChecked()) {
            txtRequired.setVisibility(View.VISIBLE);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = requireContext().getTheme();
            theme.resolveAttribute(R.attr.colorError, typedValue, true);
            cbLoginPrivacy.setTextColor(ContextCompat.getColor(requireContext(), typedValue.resourceId));
            return;
        }
        else {
            // Hides the notice and restores the theme's secondary text color, which clears any
            // warning from an earlier tap.
            txtRequired.setVisibility(View.GONE);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = requireContext().getTheme();
            theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            cbLoginPrivacy.setTextColor(ContextCompat.getColor(requireContext(), typedValue.resourceId));
        }

        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // The typed username is used only for the username-and-password type; the school number
        // field holds the stored number and is not read back.
        if (data instanceof SchoolNumberPasswordAuthenticationData) {
            credential = new SchoolNumberPasswordCredential(null, schoolId, scheduleId, false, null, password);
        } else if (data instanceof UserPasswordAuthenticationData) {
            credential = new UserPasswordCredential(null, schoolId, scheduleId, false, null, username, password);
        } else if (data instanceof PasswordAuthenticationData) {
            credential = new PasswordCredential(null, schoolId, scheduleId, false, null, password);
        }

        // Called on every tap that passes the checkbox gate, so the host can receive several
        // credentials if the user taps again.
        mListener.onLogin(credential);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement Listener fails here with a message that names the
        // context.
        try {
            mListener = (Listener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement LoginDialogFragment.Listener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button is only wired when a dialog exists.
        AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
            // set here so that pressing the button does not dismiss the dialog automatically
            Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positive.setOnClickListener(v -> login());
        }
    }

    /**
     * The host receives either a credential to check or the cancel notice that follows the
     * negative button.
     */
    public interface Listener {
        /**
         * Called with the login credential as soon as the login button was pressed.
         * @param credential The login credential or {@code null} if the authentication type is not supported
         */
        void onLogin(@Nullable Credential credential);

        void onCancelLogin();
    }

    /**
     * Shows or hides the progress indicator in place of the login form and clears the error state.
     * @param enabled Whether the progress indicator is shown
     */
    public void progress(boolean enabled) {
        // Any earlier error marking is cleared every time the progress state changes.
        error(false);

        view.findViewById(R.id.progress).setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.login).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * For both password-only types the message appears only under the password field, while the
     * username field merely has error mode switched. For a username and password both fields show
     * wrong_username_or_password. Calling error(false) sets every message back to null.
     */
    public void error(boolean error) {
        passwordLayout.setErrorEnabled(error);
        if (data instanceof SchoolNumberPasswordAuthenticationData) {
            usernameLayout.setErrorEnabled(error);
            passwordLayout.setError(error ? getString(R.string.wrong_password) : null);
        } else if (data instanceof PasswordAuthenticationData) {
            usernameLayout.setErrorEnabled(error);
            passwordLayout.setError(error ? getString(R.string.wrong_password) : null);
        } else if (data instanceof UserPasswordAuthenticationData) {
            usernameLayout.setErrorEnabled(error);
            usernameLayout.setError(error ? getString(R.string.wrong_username_or_password) : null);
            passwordLayout.setError(error ? getString(R.string.wrong_username_or_password) : null);
        }
    }
}
