package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Clase que cacha el evento de presión del link del panel de quien envía.
 */
final class SenderLinkListener implements HyperlinkListener {

    /**
     * La ventana de regalo.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La ventana de regalo.
     */
    SenderLinkListener(final GiftFrame frame){        
        // Only ACTIVATED events, meaning clicks, act; hover enter and exit events are ignored. A
        // click puts the gift sender's name into the editable recipient combo.
        this.frame = frame;
    }
    
    /**
     * Caza el evento de clic sobre el link.
     * 
     * @param event El evento disparado por el jTextPane.
     */
    public final void hyperlinkUpdate(final HyperlinkEvent event){
        
        // es el tipo indicado
        if(event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)){
            
            // selecciona la opción en el combo
            frame.recipientBox.setSelectedItem(ClientMain.userData.giftSender);
            
        }
        
    }
    
}
