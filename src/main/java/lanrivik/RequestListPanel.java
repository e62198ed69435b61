/*
 * Places one small clickable cell per open game request on a chart whose horizontal axis is
 * estimated time and whose vertical axis is average player rating. Listener callbacks from the
 * request factory keep requestPanels and requestsById in step, and each addition reruns
 * layoutPanels. layoutPanels maps a request to a grid cell through getGridPosition and spirals
 * outward when that cell is taken. The chart background, axes and labels are rendered into a
 * volatile back buffer and copied from it until the size, the look and feel or the image contents
 * change. refreshActions toggles the kick and friend actions after every change to the request
 * set.
 */
package lanrivik;

import base.Const;
import base.game.IRequestFactory;
import base.game.IRequestFactory.Listener;
import base.game.Request;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;
import org.jvnet.substance.compat.SubstanceLookAndFeel;

/**
 * Panel that shows the open game requests as small cells, placed on a grid by
 * their estimated time and average player rating.
 */
public abstract class RequestListPanel extends JXPanel implements Listener, ActionStateListener {


	/**
	 * Side of one grid cell in pixels; layoutPanels spaces the grid by it, paintCell draws at this
	 * size, and RequestPanel sizes itself four pixels larger.
	 */
	public int cellSize = 16;

	static {
		new Font(Strings.fontName, Font.BOLD, 16);
	}

	private static Font labelFont = new Font(Strings.fontName, Font.BOLD, 12);
	private static Font titleFont = new Font(Strings.fontName, Font.BOLD, 50);
	private static String ratingAxisLabel =
			Resources.getString(Strings.horizontalAxisKey) + Strings.axisLabelSuffix;
	private static String timeAxisLabel =
			Resources.getString(Strings.verticalAxisKey) + Strings.axisLabelSuffix;
	/**
	 * Holds the panels in insertion order, which is also the order layoutPanels places them in;
	 * requestsById maps the Integer id to the same requests, and both are changed together.
	 */
	private ArrayList requestPanels = new ArrayList();
	private Map requestsById = new HashMap();
	/**
	 * Panel size at the last layout done during painting; a mismatch reruns layoutPanels.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;
	/**
	 * These three fields are written directly by RequestPanel on mouse events and read here when
	 * panels are removed.
	 */
	ActionTooltip tooltip = new ActionTooltip(this);
	Request selectedRequest;
	Component hoveredPanel;

	/**
	 * Cached chart drawing; updateUI drops it, and the next paint rebuilds it.
	 */
	private VolatileImage backBuffer;

	private IRequestFactory requestFactory;


	public RequestListPanel() {
		// With no layout manager, request panels are positioned only by layoutPanels.
		setLayout(null);

		setPreferredSize(new Dimension(100, 100));
		setMinimumSize(new Dimension(100, 100));



		ListenerRegistry.addTrigger(this, 1, this, null);

		// Calls the superclass directly because this class's setBorder discards every border.
		super.setBorder(new SubstanceBorder());

		// setup the watermark
		putClientProperty("substancelaf.watermark.tobleed",  Boolean.TRUE);
		putClientProperty(Strings.watermarkIconProperty, new ImageIcon(Resources.getImage(Strings.watermarkImage)));


	}

	public void setBorder(Border border) {
		// ignored; the border is set once in the constructor
	}

	/**
	 * Detaches from the previous factory first, and any failure while unsubscribing or removing
	 * the listener is swallowed so the switch still completes. A null factory leaves the panel
	 * with no source of updates.
	 */
	public final void setRequestFactory(IRequestFactory factory) {
		if (this.requestFactory != null) {
			try {
				this.requestFactory.unsubscribeClient(ClientMain.getClient());
				this.requestFactory.removeListener(this);
			} catch (Exception x) {
			}
		}

		this.requestFactory = factory;

		if (this.requestFactory != null) {
			this.requestFactory.addListener(this);
		}

		refreshActions();
	}


