/*
 * A 20-column text field whose getText trims the text, removes marked spans and tags for users who
 * aren't helpers, and caps the result at 512 characters.
 */
package lanrivik;

import javax.swing.JTextField;

final class SanitizingTextField extends JTextField {
	SanitizingTextField() {
		super(20);
	}

	@Override
	public final String getText() {
		String text = super.getText().trim();
		// Only helpers may keep these sequences in their messages
		if (!ClientMain.isHelper()) {
			int rmStart, rmEnd;
			// Each loop repeats until no occurrence is left. The span from a start marker up to,
			// but not including, the next end marker becomes one space; with no end marker the
			// rest of the text goes.
			while ((rmStart = text.indexOf(Strings.startMarkerA)) >= 0)
			{
				if ((rmEnd = text.indexOf(
					Strings.endMarker, rmStart + 1)) < 0) {
					rmEnd = text.length();
				}
				text = text.substring(0, rmStart) + Strings.space + text.substring(rmEnd);
			}
			while ((rmStart = text.indexOf(Strings.startMarkerB)) >= 0)
			{
				if ((rmEnd = text.indexOf(
					Strings.endMarker, rmStart + 1)) < 0) {
					rmEnd = text.length();
				}
				text = text.substring(0, rmStart) + Strings.space + text.substring(rmEnd);
			}
			while ((rmStart = text.indexOf(Strings.timeTag)) >= 0)
			{
				// Removes 5 characters, 6 if a ':' follows, or 12 if a ':' sits 11 past the tag.
				rmEnd = rmStart + 5;
				if (rmStart + 5 < text.length()
					&& text.charAt(rmStart + 5) == ':') {
					rmEnd = rmStart + 6;
				} else if (rmStart + 5 + 6 < text.length()
					&& text.charAt(rmStart + 5 + 6) == ':') {
					rmEnd = rmStart + 6 + 6;
				}
				text = text.substring(0, rmStart) + text.substring(rmEnd);
			}
			// Removes the 4-character tag and keeps what follows.
			while ((rmStart = text.indexOf(Strings.linkTag)) >= 0)
			{
				String tail = (rmStart + 4 < text.length()) ? text.substring(rmStart + 4) : Strings.emptyString;
				text = text.substring(0, rmStart) + tail;
			}
			// Removes from the tag up to, but not including, the next ':', or to the end.
			while ((rmStart = text.indexOf(Strings.timeTag)) >= 0)
			{
				if ((rmEnd = text.indexOf(
					':', rmStart + 1)) < 0) {
					rmEnd = text.length();
				}
				text = text.substring(0, rmStart) + text.substring(rmEnd);
			}
			while ((rmStart = text.indexOf(Strings.prefixTagA)) >= 0)
			{
				if ((rmEnd = text.indexOf(
					':', rmStart + 1)) < 0) {
					rmEnd = text.length();
				}
				text = text.substring(0, rmStart) + text.substring(rmEnd);
			}
			while ((rmStart = text.indexOf(Strings.prefixTagB)) >= 0)
			{
				if ((rmEnd = text.indexOf(
					':', rmStart + 1)) < 0) {
					rmEnd = text.length();
				}
				text = text.substring(0, rmStart) + text.substring(rmEnd);
			}
		}
		// The cap applies to every user, after sanitizing.
		if (text.length() > 512) {
			text = text.substring(0, 512);
		}
		return text;
	}
}
