package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que escucha el botón cancelar del diálogo.
 */
final class CancelActionListener2 implements ActionListener {
          
    /**
     * Referencia al diálogo principal.
     */
    private InfoDialog2 dialog;
    
    /**
     * Constructor del listener.
     *
     * @param dialog La referencia al diálogo principal.
     */
    CancelActionListener2(final InfoDialog2 dialog){
        // Shows the cancel status text and then hides the dialog, which lets the blocked call to
        // show return.
        this.dialog = dialog;
    }
    
    /**
     * Muestra el mensaje de cancelación y oculta el diálogo.
     *
     * @param evt El evento.
     */
    public final void actionPerformed(final ActionEvent evt){
        
        // cambia el mensaje de estado.
        ClientMain.showStatus(Resources.getString(Strings.INFO_CANCEL_STATUS_KEY));

        // oculta el diálogo.
        dialog.setVisible(false);
        
    }
    
}
