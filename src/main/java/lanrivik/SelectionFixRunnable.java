package lanrivik;

/**
 * Clase que limita el regalo seleccionado al regalo con índice más alto.
 */
final class SelectionFixRunnable implements Runnable {
        
    /**
     * La tabla a controlar.
     */
    private GiftFrame frame;
    
    /**
     * Construye el ejecutable.
     * 
     * @param giftFrame La tabla a controlar.
     */
    SelectionFixRunnable(final GiftFrame giftFrame){
        // Runs on the event thread through invokeLater from both selection listeners.
        this.frame = giftFrame;
    }
    
    /**
     * Se asegura que siempre se pueda seleccionar la celda con el
     * regalo más alto necesariamente, sino cambia a una celda válida.
     */
    public final void run(){
        
        // recoge la columna actual
        int column = frame.giftTable.getSelectedColumn();
        // A negative index means nothing is selected, as happens while the table is being
        // refilled; then the selection is left alone.
        int row = frame.giftTable.getSelectedRow();
        
        // habrá ocasiones en que se selecciona mientras se refresca la tabla
        if(column < 0 || row < 0 || ClientMain.getServerContext() == null)
            return;
        
        // verifica el total de regalos disponibles
        int total = ClientMain.getServerContext().getGiftTable().size();
        
        // tomando en cuenta que el índice es desde cero
        int maxColumn = (total-1) % 8;
        // Cell (row, column) holds gift row*8+column, and row << 3 equals row*8. With 19 gifts the
        // last one sits at row 19/8 = 2, column (19-1)%8 = 2.
        int maxRow = total / 8;
        
        // si seleccionó una celda más allá del último regalo
        if(((row << 3) + column) >= total){
            
            // mueve la selección a la posición más alta posible disponible            
            frame.giftTable.getSelectionModel().setSelectionInterval(maxRow, maxRow);
            // Row and column are set separately. Each change fires a listener that queues another
            // run, which finds a valid cell and does nothing.
            frame.giftTable.getColumnModel().getSelectionModel().setSelectionInterval(maxColumn, maxColumn);
            
        }
        
    }
    
}
