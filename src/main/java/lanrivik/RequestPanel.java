/*
 * Draws one request as a cell in its RequestListPanel, dimmed when it cannot be joined or a game
 * is running. It pulses when the current user takes part or a started game still has free seats.
 * Mouse events drive the owner's shared tooltip, selection and hovered-panel fields, and a press
 * opens the info dialog, subscribes to the request or broadcasts why it cannot. removeNotify
 * clears the hover state and stops the animation when the panel leaves the board.
 */
package lanrivik;

import base.game.Request;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXPanel;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.RepeatBehavior;
import org.pushingpixels.trident.Timeline.TimelineState;

public final class RequestPanel extends JXPanel {



	Request request;
	private Timeline pulseTimeline;
	private RequestListPanel owner;


	public RequestPanel(RequestListPanel p_hOwner, Request p_hRequest) {
		owner = p_hOwner;
		this.request = p_hRequest;

		setOpaque(false);
		// The panel is four pixels larger than a cell so the shadow and the 3-pixel downward shift
		// of the cell both fit.
		setSize(owner.cellSize + 4, owner.cellSize + 4);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setOpaque(false);

		if (p_hRequest.getPlayerIndex(ClientMain.userData.getId()) >= 0) // requests the player takes part in pulsate
		{
			//Create an animation where the opacity is pulsating
			pulseTimeline = new Timeline(this);
			// Interpolates the property named by Strings.pulseProperty on this panel from 0.2 to 1
			// over one second and back, pausing 150 ms between cycles.
			pulseTimeline.setDuration(1000L);
			pulseTimeline.setCycleDelay(150L);
			pulseTimeline.addPropertyToInterpolate(Strings.pulseProperty, 0.2f, 1.0f);
			pulseTimeline.playLoop(RepeatBehavior.REVERSE);
		} else // started games that still have free seats pulse faster
		if (p_hRequest.isGameStarted() && !p_hRequest.isMaxPlayersReached()) {
			pulseTimeline = new Timeline(this);
			pulseTimeline.setDuration(400L);
			pulseTimeline.setCycleDelay(100L);
			pulseTimeline.addPropertyToInterpolate(Strings.pulseProperty, 0.1f, 1.0f);
			pulseTimeline.playLoop(RepeatBehavior.REVERSE);
		}
	}


	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// save original composite and set alpha composite
		Composite original = g2d.getComposite();
		// The cell is drawn at 35% opacity when the owner rejects joining or a game is already
		// running.
		if (!owner.canJoin(request) || ClientMain.startTime != 0)
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));

		// draw the cell representing the request
		g2d.translate(0, 3);
		owner.paintCell(g, request, this);
		g2d.translate(0, -3);

		if (request.getClubis() > 0) {
			// draw custom icon
			g2d.drawImage(Resources.getImage(Strings.clubisImage), 11, 1, null);
			// The frame is drawn in an 8x8 box 10 pixels to the right, with single-pixel corners
			// for rounding.
			g2d.translate(10, 0);
			g2d.setColor(new Color(0, 0, 0, 150));
			// draw a small rounded frame
			g2d.drawLine(2, 0, 5, 0);
			g2d.drawLine(0, 2, 0, 5);
			g2d.drawLine(2, 7, 5, 7);
			g2d.drawLine(7, 2, 7, 5);
			g2d.drawLine(1, 1, 1, 1);
			g2d.drawLine(1, 6, 1, 6);
			g2d.drawLine(6, 1, 6, 1);
			g2d.drawLine(6, 6, 6, 6);
			g2d.translate(-10, 0);
		}

		g2d.setComposite(original);
	}

	/**
	 * Mouse listeners registered on this panel are not notified, because the superclass method is
	 * not called; on entry, the tooltip is anchored at the cell's center in the parent's
	 * coordinates.
	 */
	public final void processMouseEvent(MouseEvent e00) {
		if (e00.getID() == MouseEvent.MOUSE_ENTERED) {
			// start displaying a tooltip with the request's information
			owner.selectedRequest = request;
			owner.tooltip.showTooltip(this.getParent(), new Point(this.getLocation().x + owner.cellSize / 2, this.getLocation().y + owner.cellSize / 2), request);
			owner.hoveredPanel = this;
		} else if (e00.getID() == MouseEvent.MOUSE_EXITED && owner.hoveredPanel == this) {
			// stop displaying the tooltip
			owner.selectedRequest = null;
			// An exit counts only from the currently hovered panel, so a late exit from another
			// panel does not hide a newer tooltip.
			owner.tooltip.hideTooltip();
			owner.hoveredPanel = null;
		} else {
			if (e00.getID() == MouseEvent.MOUSE_PRESSED) {
				owner.selectedRequest = request;

				// A request with no clubis whose game id is in seenTournaments opens the info
				// dialog instead of joining.
				if ((request.clubis <= 0) && ClientMain.seenTournaments.contains(request.gameId)) {
					InfoDialog2.show(request.gameId);
					return;
				}

				// Joining needs both canJoin and no running game; otherwise the message names the
				// failed condition, with the running game checked first.
				if (owner.canJoin(request) && ClientMain.startTime == 0)
					owner.subscribeToRequest(request);
				else if (ClientMain.startTime != 0)
					ClientMain.broadcastMessage(
							Resources.getString(Strings.busyMessageKey));
				else
					ClientMain.broadcastMessage(
							Resources.getString(Strings.cannotJoinMessageKey));
			}
		}
	}

	public final void removeNotify() {
		super.removeNotify();

		// make sure the tool tip is always hidden
		if (owner.hoveredPanel == this) {
			// The tooltip is hidden only if this panel owns it.
			owner.tooltip.hideTooltip();
			owner.hoveredPanel = null;
		}

		// remove timeline pulse if necessary
		if (pulseTimeline != null
				&& (pulseTimeline.getState() == TimelineState.PLAYING_FORWARD
				|| pulseTimeline.getState() == TimelineState.PLAYING_REVERSE)) {
			// Only a playing timeline is aborted and cleared; in any other state the reference is
			// kept.
			pulseTimeline.abort();
			pulseTimeline = null;
		}
	}


}