	/**
	 * Rebuilds the board from a full snapshot: every existing panel and the id map are dropped,
	 * and the selection and tooltip are cleared. Each request is then added, which lays out all
	 * panels once per request.
	 */
	public void newRequestData(Collection p_hRequests) {

		while (requestPanels.size() > 0) {
			RequestPanel panel = (RequestPanel) requestPanels.get(0);
			this.remove(panel);
			requestPanels.remove(0);
		}

		this.selectedRequest = null;
		this.requestsById.clear();
		this.repaint();
		tooltip.hideTooltip();

		Iterator i = p_hRequests.iterator();
		while (i.hasNext()) {
			Request request = (Request) i.next();
			addRequestPanel(request);
		}

		refreshActions();
	}

	public void requestAdded(Request p_hRequest) {

		addRequestPanel(p_hRequest);

		refreshActions();
	}

	public void requestRemoved(int p_iRequestId) {
		// An id that is not on the board is ignored, but the actions are still refreshed.
		Request request = (Request) this.requestsById.get(new Integer(p_iRequestId));
		if (request != null)
			removeRequestPanel(request);

		refreshActions();
	}

	public void requestUpdated(Request p_hRequest) {
		// Replacing the panel rebuilds its pulse animation and position from the new data; removal
		// matches by equals, so the updated Request must equal the stored one.
		removeRequestPanel(p_hRequest);
		addRequestPanel(p_hRequest);

		refreshActions();
	}

	public final void subscribeToRequest(Request request) {
		// A factory must be set first; with none, this call throws a NullPointerException.
		requestFactory.subscribeClient(request.getId(), ClientMain.getClient());
	}

	private void refreshActions() {
		// only while no game is running
		if (ClientMain.startTime == 0) {

			boolean foundRequest = false;

			// Looks for any request that contains the current user and has not started yet.
			for (Request r : (Collection<Request>) this.requestsById.values()) {
				if (r.containsPlayer(ClientMain.userData.getId()) && !r.isGameStarted()) {
					foundRequest = true;
					break;
				}
			}

			if (foundRequest) {
				// the player has a pending request
				ListenerRegistry.setListening(ActionSet.kickAction, this, true);
				ListenerRegistry.setListening(ActionSet.friendAction, this, false);
			} else {
				// no pending request of the player
				ListenerRegistry.setListening(ActionSet.kickAction, this, false);
				ListenerRegistry.setListening(ActionSet.friendAction, this, true);
			}
		} else {
			// all actions disabled
			ListenerRegistry.setListening(ActionSet.kickAction, this, false);
			ListenerRegistry.setListening(ActionSet.friendAction, this, false);
		}
	}

	/**
	 * Adds a panel for the request to the board and lays out all panels.
	 *
	 * @param p_hRequest The challenge request
	 */
	private void addRequestPanel(Request p_hRequest) {

		// Each added panel triggers a full layout so that it is placed relative to all the
		// existing ones.
		RequestPanel panel = new RequestPanel(this, p_hRequest);

		requestPanels.add(panel);
		this.add(panel);
		requestsById.put(new Integer(p_hRequest.getId()), p_hRequest);


		layoutPanels();

	}

	private void removeRequestPanel(Request p_hRequest) {

		RequestPanel panel = null;
		boolean found = false;
		// Linear search by equals; only the first matching panel is removed.
		for (int i = 0; i < requestPanels.size(); i++) {
			panel = (RequestPanel) requestPanels.get(i);
			if (panel.request.equals(p_hRequest)) {
				found = true;
				break;
			}
		}


		if (found) {
			requestPanels.remove(panel);
			// The panel is hidden before removal; removing a displayed panel from this container
			// also calls its removeNotify, which hides its tooltip and stops its pulse.
			panel.setVisible(false);
			this.remove(panel);
			requestsById.remove(new Integer(p_hRequest.getId()));

			// The tooltip is hidden here only when the removed request is the selected one.
			if (selectedRequest != null && panel.request.equals(selectedRequest)) {
				tooltip.hideTooltip();
				selectedRequest = null;
			}
		}
	}

	public void updateUI() {
		// clear back buffer
		this.backBuffer = null;
		// A new look and feel brings new scheme colors, so the cached chart has to be drawn again.
		super.updateUI();
	}

