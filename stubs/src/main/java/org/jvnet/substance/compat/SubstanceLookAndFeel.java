/*
 * Stand-in for Substance 4.x's org.jvnet.substance.SubstanceLookAndFeel, whose 5.3 namesake is
 * abstract and lacks the 4.x static members below. It is the real 5.3 look and feel (every 5.3
 * static member is inherited), made concrete: it installs the current 5.3 skin, so
 * setSkin(...) followed by UIManager.setLookAndFeel(new SubstanceLookAndFeel()) keeps that skin.
 * The 4.x members work through the current 5.3 skin. Like 5.3, it is used on the event thread
 * (the programs start their user interface there).
 */
package org.jvnet.substance.compat;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.UIManager;

import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.color.BridgeColorScheme;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.painter.SubstanceGradientPainter;
import org.jvnet.substance.skin.MistAquaSkin;
import org.jvnet.substance.skin.SkinChangeListener;
import org.jvnet.substance.theme.ThemeChangeListener;
import org.jvnet.substance.utils.SubstanceSizeUtils;
import org.jvnet.substance.watermark.SubstanceWatermark;

public class SubstanceLookAndFeel extends org.jvnet.substance.SubstanceLookAndFeel {

	private static final Set<ThemeChangeListener> themeChangeListeners = new HashSet<ThemeChangeListener>();

	/** The skin set last; 5.3 forgets its current skin while look and feels are swapped. */
	private static SubstanceSkin lastSkin;

	static {
		// In 5.3 a theme change is a skin change.
		registerSkinChangeListener(new SkinChangeListener() {
			public void skinChanged() {
				lastSkin = getCurrentSkin();
				for (ThemeChangeListener listener : new HashSet<ThemeChangeListener>(themeChangeListeners))
					listener.themeChanged();
			}
		});
	}

	public SubstanceLookAndFeel() {
		super(getCurrentSkin() != null ? getCurrentSkin() : new MistAquaSkin());
	}

	@Override
	public void initialize() {
		// A skin set after this object was made wins, as the 4.x static settings did.
		if (lastSkin != null)
			this.skin = lastSkin;
		super.initialize();
	}

	/**
	 * As in 4.x, may come before any skin is set (5.3's own then fails): the policy is kept and
	 * applies when the look and feel is installed.
	 */
	public static void setFontPolicy(FontPolicy fontPolicy) {
		if (getCurrentSkin() != null) {
			org.jvnet.substance.SubstanceLookAndFeel.setFontPolicy(fontPolicy);
			return;
		}
		UIManager.put(SUBSTANCE_FONT_POLICY_KEY, fontPolicy);
		SubstanceSizeUtils.setControlFontSize(-1);
		SubstanceSizeUtils.resetPointsToPixelsRatio(fontPolicy);
	}

	public static ColorScheme getActiveColorScheme() {
		return BridgeColorScheme.fromSubstance(getCurrentSkin().getMainActiveColorScheme());
	}

	public static ColorScheme getDefaultColorScheme() {
		return BridgeColorScheme.fromSubstance(getCurrentSkin().getMainDefaultColorScheme());
	}

	/** A 4.x gradient painter that draws through the current skin's 5.3 gradient painter. */
	public static SubstanceGradientPainter getCurrentGradientPainter() {
		final org.jvnet.substance.painter.gradient.SubstanceGradientPainter painter = getCurrentSkin()
				.getGradientPainter();
		return new SubstanceGradientPainter() {
			public BufferedImage getContourBackground(int width, int height, Shape contour,
					boolean isFocused, ColorScheme colorScheme1, ColorScheme colorScheme2,
					float cyclePos, boolean hasShine, boolean useCyclePosAsInterpolation) {
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				painter.paintContourBackground(g, null, width, height, contour, isFocused,
						BridgeColorScheme.toSubstance(colorScheme1, null),
						BridgeColorScheme.toSubstance(colorScheme2, null), cyclePos, hasShine,
						useCyclePosAsInterpolation);
				g.dispose();
				return image;
			}
		};
	}

	public static void registerThemeChangeListener(ThemeChangeListener themeChangeListener) {
		themeChangeListeners.add(themeChangeListener);
	}

	public static void unregisterThemeChangeListener(ThemeChangeListener themeChangeListener) {
		themeChangeListeners.remove(themeChangeListener);
	}

	/** Puts the watermark into the current skin; false if the skin could not be set. */
	public static boolean setCurrentWatermark(SubstanceWatermark watermark) {
		SubstanceSkin skin = getCurrentSkin();
		return skin != null && setSkin(skin.withWatermark(watermark));
	}
}
