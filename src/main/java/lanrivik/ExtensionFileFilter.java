package lanrivik;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that filters based on the file extension. It also returns the
 * description of the filter.
 * 
 */
public final class ExtensionFileFilter extends FileFilter {

	/**
	 * The set of all the extensions this filter accepts.
	 */
	private Set extensions = new HashSet();

	/**
	 * The filter description.
	 */
	private String description;

	/**
	 * Initialize a file filter.
	 * 
	 * @param extensions
	 *            the list of valid extensions as strings. No need to separate
	 *            them with dots.
	 * @param description
	 *            the description of the filter
	 */
	public ExtensionFileFilter(String extensions[], String description) {

		// create the set
		for (int i = 0; i < extensions.length; i++) {
			// Entries are stored as given, while accept lowercases the file's extension, so an
			// entry with uppercase letters never matches.
			this.extensions.add(extensions[i]);
		}

		// save the description
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public final String getDescription() {
		return description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public final boolean accept(File fileName) {

		/*
		 * Directories in Java look like files too. Accept them all to get
		 * folders.
		 */
		if (fileName.isDirectory()) {
			return true;
		}

		// get the filename as a String
		String name = fileName.getName();

		/**
		 * See the extension (all after the last dot)
		 */
		String extension = Strings.defaultText;
		// Everything after the last dot is the extension, so "a.tar.GZ" gives "gz".
		int i = name.lastIndexOf('.');
		// i > 0 gives ".profile" no extension, and the upper bound does the same for a trailing
		// dot. Such names keep Strings.defaultText and match only if that value is in the set.
		if (i > 0 && i < name.length() - 1) {
			extension = name.substring(i + 1).toLowerCase();
		}

		// return if the extension is whitelisted
		return extensions.contains(extension);
	}
}
