package lanrivik;

import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGNode;

final class NodeRaiseAdapter extends TimingTargetAdapter {

    /**
     * Al terminar la animación, recoloca el nodo en la posición 1 del
     * grupo raíz del tablero.
     * @param node nodo que se recoloca.
     */
    public NodeRaiseAdapter(ParchisBoard m, SGNode node) {
        board = m;
        this.node = node;
    }
    
    @Override
    public void end() {
        // The node is removed first so it is not held twice, then reinserted at index 1 once the
        // animation ends.
        board.rootGroup.remove(node);
        
        board.rootGroup.add(1, node);
    }

    // Referencia al nodo que se recoloca.
    private SGNode node;
    private ParchisBoard board;
}
