/*
 * Live validation for the app's form fields: each instance watches one TextInputLayout and, after
 * every edit, checks the new text with a Utils rule chosen by that layout's view id, then either
 * clears the layout's error or shows a message loaded through the stored Context. Fields such as
 * names, addresses, dates and gender go through one name check with a single message. Zip codes,
 * phone numbers, emails and passwords first test for empty text, then for format, so the user sees
 * "required" and "not valid" messages separately. Both confirm-password cases also compare against
 * the text of a second, password layout.
 */
package com.syvador.android.helper;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

import com.syvador.android.R;

public class TextInputLayoutWatcher implements TextWatcher {
    /**
     * The layout whose id picks the rule in afterTextChanged and whose error line is set or
     * cleared; the watcher only ever changes this one layout.
     */
    TextInputLayout textInputLayout;
    /**
     * Held only to resolve the error message resources through getString, so it must stay usable
     * for as long as the watcher is attached.
     */
    Context c;
    /**
     * Source of the password that the confirm-password cases compare against; only the
     * three-argument constructor sets it, otherwise it stays null.
     */
    TextInputLayout password;

    /**
     * Use for every field except the two confirm-password layouts, which read the password field
     * that this constructor leaves unset.
     */
    public TextInputLayoutWatcher(TextInputLayout textInputLayout, Context c) {
        this.textInputLayout = textInputLayout;
        this.c = c;
    }

    /**
     * Needed for the two confirm-password layouts, where afterTextChanged reads the text of
     * password's EditText; for other ids password is ignored.
     */
    public TextInputLayoutWatcher(TextInputLayout textInputLayout, TextInputLayout password, Context c) {
        this.textInputLayout = textInputLayout;
        this.password = password;
        this.c = c;
    }