	public void paintComponent(Graphics g) {

		int imageWidth = 0;
		int imageHeight = 0;
		Dimension size = this.getSize();

		// recreate background image if it's null, not the current size of the panel, or the image has been lost
		if (this.backBuffer == null ||
				this.backBuffer.contentsLost() ||
				this.backBuffer.getWidth() != size.getWidth() ||
				this.backBuffer.getHeight() != size.height) {
			// A zero-sized panel still gets a 1x1 image so the volatile image always has positive
			// dimensions.
			if (size.width == 0 || size.height == 0) {
				imageWidth = 1;
				imageHeight = 1;
			} else {
				imageWidth = size.width;
				imageHeight = size.height;
			}
			// The chart is drawn only in this branch; otherwise the existing image is copied
			// unchanged. Chart changes therefore show only after a resize, a look-and-feel update
			// or lost image contents.
			this.backBuffer = createVolatileImage(imageWidth, imageHeight);

			// paint the panel border and background into the image
			Graphics imageGraphics = this.backBuffer.createGraphics();
			this.paintContents(imageGraphics);
			imageGraphics.dispose();
		}

		// Request panels are child components, so Swing paints them after this, on top of the
		// image.
		g.drawImage(this.backBuffer, 0, 0, null);
	}

	private void paintContents(Graphics g) {

		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		// The panel origin in root coordinates keeps stripes on the same window rows wherever the
		// panel sits: with the panel top at root y 5, local row 1 gives 6, which is even, so that
		// row is striped.
		Point positionInHost = SwingUtilities.convertPoint(this, 0, 0, SwingUtilities.getRoot(this));

		Rectangle cb = g.getClipBounds();
		// Graphics from a fresh image may carry no clip, in which case the whole panel is filled.
		if (cb == null) cb = new Rectangle(0, 0, getWidth(), getHeight());

		Color dark = SubstanceLookAndFeel.getDefaultColorScheme().getExtraLightColor();
		Color light = SubstanceLookAndFeel.getActiveColorScheme().getExtraLightColor();
		// The active scheme color is reduced to alpha 100 so the stripes only tint the base fill.
		light = new Color(light.getRed(), light.getGreen(), light.getBlue(), 100);
		Icon watermark = (Icon) getClientProperty(Strings.watermarkIconProperty);


		g2d.setColor(dark);
		g2d.fillRect(cb.x, cb.y, cb.width, cb.height);

		// stripes on every other line, aligned to the root component
		g2d.setColor(light);
		for (int y = cb.y; y < cb.y + cb.height; y++)
			if ((y + positionInHost.y) % 2 == 0)
				g2d.drawLine(cb.x, y, cb.x + cb.width, y);

		Insets insets = getInsets();
		// The watermark is anchored to the bottom-right corner inside the insets.
		if (watermark != null)
			watermark.paintIcon(this, g2d, getWidth() - watermark.getIconWidth() - insets.right,
					getHeight() - watermark.getIconHeight() - insets.bottom);



		// if the component has been resized, reorganize the internal components
		Insets i = getInsets();
		Dimension d = getSize();
		// With no layout manager, a resize is noticed only here, when the back buffer is rebuilt
		// for the new size.
		if (getSize().width != lastWidth || getSize().height != lastHeight) {
			lastWidth = getSize().width;
			lastHeight = getSize().height;
			layoutPanels();
		}

		Graphics2D g0 = (Graphics2D)g;
		Composite original = g0.getComposite();
		// Everything drawn from here on, including the axis bars and text, is at 15% opacity.
		Composite AlphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f);
		g0.setComposite(AlphaComp);

		int fullwidth = d.width - i.left - i.right;
		int fullheight = d.height - i.top - i.bottom;
		int actWidth = fullwidth;
		int actHeight = fullheight;

		Rectangle cBounds = g.getClipBounds();
		if (cBounds == null) cBounds = new Rectangle(0, 0, getWidth(), getHeight());

		// Worked numbers: with zero insets and a height of 440, actHeight is 440 - 10 - 30 = 400,
		// blockheight is 50 and offset is 25.
		int fontheight = 30;
		int pad = 10;
		int bwidth = 10;
		actHeight = actHeight - pad - fontheight;
		int blockheight = actHeight / 8;
		int offset = blockheight / 2;


