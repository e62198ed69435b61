/*
 * Swing panel for one tournament that switches between an info view and a game view. The info view
 * holds an HTML description plus a console with tabs for details, users, subscribers and games,
 * with chat below. The game view is gameHolder, which holds a GameView for the tournament's game
 * type. setTournamentInfo attaches the chat room, user list, manager and game view, then fills the
 * labels through refreshDetails. refreshDetails also decides which toolbar actions deliver events
 * to actionStateChanged. A TournamentListener made in the constructor reports back to this panel
 * and supplies the list handlers and the live tournament row. A static helper checksums class
 * resources along a chain of classes.
 */
package lanrivik;

import base.IChatRoom;
import base.ITournamentManager;
import base.ITournamentService;
import base.game.IGameController;
import base.ui.IListHandler;
import base.ui.table.TournamentRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.InputStream;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;

/**
 * Panel showing a tournament
 */
public final class TournamentPanel extends JXPanel implements ActionStateListener
{
    /**
     * Assigned once in the constructor; refreshDetails and actionStateChanged read its current
     * tournament row, which the code checks for null before most uses.
     */
    private TournamentListener controller;

    /**
     * The tournament manager handle
     */
    private ITournamentService.TournamentInfo tournamentInfo;

    /**
     * The user list
     */
    private UserTable userListPanel;

    /**
     * The subscriber list
     */
    private PlayerTable subscriberListPanel;


    /**
     * Shown on the ranking tab; its list handler comes from controller.asListHandler() and is set
     * once in the constructor.
     */
    private TournGameTable rankingPanel;

    /**
     * The detail caption
     */
    private JLabel nameLabel;
    /**
     * Value labels filled by refreshDetails, each placed after the caption label built for it in
     * the constructor.
     */
    private JLabel descriptionLabel;
    private JLabel systemLabel;
    private JLabel clubLabel;
    private JLabel minSubscribersLabel;
    private JLabel maxSubscribersLabel;
    private JLabel startDateLabel;
    private JLabel subscriberCountLabel;
    private JLabel stateLabel;

    /**
     * The description (a HTML page)
     */
    private JTextPane descriptionPane;

    /**
     * Fetched once per panel and shown on clubLabel only while the tournament has a positive club
     * value.
     */
    private Icon clubIcon = Resources.getIcon(Strings.tournamentClubIconKey);

    /**
     * The console panel
     */
    private HeaderPanel consolePanel = new HeaderPanel();

    /**
     * Info panel
     */
    private JXPanel infoPanel;

    /**
     * The panel that contains the game
     */
    private JXPanel gameHolder;

    /**
     * The tool bar
     */
    public JToolBar toolBar;

    /**
     * The game panel
     */
    public GameView gamePanel;

    /**
     * The chat panel
     */
    public ChatInputPanel chatPanel;



