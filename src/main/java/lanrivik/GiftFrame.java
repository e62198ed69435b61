package lanrivik;

import base.game.Player;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.RepeatBehavior;
import org.pushingpixels.trident.Timeline.TimelineState;

/**
 * Clase que muestra la ventana donde se puede regalar algún ítem.
 */
public final class GiftFrame extends JXFrame {
       
	/**
	 * Color de la etiqueta de estado de regalo.
	 */
	static final Color BLACK_COLOR = Color.BLACK;
	
	/**
	 * Color de la etiqueta de estado de regalo.
	 */
	static final Color RED_COLOR = Color.RED;
	
    /**
     * Nombre de la opción que envía el regalo a todos los jugadores.
     */
    final String selfRecipientName = Strings.ALL_PLAYERS_PREFIX+Resources.getString(Strings.ALL_PLAYERS_KEY)+Strings.ALL_PLAYERS_SUFFIX;
    
    /**
     * Icono que se muestra cuando hay un regalo.
     */
    JButton iconButton;
    
    /**
     * Icono normal (sin regalo).
     */
    Icon normalIcon;

    /**
     * Icono con regalo, sin animación.
     */
    Icon glowIcon;

    /**
     * Icono con regalo, animado.
     */
    Icon pulseIcon;
    
    /**
     * La línea de tiempo que hace que el icono de regalo parpadee.
     */
    private Timeline pulseTimeline;
    
    /**
     * Etiqueta con el icono del regalo.
     */
    private JLabel giftIconLabel;
    
    /**
     * Mensaje con la información del remitente del regalo.
     */
    private JTextPane messagePane;
    
    /**
     * El combo con el destinatario del regalo.
     */
    JComboBox recipientBox;
    
    /**
     * Modelo para la lista de destinatarios del regalo.
     */
    DefaultComboBoxModel recipientModel;
    
    /**
     * La tabla donde se puede seleccionar el regalo.
     */
    JTable giftTable;
    
    /**
     * Renderizador de la tabla de regalos.
     */
    private TableCellRenderer cellRenderer;
    
    /**
     * Modelo de la tabla de regalo.
     */
    private DefaultTableModel tableModel;
    
    /**
     * El campo donde se puede escribir el mensaje de regalo.
     */
    JTextField messageField;
    
    /**
     * Botón para enviar el regalo.
     */
    private JButton sendButton;

    /**
     * Checkbox para enviar el regalo en secreto.
     */
    JCheckBox secretCheck;

    /**
     * Checkbox para anunciar el regalo.
     */
    JCheckBox notifyCheck;
    
    /**
     * Recuadro con información de estado del regalo.
     */
    JLabel statusLabel;
        
