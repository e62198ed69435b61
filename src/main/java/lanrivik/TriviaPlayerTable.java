/*
 * Sortable table of players with localized column titles, one lazily created shared cell renderer,
 * a blinking highlight for one player and context actions for the selected row. startHighlight
 * stores a player id in highlightedRow and plays a Trident timeline that steps highlightAlpha
 * between 0 and 1 through HighlightAccessor, which repaints the table on change;
 * PlayerCellRenderer reads both fields to blink the gift icon. Each mouse press subscribes the
 * table to four actions when a row is selected and unsubscribes it otherwise, and
 * actionStateChanged then acts on the selected row's player. The table starts sorted descending on
 * column 2.
 */
package lanrivik;

import base.ServiceException;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.SortOrder;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.RepeatBehavior;
import org.pushingpixels.trident.Timeline.TimelineState;

public final class TriviaPlayerTable extends SortableTable implements ActionStateListener {

    static final String[] columnTitles = {
        Keys.COLUMN_PLAYER, Keys.COLUMN_RATING,
        Keys.COLUMN_SCORE, Keys.COLUMN_LAST_ANSWER
    };
    /**
     * Being a static final array, the titles are looked up once when the class is initialized.
     */
    private static final String[] localizedColumnTitles =
            {Resources.getString(Keys.KEY_COLUMN_PLAYER), Resources.getString(Keys.KEY_COLUMN_RATING),
        Resources.getString(Keys.KEY_COLUMN_SCORE), Resources.getString(Keys.KEY_COLUMN_LAST_ANSWER)};

    static final Color GREEN = new Color(0, 153, 0);
    static final Color RED = new Color(153, 0, 0);
    static final Color BLUE = new Color(0, 0, 153);

    private PlayerCellRenderer cellRenderer;
    /**
     * Public so HighlightAccessor can write it and PlayerCellRenderer can read it; it starts at 1,
     * where the gift icon is visible.
     */
    public float highlightAlpha = 1.0f;
    /**
     * Holds a player id, not a row index; the renderer compares it with each row's player id.
     */
    public int highlightedRow;
    private Timeline fadeTimeline;

    public TriviaPlayerTable() {
        super(true);
        setRowHeight(70);

        getColumnExt(0).setPreferredWidth(85);
        getColumnExt(1).setPreferredWidth(160);
        getColumnExt(2).setPreferredWidth(100);
        getColumnExt(3).setPreferredWidth(100);

        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        // Column 2 is the score column, so higher scores come first.
        setSortOrder(2, SortOrder.DESCENDING);
    }

    public void startHighlight(int playerID) {
        // Only a timeline still playing forward is cancelled; the alpha is reset to 1 so the icon
        // shows before the new timeline starts.
        if (fadeTimeline != null && fadeTimeline.getState() == TimelineState.PLAYING_FORWARD) {
            fadeTimeline.cancel();
            highlightAlpha = 1.0f;
            fadeTimeline = null;
        }

        highlightedRow = playerID;
        fadeTimeline = new Timeline(this);
        fadeTimeline.setDuration(1000);
        // Runs from 0 to 1 over 1000 ms with the step interpolator, so the alpha is 0 for about
        // 500 ms and then 1; with a 100 ms delay between cycles the blink repeats for 5 loops.
        fadeTimeline.addPropertyToInterpolate(Timeline.property(Keys.HIGHLIGHT_PROPERTY).on(this).from(0.0f).to(1.0f).interpolatedWith(
                new FloatStepInterpolator()).accessWith(new HighlightAccessor(this)));
        fadeTimeline.setCycleDelay(100);
        fadeTimeline.playLoop(5, RepeatBehavior.LOOP);
    }

    public String[] getColumnNames() {
        return localizedColumnTitles;
    }

    public TableCellRenderer createCellRenderer() {
        if (cellRenderer == null) {
            cellRenderer = new PlayerCellRenderer(this);
        }
        return cellRenderer;
    }

    public void addNotify() {
        super.addNotify();
        ListenerRegistry.addTrigger(this, 3, this, PopupMenus.defaultMenu);
    }

    public void removeNotify() {
        super.removeNotify();
        ListenerRegistry.removeListener(this);
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            int row = getSelectedRow();
            // getSelectedRow returns -1 when no row is selected, which drops the action
            // subscriptions.
            if (row >= 0) {
                ActionSet.directMessageAction.addListener(this);
                ActionSet.whisperAction.addListener(this);
                ActionSet.ignoreAction.addListener(this);
                ActionSet.inviteAction.addListener(this);
            } else {
                ActionSet.directMessageAction.removeListener(this);
                ActionSet.whisperAction.removeListener(this);
                ActionSet.ignoreAction.removeListener(this);
                ActionSet.inviteAction.removeListener(this);
            }
        }
    }

    public void actionStateChanged(BoundAction event) {
        int row = getSelectedRow();
        if (row >= 0) {
            // The selected index is a view row, so it is converted to the model index before the
            // item is fetched, since sorting reorders the view.
            PlayerRow item = (PlayerRow) getRowItem(convertRowIndexToModel(row));
            if (event == ActionSet.whisperAction) {
                ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Keys.KEY_MENTION_TEXT) + item.getPlayer().getNickname());
            } else if (event == ActionSet.directMessageAction) {
                ClientMain.menuHandler.openTab(item.getPlayer().getId(), item.getPlayer().getNickname());
            } else if (event == ActionSet.inviteAction) {
                try {
                    ClientMain.currentPanel.chatRoom.chatMessage(ClientMain.gameSession.getUser(), Keys.CHAT_COMMAND_PREFIX + item.getPlayer().getNickname());
                } catch (ServiceException e) {
                }
            } else if (event == ActionSet.ignoreAction) {
                ClientMain.statusHandler.selectRecipient(item.getPlayer().getNickname());
            }
        }
    }

}
