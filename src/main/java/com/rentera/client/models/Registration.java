/*
 * Builds signup request bodies and turns a failed signup's error response into a user-facing
 * Message. parse checks, in order, for no response, then an email-address error, then the list of
 * password rule results. If none of these applies, it falls back to a generic invalid-email
 * message. Password codes 1001 to 1005 map to localized strings, and the per-rule lines are joined
 * into one message text.
 */
package com.rentera.client.models;

import android.content.Context;

import com.amazon.chime.R;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

@RenteraModelProperties(resourcePath = "/signups", remoteType = "signup")
public class Registration extends Profile
{
  public static final String FIRST_NAME = "first_name";
  public static final String LAST_NAME = "last_name";
  public static final String PASSWORD = "password";
  public static final String COMPANY_NAME = "company_name";
  public static final String PHONE_NUMBER = "work_phone";
  public static final String TERMS = "terms";
  public static final String EMAIL = "email";
  public static final String NONCE = "nonce";
  // Validation constants.
  public static final int VC_PASSWORD_MIN_LENGTH = 1001;
  /**
   * Each code has a case in buildPasswordValidationErrorMessage, and 1001 is also checked on the
   * email path in parse.
   */
  public static final int VC_PASSWORD_LOWERCASE = 1002;
  public static final int VC_PASSWORD_UPPERCASE = 1003;
  public static final int VC_PASSWORD_NUMBER = 1004;
  public static final int VC_PASSWORD_NON_ALPHA = 1005;
  /**
   * Single shared handler; its constructor is private, so only this class creates one.
   */
  private static ValidationErrorHandler validationHandler = new ValidationErrorHandler();

  /**
   * Email-only signup body, carrying a freshly generated encoded nonce from ExternalIntentModule.
   */
  public static XDict getCreateParams(final Context context, String email)
  {
    return new XDict(
            EMAIL, email,
            NONCE, ExternalIntentModule.getInstance(context).generateEncodedNonce());
  }

  /**
   * Full signup form body; unlike the email-only overload it sends no nonce.
   */
  public static XDict getCreateParams(final Context context, String email, String firstName, String lastName,
                                      String companyName, String password, String phoneNumber,
                                      String terms)
  {
    return new XDict(
            FIRST_NAME, firstName,
            LAST_NAME, lastName,
            PASSWORD, password,
            COMPANY_NAME, companyName,
            PHONE_NUMBER, phoneNumber,
            TERMS, terms,
            EMAIL, email
    );
  }

  public static ValidationErrorHandler.Message checkValidationErrors(Context context, XDict errorResponse)
  {
    return validationHandler.parse(context, errorResponse);
  }

  public static class ValidationErrorHandler
  {
    public enum eType
    {
      EMAIL_ADDRESS, PASSWORD, UNKNOWN
    }

    private static final String SUCCESS = "success";
    private static final String CODE = "code";
    private static final String LENGTH = "length";
    private static final String EMAIL_ADDRESS_PATH = "emails\\.address";

    private ValidationErrorHandler()
    {
    }

    /**
     * Returns null when the entry has no code or an unlisted one. For the minimum-length code, the
     * entry's length both picks the plural form and fills the format, e.g. length 8 gives the
     * plural text for 8 with 8 inserted.
     */
    private String buildPasswordValidationErrorMessage(Context context, XDict validationError)
    {
      Integer code = validationError.getInt(CODE);
      if (code == null) return null;
      switch (code)
      {
        case VC_PASSWORD_MIN_LENGTH:
        {
          int minCharCount = validationError.getInt(LENGTH);
          return context.getResources().getQuantityString(R.plurals.password_msg_min_length, minCharCount, minCharCount);
        }

        case VC_PASSWORD_LOWERCASE:
        {
          return context.getString(R.string.password_msg_lowercase);
        }

        case VC_PASSWORD_UPPERCASE:
        {
          return context.getString(R.string.password_msg_uppercase);
        }

        case VC_PASSWORD_NUMBER:
        {
          return context.getString(R.string.password_msg_number);
        }

        case VC_PASSWORD_NON_ALPHA:
        {
          return context.getString(R.string.password_msg_non_alpha);
        }
      }

      return null;
    }

    /**
     * Returns null when the response has no password error list. A null entry, or a failed entry
     * with no known code, returns the generic unknown-password message at once. Other entries with
     * a message are joined by newlines, and failed ones are wrapped in the password_err format.
     * E.g. a failed 1002 and a passed 1003 give the wrapped lowercase text, a newline, then the
     * plain uppercase text. Passed entries without a message are skipped, so the text can be
     * empty.
     */
    private Message aggregatePasswordValidationErrorMessages(Context context, XDict errorResponse)
    {
      XList validationErrors = RestModule.getErrorList(errorResponse, PASSWORD);
      if (validationErrors == null) return null;

      StringBuffer sb = new StringBuffer();

      for (Object o : validationErrors)
      {
        if (o == null)
        {
          return new Message(eType.PASSWORD, context.getString(R.string.password_err_title),
                             context.getString(R.string.password_msg_unknown));
        }

        XDict xd = (XDict) o;
        boolean validationPassed = xd.getBoolean(SUCCESS);
        String message = buildPasswordValidationErrorMessage(context, xd);

        if (!validationPassed && message == null)
        {
          return new Message(eType.PASSWORD, context.getString(R.string.password_err_title),
                             context.getString(R.string.password_msg_unknown));
        }

        if (message == null) continue;
        if (sb.length() != 0) sb.append('\n');
        if (!validationPassed)
        {
          message = context.getString(R.string.password_err, message);
        }
        sb.append(message);
      }

      return new Message(eType.PASSWORD, context.getString(R.string.password_err_title), sb.toString());
    }

    /**
     * Result of parse; EMAIL_ADDRESS messages carry no title or text, so callers must check type
     * before showing them.
     */
    public static class Message
    {
      public eType type = eType.UNKNOWN;
      public String title = null;
      public String text = null;

      private Message(eType type)
      {
        this.type = type;
      }

      private Message(eType type, String title, String text)
      {
        this(type);
        this.title = title;
        this.text = text;
      }
    }

    private Message parse(Context context, XDict errorResponse)
    {
      if (errorResponse == null)
      {
        return new Message(eType.UNKNOWN, context.getString(R.string.err_invalid_email),
                           context.getString(R.string.enter_a_valid_email_address));
      }

      // An email-address error whose code equals VC_PASSWORD_MIN_LENGTH becomes an EMAIL_ADDRESS
      // message; any other code falls through to the password checks.
      XDict value = RestModule.getErrorValues(errorResponse, EMAIL_ADDRESS_PATH);
      if (value != null)
      {
        int code = value.getInt(CODE);
        if (code == VC_PASSWORD_MIN_LENGTH)
        {
          return new Message(eType.EMAIL_ADDRESS);
        }
      }

      Message m = aggregatePasswordValidationErrorMessages(context, errorResponse);
      if (m != null) return m;
      return new Message(eType.UNKNOWN, context.getString(R.string.err_invalid_email),
                         context.getString(R.string.enter_a_valid_email_address));
    }
  }
}