    /**
     * Constructs the panel
     */
    public TournamentPanel()
    {
        // The controller must exist before the list handlers are wired further down; setUiListener
        // lets it call back into this panel.
        controller = new TournamentListener();
        controller.setUiListener(this);

        // info
        infoPanel = new JXPanel();
        infoPanel.setLayout(new EdgeLayout(5, 0, 0, 0));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 3));

        descriptionPane = new JTextPane();
        descriptionPane.setEditable(false);
        descriptionPane.setOpaque(false);
        descriptionPane.setPreferredSize(new Dimension(0, 0));
        descriptionPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        // no extra look and feel elements on the description pane
        descriptionPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);

        JScrollPane descScroll = new JScrollPane(descriptionPane);
        // Each scroll pane below gets the same pair of client properties, each with its own
        // watermark image.
        descScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        descScroll.putClientProperty(Strings.tournamentWatermarkProperty, new ImageIcon(Resources.getImage(Strings.tournamentDescriptionImageKey)));
        descScroll.setPreferredSize(new Dimension(300, 300));

        // console panel
        consolePanel.setTitle(Resources.getString(Strings.tournamentConsoleKey));

        // chat panel
        chatPanel = new ChatInputPanel();
        chatPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        // details panel
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(new EmptyBorder(4, 5, 0, 5));

        final JXPanel detailsContent = new JXPanel();
        detailsContent.setLayout(new MigLayout(Strings.tournamentDetailsLayout,
            Strings.tournamentDetailsColumns,
            Strings.tournamentDetailsRows));
        detailsContent.setBackground(Color.white);

        nameLabel = new JLabel();
        // The caption font is taken before nameLabel switches to bold 16, so captions get plain 12
        // from the default label font.
        Font captionFont = nameLabel.getFont().deriveFont(Font.PLAIN, 12.0f);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 16.0f));
        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        nameLabel.setText(Strings.tournamentPlaceholderText);
        detailsContent.add(nameLabel, Strings.tournamentNameConstraints);

        descriptionLabel = new JLabel();
        // deriveFont resets both style and size, so this gives plain 14 in nameLabel's family, not
        // bold.
        descriptionLabel.setFont(nameLabel.getFont().deriveFont(Font.PLAIN, 14.0f));
        descriptionLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        descriptionLabel.setText(Strings.tournamentPlaceholderText);
        detailsContent.add(descriptionLabel, Strings.tournamentDescriptionConstraints);

        // Each detail row is a caption made from a Resources string plus a common suffix, followed
        // by its value label; the two constraint strings place them, and rows appear in the order
        // they are added.
        JLabel typeCaption = new JLabel(Resources.getString(Strings.tournamentTypeKey) + Strings.tournamentCaptionSuffix);
        systemLabel = new JLabel();
        typeCaption.setFont(captionFont);
        systemLabel.setFont(captionFont);
        detailsContent.add(typeCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(systemLabel, Strings.tournamentValueConstraints);

        JLabel clubCaption = new JLabel(Resources.getString(Strings.tournamentClubKey) + Strings.tournamentCaptionSuffix);
        clubLabel = new JLabel();
        clubCaption.setFont(captionFont);
        clubLabel.setFont(captionFont);
        detailsContent.add(clubCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(clubLabel, Strings.tournamentValueConstraints);

        JLabel minSubscribersCaption = new JLabel(Resources.getString(Strings.tournamentMinSubscribersKey) + Strings.tournamentCaptionSuffix);
        minSubscribersLabel = new JLabel();
        minSubscribersCaption.setFont(captionFont);
        minSubscribersLabel.setFont(captionFont);
        detailsContent.add(minSubscribersCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(minSubscribersLabel, Strings.tournamentValueConstraints);

        maxSubscribersLabel = new JLabel();
        JLabel maxSubscribersCaption = new JLabel(Resources.getString(Strings.tournamentMaxSubscribersKey) + Strings.tournamentCaptionSuffix);
        maxSubscribersCaption.setFont(captionFont);
        maxSubscribersLabel.setFont(captionFont);
        detailsContent.add(maxSubscribersCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(maxSubscribersLabel, Strings.tournamentValueConstraints);

        subscriberCountLabel = new JLabel();
        JLabel subscriberCountCaption = new JLabel(Resources.getString(Strings.tournamentSubscriberCountKey) + Strings.tournamentCaptionSuffix);
        subscriberCountCaption.setFont(captionFont);
        subscriberCountLabel.setFont(captionFont);
        detailsContent.add(subscriberCountCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(subscriberCountLabel, Strings.tournamentValueConstraints);

        stateLabel = new JLabel();
        JLabel stateCaption = new JLabel(Resources.getString(Strings.tournamentStateKey) + Strings.tournamentCaptionSuffix);
        stateCaption.setFont(captionFont);
        stateLabel.setFont(captionFont);
        detailsContent.add(stateCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(stateLabel, Strings.tournamentValueConstraints);

        startDateLabel = new JLabel();
        JLabel startDateCaption = new JLabel(Resources.getString(Strings.tournamentStartDateKey) + Strings.tournamentCaptionSuffix);
        startDateCaption.setFont(captionFont);
        startDateLabel.setFont(captionFont);
        detailsContent.add(startDateCaption, Strings.tournamentCaptionConstraints);
        detailsContent.add(startDateLabel, Strings.tournamentValueConstraints);

        detailsContent.setBorder(new SubstanceBorder());

        JPanel detailsCont = new JPanel(new BorderLayout());
        detailsCont.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        detailsCont.add(detailsContent, BorderLayout.CENTER);
        // The details tab uses the same title key as the console header set above.
        tabbedPane.addTab(Resources.getString(Strings.tournamentConsoleKey),
            detailsCont);

        // users
        userListPanel = new UserTable(true);
        // The user table gets its list handler per tournament in setTournamentInfo, not here.
        JScrollPane userScroll = new JScrollPane(userListPanel);
        userScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        userScroll.putClientProperty(Strings.tournamentWatermarkProperty,
            new ImageIcon(Resources.getImage(Strings.tournamentUsersImageKey)));

        JPanel userCont = new JPanel(new BorderLayout());
        userCont.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        userCont.add(userScroll);
        userCont.setPreferredSize(new Dimension(100, 30));
        tabbedPane.addTab(Resources.getString(Strings.tournamentUsersTabKey), userCont);

        // user list (subscribers)
        subscriberListPanel = new PlayerTable();
        JScrollPane subscriberScroll = new JScrollPane(subscriberListPanel);
        subscriberScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        subscriberScroll.putClientProperty(Strings.tournamentWatermarkProperty,
            new ImageIcon(Resources.getImage(Strings.tournamentSubscribersImageKey)));

        JPanel subscriberCont = new JPanel(new BorderLayout());
        subscriberCont.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        subscriberCont.add(subscriberScroll);
        subscriberCont.setPreferredSize(new Dimension(100, 30));
        tabbedPane.addTab(Resources.getString(Strings.tournamentSubscribersTabKey), subscriberCont);

        // tournament game list
        rankingPanel = new TournGameTable();
        JScrollPane rankingScroll = new JScrollPane(rankingPanel);
        rankingScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        rankingScroll.putClientProperty(Strings.tournamentWatermarkProperty,
            new ImageIcon(Resources.getImage(Strings.tournamentGamesImageKey)));
        JPanel rankingCont = new JPanel(new BorderLayout());
        rankingCont.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        rankingCont.add(rankingScroll);
        rankingCont.setPreferredSize(new Dimension(100, 30));
        tabbedPane.addTab(Resources.getString(Strings.tournamentRankingTabKey),
            rankingCont);

        tabbedPane.setPreferredSize(new Dimension(200, 300));

        // chat at the bottom
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.add(tabbedPane, JSplitPane.TOP);
        splitPane.add(chatPanel, JSplitPane.BOTTOM);
        splitPane.setOneTouchExpandable(true);
        // A stored divider position is reused only if positive; zero or less leaves JSplitPane's
        // default placement.
        if (ClientMain.clientConfig.getTournConsoleDividerLocation() > 0)
        {
            splitPane.setDividerLocation(ClientMain.clientConfig.getTournConsoleDividerLocation());
        }
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(6);
        splitPane.setOpaque(false);

        final JPanel consoleHolder = new JPanel(new BorderLayout());
        consoleHolder.add(splitPane, BorderLayout.CENTER);
        consolePanel.add(consoleHolder);
        consolePanel.setPreferredSize(new Dimension(100, 100));

        // Subscriber and game lists are wired once to the controller, so they follow whatever
        // manager setTournamentInfo hands it.
        subscriberListPanel.setListHandler(controller.getPlayerHandler());
        rankingPanel.setListHandler(controller.asListHandler());

        HeaderPanel descriptionContent = new HeaderPanel(Resources.getString(Strings.tournamentDescriptionTitleKey));
        descriptionContent.add(descScroll);
        infoPanel.add(descriptionContent, BorderLayout.CENTER);
        infoPanel.add(consolePanel, BorderLayout.EAST);

        toolBar = new JToolBar();

        setLayout(new BorderLayout());
        // The panel is still empty here, so this only adds infoPanel and never touches gamePanel,
        // which is null at this point, as is gameHolder.
        showDefaultView();

        // game holder
        gameHolder = new JXPanel(new BorderLayout());

        toolBar = new JToolBar();
        toolBar.add(ActionSet.registerTournamentAction.createButton());
        toolBar.add(ActionSet.unregisterTournamentAction.createButton());
        toolBar.addSeparator();
        toolBar.add(ActionSet.medalAction.createButton());
        toolBar.add(Box.createHorizontalGlue());
        // The stats button is added only in debug mode; the table button is always present.
        if (BaseWindow.debugMode)
        {
            toolBar.add(ActionSet.statsAction.createButton());
        }
        toolBar.add(ActionSet.tableAction.createButton());
        toolBar.setFloatable(false);
        toolBar.setBorder(BorderFactory.createEmptyBorder(3, 8, 0, 8));
        toolBar.setPreferredSize(new Dimension(100, 40));

        ListenerRegistry.addTrigger(this, 1, this,
            null);
        // tableAction is listened to for the panel's whole life; the other three toolbar actions
        // are added and removed in refreshDetails.
        ActionSet.tableAction.addListener(this);
    }

    /**
     * Dispatches on the identity of the action object. Only tableAction always arrives; register,
     * unregister and medal arrive only while refreshDetails has this panel registered with them.
     */
    public void actionStateChanged(BoundAction anAction)
    {
        if (anAction == ActionSet.tableAction)
        {
            ClientMain.showLobby();
        }
        else if (anAction == ActionSet.registerTournamentAction)
        {
            if (controller.getTournament() != null)
            {
                TournamentListener.subscribeTournament(controller.getTournamentUid());
            }
        }
        else if (anAction == ActionSet.unregisterTournamentAction)
        {
            TournamentListener.unsubscribeTournament();
        }
        else if (anAction == ActionSet.medalAction)
        {
            // refreshDetails adds the medal listener only when the controller had a tournament row
            // at that moment.
            TournamentListener.logTournamentMessage(controller.getTournamentUid(),
                controller.getTournament().getMedalName());
        }
    }

    /**
     * Returns if this panel handles the given tournament
     * @param aUid The tournament UID to check
     * @return Is it handled?
     */
    public boolean hasTournamentUid(long aUid)
    {
        // With no tournament set this is false for every uid.
        if ((tournamentInfo != null) && (tournamentInfo.tournamentRow.getUid() == aUid))
        {
            return true;
        }

        return false;
    }

    /**
     * Sets the tournament manager handle
     * @param aTournamentInfo The manager handle
     */
    public void setTournamentInfo(ITournamentService.TournamentInfo aTournamentInfo)
    {
        // The previous tournament is detached before the new one is attached: chat room, user list
        // handler and manager are cleared, and the old game view is removed from gameHolder and
        // dropped.
        if (tournamentInfo != null)
        {
            chatPanel.setChatRoom(null);
            userListPanel.setListHandler(null);
            controller.setManager(null);

            if (gamePanel != null)
            {
                gamePanel.revalidateLater();
                gameHolder.remove(gamePanel);
                gamePanel = null;
            }
        }

        // With null, the panel stays detached with gamePanel null, and refreshDetails is not
        // called from here.
        tournamentInfo = aTournamentInfo;
        if (tournamentInfo != null)
        {
            chatPanel.setChatRoom(aTournamentInfo.chatRoom);
            userListPanel.setListHandler(aTournamentInfo.userList);
            controller.setManager(aTournamentInfo.manager);

            // and the game panel holds the game
            gamePanel = GameView.forId(aTournamentInfo.gameType);
            gamePanel.setSidebarShown(true);

            gameHolder.add(gamePanel, BorderLayout.CENTER);

            refreshDetails();
        }
    }

    /**
     * Returns the tournament info
     * @return The info
     */
    public ITournamentService.TournamentInfo getTournamentInfo()
    {
        return tournamentInfo;
    }

    /**
     * Shows the default view (description)
     */
    public void showDefaultView()
    {
        // The panel holds at most one child, in the centre: infoPanel or gameHolder. Any other
        // child is removed and the game view is told to revalidate, which needs gamePanel to be
        // non-null then.
        if (getComponentCount() > 0)
        {
            // are we the comp?
            if (getComponent(0) != infoPanel)
            {
                remove(getComponent(0));
                gamePanel.revalidateLater();
            }
        }

        if (getComponentCount() == 0)
        {
            add(infoPanel, BorderLayout.CENTER);
        }

        this.repaint();
    }

    /**
     * Shows the game view
     */
    public void showGame(IGameController controller,
                         IChatRoom aChatRoom, IListHandler aUserList)
    {
        // Mirror of showDefaultView. The controller parameter shadows the field, so the game
        // controller passed in goes to startGameLater, not the TournamentListener.
        if (getComponentCount() > 0)
        {
            // are we the comp?
            if (getComponent(0) != gameHolder)
            {
                remove(getComponent(0));
            }
        }

        // Used without a null check, so setTournamentInfo with non-null info must have run before
        // showGame.
        gamePanel.revalidateLater();

        if (getComponentCount() == 0)
        {
            add(gameHolder, BorderLayout.CENTER);
        }

        gamePanel.startGameLater(controller, aChatRoom, aUserList);

        this.repaint();
    }

    /**
     * Labels come from two sources: the row in tournamentInfo supplies name, description, system,
     * limits, start date and club; the controller's live row supplies subscriber count, state and
     * rendered HTML. The action listeners are then re-evaluated, and that step runs even with no
     * tournament info.
     */
    public void refreshDetails()
    {
        final TournamentPanel self = this;

        if (tournamentInfo != null)
        {
            TournamentRow tournament = tournamentInfo.tournamentRow;
            nameLabel.setIcon(new CompositeIcon(tournament.getGameFlags()));
            // The game name key is the prefix plus the game type's ordinal; for example ordinal 2
            // gives the prefix followed by 2, so reordering that enum changes which name is shown.
            String name = Strings.tournamentNamePrefix +
                Resources.getString(Strings.tournamentGameKeyPrefix + tournament.gameType.ordinal()) +
                Strings.tournamentNameSeparator + tournament.getName();
            nameLabel.setText(name);
            String desc = Strings.tournamentDescriptionStart + tournament.getDescription() +
                Strings.tournamentDescriptionEnd;
            descriptionLabel.setText(desc);
            String systemDesc = Resources.getString(Strings.tournamentSystemKeyPrefix + tournament.system);
            // When the system lookup yields null, the raw system value is shown instead.
            if (systemDesc != null)
            {
                systemLabel.setText(systemDesc);
            }
            else
            {
                systemLabel.setText(tournament.system);
            }

            // String concatenation turns the subscriber limits into text.
            minSubscribersLabel.setText(Strings.tournamentEmptyText + tournament.getMinSubscribers());
            maxSubscribersLabel.setText(Strings.tournamentEmptyText + tournament.getMaxSubscribers());

            // the date
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            startDateLabel.setText(dateFormat.format(tournament.startDate));

            // Without a live row, subscriber count and state keep their previous text and only the
            // description is cleared.
            if (controller.getTournament() != null)
            {
                subscriberCountLabel.setText(Strings.tournamentEmptyText + controller.getTournament().subscriberCount);
                // The state name key is built from the state's ordinal, so it depends on the order
                // of ITournamentManager.State.
                stateLabel.setText(Resources.getString(Strings.tournamentStateNameKeyPrefix +
                    controller.getTournament().getState().ordinal()));

                // The content type is set before setText so the text that follows is parsed as
                // that type.
                descriptionPane.setContentType(Strings.tournamentDescriptionContentType);
                if (controller.getTournament().getRenderedHtml() != null)
                {
                    descriptionPane.setText(controller.getTournament().getRenderedHtml());
                }
                else
                {
                    descriptionPane.setText(Strings.tournamentNoDescriptionPrefix +
                        Resources.getString(Strings.tournamentNoDescriptionKey));
                }
            }
            else
            {
                descriptionPane.setText(null);
            }

            // Only a positive club value shows the icon and number; zero or less shows the no-club
            // text and clears the icon.
            if (tournament.getClubis() > 0)
            {
                clubLabel.setIcon(clubIcon);
                clubLabel.setText(Strings.tournamentEmptyText + tournament.getClubis());
            }
            else
            {
                clubLabel.setText(Strings.tournamentNoClubText);
                clubLabel.setIcon(null);
            }
        }
        else
        {
            systemLabel.setText(Strings.tournamentEmptyText);
            nameLabel.setText(Strings.tournamentEmptyText);
            nameLabel.setIcon(null);
            minSubscribersLabel.setText(Strings.tournamentEmptyText);
            maxSubscribersLabel.setText(Strings.tournamentEmptyText);
            startDateLabel.setText(Strings.tournamentEmptyText);
            subscriberCountLabel.setText(Strings.tournamentEmptyText);
            stateLabel.setText(Strings.tournamentEmptyText);
            descriptionPane.setText(null);
            clubLabel.setIcon(null);
            clubLabel.setText(Strings.tournamentEmptyText);
        }

        // Listener registration decides which toolbar actions reach actionStateChanged.
        if (controller.getTournament() != null)
        {
            // some tourn was selected, check the registration actions
            TournamentRow tournament = controller.getTournament();
            if (ClientMain.startTime != 0)
            {
                // already registered: only unregister from this tournament while it is open
                ActionSet.registerTournamentAction.removeListener(self);

                // A non-zero ClientMain.startTime is compared with the tournament uid. For
                // example, startTime 42 with an open tournament of uid 42 enables unregister,
                // while uid 7 or a non-open state disables it; register stays off either way.
                if ((tournament.getUid() == ClientMain.startTime) &&
                    (tournament.getState() == ITournamentManager.State.open))
                {
                    ActionSet.unregisterTournamentAction.addListener(self);
                }
                else
                {
                    ActionSet.unregisterTournamentAction.removeListener(self);
                }
            }
            else
            {
                // activate the registration button if the tournament is open
                if (tournament.getState() == ITournamentManager.State.open)
                {
                    ActionSet.registerTournamentAction.addListener(self);
                }
                else
                {
                    ActionSet.registerTournamentAction.removeListener(self);
                }

                // With startTime zero, unregister is never listened to.
                ActionSet.unregisterTournamentAction.removeListener(self);
            }

            // Medal is listened to for any tournament row, whatever its state.
            ActionSet.medalAction.addListener(self);
        }
        else
        {
            // With no live row, none of the three actions reach this panel.
            ActionSet.registerTournamentAction.removeListener(self);
            ActionSet.unregisterTournamentAction.removeListener(self);
            ActionSet.medalAction.removeListener(self);
        }
    }

    /**
     * Decodes a class name, checksums that class's resource and chains the call to the class.
     */
    public static int loadAndInvokeHelper(int anIndex, int anIdx, int[] table, int[] indices, int result,
        byte[] ca)
        throws Exception
    {
        // anIndex counts hops along the chain and is incremented first, so a call with anIndex 0
        // and three indices reaches the next class while the incremented value stays below 3.
        anIndex++;
        int idx = anIdx;

        // Each block of complement, table lookup and shift by 8 is one byte-wise table-driven
        // checksum step. The constants folded in between make the final result depend on them as
        // well as on the resource bytes, so moving or removing any step changes the result.
        result = ~result;
        result = table[(result ^ 0xffffff92) & 0xff] ^ result >>> 8;
        result = ~result;

        // indices acts as a linked chain: the value read here selects the class name and is passed
        // on as the next call's starting index.
        idx = indices[idx];
        // XORing every byte with ~0x55 turns ca into the text decoded below. The same loop runs
        // again later, and because XOR with the same value twice restores the input, ca is back to
        // its original bytes before it is passed on.
        for (int i = 0; i < ca.length; i++)
            ca[i] ^= ~0x55;

        // The charset name is put together from a Strings prefix and four characters.
        String name = new String(ca, Strings.crcChainCharsetPrefix +
            'T' + 'F' + '-' + '8');

        result = ~result;
        // The decoded text is split on a Strings separator and the entry at idx is the class name;
        // an idx beyond the entries throws ArrayIndexOutOfBoundsException.
        name = name.split(Strings.crcChainClassSeparator)[idx];
        result = ~(table[(result ^ 0xffffffb8) & 0xff] ^ result >>> 8);

        // Class.forName loads and initializes the class; if it cannot be found,
        // ClassNotFoundException propagates to the caller.
        Class cl = Class.forName(name);

        result = ~result;
        result = table[(result ^ 0x47) & 0xff] ^ result >>> 8;
        name = Strings.crcChainResourceExtension;

        // The resource path is the class name with dots turned into slashes plus Strings parts,
        // looked up through the class's own loader; getResourceAsStream returns null when nothing
        // is found, and the read loop then throws.
        InputStream is = cl.getClassLoader().
            getResourceAsStream(cl.getName().replace('.', '/') + Strings.crcChainResourceDot + name + Strings.crcChainResourceSuffix);

        result = ~~result;
        for (int i = 0; i < ca.length; i++)
            ca[i] ^= ~0x55;
        result = ~(table[(result ^ 0x6a) & 0xff] ^ result >>> 8);

        // checksum over the resource
        int i;
        // read() returns each byte as 0 to 255 and -1 at the end, so every byte of the resource
        // passes through one checksum step.
        while ((i = is.read()) >= 0)
        {
            result = ~result;
            result = ~(table[(result ^ i) & 0xff] ^ result >>> 8);
        }

        is.close();

        // Further classes are reached by reflection: the static method named by
        // Strings.crcChainMethodName with the same six parameter types is invoked with boxed ints,
        // and its return value replaces result. Exceptions thrown inside it arrive wrapped in
        // InvocationTargetException.
        if (anIndex < indices.length)
        {
            Integer newResult = (Integer)cl.getMethod(Strings.crcChainMethodName,
                new Class[]
                {Integer.TYPE, Integer.TYPE, table.getClass(), indices.getClass(), Integer.TYPE, ca.getClass()}).invoke(
                null, new Object[]
                {new Integer(anIndex), new Integer(idx), table, indices,
                    new Integer(result), ca});
            result = newResult.intValue();
        }

        // On the last hop this is the checksum built in this call; otherwise it is the value
        // returned by the next class.
        return result;
    }
}
