/*
 * Stand-in for Substance 4.x's org.jvnet.substance.watermark.SubstanceBinaryWatermark, missing
 * from Substance 5.3: a 5.3 watermark of faint 0 and 1 digits, tiled in screen coordinates so it
 * runs on seamlessly across components.
 */
package org.jvnet.substance.watermark;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.jvnet.substance.api.SubstanceSkin;

public class SubstanceBinaryWatermark implements SubstanceWatermark {

	private static final int TILE_SIZE = 96;
	private static final int STEP = 8;

	private BufferedImage tile;

	public String getDisplayName() {
		return "Binary";
	}

	public boolean updateWatermarkImage(SubstanceSkin skin) {
		Color fg = skin.getWatermarkColorScheme().getForegroundColor();
		tile = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
		g.setColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), 24));
		// A fixed seed gives the same digits every time.
		Random random = new Random(0);
		for (int y = STEP; y <= TILE_SIZE; y += STEP)
			for (int x = 0; x < TILE_SIZE; x += STEP / 2 + 2)
				g.drawString(random.nextBoolean() ? "1" : "0", x, y);
		g.dispose();
		return true;
	}

	public void drawWatermarkImage(Graphics graphics, Component c, int x, int y, int width,
			int height) {
		if (tile == null || !c.isShowing())
			return;
		Point origin = c.getLocationOnScreen();
		paintTiles(graphics, -Math.floorMod(origin.x, TILE_SIZE),
				-Math.floorMod(origin.y, TILE_SIZE), x, y, width, height);
	}

	public void previewWatermark(Graphics g, int x, int y, int width, int height) {
		if (tile != null)
			paintTiles(g, x, y, x, y, width, height);
	}

	private void paintTiles(Graphics graphics, int startX, int startY, int x, int y, int width,
			int height) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.clipRect(x, y, width, height);
		for (int ty = startY; ty < y + height; ty += TILE_SIZE)
			for (int tx = startX; tx < x + width; tx += TILE_SIZE)
				if (tx + TILE_SIZE > x && ty + TILE_SIZE > y)
					g.drawImage(tile, tx, ty, null);
		g.dispose();
	}

	public void dispose() {
		tile = null;
	}
}
