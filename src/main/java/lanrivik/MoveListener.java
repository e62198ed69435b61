package lanrivik;

/**
 * слушатель команд игрока
 */
public interface MoveListener {

    void onMove(Object cmd);
}
