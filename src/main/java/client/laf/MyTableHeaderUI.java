/*
 * Gives sortable table headers their own Substance theme, built from the default color scheme, and
 * rebuilds it when the global theme or skin changes. installUI stores the header and registers
 * this UI as a listener only for SortableTableHeader components. The theme and skin callbacks then
 * retune that stored header.
 */
package client.laf;

import lanrivik.Strings;
import lanrivik.SortableTableHeader;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.jvnet.substance.compat.SubstanceLookAndFeel;
import org.jvnet.substance.SubstanceTableHeaderUI;
import org.jvnet.substance.skin.SkinChangeListener;
import org.jvnet.substance.theme.SubstanceComplexTheme;
import org.jvnet.substance.theme.SubstanceTheme;
import org.jvnet.substance.theme.ThemeChangeListener;
import org.jvnet.substance.api.ComponentState;

public class MyTableHeaderUI extends SubstanceTableHeaderUI implements
		SkinChangeListener, ThemeChangeListener {

	/**
	 * Set only in installUI for a SortableTableHeader; both change callbacks tune it.
	 */
	private JComponent headerComponent;

	public static ComponentUI createUI(JComponent c) {
		return new MyTableHeaderUI();
	}

	public void installUI(JComponent c) {
		super.installUI(c);

		if (c instanceof SortableTableHeader) {
			headerComponent = c;
			tune(c);
			SubstanceLookAndFeel.registerThemeChangeListener(this);
			SubstanceLookAndFeel.registerSkinChangeListener(this);
		}
	}

	public void uninstallUI(JComponent c) {
		// Unregisters whatever the header's type, so this also runs when installUI registered
		// nothing.
		if (c != null) {
			SubstanceLookAndFeel.unregisterThemeChangeListener(this);
			SubstanceLookAndFeel.unregisterSkinChangeListener(this);
		}
		super.uninstallUI(c);
	}

	public void themeChanged() {
		tune(headerComponent);
	}

	/**
	 * Wraps the default scheme in a COLD theme and uses it for every slot of a complex theme
	 * except the disabled one, which takes its disabled variant.
	 */
	private void tune(final JComponent c) {
		SubstanceTheme baseT = new SubstanceTheme(
				SubstanceLookAndFeel.getDefaultColorScheme(),
				Strings.headerThemeName,
				SubstanceTheme.ThemeKind.COLD);

		SubstanceComplexTheme theme = new SubstanceComplexTheme(
				Strings.headerComplexThemeName,
				SubstanceTheme.ThemeKind.COLD,
				baseT,
				baseT,
				baseT.getDisabledTheme(),
				baseT);
		theme.setDefaultTitlePaneTheme(baseT);
		theme.registerComponentHighlightStateTheme(baseT, new ComponentState[0]);
		// Substance reads this client property to paint the header with this theme instead of the
		// global one.
		c.putClientProperty("substancelaf.theme", theme);
	}

	public void skinChanged() {
		tune(headerComponent);
	}

}
