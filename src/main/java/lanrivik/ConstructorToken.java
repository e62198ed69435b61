/*
 * Empty token; the byte constructor ignores its argument and calls the private one.
 */
package lanrivik;

final class ConstructorToken {
	private ConstructorToken() {
	}

	ConstructorToken(byte b) {
		this();
	}
}
