package lanrivik;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Se encarga de escuchar los cambios de columna para arreglar la selección de 
 * la celda.
 */
final class GiftColumnListener implements TableColumnModelListener {

    /**
     * La tabla de regalos.
     */
    private GiftFrame frame;
    
    /**
     * Crea el listener.
     * 
     * @param frame La tabla de regalos.
     */
    GiftColumnListener(final GiftFrame frame){
        this.frame = frame;
    }
    
    /**
     * Captura el evento y se asegura que siempre esté dentro de la selección
     * la última celda con regalo válido.
     * 
     * @param event El evento.
     */
    public final void columnSelectionChanged(final ListSelectionEvent event){      

        // Column changes arrive here rather than on the row selection model, so this catches moves
        // within a row. The fix is queued with invokeLater so it reads row and column after the
        // whole change has finished.
        SwingUtilities.invokeLater(new SelectionFixRunnable(frame));
        
    }
    
    /**
     * Evento cuando una columna de la tabla ha sido borrada.
     * 
     * @param e El evento.
     */
    public final void columnRemoved(final TableColumnModelEvent e){ }
    
    /**
     * Evento cuando una columna de la tabla ha sido movida.
     * 
     * @param e El evento.
     */
    public final void columnMoved(final javax.swing.event.TableColumnModelEvent e){ }
    
    /**
     * Evento cuando una columna de la tabla ha sido modificada.
     * 
     * @param e El evento.
     */
    public final void columnMarginChanged(final javax.swing.event.ChangeEvent e){ }
    
    /**
     * Evento cuando una columna de la tabla ha sido agregada.
     * 
     * @param e El evento.
     */
    public final void columnAdded(final javax.swing.event.TableColumnModelEvent e){ }
    
}