    /**
     * Crea una ventana en donde se puede elegir el regalo.
     */
    public GiftFrame() {
        
        // The title text is the same resource key used for the icon button at line 251, so the
        // window and its opener show the same label.
        super(Resources.getString(Strings.GIFT_TITLE_KEY));        
        
        // specify locale if any
        this.setLocale(ClientMain.locale);
        this.setIconImage(Resources.getImage(Strings.GIFT_FRAME_ICON));
        
        Container content = this.getContentPane();
        
        // primero añade todos los componentes
        JPanel panel = new JPanel(new MigLayout(Strings.GIFT_PANEL_LAYOUT));
                        
        // Each component is stored in a field and in a local alias in one step; the listeners and
        // updateGiftInfo reach the label and pane only through the fields.
        final JLabel icon = giftIconLabel = new JLabel();    
        final JTextPane text = messagePane = new JTextPane();
        // The pane is read-only and transparent so it reads like a label. A JEditorPane only fires
        // hyperlink events while it is not editable, and SenderLinkListener depends on those
        // events.
        text.setEditable(false);
        text.setOpaque(false);
        text.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        
        // add the link listener
        text.addHyperlinkListener(new SenderLinkListener(this));
        
        panel.add(icon, Strings.GIFT_ICON_CONSTRAINTS);
        panel.add(text, Strings.GIFT_MESSAGE_CONSTRAINTS);         
        
        // separador
        JXTitledSeparator  bar = new JXTitledSeparator(Resources.getString(Strings.GIFT_SEPARATOR_KEY));        
        panel.add(bar, Strings.SEPARATOR_CONSTRAINTS);
        
        // combo de regalo
        final JComboBox recipients = this.recipientBox = new JComboBox();
        // The recipient box is editable, so a name missing from the list can be typed.
        // SendActionListener2 sends whatever item ends up selected.
        recipients.setEditable(true);
        // This model is the lasting recipient list. In game mode 1, addGifts swaps in a fresh
        // per-game model and puts this one back in other modes. Successful sends add names to it.
        final DefaultComboBoxModel model = this.recipientModel = new DefaultComboBoxModel();
        recipients.setModel(model);
        panel.add(new JLabel(Resources.getString(Strings.RECIPIENT_LABEL_KEY)+Strings.LABEL_SUFFIX), Strings.FIELD_LABEL_CONSTRAINTS);
        panel.add(recipients, Strings.RECIPIENT_BOX_CONSTRAINTS);
        // The listener disables and clears the notify box while the all-players entry is chosen.
        recipients.addActionListener(new RecipientChangeListener(this));
        
        // agrega el checkbox de envío secreto
        final JCheckBox secretCheck = this.secretCheck = new JCheckBox(Resources.getString(Strings.SECRET_CHECK_KEY));
        secretCheck.setToolTipText(Resources.getString(Strings.SECRET_CHECK_TOOLTIP_KEY));
        panel.add(secretCheck, Strings.SECRET_CHECK_CONSTRAINTS);
        
        // agrega el checkbox de anuncio
        final JCheckBox notifyCheck = this.notifyCheck = new JCheckBox(Resources.getString(Strings.NOTIFY_CHECK_KEY));
        notifyCheck.setToolTipText(Resources.getString(Strings.NOTIFY_CHECK_TOOLTIP_KEY));
        panel.add(notifyCheck, Strings.NOTIFY_CHECK_CONSTRAINTS);
                
        // y otro para el mensaje
        final JTextField input = this.messageField = new JTextField();
        panel.add(new JLabel(Resources.getString(Strings.MESSAGE_LABEL_KEY)+Strings.LABEL_SUFFIX), Strings.FIELD_LABEL_CONSTRAINTS);
        panel.add(input, Strings.MESSAGE_FIELD_CONSTRAINTS);
        
        // crea la tabla de regalos
        final DefaultTableModel gModel = this.tableModel = new GiftTableModel();
        final JTable gTable = this.giftTable = new JTable();
        gTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        gTable.setAutoscrolls(true);
        // This sets only the row model to single selection; setSelectionMode at line 216 sets both
        // models. Together with column selection at line 214, exactly one cell is selected at a
        // time.
        gTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
        FadeConfigurationManager.getInstance().disallowFades(FadeKind.SELECTION, gTable);
        gTable.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        gTable.setModel(gModel);
        gTable.setShowGrid(false);
        // Rows are 100 pixels high to fit the gift icon with its cost text underneath.
        gTable.setRowHeight(100);
        // There is no header because columns carry no meaning; they only wrap the gifts eight to a
        // row.
        gTable.setTableHeader(null);
        gTable.setColumnSelectionAllowed(true);
        gTable.setRowSelectionAllowed(true);
        gTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gTable.setOpaque(true);
        
        // el listener que mantiene seleccionado la última celda con regalo
        gTable.getColumnModel().addColumnModelListener(new GiftColumnListener(this));
        // Both listeners queue SelectionFixRunnable, which moves a selection on an empty trailing
        // cell back onto the last gift.
        gTable.getSelectionModel().addListSelectionListener(new GiftSelectionListener(this));
                
        // create the renderer and wrap in a scroll pane
        cellRenderer = new GiftCellRenderer();        
        JScrollPane scroll = new JScrollPane(gTable);
        // Ten pixels per scroll unit, so with 100-pixel rows one unit moves a tenth of a row.
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        panel.add(scroll, Strings.GIFT_TABLE_CONSTRAINTS);
        
        // status area
        JLabel status = this.statusLabel = new JLabel();
        status.setText(Strings.SPACER_TEXT);
        panel.add(status, Strings.STATUS_LABEL_CONSTRAINTS);
        
        // y un botón para enviar
        final JButton sendButton = this.sendButton = new JButton(Resources.getString(Strings.SEND_BUTTON_KEY));
        panel.add(sendButton);
        
        // escucha el botón
        sendButton.addActionListener(new SendActionListener2(this));
        
        // add panel        
        content.add(panel);
        
        // el icono por si hay un nuevo regalo
        normalIcon = Resources.getIcon(Strings.GIFT_ICON_KEY);
        // glowIcon is the same object as normalIcon. During a pulse the glow phase therefore shows
        // the plain picture with white text, and only the pulseIcon phase changes the image.
        glowIcon = normalIcon;
        pulseIcon = new SizedIcon((byte) 0);
        
        // y el botón
        this.iconButton = new JButton(normalIcon);
        this.iconButton.setText(Resources.getString(Strings.GIFT_TITLE_KEY));
        this.iconButton.setFocusable(false);
        this.iconButton.putClientProperty("substancelaf.componentFlat", Boolean.TRUE); 
        this.iconButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.iconButton.setToolTipText(Resources.getString(Strings.GIFT_BUTTON_TOOLTIP_KEY));
        this.iconButton.setHorizontalAlignment(JButton.LEADING);
        
        // añade el listener de boton
        this.iconButton.addActionListener(new RefreshActionListener(this));
        
        // allow fade to icon glow
        FadeConfigurationManager.getInstance().allowFades(FadeKind.ICON_GLOW, iconButton);  
        
        // ajusta el tamaño y centra la ventana
        this.pack();
        this.setResizable(false);
        WindowUtils.centerWindow(this);
        
        // notifica los cambios de estado de la ventana de regalo
        this.enableEvents(WindowEvent.WINDOW_EVENT_MASK);
        
    }
    
