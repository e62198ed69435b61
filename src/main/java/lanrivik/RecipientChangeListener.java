package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que se encarga de cambiar el estado de los componentes cuando el usuario
 * elige al destinatario del regalo desde el combo correspondiente.
 */
final class RecipientChangeListener implements ActionListener {
        
    /**
     * La referencia a la ventana a controlar.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La ventana a controlar.
     */
    RecipientChangeListener(final GiftFrame frame){   
        // Runs on every action event of the combo, both on picks and on committed typed text.
        this.frame = frame;
    }
    
    /**
     * Cambia el estado de los componentes cuando el usuario cambia el destinatario.
     * 
     * @param event El evento.
     */
    public final void actionPerformed(final ActionEvent event){
        
        // si se elige la opción para todos los jugadores desactiva el anuncio, sino lo activa
        if(frame.selfRecipientName.equals(frame.recipientBox.getSelectedItem())){
            // The all-players entry turns notification off and clears it.
            frame.notifyCheck.setEnabled(false);
            frame.notifyCheck.setSelected(false);
        }else{
            // Any other choice re-enables the box but does not restore an earlier tick.
            frame.notifyCheck.setEnabled(true);
        }
            
    }
    
}