		//      draw ranking block
		if (cBounds.intersects(i.left, i.top, bwidth + pad, fullheight)) {
			// Draws seven gradient blocks, with p = 0 at the bottom, each blending from
			// rankColors[p + 1] at its top to rankColors[p] at its bottom; rankColors therefore
			// needs at least eight entries. With the numbers above, p = 0 covers rows 355 to 405
			// below i.top, and p = 6 covers rows 55 to 105.
			for (int p = 0; p < 7; p++) {

				Color c1 = Resources.rankColors[p + 1];
				Color c2 = Resources.rankColors[p];

				fillGradient(g, i.left + pad, i.top + fontheight + actHeight - (blockheight * (p + 1)) - offset, bwidth, blockheight, c1, c2, true);

			}

			// and color the front and last one a little different
			int topHeight = actHeight - blockheight * 7 - offset;
			// Strips fill the gaps below and above the blocks: rankColors[0] fills the bottom 25
			// rows, and rankColors[7] fills the top topHeight = 400 - 350 - 25 = 25 rows.
			g.setColor(Resources.rankColors[0]);
			g.fillRect(i.left + pad, i.top + fontheight + actHeight - offset, bwidth, offset);

			g.setColor(Resources.rankColors[7]);
			g.fillRect(i.left + pad, i.top + fontheight, bwidth, topHeight);

			// border and such
			g.setColor(Color.BLACK);
			g.drawRect(i.left + pad, i.top + fontheight, bwidth - 1, actHeight - 1);
		}

		if (cBounds.intersects(i.left, i.top, actWidth, bwidth + pad)) {
			// The horizontal bar fades from white on the left to black on the right, starting
			// after the 30-pixel label margin.
			fillGradient(g, i.left + fontheight, i.top + pad, fullwidth - fontheight - bwidth, bwidth, new Color(255, 255, 255), new Color(0, 0, 0), false);
			g.setColor(Color.BLACK);
			g.drawRect(i.left + fontheight, i.top + pad, fullwidth - fontheight - bwidth - 1, bwidth - 1);
		}


