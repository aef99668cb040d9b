/*
 * Wraps the email row of a settings screen. The constructor inflates the layout, looks up the
 * resubmit button, the email field and the error label, and fails at once if any of them is
 * missing. setData fills the field and decides whether the unconfirmed-email error and the
 * resubmit button are shown. Any later edit in the field hides both again through the shared text
 * watcher, and the listener setters pass their listeners straight to the inner views.
 */
package ru.quarevio.client.features.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.quarevio.android.view.CustomEditText;
import ru.quarevio.android.view.CustomTextView;
import ru.quarevio.client.R;
import ru.quarevio.EmailSettings;
import ru.quarevio.SettingsViewEmailBinding;

public class EmailSettingView extends FrameLayout {
    public final SettingsViewEmailBinding binding;
    public final TextWatcher textWatcher;

    public EmailSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attachToRoot false and then added by hand, so root is the
        // inflated layout itself rather than this frame; the binding later casts it to
        // LinearLayout.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.settings_view_email, this, false);
        addView(root);
        // missingId is moved forward before each lookup, so when a lookup returns null it already
        // names the view that was not found, for the exception below.
        int missingId = R.id.btn_resubmit;
        final CustomTextView btnResubmit = root.findViewById(R.id.btn_resubmit);
        if (btnResubmit != null) {
            missingId = R.id.et_email;
            final CustomEditText etEmail = root.findViewById(R.id.et_email);
            if (etEmail != null) {
                missingId = R.id.tv_error;
                final CustomTextView tvError = root.findViewById(R.id.tv_error);
                if (tvError != null) {
                    this.binding = new SettingsViewEmailBinding((LinearLayout) root, btnResubmit, etEmail, tvError);
                    // Hides the error and the resubmit button after every text change, so an error
                    // shown by setData lasts only until the user edits the address.
                    this.textWatcher = new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        @Override
                        public void afterTextChanged(Editable s) {
                            binding.tvError.setVisibility(View.GONE);
                            binding.btnResubmit.setVisibility(View.GONE);
                        }
                    };
                    etEmail.addTextChangedListener(textWatcher);
                    // Returning here skips the throw. Reaching the lines below means one of the
                    // three views was absent, and construction ends with the exception.
                    return;
                }
            }
        }
        final String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the fixed not-confirmed message; the resubmit button appears only when isEmailBeenSent
     * is true and is hidden otherwise.
     */
    private void setErrorEmailIsNotConfirmed(boolean isEmailBeenSent) {
        binding.tvError.setVisibility(View.VISIBLE);
        binding.tvError.setText(R.string.settings_submit_email_error);
        binding.btnResubmit.setVisibility(
                isEmailBeenSent
                ? View.VISIBLE
                : View.GONE
        );
    }

    /**
     * Returns the field's current text, which may differ from the value given to setData once the
     * user has typed.
     */
    public String getEmailValue() {
        return binding.etEmail.getText().toString();
    }

    public void setData(EmailSettings emailSettings) {
        final String email = emailSettings.email;
        final boolean isEmailConfirmed = emailSettings.isEmailConfirmed;
        final boolean isEmailBeenSent = emailSettings.isEmailBeenSent;
        // The visibility decision below comes after setText, so it settles the state of the error
        // views for this call.
        binding.etEmail.setText(email);
        // Null, empty and the literal text "null" all count as no email. For example, email "null"
        // with isEmailConfirmed false still hides the error.
        final boolean isEmailNotSet = email == null || email.length() == 0 || email.equals("null");
        if (isEmailConfirmed || isEmailNotSet) {
            binding.tvError.setVisibility(View.GONE);
            binding.btnResubmit.setVisibility(View.GONE);
        } else {
            setErrorEmailIsNotConfirmed(isEmailBeenSent);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        binding.etEmail.setOnEditorActionListener(listener);
    }

    /**
     * Replaces the frame's own focus listener: focus changes are reported from the email field
     * instead, and the frame itself gets no listener.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        binding.etEmail.setOnFocusChangeListener(listener);
    }

    public void setResubmitButtonOnClickListener(View.OnClickListener listener) {
        binding.btnResubmit.setOnClickListener(listener);
    }
}
