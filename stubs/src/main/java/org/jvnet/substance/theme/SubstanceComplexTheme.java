/*
 * Stand-in for Substance 4.x's org.jvnet.substance.theme.SubstanceComplexTheme, missing from
 * Substance 5.3. Keeps what the caller sets and, in applyTo(), puts it into the 5.3 skin: the
 * active/default/disabled themes become the skin's main color scheme bundle, the title and
 * decoration area themes its decoration area bundles.
 */
package org.jvnet.substance.theme;

import java.util.ArrayList;
import java.util.List;

import org.jvnet.substance.api.ComponentState;
import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceColorSchemeBundle;
import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.painter.decoration.DecorationAreaType;

public class SubstanceComplexTheme extends SubstanceTheme {

	private final SubstanceTheme activeTheme;
	private final SubstanceTheme defaultTheme;
	private final SubstanceTheme disabledTheme;
	private final SubstanceTheme activeTitleTheme;
	private SubstanceTheme defaultTitleTheme;

	private final List<SubstanceTheme> highlightThemes = new ArrayList<SubstanceTheme>();
	private final List<ComponentState[]> highlightStates = new ArrayList<ComponentState[]>();

	private final List<SubstanceTheme> areaThemes = new ArrayList<SubstanceTheme>();
	private final List<Boolean> areaDropShadows = new ArrayList<Boolean>();
	private final List<DecorationAreaType[]> areaTypes = new ArrayList<DecorationAreaType[]>();

	private double selectedTabFadeStart = 0.1;
	private double selectedTabFadeEnd = 0.3;
	private boolean paintingToolbarDropShadows;

	public SubstanceComplexTheme(String displayName, ThemeKind kind, SubstanceTheme activeTheme,
			SubstanceTheme defaultTheme, SubstanceTheme disabledTheme,
			SubstanceTheme activeTitleTheme) {
		super(activeTheme.getSubstanceColorScheme(), displayName, kind);
		this.activeTheme = activeTheme;
		this.defaultTheme = defaultTheme;
		this.disabledTheme = disabledTheme;
		this.activeTitleTheme = activeTitleTheme;
		this.defaultTitleTheme = defaultTheme;
	}

	public void setDefaultTitlePaneTheme(SubstanceTheme defaultTitlePaneTheme) {
		this.defaultTitleTheme = defaultTitlePaneTheme;
	}

	/** The theme of highlighted cells (table, list, tree) in the given states; none = all. */
	public void registerComponentHighlightStateTheme(SubstanceTheme theme, ComponentState... states) {
		highlightThemes.add(theme);
		highlightStates.add(states);
	}

	public void setSelectedTabFadeStart(double selectedTabFadeStart) {
		this.selectedTabFadeStart = selectedTabFadeStart;
	}

	public void setSelectedTabFadeEnd(double selectedTabFadeEnd) {
		this.selectedTabFadeEnd = selectedTabFadeEnd;
	}

	public void setPaintingToolbarDropShadows() {
		this.paintingToolbarDropShadows = true;
	}

	/** The theme of the given decoration areas, which then are painted as decorated. */
	public void registerDecorationAreaTheme(SubstanceTheme theme, boolean isPaintingDropShadows,
			DecorationAreaType... areaTypes) {
		this.areaThemes.add(theme);
		this.areaDropShadows.add(isPaintingDropShadows);
		this.areaTypes.add(areaTypes);
	}

	@Override
	public void applyTo(SubstanceSkin skin) {
		SubstanceColorScheme disabled = disabledTheme.getSubstanceColorScheme();
		SubstanceColorSchemeBundle bundle = new SubstanceColorSchemeBundle(
				activeTheme.getSubstanceColorScheme(), defaultTheme.getSubstanceColorScheme(),
				disabled);
		for (int i = 0; i < highlightThemes.size(); i++)
			bundle.registerHighlightColorScheme(highlightThemes.get(i).getSubstanceColorScheme(),
					highlightStates.get(i));
		skin.registerDecorationAreaSchemeBundle(bundle, DecorationAreaType.NONE);

		SubstanceColorScheme title = defaultTitleTheme.getSubstanceColorScheme();
		skin.registerDecorationAreaSchemeBundle(new SubstanceColorSchemeBundle(
				activeTitleTheme.getSubstanceColorScheme(), title, disabled), title,
				DecorationAreaType.PRIMARY_TITLE_PANE, DecorationAreaType.SECONDARY_TITLE_PANE);

		for (int i = 0; i < areaThemes.size(); i++) {
			SubstanceColorScheme area = areaThemes.get(i).getSubstanceColorScheme();
			skin.registerDecorationAreaSchemeBundle(
					new SubstanceColorSchemeBundle(area, area, disabled), area, areaTypes.get(i));
			if (areaDropShadows.get(i))
				for (DecorationAreaType type : areaTypes.get(i))
					skin.setPaintingDropShadows(type);
		}
		if (paintingToolbarDropShadows)
			skin.setPaintingDropShadows(DecorationAreaType.TOOLBAR);

		skin.setSelectedTabFadeStart(selectedTabFadeStart);
		skin.setSelectedTabFadeEnd(selectedTabFadeEnd);
	}
}