    /**
     * Left empty because validation waits until the edit is applied, so it runs once per change on
     * the final text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Also empty; the text here may not yet be final, so checking is left to afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Picks a rule by the watched layout's id, so one class serves many screens; each branch ends
     * with the layout either error-free or showing exactly one message.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Snapshot of the new text, used for the emptiness tests; the branches that call Utils
        // with s.toString() check the same content.
        String str = s.toString();
        // An id with no matching case falls through the switch, so that layout's error state is
        // left exactly as it was.
        switch (textInputLayout.getId()) {
            // Name-style branch: the whole text goes to validateName and any failure gives one
            // message, so an empty and a badly formed value are not told apart here.
            case R.id.change_billing_first_name_til_id:
                if (Utils.validateName(s.toString())) {
                    // Clearing the message and then disabling the error removes both the text and
                    // the error line, so a field that was wrong and is now right shows nothing.
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    // The message is looked up on each failed edit, so it follows the current
                    // locale of the Context.
                    textInputLayout.setError(c.getString(R.string.first_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.change_billing_last_name_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.last_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Street address, city and state reuse the name check, differing from the name fields
            // only in the message shown.
            case R.id.change_billing_street_address_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.street_address_require));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.change_billing_city_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.city_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.change_billing_state_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.state_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Two-stage branch: empty text gives the "required" message, non-empty text goes to
            // validateZipcode; for example "" ends at zipcode_req while text the validator rejects
            // ends at zipcode_no_valid.
            case R.id.change_billing_zip_code_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateZipcode(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.zipcode_no_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    // Reached only for empty text, so the "required" message never appears for
                    // text that is present but invalid.
                    textInputLayout.setError(c.getString(R.string.zipcode_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Same two-stage shape as the zip code, with validatePhone deciding the non-empty
            // case.
            case R.id.change_billing_phone_number_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePhone(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.mobile_number_not_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.mobile_number_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Delivery-info fields repeat the billing rules and messages for street, city, state
            // and zip code.
            case R.id.delivery_info_street_address_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.street_address_require));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.delivery_info_city_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.city_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.delivery_info_state_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.state_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.delivery_info_zip_code_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateZipcode(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.zipcode_no_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.zipcode_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Current password: empty text asks for it, otherwise validatePassword decides and a
            // failure shows the "more characters" message.
            case R.id.change_password_current_pwd_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePassword(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.current_password_more_characters));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.current_password_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // The new password is judged on its own rule only; whether the confirmation matches it
            // is decided in the confirm branch.
            case R.id.change_password_new_pwd_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePassword(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.new_password_more_characters));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.new_password_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Confirm branch: empty text asks for confirmation, text failing validatePassword
            // shows the not-matching message, and only text that passes goes on to the comparison
            // with the password layout.
            case R.id.change_password_confirm_pwd_til_id:
                if (str != null && str.length() > 0) {
                    // The error is cleared first, then may be set again below, so the final state
                    // comes from the comparison.
                    if (Utils.validatePassword(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);

                        // Compares the password layout's current text with this field's text; this
                        // runs only when the confirm field is edited, so changing the password
                        // field alone does not update this error.
                        if (Utils.validateConfirmPassword(password.getEditText().getText().toString(), s.toString())) {
                            textInputLayout.setError(null);
                            textInputLayout.setErrorEnabled(false);
                        } else {
                            // For example, if the password field holds text A and this field holds
                            // a different text B that still passes validatePassword, the branch
                            // ends here with the not-matching message.
                            textInputLayout.setError(c.getString(R.string.confirm_password_not_matching));
                            textInputLayout.setErrorEnabled(true);
                        }
                    } else {
                        textInputLayout.setError(c.getString(R.string.confirm_password_not_matching));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.confirm_password_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Email on the forgot-password screen: empty text gives email_req, otherwise
            // validateEmail decides between clearing and email_not_vaild.
            case R.id.forgot_password_email_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateEmail(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.email_not_vaild));
                        textInputLayout.setErrorEnabled(true);
                    }
                } else {
                    textInputLayout.setError(c.getString(R.string.email_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Same rule and messages as the forgot-password email, applied to the general email
            // layout.
            case R.id.email_text_input_layout_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateEmail(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.email_not_vaild));
                        textInputLayout.setErrorEnabled(true);
                    }
                } else {
                    textInputLayout.setError(c.getString(R.string.email_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Password layout: empty text gives password_req, otherwise validatePassword decides,
            // and a failure shows password_more_characters.
            case R.id.password_text_input_layout_id:

                if (str != null && str.length() > 0) {
                    if (Utils.validatePassword(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.password_more_characters));
                        textInputLayout.setErrorEnabled(true);
                    }
                } else {
                    textInputLayout.setError(c.getString(R.string.password_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;
            // First and last name layouts here use the same name check and messages as the billing
            // name fields.
            case R.id.first_name_text_input_layout_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.first_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.last_name_text_input_layout_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.last_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Gender is checked with the name rule too, so any text accepted by validateName
            // counts as a valid entry.
            case R.id.gender_text_input_layout_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.gender_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Date of birth also uses the name rule, so its format is not checked here, only what
            // validateName accepts.
            case R.id.dob_text_input_layout_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.dob_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Same logic as the change-password confirm branch, also needing password set through
            // the three-argument constructor.
            case R.id.confirm_password_text_input_layout_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePassword(str)) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);

                        // Argument order is the password text first, then this field's text,
                        // matching the other confirm branch.
                        if (Utils.validateConfirmPassword(password.getEditText().getText().toString(), s.toString())) {
                            textInputLayout.setError(null);
                            textInputLayout.setErrorEnabled(false);
                        } else {
                            textInputLayout.setError(c.getString(R.string.confirm_password_not_matching));
                            textInputLayout.setErrorEnabled(true);
                        }
                    } else {
                        textInputLayout.setError(c.getString(R.string.confirm_password_not_matching));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.confirm_password_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Mobile number: empty text gives mobile_number_req, otherwise validatePhone picks
            // between clearing and mobile_number_not_valid.
            case R.id.mobile_number_text_layout_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePhone(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.mobile_number_not_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.mobile_number_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Zip code layout with the same two-stage rule as the billing and delivery zip fields.
            case R.id.zipcode_text_input_layout_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateZipcode(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.zipcode_no_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.zipcode_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Delivery date is checked with the name rule and reports date_req on failure, so its
            // format is not checked here.
            case R.id.fill_order_delivery_date_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.date_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Delivery time follows the same pattern with time_req as its message.
            case R.id.fill_order_delivery_time_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.time_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Order delivery name and address fields repeat the billing rules, each with its own
            // matching message.
            case R.id.fill_order_delivery_first_name_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.first_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.fill_order_delivery_last_name_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.last_name_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.fill_order_delivery_street_address_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.street_address_require));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.fill_order_delivery_city_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.city_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            case R.id.fill_order_delivery_state_til_id:
                if (Utils.validateName(s.toString())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                } else {
                    textInputLayout.setError(c.getString(R.string.state_required));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Order delivery zip code: the same empty-then-format check as the other zip layouts.
            case R.id.fill_order_delivery_zip_code_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validateZipcode(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.zipcode_no_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.zipcode_req));
                    textInputLayout.setErrorEnabled(true);
                }
                break;

            // Order delivery mobile number: the same empty-then-format check as the other phone
            // layouts.
            case R.id.fill_order_delivery_mobile_number_til_id:
                if (str != null && str.length() > 0) {
                    if (Utils.validatePhone(s.toString())) {
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        textInputLayout.setError(c.getString(R.string.mobile_number_not_valid));
                        textInputLayout.setErrorEnabled(true);
                    }

                } else {
                    textInputLayout.setError(c.getString(R.string.mobile_number_req));
                    textInputLayout.setErrorEnabled(true);
                }
                // Each case ends in a break, so one edit runs exactly one rule and never runs into
                // the next case.
                break;

        }
    }
}
