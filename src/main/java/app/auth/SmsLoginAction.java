/* Sign-in of the phone login page: (mobile, code) -> "" on success, else the message to show. */
package app.auth;

public interface SmsLoginAction {
    Object d(Object mobile, Object code);
}
