package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que escucha por el evento de presión del botón de refresco.
 */
final class RefreshActionListener implements ActionListener {
    
    /**
     * Ventana a refrescar.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La ventana a refrescar.
     */
    RefreshActionListener(final GiftFrame frame){
        // Keeps the frame whose refresh runs on every click of the gift button. Refresh shows the
        // window and stops any pulse.
        this.frame = frame;
    }
    
    /**
     * Captura el evento de presión del botón y refresca la ventana.
     * 
     * @param event El evento.
     */
    public final void actionPerformed(final ActionEvent event){
        
        // refresca la ventana
        frame.refresh();
        
    }
    
}
