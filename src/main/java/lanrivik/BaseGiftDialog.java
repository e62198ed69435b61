package lanrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Clase base para diálogos modales con botones de confirmar y cerrar,
 * un combo editable de opciones y un link de ayuda.
 */
public abstract class BaseGiftDialog extends HeaderDialog implements ActionListener {
    
    /**
     * Representa que se pulsó el botón confirmar.
     */
    protected boolean confirmed;
    
	/**
	 * Combo editable de opciones.
	 */
	protected JComboBox optionBox;

	/**
	 * Link de ayuda.
	 */
	protected JXHyperlink helpLink;

	/**
	 * Etiqueta que acompaña al combo.
	 */
	protected JLabel hintLabel;

    /**
     * Botón para confirmar.
     */
    private JButton primaryButton;

    /**
     * Botón para cerrar.
     */
    private JButton closeButton;
    
    /**
     * Crea la ventana.
     * 
     * @param parent El padre de la ventana.
     * @param title El título de la ventana.
     * @param icon El icono de la ventana.
     */
    public BaseGiftDialog(JComponent parent, String title, Image icon){
        // Only the button panel is added here. optionBox, hintLabel and helpLink are created but
        // not placed, which leaves their layout to subclasses.
        super(parent, title, icon);
        
        // añade los componentes
        JPanel buttonPanel = new JPanel(new MigLayout(Strings.BUTTON_PANEL_LAYOUT));
        
        // el botón para confirmar
        this.primaryButton = new JButton(Resources.getString(Strings.CONFIRM_KEY));
        // Both buttons share this dialog as their listener, and actionPerformed tells them apart
        // by event source.
        this.primaryButton.addActionListener(this);
        
        // el botón para cerrar
        this.closeButton = new JButton(Resources.getString(Strings.CLOSE_KEY));
        this.closeButton.addActionListener(this);
        
        // la etiqueta del combo
        this.hintLabel = new JLabel(Resources.getString(Strings.HINT_LABEL_KEY)+Strings.LABEL_SUFFIX);
        this.hintLabel.setIcon(Resources.getIcon(Strings.HINT_ICON));

		// el combo de opciones
		this.optionBox = new JComboBox(new Object[]{Strings.OPTION_FIRST,
		                                                     Strings.OPTION_SECOND,
		                                                     Strings.OPTION_THIRD,
		                                                     Strings.OPTION_FOURTH,
		                                                     Strings.OPTION_FIFTH,
		                                                     Strings.OPTION_SIXTH,
		                                                     Strings.OPTION_SEVENTH,
		                                                     Strings.OPTION_EIGHTH,
		                                                     Strings.OPTION_NINTH,
		                                                     Strings.OPTION_TENTH,		                                                                              
		                                                     Strings.OPTION_ELEVENTH,
		                                                     Strings.OPTION_TWELFTH,
		                                                     Strings.OPTION_THIRTEENTH});       		
        
        // les agrega el listener para validar los valores
		optionBox.setEditable(true);
		// Because the combo is editable, typed values as well as picked ones raise action events
		// handled by NumericComboValidator.
		optionBox.addActionListener(new NumericComboValidator(this));     		
		
		// cambia el color y la fuente del combo
		optionBox.putClientProperty("substancelaf.colorizationFactor", new Double(0.4));
		// An alpha of 130 out of 255 makes the background about half opaque.
		optionBox.setBackground(new Color(255, 200, 0, 130));
		optionBox.setFont(optionBox.getFont().deriveFont(Font.BOLD));
		
		// agrega el tool tip
		optionBox.setToolTipText(Resources.getString(Strings.OPTION_TOOLTIP_KEY));
				       
        // el hipervinculo para la ayuda
        WebsiteLinkAction help = new WebsiteLinkAction(Resources.getString(Strings.HELP_LINK_KEY));
        helpLink = new JXHyperlink(help);
				        
        // el botón de confirmar será el de default
        this.getRootPane().setDefaultButton(primaryButton);
        
        // la ventana es modal
        this.setModal(true);
        
        // agrega los componentes al panel de botones
        buttonPanel.add(primaryButton, Strings.CONFIRM_BUTTON_CONSTRAINTS);
        buttonPanel.add(closeButton, Strings.CLOSE_BUTTON_CONSTRAINTS);          
        
        // agrega el panel al sur
        this.add(buttonPanel, BorderLayout.SOUTH);
        
    }
    
    /**
     * Cuando alguno de los componentes reporta un <code>ActionEvent</code>.
     * 
     * @param a El evento producido.
     */
    public void actionPerformed(ActionEvent a){
                
        // si presionó el botón de confirmar o cerrar
        if(a.getSource() == primaryButton ||
           a.getSource() == closeButton){
        
          // oculta la ventana
          this.setVisible(false);
          // confirmed is true only for the confirm button and false for close. Closing the window
          // any other way leaves its previous value.
          this.confirmed = (a.getSource() == primaryButton);
                  
        } 
        
    }
    
}
