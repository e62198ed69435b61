package lanrivik;

import base.Const;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Clase que muestra un cuadro de diálogo con información sobre un juego
 * y botones para aceptar o cancelar.
 */
public final class InfoDialog2 extends HeaderDialog {
          
    /**
     * La instancia de la ventana.
     */
    private static InfoDialog2 instance = null;
    
    /**
     * Botón para confirmar.
     */
    private JButton okButton;

    /**
     * Botón para cancelar.
     */
    private JButton cancelButton;
    
    /**
     * El panel de información.
     */
    private static JTextPane infoPane = new JTextPane();

    /**
     * Panel de contenido.
     */
    private static JPanel contentPanel;

    /**
     * Muestra/activa el diálogo para un juego.
     * 
     * @param gameId El identificador del juego.
     */
    public static void show(final Const.GameId gameId){
        
        // si no está creada la construye
        if(instance == null)
            instance = new InfoDialog2();

        // establece el mensaje adecuado en el texto.
        infoPane.setText(Strings.INFO_PREFIX+Resources.format(Strings.GAME_INFO_KEY, gameId)+Strings.INFO_SUFFIX);
        
        // y muestra la ventana.
        instance.setVisible(true);
        
    }
    
    /**
     * Construye la interfaz y la deja lista.
     */
    private InfoDialog2(){
        
        // hereda la ventana padre
        super((Frame)SwingUtilities.getRoot(ClientMain.mainWindow.gameView), 
              Resources.getString(Strings.INFO_TITLE_KEY), 
              Resources.getImage(Strings.INFO_ICON));
                             
        // establece el header
        this.setHeaderText(Resources.getString(Strings.INFO_OK_KEY));
        
        // obtiene el contenido de la ventana
        Container content = this.getContentPane();
        
        // añade los componentes
        contentPanel = new JPanel(new MigLayout(Strings.INFO_LAYOUT));
        
        // el texto informativo
        infoPane.setEditable(false);
        // infoPane is static and created with the class. This constructor runs only on the first
        // show, so the pane is configured once and reused by every later show.
        infoPane.setOpaque(false);
        
        // evita los elementos extra alrededor del comp
        infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        
        // establece el tipo de contenido
        infoPane.setContentType(Strings.PANE_CONTENT_TYPE);
        // The content type is set before this text so the text is parsed as that type. show
        // replaces this default text right after construction.
        infoPane.setText(Strings.INFO_DEFAULT_TEXT);
        
        // agrega el panel
        contentPanel.add(infoPane, Strings.INFO_PANE_CONSTRAINTS);
                        
        // espaciador
        JLabel spacer = new JLabel();
        spacer.setText(Strings.SPACER_TEXT);
        contentPanel.add(spacer, Strings.SPACER_CONSTRAINTS);
        
        // y un botón para aceptar
        this.okButton = new JButton(Resources.getString(Strings.INFO_OK_KEY));
        // OK is also the default button, so Enter triggers it.
        contentPanel.add(okButton, Strings.DIALOG_BUTTON_CONSTRAINTS);
        
        // le agrega el listener
        okButton.addActionListener(new OkActionListener2(this));      
        
        // y otro botón para cancelar
        this.cancelButton = new JButton(Resources.getString(Strings.CANCEL_KEY));
        // Both buttons only hide the dialog. The single instance is kept and shown again by the
        // next call to show.
        contentPanel.add(cancelButton, Strings.DIALOG_BUTTON_CONSTRAINTS);
        
        // le agrega el listener
        cancelButton.addActionListener(new CancelActionListener2(this));      
        
        // agrega el panel de contenido
        content.add(contentPanel);
        
        // agrega boton de default
        this.getRootPane().setDefaultButton(okButton);
                
        // actualiza los componentes
        this.validate();

        // ajusta el tamaño
        this.pack();
        this.setResizable(false);
        // The dialog is modal, so setVisible(true) in show blocks its caller until OK or Cancel
        // hides the dialog.
        this.setModal(true);
                            
        // centra la ventana
        WindowUtils.centerWindow(this);
        
    } 
    
}
