/*
 * Checked exception that carries only a message; its constructor has no access modifier, so only
 * code in app.database can create one.
 */
package app.database;

public class AppException extends Exception {
	AppException(String string) {
		super(string);
	}
}
