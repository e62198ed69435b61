package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderizador de la tabla de regalos. Cada celda contiene un regalo
 * en un objeto {@link Map.Entry}.
 */
final class GiftCellRenderer extends JLabel implements TableCellRenderer {

    /**
     * Se utiliza una caché para almacenar los íconos que componen los regalos
     * para mejorar el rendimiento en el renderizado de la tabla.
     */
    private Map iconCache = new HashMap();
    
    /**
     * Color de fondo vacío.
     */
    private Color emptyBackground = new Color(0, 0, 0, 0);
    
    /**
     * Crea el renderizador de la tabla de artículos.
     */    
    public GiftCellRenderer(){
        
        // operación básica        
        super();   
        
        // layout y alineamiento
        this.setHorizontalTextPosition(JLabel.CENTER);
        // The text goes under the icon and both are centered in the 100-pixel row.
        this.setVerticalTextPosition(JLabel.BOTTOM);
        this.setHorizontalAlignment(JLabel.CENTER);

    }
    
    /**
     * Componente renderizador para las celdas de lo objetos.
     * 
     * @see TableCellRenderer
     * @param table La tabla a controlar.
     * @param value El valor de la celda a dibujar.
     * @param isSelected Indica si la celda está seleccionada.
     * @param hasFocus Indica si tiene el foco.
     * @param row La fila actual.
     * @param column La columna en turno.
     * @return El componente renderizado para dibujar.
     */
    public final Component getTableCellRendererComponent(final JTable table,
                                                         final Object value,
                                                         final boolean isSelected,
                                                         final boolean hasFocus,
                                                         final int row,
                                                         final int column){
        
        // extrae el grupo de propiedades del renderizado del regalo
        Map.Entry giftCouple = (Map.Entry)value;
        
        // vacío!
        if(giftCouple == null){
            // The label is reused for every cell, so a null cell from a short last row must clear
            // both icon and text, or it would repeat the previous gift.
            this.setIcon(null);
            this.setText(null);
            return this;
        }
        
        // extrae el archivo de ícono
        String giftFile = (String)giftCouple.getKey() + Strings.GIFT_IMAGE_SUFFIX;
        // Icons are cached by file name and loaded once per renderer. The map is never pruned, so
        // it holds at most one icon per gift.
        Icon icon = (Icon)iconCache.get(giftFile);
        if(icon == null){
            
            // carga la imagen
            icon = new ImageIcon(Resources.flagResources.getImage(giftFile));
            
            // lo agrega al caché
            iconCache.put(giftFile, icon);
            
        }
        
        // establece el ícono para la etiqueta
        this.setIcon(icon);        
        
        // el costo del regalo
        this.setText(giftCouple.getValue() + Strings.SPACER_TEXT + Resources.getString(Strings.GIFT_COST_KEY).toLowerCase());
        
        // color de fondo predeterminado del renderizador
        this.setOpaque(false);
        // Every cell, selected or not, gets the same transparent background; isSelected and
        // hasFocus are not used. The entry value is shown as the cost, followed by the lower-cased
        // cost word.
        this.setBackground(emptyBackground);
        
        return this;
        
    }
    
}
