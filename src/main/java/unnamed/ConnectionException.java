/*
 * Checked connection failure whose getMessage never returns null or empty. A null or empty own
 * message falls back to ErrorMessages' description of the cause, and if that is empty too, to
 * "Unknown error".
 */
package unnamed;

import com.google.common.base.Strings;

public class ConnectionException extends Exception {
   public ConnectionException(String message) {
      super(message);
   }

   public ConnectionException(String message, Throwable cause) {
      super(message, cause);
   }

   @Override
   public String getMessage() {
      String message = super.getMessage();
      if (Strings.isNullOrEmpty(message)) {
         message = ErrorMessages.describeError(this.getCause());
      }

      return Strings.isNullOrEmpty(message) ? "Unknown error" : message;
   }
}
