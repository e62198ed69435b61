package lanrivik;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Se encarga de escuchar los cambios de selección.
 */
final class GiftSelectionListener implements ListSelectionListener {

    /**
     * La tabla de regalos.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La tabla de regalos.
     */
    GiftSelectionListener(final GiftFrame frame){
        this.frame = frame;
    }
    
    /**
     * Captura el evento y se asegura que siempre esté dentro de la selección
     * la última celda con regalo válido.
     * 
     * @param event El evento.
     */
    public final void valueChanged(final ListSelectionEvent event){      

        // Handles row changes. The fix is deferred so it sees the final row and column rather than
        // a half-updated pair.
        SwingUtilities.invokeLater(new SelectionFixRunnable(frame));
        
    }
    
}