		RenderingHints oldRender = g0.getRenderingHints();
		g0.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);


		g.setFont(labelFont);
		g.setColor(Color.BLACK);

		FontMetrics fm = g.getFontMetrics();
		// The rating label is right-aligned near the top.
		g.drawString(ratingAxisLabel, i.left + fullwidth - fm.stringWidth(ratingAxisLabel) - pad, 25 + fm.getAscent());

		// rotated text along the left edge
		AffineTransform cur = g0.getTransform();
		AffineTransform nt = g0.getTransform();
		// After a quarter turn counterclockwise, text runs bottom to top and a drawing point (x,
		// y) lands at device (y, -x), so the negative x values below place text down the left
		// side.
		nt.rotate(-Math.PI / 2);
		g0.setTransform(nt);
		// Example: with actHeight 400, a label width of 60 and pad 10, the label starts at device
		// y 400 + 60 - 20 = 440 and ends at 380.
		g0.drawString(timeAxisLabel, -actHeight - fm.stringWidth(timeAxisLabel) + pad * 2, 25 + fm.getAscent());


		g0.setFont(titleFont);
		g0.setColor(Color.BLACK);

		fm = g.getFontMetrics();
		// The subtitle's baseline sits at device x = fullwidth - 10, so its glyphs lie just inside
		// the right edge; it starts at device y actHeight - 100 and runs upward.
		g0.drawString(getSubtitle(), -actHeight + pad * 10 ,fullwidth - pad);

		g0.setTransform(cur);
		g0.setRenderingHints(oldRender);

		g0.setComposite(original);
	}

	protected abstract String getSubtitle();

	/**
	 * Interpolates each channel linearly with integer division, one line per row or column; the
	 * last line uses i = h - 1, so c2 is never reached exactly. Example: red from 255 to 0 over h
	 * = 10 gives 255 + (-255 * 9) / 10 = 255 - 229 = 26 on the last line.
	 */
	private static void fillGradient(Graphics g, int x, int y, int w, int h, Color c1, Color c2, boolean vertical) {
		int r1 = c1.getRed();
		int g1 = c1.getGreen();
		int b1 = c1.getBlue();
		int alpha1 = c1.getAlpha();

		int r2 = c2.getRed();
		int g2 = c2.getGreen();
		int b2 = c2.getBlue();
		int alpha2 = c2.getAlpha();

		if (vertical) {
			for (int i = 0; i < h; i++) {
				g.setColor(new Color(r1 + (r2 - r1) * i / h, g1 + (g2 - g1) * i / h, b1 + (b2 - b1) * i / h, alpha1 + (alpha2 - alpha1) * i / h));
				g.drawLine(x, y + i, x + w - 1, y + i);
			}
		} else {
			for (int i = 0; i < w; i++) {
				g.setColor(new Color(r1 + (r2 - r1) * i / w, g1 + (g2 - g1) * i / w, b1 + (b2 - b1) * i / w, alpha1 + (alpha2 - alpha1) * i / w));
				g.drawLine(x + i, y, x + i, y + h - 1);
			}
		}

	}

	/**
	 * Lays out the request panels.
	 */
	private void layoutPanels() {
		Dimension size = getSize();
		Insets insets = getInsets();
		int areaWidth = size.width - insets.left - insets.right;
		int areaHeight = size.height - insets.top - insets.bottom;

		// An area smaller than one cell leaves all panels where they were.
		if (areaWidth < cellSize || areaHeight < cellSize) {
			return;
		}

		int cellsX = areaWidth / cellSize;
		int cellsY = areaHeight / cellSize;
		int[][] cellMap = new int[cellsX][cellsY];

		// Leftover pixels are split across both sides to center the grid: 410 pixels with 16-pixel
		// cells gives 25 cells and an inset of 5.
		int incrX = (areaWidth - (cellsX * cellSize)) / 2;
		int incrY = (areaHeight - (cellsY * cellSize)) / 2;

		int stdX = incrX + insets.left;
		int stdY = incrY + insets.top;

		for (int j = 0; j < requestPanels.size(); j++) {
			RequestPanel panel = (RequestPanel) requestPanels.get(j);
			// Grid positions are percentages in 1..99, so cellX = cellsX * x / 100 always stays
			// below cellsX; with 25 cells, x = 50 gives cell 12.
			Point p = getGridPosition(panel.request);

			int cellX = (cellsX * (int) p.x) / 100;
			int cellY = (cellsY * (int) p.y) / 100;

			// Taken cells hold nonzero values; the first panel always lands here, so the later
			// spiral writes of j are nonzero too.
			if (cellMap[cellX][cellY] == 0) {
				cellMap[cellX][cellY] = 1;
				panel.setLocation(cellX * cellSize + stdX, cellY * cellSize + stdY);
			} else {
				// spiraling out to find first available cell
				boolean found = false;
				// Spiral runs have length k / 2 = 1, 1, 2, 2, 3, ... and turn right, up, left,
				// then down. Steps outside the grid are skipped but still move the position, and
				// the search ends once k / 2 reaches both grid dimensions.
				int k = 2;
				int step = 0;
				while (!found && ((k / 2) < cellsX || (k / 2) < cellsY)) {
					for (int q = 0; q < k / 2; q++) {
						switch (step) {
							case 0:
								cellX++;
								break;
							case 1:
								cellY--;
								break;
							case 2:
								cellX--;
								break;
							case 3:
								cellY++;
								break;
						}
						if (cellX >= 0 && cellX < cellsX && cellY >= 0 && cellY < cellsY) {
							if (cellMap[cellX][cellY] == 0) {
								found = true;
								break;
							}
						}
					}
					k++;
					step = (step + 1) % 4;
				}
				if (found) {
					cellMap[cellX][cellY] = j;
					panel.setLocation(cellX * cellSize + stdX, cellY * cellSize + stdY);
				} else {
					// When no free cell is found, the panel is moved out of view.
					panel.setLocation(-100, -100);
				}
			}
		}
	}


	protected Point getGridPosition(Request p_hRequest) {

		// Higher ratings map to smaller y and so sit nearer the top: 2300 gives -100 * 1300 / 2600
		// + 100 = 50, while 1000 gives 100, which is clamped to 99.
		int rating = p_hRequest.getAveragePlayerRating();
		rating = -100 * (rating - 1000) / 2600+100; // clamped to 1-99 below
		if (rating <= 0) rating = 1;
		if (rating >= 100) rating = 99;

		// The estimate is divided down from milliseconds to whole minutes.
		int timeEst = p_hRequest.getEstimatedTime() / 1000 / 60;
		// minutes

		// So we map 1 min with 1, 20 min and over with 99 and distribute the rest
		if (timeEst >= 20)
			timeEst = 99;
		else
			timeEst = 99 * (timeEst - 1) / 20;

		// Example: 10 minutes gives 99 * 9 / 20 = 44, while 0 or 1 minute gives at most 0 and is
		// raised to 1.
		if (timeEst <= 0) timeEst = 1;
		if (timeEst >= 100) timeEst=99;


		// x is the time position and y the rating position, both in 1..99.
		return new Point(timeEst,rating);
	}

	/**
	 * Paints the default cell.
	 *
	 * @param g         the graphics context
	 * @param request   the request to paint
	 * @param component not used
	 */
	public void paintCell(Graphics g, Request request, JComponent component) {

		// get the ranking color
		Color color;

		// A zero rank mask paints the guest color instead of the rank derived from the average
		// rating.
		if (request.getRankMask() != 0)
			color = Resources.rankColors[Const.PlayerRank.playerRank(request.getAveragePlayerRating()).ordinal()];
		else
			color = Resources.rankColors[Const.PlayerRank.guest.ordinal()];

		Graphics2D g2d = (Graphics2D) g;
		RenderingHints oldHints = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw shadow
		g.setColor(new Color(0, 0, 0, 50));
		Dimension size = new Dimension(cellSize, cellSize);
		// The shadow sits two pixels down and right of the cell.
		g.fillRoundRect(2, 2, size.height - 2, size.width - 2, 5, 5);

		// draw gradient
		g2d.setColor(color);
		Shape clip = g2d.getClip();
		int h = size.height - 1;
		int w = size.width - 1;

		Color oldColor = g.getColor();
		// The lighter shade moves each channel 20% toward 255 and the darker one 20% toward 0; for
		// (100, 150, 200) they are (131, 171, 211) and (80, 120, 160).
		Color opaque = new Color(oldColor.getRed() + (int) (0.2f * (255 - oldColor.getRed())),
				oldColor.getGreen() + (int) (0.2f * (255 - oldColor.getGreen())),
				oldColor.getBlue() + (int) (0.2f * (255 - oldColor.getBlue())),
				oldColor.getAlpha());

		Color transparent = new Color(oldColor.getRed() - (int) (0.2f * oldColor.getRed()),
				oldColor.getGreen() - (int) (0.2f * oldColor.getGreen()),
				oldColor.getBlue() - (int) (0.2f * oldColor.getBlue()),
				oldColor.getAlpha());

		g2d.setPaint(new GradientPaint(0, 0 + h / 2, opaque, 0, h, transparent));
		// The clipped bottom half fades from the light shade at the middle to the dark one at the
		// bottom, and the top half below mirrors it, so the cell is brightest across its middle.
		g2d.setClip(0, 0 + h / 2, w, h - h / 2);
		g.fillRoundRect(0, 0, w, h, 5, 5);

		g2d.setPaint(new GradientPaint(0, 0, transparent, 0, 0 + h / 2, opaque));
		g2d.setClip(0, 0, w, h / 2);
		g.fillRoundRect(0, 0, w, h, 5, 5);

		// draw border
		g2d.setClip(clip);
		g.setColor(new Color(0, 0, 0, 30));
		g.drawRoundRect(0, 0, size.height - 2, size.width - 2, 5, 5);

		//reset rendering hints
		g2d.setRenderingHints(oldHints);
	}

	public abstract JComponent createRequestPanel(Request p_hRequest);

	/**
	 * RequestPanel uses this to dim cells and to decide whether a click subscribes.
	 */
	public abstract boolean canJoin(Request p_hRequest);

}
