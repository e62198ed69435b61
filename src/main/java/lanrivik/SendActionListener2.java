package lanrivik;

import base.game.Player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Se encarga de enviar el regalo al destinatario seleccionado.
 */
final class SendActionListener2 implements ActionListener {
        
    /**
     * La ventana de regalo.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La ventana de regalo.
     */
    SendActionListener2(final GiftFrame frame){    
        this.frame = frame;
    }
    
    /**
     * Dispara el evento de envío de regalo.
     * 
     * @param event El evento.
     */
    public final void actionPerformed(final ActionEvent event){
        
        // recoge el nombre del usuario
        String receiver = (String)frame.recipientBox.getSelectedItem();
        
        // verifica que no sea nula
        if(receiver == null || Strings.BLANK_TEXT.equals(receiver)){
            // A null or empty recipient stops the send before any gift lookup.
            frame.statusLabel.setText(Resources.getString(Strings.NO_RECIPIENT_KEY));
            frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
            return;        
        }
                        
        // recoge el regalo    
        Map.Entry entry = frame.giftTable.getSelectedRow() < 0 || frame.giftTable.getSelectedColumn() < 0 ? null : (Map.Entry)frame.giftTable.getValueAt(frame.giftTable.getSelectedRow(), frame.giftTable.getSelectedColumn());
        // An empty trailing cell holds null, so entry is null here and the send is refused with a
        // status message.
        String gift = entry != null ? (String)entry.getKey() : null;
        if(gift == null){
            frame.statusLabel.setText(Resources.getString(Strings.NO_GIFT_SELECTED_KEY));
            frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
            return;
        }
        
        // recoge el mensaje, asegúrate de que es válido antes, si no en blanco
        String message = frame.messageField.getText().trim();
        // A message that is blank after trimming is sent as null. Longer text is cut to its first
        // 255 characters, so 300 characters are sent as 255.
        if(Strings.BLANK_TEXT.equals(message))
            message = null;
        
        // verifica que no sea mayor a 255
        if(message != null && message.length() > 255)
            message = message.substring(0, 255);
        
        // verifica si la intención es darle el regalo a todos los jugadores
        // en lugar de a alguno
        int response;
        // Sending to everyone happens only in game mode 1 with the all-players entry. In other
        // modes the same text, if typed, goes to sendGift as a plain name.
        if(ClientMain.mainWindow.gameView.getMode() == 1 &&
           frame.selfRecipientName.equals(receiver)){
                
            // agrega primero a todos los jugadores disponibles
            Player player;
            List players = new ArrayList();
            // This applies the same filter as addGifts but reads the game again, so the set can
            // differ from the names shown in the combo if players changed since the last refresh.
            Iterator iterator = new ArrayList(ClientMain.mainWindow.gameView.gamePanel.getRequest().getPlayers()).iterator();
            while(iterator.hasNext()){
                
                player = (Player)iterator.next();
                
                // filtra al propio usuario
                if(player.getId() == ClientMain.userData.id)
                      continue;

                // filtra jugadores que abortaron o se desconectaron
                if(player.getState() == Player.State.aborted ||
                   player.getState() == Player.State.disconnected)
                    continue;
                
                // agrega su identificador
                players.add(Integer.valueOf(player.getId()));
                
            }
            
            // no hay jugadores
            if(players.isEmpty()){
                
                // If no eligible player remains, nothing is sent.
                frame.statusLabel.setText(Resources.getString(Strings.NO_PLAYERS_KEY));
                frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
                return;
            
            }else{
                
                // recoge el costo del regalo desde la tabla
                int giftCost = ((Integer)ClientMain.getServerContext().getGiftTable().get(gift)).intValue();
            
                // pide confirmación si son más de uno para
                // evitar un envío descuidado
                if(players.size()>1){
                     
                    // muestra un cuadro de diálogo con el total   
                    if(JOptionPane.showConfirmDialog(frame, 
                                                  Resources.format(Strings.SEND_ALL_CONFIRM_KEY, 
                                                                   Integer.valueOf(players.size()),
                                                                   Strings.BLANK_TEXT+(giftCost*players.size())), 
                                                  Strings.BLANK_TEXT,
                                                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;
                    
                }
                                                
                // One recipient is sent to without asking; several need a Yes first. The dialog
                // total is the cost times the recipient count: a cost of 5 with 4 players shows
                // 20.
                response = ClientMain.getUser().sendGiftToAll(players, gift, message, frame.secretCheck.isSelected());
            
            }
            
        // el regalo es a un destinatario
        }else{
            // A single send carries both the secret and notify flags; the send to all takes no
            // notify flag.
            response = ClientMain.getUser().sendGift(receiver, gift, message, frame.secretCheck.isSelected(), frame.notifyCheck.isSelected());
        }
        
        // según la respuesta enviada del cliente
        switch(response){
            
            // enviado: limpia el mensaje y recuerda al destinatario
            case 0:                
                frame.statusLabel.setText(Resources.getString(Strings.GIFT_SENT_KEY));
                frame.statusLabel.setForeground(GiftFrame.BLACK_COLOR);
                frame.messageField.setText(null);
                // The all-players entry is never stored in the lasting recipient list.
                if(!frame.selfRecipientName.equals(receiver)){
                    // agrega el nombre a la lista en caso de ser nuevo
                    boolean exists = false;
                    // The comparison ignores case, so a name that differs only in case is not
                    // added twice.
                    for(int f = 0; f < frame.recipientModel.getSize(); f++){
                        if(((String)frame.recipientModel.getElementAt(f)).equalsIgnoreCase(receiver)){
                            exists = true;
                            break;
                        }
                    }
                    if(!exists)
                        frame.recipientModel.addElement(receiver);
                }
                break;
                
            // Codes 1, 2 and 3 each have their own message; any other nonzero code shows the
            // generic error.
            case 1:
                frame.statusLabel.setText(Resources.getString(Strings.FIRST_SEND_ERROR_KEY));
                frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
                break;
                
            case 2:
                frame.statusLabel.setText(Resources.getString(Strings.SECOND_SEND_ERROR_KEY));
                frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
                break;
                
            case 3:
                frame.statusLabel.setText(Resources.getString(Strings.THIRD_SEND_ERROR_KEY));
                frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
                break;
                
            default:
                frame.statusLabel.setText(Resources.getString(Strings.OTHER_SEND_ERROR_KEY));
                frame.statusLabel.setForeground(GiftFrame.RED_COLOR);
                break;
                
        }
        
    }
    
}