    /**
     * Devuelve el botón con el icono para regalo.
     * 
     * @return El botón con el icono que está disponible cuando hay un regalo.
     */
    public final JButton getIconButton(){
        return iconButton;
    }
    
    /**
     * Selecciona el destinatario con el nombre indicado.
     * 
     * @param name El nombre del destinatario.
     */
    public final void selectRecipient(String name){
        
        // debe de refrescar la ventana
        this.refresh();
                
        // selecciona al jugador
        recipientBox.setSelectedItem(name);
        
    }
    
    /**
     * Refresca el estado de la ventana de Regalo.
     */
    public final void refresh(){
        
        // si había un timeline de parpadeo nos aseguramos de cortarlo
        if(pulseTimeline != null && pulseTimeline.getState() == TimelineState.PLAYING_FORWARD){
            // Only a timeline still playing forward is cancelled. A finished timeline is left
            // alone and replaced on the next pulse.
            pulseTimeline.cancel(); 
            pulseTimeline = null;
        }
        
        // muestra la ventana accionada por el usuario
        this.setVisible(true);
        // toFront also raises a window that was already visible behind others.
        this.toFront();
        
        // limpia mensaje de estado si lo hubiese
        statusLabel.setText(null);
        
        // agrega los regalos
        GiftFrame.this.addGifts();
        
        // actualiza la información del regalo
        this.updateGiftInfo();
        
    }
    
