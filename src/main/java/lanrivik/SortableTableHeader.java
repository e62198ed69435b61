package lanrivik;

import org.jdesktop.swingx.JXTableHeader;

/**
 * The table header used by {@link SortableTable}.
 */
public final class SortableTableHeader extends JXTableHeader {
}
