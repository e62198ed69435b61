package lanrivik;

import javax.swing.table.DefaultTableModel;

/**
 * Modelo para la tabla de selección de regalo.
 */
final class GiftTableModel extends DefaultTableModel {

    /**
     * Devuelve false para todas las celdas de esta tabla.
     * 
     * @param row No importa.
     * @param column No importa.
     * @return false.
     */
    @Override
    public final boolean isCellEditable(final int row, final int column){
        // No cell is editable, so clicks only select a gift and never open an editor on the
        // Map.Entry values.
        return false;
    }
    
}