    /**
     * Actualiza la información de regalo en el botón correspondiente.
     */
    public final void updateGiftInfo(){
      
        // si había un timeline de parpadeo nos aseguramos de cortarlo
        if(pulseTimeline != null && pulseTimeline.getState() == TimelineState.PLAYING_FORWARD){
            // This uses the same cancel rule as refresh, so a new gift never stacks a second
            // timeline on a running one.
            pulseTimeline.cancel(); 
            pulseTimeline = null;
        }
    
        // evalúa si hay regalo
        if(ClientMain.userData.idGift == null){
            // The content type is set before the text so the string is parsed as that type.
            messagePane.setContentType(Strings.PANE_CONTENT_TYPE);
            messagePane.setText(Strings.NO_GIFT_PREFIX+Resources.getString(Strings.NO_GIFT_KEY));
            // With no gift the icon is cleared and the method returns early, so the button never
            // pulses.
            giftIconLabel.setIcon(null);
            return;
        }
        
        // hay regalo, establece el icono
        giftIconLabel.setIcon(new ImageIcon(Resources.flagResources.getImage(ClientMain.userData.idGift+Strings.GIFT_IMAGE_SUFFIX)));
        
        // el nombre del remitente
        String sender = Strings.BLANK_TEXT, gift = Strings.BLANK_TEXT;
        
        // verifica si el remitente es el reservado en lugar de un jugador
        if(Strings.RESERVED_SENDER.equals(ClientMain.userData.getGiftSender())){
        	
        	// The reserved sender shows a fixed string, and the gift message stays blank even when
        	// one exists.
        	sender = Resources.getString(Strings.RESERVED_SENDER_KEY);
        	
        // si no, procede normal    
        }else{
        
	        // Sender and message come from user data and are escaped before going into the markup.
	        // A null sender shows the unknown-sender text, and a null message shows
	        // NO_GIFT_MESSAGE.
	        sender = ClientMain.userData.getGiftSender() != null ? Resources.format(Strings.GIFT_SENDER_KEY, Strings.SENDER_PREFIX+escapeHtml(ClientMain.userData.getGiftSender())+Strings.SENDER_SUFFIX) : Resources.getString(Strings.UNKNOWN_SENDER_KEY);        
	        gift = ClientMain.userData.getGiftMessage() != null ? Strings.SPACER_TEXT+Resources.getString(Strings.GIFT_MESSAGE_KEY)+Strings.GIFT_MESSAGE_SEPARATOR+escapeHtml(ClientMain.userData.getGiftMessage()) : Strings.NO_GIFT_MESSAGE; 
	        
        }
        
        // pinta al jugador
        messagePane.setContentType(Strings.PANE_CONTENT_TYPE);
        messagePane.setText(Strings.GIFT_INFO_PREFIX+sender+Strings.SPACER_TEXT+gift);        
        
        // si la ventana no se ve anima el botón
        if(!isShowing()){
            
            // The button pulses only while the window is hidden. The timeline runs one second per
            // cycle for 6 cycles, about six seconds, unless refresh or activation cancels it
            // first.
            pulseTimeline = new Timeline();
            pulseTimeline.setDuration(1000L);
            pulseTimeline.addCallback(new IconPulseCallback(this));
            pulseTimeline.playLoop(6, RepeatBehavior.LOOP);
        
        // si ya se ve más bien la trae al frente
        }else{
            
            // If the window is already visible, it is raised only when it is not the active
            // window.
            if(!isActive())
                this.toFront();
            
        }
        
    }
    
