package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que escucha el botón OK del diálogo.
 */
final class OkActionListener2 implements ActionListener {
          
    /**
     * Referencia al diálogo principal.
     */
    private InfoDialog2 dialog;
    
    /**
     * Constructor del listener.
     *
     * @param dialog La referencia al diálogo principal.
     */
    OkActionListener2(final InfoDialog2 dialog){
        // Shows the OK status text and then hides the dialog, which lets the blocked call to show
        // return.
        this.dialog = dialog;
    }
    
    /**
     * Muestra el mensaje de estado y oculta el diálogo.
     *
     * @param evt El evento.
     */
    public final void actionPerformed(final ActionEvent evt){
        
        // cambia el mensaje de estado.
        ClientMain.showStatus(Resources.getString(Strings.INFO_OK_STATUS_KEY));

        // oculta el diálogo.
        dialog.setVisible(false);
        
    }
    
}