    /**
     * Convierte texto plano para mostrarlo dentro de HTML.
     * 
     * @param text El texto plano.
     * @return El texto con los caracteres especiales de HTML como entidades.
     */
    private static String escapeHtml(final String text){
        // Each of the five characters & < > " ' becomes an entity. Existing entities are escaped
        // again: "a&lt;" becomes "a&amp;lt;". A null text throws, so callers check for null first.
        StringBuilder out = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            switch(c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c); break;
            }
        }
        return out.toString();
    }
    
    /**
     * Notifica cambios a la ventana del regalo.
     * 
     * @param e El evento.
     */
    @Override
    protected final void processWindowEvent(final WindowEvent e){
        
        // The superclass runs first so registered window listeners see the event before the pulse
        // is stopped.
        super.processWindowEvent(e);
        
        // ventana activada
        if(e.getID() == WindowEvent.WINDOW_ACTIVATED){
            
            // apaga el timeline si estaba vivo
            if(pulseTimeline != null && pulseTimeline.getState() == TimelineState.PLAYING_FORWARD){
                // Activation means the user is looking at the window, so the pulse stops and the
                // plain icon returns.
                pulseTimeline.cancel(); 
                pulseTimeline = null;
            }
            
            // se establece el icono de regalo sin animación
            iconButton.setIcon(normalIcon);
        
        // ventana desactivada
        }else if(e.getID() == WindowEvent.WINDOW_DEACTIVATED){
           
            // avisa a la ventana principal
            ClientMain.mainWindow.focusMenu();        
            
        }        
        
    }    
    
    /**
     * Agrega a la tabla los regalos disponibles y prepara los destinatarios.
     */
    private void addGifts(){
        
        GiftFrame that = this;
        // The table is filled only once: when it is still empty and a server context exists.
        // Without a context it stays empty and a later refresh tries again. Every call still
        // rebuilds the recipients.
        if(that.tableModel.getRowCount() == 0 && ClientMain.getServerContext() != null){   
            
            // vamos a agregar todos los regalos que se pueda con 8 en fila
            int maxRow = 8;
            DefaultTableModel model = that.tableModel;
            // The eight columns must exist before rows are added and before the renderer loop
            // touches columns 0 to 7.
            model.setColumnCount(maxRow);
            
            // recoge todos los regalos disponibles en el servidor
            Map gifts = ClientMain.getServerContext().getGiftTable();                
            
            // obtiene un iterador para todos los regalos
            Iterator iterator = gifts.entrySet().iterator();
            
            // mientras haya
            while(iterator.hasNext()){
                
                // crea una fila y la rellena con hasta maxRow entradas
                Vector row = new Vector();            
                // Each row takes up to eight Map.Entry values in the map's iteration order.
                // DefaultTableModel pads a short last row with nulls. For example, 19 gifts give
                // rows of 8, 8 and 3, with cells 3 to 7 of the last row null.
                for(int m = 0; iterator.hasNext() && m < maxRow; m++)
                    row.add(iterator.next());
                
                // agrega la fila
                if(!row.isEmpty()){
                    
                    // agrega la fila
                    model.addRow(row);
                    
                }
                                
            }
            
            // setea el renderizador
            for(int m = 0; m < maxRow; m++)            
                that.giftTable.getColumnModel().getColumn(m).setCellRenderer(cellRenderer);
            
            // selecciona el primer regalo
            if(gifts.size()>0){
                // Cell (0,0), the first gift, is selected whenever at least one gift exists.
                that.giftTable.setColumnSelectionInterval(0, 0);
                that.giftTable.setRowSelectionInterval(0, 0);
            }
            
            that.giftTable.setOpaque(false);
            
        }
        
        // en el modo de juego 1 se ofrecen los jugadores de la partida actual
        if(ClientMain.mainWindow.gameView.getMode() != 1){
            
            // Outside mode 1 the lasting model is restored, so names added by earlier sends
            // reappear.
            that.recipientBox.setModel(that.recipientModel);
            that.notifyCheck.setEnabled(true);
            
        }else{
            
            // In mode 1 a new model is built on every refresh from a copy of the current game's
            // player list. The user, aborted players and disconnected players are left out.
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            Iterator players = new ArrayList(ClientMain.mainWindow.gameView.gamePanel.getRequest().getPlayers()).iterator();
            Player player;

            while(players.hasNext()){

                player = (Player)players.next();

                // filtra al propio usuario
                if(player.getId() == ClientMain.userData.id)
                      continue;

                // filtra jugadores que abortaron o se desconectaron
                if(player.getState() == Player.State.aborted ||
                   player.getState() == Player.State.disconnected)
                    continue;

                // agrega al combo
                model.addElement(player.getNickname());

            }  
            
            // agrega la opción para regalar a todos los jugadores
            model.addElement(selfRecipientName);
            // DefaultComboBoxModel selects the first element added. That is the first remaining
            // player, or the all-players entry when no other player qualifies.
            that.recipientBox.setModel(model);
            
        }
        
    }
    
}
