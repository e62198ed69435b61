/*
 * Shows a backgammon game on a scene graph, plays its animations and turns the user's mouse input
 * into game commands. Every change of state goes through setState or applyMove, which both end in
 * refreshView. refreshView hands the previous and new state to the animator and shows or hides the
 * doubling and round-result dialogs. Each command the user makes (rolling dice, moving a checker,
 * doubling, answering a double, confirming readiness) is applied to the local state and also
 * passed to the MoveListener. A running Timeline is stopped before any new state is drawn, so two
 * animations never move the same nodes at once. Images are loaded in addNotify and released in
 * removeNotify.
 */
package lanrivik;

import base.game.backgammon.BackEngine;
import base.game.backgammon.BackStateMachine;

import com.nkdata.util.ResourceFactory;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import scenario.animation.Timeline;
import scenario.scenegraph.JSGPanel;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGRenderCache;
import scenario.scenegraph.SGTransform;
import scenario.scenegraph.event.SGMouseAdapter;
import scenario.scenegraph.event.SGMouseListener;

/**
 * стандартная панель для игры в нарды
 */
public class BackgammonPanel extends JSGPanel implements SGMouseListener {

    /**
     * One factory shared by all panels; addNotify loads the cached board images, the cube faces
     * and the dice strips through it.
     */
    private static ResourceFactory imageFactory = ResourceFactory.create(Assets.RESOURCE_PATH);
    // кеш всех использованных картинок
    Map imageCache = new HashMap();
    // кадры анимации кубиков (цвета A)
    BufferedImage diceFramesA[];
    // кадры анимации кубиков (цвета B)
    BufferedImage diceFramesB[];
    // картинки куба удвоения
    BufferedImage cubeImages[];

    // корень дерева
    private SGGroup root;

    // преобразование из виртуальных координат во пиксельные
    private SGTransform.Translate trans;
    /**
     * The scale maps the 900 by 900 virtual board onto the panel's inner pixel area; doLayout
     * recalculates it on every resize.
     */
    private SGTransform.Scale scale;

    // фон поля
    BoardBackdrop field;

    // текстовая "бабочка"
    private TextLabel bubble;
    /**
     * Kept apart from the scene graph; setState re-adds the bubble only while this flag is true.
     */
    private boolean isBubbleVisible;

    // диалог принятия решения по удвоению
    private ConfirmDialog dialog;
    // номинал ставки игры
    private BetChip bet;

    // диалог сообщения об окончании игры
    private MessageDialog msgDialog;

    // фишки всех игоков на доске
    private PieceNode[] checkers;

    // кубики
    private DiceView[] dices;

    // подсветки полей или шашек
    private List highlights = new ArrayList();

    // текстовые подписи имен игроков
    private PieceView playerPanels[] = new PieceView[2];

    // состояние игры
    BackStateMachine state;
    // анимация перемещений
    private Timeline timeline;

    // захваченная в данный момент мышью шашка
    PieceNode dragging;
    // точка на зхваченной мышью шашке, в которой взял мышью
    private Point2D dragCursor;
    
    // исходное положение захваченной шашки
    private Point2D draggingOrigin;

    // объект, обрабатывающий пользовательские комманды
    MoveListener controller;

    // с какой стороны играет данный игрок
    int playerIndex = 2;

    // генератор псевдослучайных чисел
    static Random rnd;
    static {
        // Seeded with the current time; the numbers it draws become the dice values sent in roll
        // commands.
        try {
            rnd = new Random();
            rnd.setSeed(System.currentTimeMillis());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * конструктор
     */
    public BackgammonPanel() {
        // The scene graph is trans, then scale, then root, so every node added to root is drawn in
        // virtual coordinates.
        setPreferredSize(new Dimension(400, 400));

        // создание корня дерева
        root = new SGGroup();

        // создание преобразователя масштаба из
        // виртуальных координат в пиксельные
        scale = SGTransform.createScale(1, 1, root);

        // создание преобразователя смещения
        trans = SGTransform.createTranslation(0, 0, scale);
        // The translation is the top of the scene, so the inset shift set in doLayout is applied
        // after scaling.
        setScene(trans);

        // создание фона поля и кеширование его отрисовки
        field = new BoardBackdrop(this);
        // The board background goes first among root's children, so everything added later is
        // drawn over it.
        SGRenderCache frd = SGRenderCache.createCache(field);
        frd.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        root.add(frd);

        // подготовка "бабочки"
        bubble = new TextLabel();
        // The bubble is set up once here and is only added to or removed from root by setState.
        bubble.setSize(400, 400);
        bubble.setText(Resources.get(Assets.BUBBLE_TEXT));

        // создание диалога для ответа на удвоение
        dialog = new ConfirmDialog();
        // Title, text and a reference back to this panel are set at construction; refreshView
        // later only adds, fades or removes the dialog.
        dialog.show(Resources.get(Assets.DOUBLE_DIALOG_TITLE), Resources.get(Assets.DOUBLE_DIALOG_TEXT), new ControllerRef(this));

        // создание фишки со ставкой
        bet = new BetChip(this);
        // These are the chip's virtual coordinates on the 900-unit board.
        bet.setSize(848.1666666666666, 450);
        bet.updateSize();
        // The chip calls this when clicked; the double is only sent while it is this seat's turn
        // and the state allows doubling now.
        bet.setCallback(new Runnable() {
            public final void run() {
                // The command is applied locally first, and only then is the listener told, so the
                // view already shows the double when the listener runs.
                if (state != null && playerIndex == state.getTurn() && state.isAllowToDoubleBetNow(playerIndex)) {
                    Object cmd = Assets.DOUBLE_COMMAND;
                    applyMove(cmd);
                    if (controller != null) {
                        controller.onMove(cmd);
                    }
                }
            }
        });
        // The chip is added before the player labels, so the labels are drawn on top of it.
        root.add(bet);

        // создание диалога для завершения раунда
        msgDialog = new MessageDialog();
        // After a round ends (phase 4, no game winner), a seated player who is not ready yet
        // confirms readiness by sending their own seat index as an Integer command.
        msgDialog.setCallback(new Runnable() {
            public final void run() {
                if (state != null && state.getGameWinner() == -1) {
                    if ((playerIndex == 0 || playerIndex == 1) && state.phase == 4) {
                        // Once the state marks this seat as ready, further clicks send nothing, so
                        // readiness is never sent twice.
                        if (!state.readyFlags[playerIndex]) {
                            Integer cmd = new Integer(playerIndex);
                            applyMove(cmd);
                            if (controller != null) {
                                controller.onMove(cmd);
                            }
                        }
                    }
                }
            }
        });
        // Without this mask, resize events would not reach processComponentEvent and the board
        // would keep its old scale.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

        // The same counter is reused for the dice loop and the checker loop.
        int i;
        
        // создание кубиков
        dices = new DiceView[4];
        // Four dice views; the first two are built with true and the last two with false.
        for(i = 0; i < dices.length; i++) {
            dices[i] = new DiceView(this, i < 2);
        }

        // создание шашек
        checkers = new PieceNode[30];
        // Thirty checker nodes, with this panel as mouse listener for each, so pressing, dragging
        // and releasing any checker comes to the handlers below.
        for(i = 0; i < checkers.length; i++) {
            checkers[i] = new PieceNode(this);
            checkers[i].addMouseListener(this);
        }

        // слушать всю доску
        field.addMouseListener(new SGMouseAdapter() {
            // нажатие на поле, бросание кубиков
            public final void mousePressed(MouseEvent e, SGNode node) {
                // Only presses on the background itself count; presses already consumed by a
                // checker, or on another node, are ignored.
                if (e.isConsumed() || node != field || state == null) {
                    return;
                }
                // Phase 0 rolls a single die as {d, 0}, and phase 1 rolls two. Each value is 1 to
                // 6: a nextDouble of 0.5 gives (int)(3 + 1) = 4.
                if (state.phase == 0) {
                    if (state.getTurn() == playerIndex) {
                        // The listener is told before the roll is applied here, which is the
                        // reverse of the order used by the bet and dialog callbacks.
                        int d = (int)(6 * rnd.nextDouble() + 1);
                        Object cmd = new int[] {d, 0};
                        if (controller != null) {
                            controller.onMove(cmd);
                        }
                        applyMove(cmd);
                    }
                }
                else if (state.phase == 1) {
                    // Only the player whose turn it is may roll; spectators (index 2) and the
                    // other seat do nothing.
                    if (state.getTurn() == playerIndex) {
                        int d1 = (int)(6 * rnd.nextDouble() + 1);
                        int d2 = (int)(6 * rnd.nextDouble() + 1);
                        Object cmd = new int[] {d1, d2};
                        if (controller != null) {
                            controller.onMove(cmd);
                        }
                        applyMove(cmd);
                    }
                }
                // The event is consumed even when nothing was rolled, so no other listener on the
                // board handles the press.
                e.consume();
            }
        });

        // создание текстовых подписей
        playerPanels[0] = new PieceView(this, 0);
        // Each label is built with its side index 0 or 1 and added last in the constructor, so it
        // is drawn over the board and the bet chip.
        playerPanels[1] = new PieceView(this, 1);
        root.add(playerPanels[0]);
        root.add(playerPanels[1]);
    }

    /**
     * установить игрока, на чьей стороне играет данная панель
     * @param p 0, 1 - сторона игрока, 2 - зритель
     */
    public final void setPlayerIndex(int p) {
        // Reapplying the current state redraws the bet chip, the dialogs and the highlights for
        // the new seat; index 2 means spectator.
        playerIndex = p;
        setState(state);
    }

    /**
     * установить слушателя команд
     * @param c слушатель
     */
    public final void setMoveListener(MoveListener c) {
        // May be null; every place that sends a command checks for null before notifying.
        controller = c;
    }

    /**
     * установить видимость текстовой "бабочки"
     * @param v факт видимости
     */
    public final void setMessageVisible(boolean v) {
        // The redraw only happens when the value actually changes.
        if(isBubbleVisible != v) {
            isBubbleVisible = v;
            setState(state);
        }
    }

    /**
     * установить состояние игры на панели
     * @param state состояние игры
     */
    public final void setState(BackStateMachine state) {
        // A running animation is stopped first so it does not keep moving nodes after the new
        // state is drawn.
        if (timeline != null && timeline.isRunning()) {
            timeline.stop();
            timeline = null;
        }
        // With a null state, the selection, the bet chip, both dialogs and every checker are taken
        // off the board.
        this.state = state;
        if (state == null) {
            // убрать выделение фигуры, выключить кнопку ставки и убрать все диалоги
            clearSelection();
            BackgammonPanel panel = this;
            panel.bet.setEnabled(false);
            panel.root.remove(panel.dialog);
            panel.root.remove(panel.msgDialog);
            PieceNode[] e;
            int i1 = (e = panel.checkers).length;
            for(int i = 0; i < i1; i++) {
                PieceNode checker = e[i];
                panel.root.remove(checker);
            }
        }
        else {
            // обновить состояние
            reselectChecker();
            // Drawn without animation, with the state serving as both previous and current. The
            // bubble is removed and then re-added last, so it stays on top of everything
            // refreshView added.
            refreshView(state, null, false);
            root.remove(bubble);
            if(isBubbleVisible) {
                root.add(bubble);
            }
            repaint();
        }
    }

    /**
     * применить команду к игре
     * @param cmd команда
     */
    public final void applyMove(Object cmd) {
        // Without a state there is nothing to apply the command to, and the command is silently
        // dropped.
        if(state == null) {
            return;
        }
        // Setting the state first stops any running animation and snaps the nodes into place. The
        // clone keeps the position before the move, because applyTransition changes state in
        // place, and the animator needs both positions to animate the move.
        setState(state);
        // предыдущее состояние нужно для анимации
        BackStateMachine prev = (BackStateMachine)state.clone();
        // The selection is re-checked after the move, since the selected checker may have left its
        // field.
        state.applyTransition(cmd);
        reselectChecker();
        refreshView(prev, cmd, true);
    }

    /**
     * ответить на предложение удвоения
     * @param accept принять удвоение
     */
    final void answerDouble(boolean accept) {
        // The answer is only accepted from the seat that must answer (its turn, phase 3); any
        // other call is ignored.
        if (state != null && playerIndex == state.getTurn() && state.phase == 3) {
            Object cmd = accept ? Assets.ACCEPT_DOUBLE_COMMAND : Assets.DECLINE_DOUBLE_COMMAND;
            applyMove(cmd);
            if (controller != null) {
                controller.onMove(cmd);
            }
        }
    }

    /**
     * получить список возможных ходов
     * @return возможные ходы или пустой список, если ход не наш
     */
    private Collection getValidMoves() {
        // For any seat other than the one to move, including spectators, the result is an empty
        // list, so no targets are shown and no drop is accepted.
        Collection moves = null;
        if (playerIndex == state.getTurn()) {
            moves = state.getValidMoves();
        }
        // A null result from the state is also turned into an empty list, so callers can iterate
        // without a null check.
        return moves == null? new ArrayList(): moves;
    }

    /**
     * получить список путей для шашки
     * @param fld идентификатор поля, на котором стоит шашка
     * @return список путей
     */
    private Collection getPathsFor(int fld) {
        // Same rule as getValidMoves: paths are only asked for on this seat's turn, and null
        // becomes an empty list.
        Collection paths = null;
        if (playerIndex == state.getTurn()) {
            paths = state.generateTransitionPathsFor(fld);
        }
        return paths == null? new ArrayList(): paths;
    }

    /**
     * произвести перемещение и обновить виды после ввода команды
     * @param prev предыдущее состояние игры
     * @param cmd команда ввода
     * @param withAnimation делать ли анимацию
     */
    private void refreshView(BackStateMachine prev, Object cmd, boolean withAnimation) {
        // The old timeline is always dropped. A new one is only made when animation is requested;
        // with a null timeline, the animator and the dialog code change things at once.
        if (timeline != null && timeline.isRunning()) {
            timeline.stop();
        }
        timeline = null;
        if (withAnimation) {
            timeline = new Timeline();
        }
        // The animator lays out dice, checkers and labels from prev, cmd and the current state,
        // and schedules tweens on the timeline when there is one. dragging is passed so the held
        // checker can be treated apart.
        BackgammonAnimator.updateBoard(root, timeline, dices, checkers, dragging, playerPanels, prev, cmd, state, playerIndex, this);

        SGGroup root = this.root;
        Timeline t = timeline;
        MessageDialog msgDialog = this.msgDialog;
        ConfirmDialog dialog = this.dialog;
        BetChip bet = this.bet;
        BackStateMachine state = this.state;
        int playerIndex = this.playerIndex;

        SGGroup root1 = root;
        Timeline timeline = t;
        FadeableNode msgDialog1 = msgDialog;
        FadeableNode dialog1 = dialog;
        BetChip bet1 = bet;
        BackStateMachine state1 = state;
        int playerIndex1 = playerIndex;
        boolean dlg1Show, dlg2Show;
        dlg1Show = dlg2Show = false;
        // The chip is disabled first and only re-enabled for a seated player whom the state allows
        // to double, so spectators can never double.
        bet1.setEnabled(false);

        // The chip always shows the current stake, even for spectators.
        bet1.setBet(state1.bet);
        // The doubling dialog is only wanted for a seated player, in phase 3, when it is that
        // player's turn to answer.
        if(playerIndex1 == 0 || playerIndex1 == 1) {
            bet1.setEnabled(state1.isAllowToDoubleBetNow(playerIndex1));
            if(state1.phase == 3 && state1.getTurn() == playerIndex1) {
                dlg1Show = true;
            }
        }
        // The round-result dialog is wanted in phase 4 while the game as a whole has no winner
        // (-1).
        if (state1.getGameWinner() == -1 && state1.phase == 4) {
            ((MessageDialog)msgDialog1).setMessage(Resources.get(Assets.ROUND_RESULT_TITLE));
            if(playerIndex1 == 0 || playerIndex1 == 1) {
                // A score of 0 for this seat means the round was lost, and the message shows the
                // opponent's points. For example, res {0, 2} seen from seat 0 gives the lost text
                // with 2.
                int res[] = state1.getLastRoundResult();
                String message1;
                // The second line shows the ready prompt until this seat's ready flag is set, and
                // a confirmation after that.
                if (res[playerIndex1] == 0) {
                    message1 = Resources.get(Assets.ROUND_LOST_TEXT, new Object[] { Integer.valueOf(res[1 - playerIndex1])});
                }
                else {
                    message1 = Resources.get(Assets.ROUND_WON_TEXT, new Object[] { Integer.valueOf(res[playerIndex1])});
                }
                ((MessageDialog)msgDialog1).setMessage1(message1);
                if (!state1.readyFlags[playerIndex1]) {
                    ((MessageDialog)msgDialog1).setMessage2(Resources.get(Assets.READY_PROMPT_TEXT));
                }
                else {
                    ((MessageDialog)msgDialog1).setMessage2(Resources.get(Assets.READY_CONFIRMED_TEXT));
                }
            }
            else {
                ((MessageDialog)msgDialog1).setMessage1(Assets.SPECTATOR_RESULT_TEXT);
                ((MessageDialog)msgDialog1).setMessage2(Resources.get(Assets.SPECTATOR_RESULT_HINT));
            }
            // Spectators also get the dialog, with the spectator text instead of per-seat results.
            dlg2Show = true;
        }
        
        // Each dialog is only added or removed when its presence differs from what is wanted. With
        // animation, removal goes through the fade-out scheduled by the animator; without it, the
        // node is removed at once. An added dialog either fades in or is set fully opaque.
        if (root1.getChildren().contains(dialog1) && !dlg1Show) {
            if (timeline != null) {
                timeline.schedule(BackgammonAnimator.fadeOut(root1, dialog1));
            }
            else {
                root1.remove(dialog1);
            }
        }
        else if (!root1.getChildren().contains(dialog1) && dlg1Show) {
            root1.add(dialog1);
            if (timeline != null) {
                timeline.schedule(BackgammonAnimator.fadeIn(dialog1));
            }
            else {
                ((ConfirmDialog)dialog1).setAlpha(1.0F);
            }
        }
        // The same add-or-remove logic is applied to the round-result dialog, using dlg2Show.
        if (root1.getChildren().contains(msgDialog1) && !dlg2Show) {
            if (timeline != null) {
                timeline.schedule(BackgammonAnimator.fadeOut(root1, msgDialog1));
            }
            else {
                root1.remove(msgDialog1);
            }
        }
        else {
            if (!root1.getChildren().contains(msgDialog1) && dlg2Show) {
                root1.add(msgDialog1);
                if (timeline != null) {
                    timeline.schedule(BackgammonAnimator.fadeIn(msgDialog1));
                }
                else {
                    ((MessageDialog)msgDialog1).setAlpha(1.0F);
                }
            }
        }

        // The timeline is started only after the animator and both dialogs have scheduled their
        // tweens, so they all play together.
        if (timeline != null) {
            timeline.start();
        }
    }


    /**
     * Maps the virtual 900 by 900 board onto the area inside the insets. For example, a 450 by 450
     * panel with no insets gets a scale of 0.5 on both axes. The two axes are scaled on their own,
     * so a panel that is not square stretches the board.
     */
    @Override
    public void doLayout() {
        // The insets are read on each layout, so a border changed later is taken into account on
        // the next resize.
        Insets ins = getInsets();
        Dimension size = getSize();
        trans.setTranslation(ins.left, ins.top);
        scale.setScale(
                (double) (size.width - ins.left - ins.right) / 900.0,
                (double) (size.height - ins.top - ins.bottom) / 900.0);
    }

    // при смене размеров выполнить раскладку
    @Override
    protected void processComponentEvent(ComponentEvent e) {
        // The layout is run before the event is passed on, so any component listener already sees
        // the new scale.
        doLayout();
        super.processComponentEvent(e);
    }

    /**
     * показать игровую панель
     */
    @Override
    public void addNotify() {
        // заполнить кеш картинками
        imageCache.put(Assets.FIRST_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.FIRST_CACHED_IMAGE_PATH));
        // These images are loaded every time the panel is shown and cleared again in removeNotify.
        imageCache.put(Assets.SECOND_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.SECOND_CACHED_IMAGE_PATH));
        imageCache.put(Assets.THIRD_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.THIRD_CACHED_IMAGE_PATH));
        imageCache.put(Assets.FOURTH_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.FOURTH_CACHED_IMAGE_PATH));
        imageCache.put(Assets.FIFTH_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.FIFTH_CACHED_IMAGE_PATH));
        imageCache.put(Assets.SIXTH_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.SIXTH_CACHED_IMAGE_PATH));
        imageCache.put(Assets.SEVENTH_CACHED_IMAGE_KEY, imageFactory.getImage(Assets.SEVENTH_CACHED_IMAGE_PATH));

        // загрузить картинки куба удвоения (номиналы 1, 2, 4 ... 128)
        cubeImages = new BufferedImage[8];
        // x doubles on each pass, so the eight cube images are named with 1, 2, 4 and so on up to
        // 128.
        int x = 1;
        int i;
        for(i = 0; i < cubeImages.length; i++) {
            cubeImages[i] = imageFactory.getImage(Assets.CUBE_IMAGE_PREFIX + x + Assets.CUBE_IMAGE_SUFFIX);
            x = x * 2;
        }

        // сделать анимацию кубиков A
        try {
            // The strip holds square frames side by side, each as wide as the strip is high.
            BufferedImage anim = imageFactory.getImage(Assets.DICE_STRIP_A);
            diceFramesA = new BufferedImage[6];
            int len = anim.getHeight();
            for(i = 0; i < 6; i++) {
                BufferedImage img = new BufferedImage(len, len, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                // Drawing the strip shifted left by len * i puts frame i into the len by len
                // image. For example, with a height of 60, frame 2 is the strip's columns 120 to
                // 179.
                int sx = -len * i;
                int sy = 0;
                g.drawImage(anim, sx, sy, null);
                g.dispose();
                diceFramesA[i] = img;
            }
        }
        catch(Exception xx) {
            // A failed load only prints the stack trace, so the panel still shows; diceFramesA
            // then keeps whatever it held before or was built so far.
            xx.printStackTrace();
        }

        // сделать анимацию кубиков B
        try {
            // Built the same way as the A frames, from the second strip.
            BufferedImage anim = imageFactory.getImage(Assets.DICE_STRIP_B);
            diceFramesB = new BufferedImage[6];
            int len = anim.getHeight();
            for(i = 0; i < 6; i++) {
                BufferedImage img = new BufferedImage(len, len, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                int sx = -len * i;
                int sy = 0;
                g.drawImage(anim, sx, sy, null);
                g.dispose();
                diceFramesB[i] = img;
            }
        }
        catch(Exception xx) {
            xx.printStackTrace();
        }

        // положить текущую позицию на панель
        setState(state);
        // The current position is redrawn before the component is attached, and only after the
        // images it uses are loaded.
        super.addNotify();
    }

    /**
     * спрятать игровую панель
     */
    @Override
    public void removeNotify() {
        // The component is detached first. Then the state is set to null, which clears the
        // selection, the dialogs and the checkers, before the images those nodes used are
        // released.
        super.removeNotify();
        // снять состояние
        setState((BackStateMachine)null);
        // выключить фишку со ставкой
        bet.setBet(0);
        // остановить все кубики
        DiceView[] d;
        // Every die is stopped so none keeps animating while the panel is hidden.
        int i1 = (d = dices).length;
        for(int i = 0; i < i1; i++) {
            DiceView dice = d[i];
            dice.setRolling(false);
        }

        // The checker images are dropped so the nodes no longer hold images that are being
        // released here.
        PieceNode[] chk;
        i1 = (chk = checkers).length;
        for(int i = 0; i < i1; i++) {
            PieceNode checker = chk[i];
            checker.setImage(null);
        }

        // освободить кеш картинок
        imageCache.clear();
        // освободить анимации
        diceFramesA = null;
        // addNotify rebuilds all three arrays the next time the panel is shown.
        diceFramesB = null;
        cubeImages = null;
    }

    /**
     * переоткрыть позицию выбранной шашки
     */
    private void reselectChecker() {
        // The selection is first cleared and then restored only if the checker's field still holds
        // a checker of its colour and the node is visible. A checker that moved or was hit stays
        // deselected.
        if(dragging != null) {
            PieceNode chk = dragging;
            clearSelection();
            // The local byte named state shadows the field; it holds the content of the checker's
            // field in the current position.
            byte state = this.state.getPosition()[chk.getField()];
            if (!BackEngine.isEmpty(state) && BackEngine.getColor(state) == chk.getColor() && chk.isVisible()) {
                selectChecker(chk);
            }
        }
    }

    /**
     * выбрать шашку
     * @param shaska выбранная шашка
     */
    private void selectChecker(PieceNode shaska) {
        // вычислить возможные пути
        Collection moves = getValidMoves();
        // Both are empty unless it is this seat's turn, so a checker pressed out of turn gets no
        // highlights but is still lifted and followed by the mouse.
        Collection paths = getPathsFor(shaska.getField());

        // Sets drop duplicate targets. b1 is never filled here, so every highlight made by this
        // method uses the normal style.
        Collection normal = new HashSet();
        Collection b1 = new HashSet();
        
        
        // подсветить первый уровень путей
        Iterator it = moves.iterator();
        // Only single moves that start on this checker's field are kept, and their targets become
        // the first level of highlights.
        while(it.hasNext()) {
            BackEngine.Move move = (BackEngine.Move)it.next();
            if(move.from != shaska.getField()) {
                it.remove();
                continue;
            }
            normal.add(move.to);
        }
        // подсветить второй уровень путей
        Iterator it2 = paths.iterator();
        // Every intermediate and final target of each multi-move path is added too, so the player
        // sees all fields the checker can reach.
        while(it2.hasNext()) {
            BackEngine.Path move = (BackEngine.Path)it2.next();
            int i = 0;
            while(i < move.moves.size()) {
                BackEngine.Move m2 = (BackEngine.Move)move.moves.get(i);
                if(!normal.contains(m2.to)) {
                    normal.add(m2.to);
                }
                i++;
            }
        }
        showTargets(normal, b1);

        // перенести шашку на передний план и отметить выделение
        root.remove(shaska);
        // dragging is set only after the highlights are shown, because showTargets clears old
        // highlights without touching dragging.
        root.add(shaska);
        dragging = shaska;
    }

    /**
     * снять выделение
     */
    private void clearSelection() {
        // Every highlight node is removed before dragging is reset, so no highlight stays on the
        // board without a selection.
        clearTargets();
        dragging = null;
    }

    /**
     * показать цели
     * @param normal коллекция номеров целей
     * @param special коллекция номеров специальных целей
     */
    private void showTargets(Collection normal, Collection special) {
        // Old highlights are always removed first, so calling this twice never leaves duplicates.
        clearTargets();
        // подсветить обычные цели
        Iterator e = normal.iterator();
        while(e.hasNext()) {
            int fld = ((Integer)e.next()).intValue();
            // true draws a normal target and false a special one; each highlight fades in through
            // its own animation.
            FieldView fade = new FieldView(this);
            fade.setField(fld, true);
            fade.startAnimation(BackgammonAnimator.fadeIn(fade));
            // Highlights are inserted at child index 3 instead of being appended, so they are
            // drawn under nodes later in the list, such as the selected checker that selectChecker
            // moves to the end.
            root.add(3, fade);
            highlights.add(fade);
        }
        // подсветить специальные цели
        e = special.iterator();
        while(e.hasNext()) {
            int fld = ((Integer)e.next()).intValue();
            FieldView fade = new FieldView(this);
            fade.setField(fld, false);
            fade.startAnimation(BackgammonAnimator.fadeIn(fade));
            root.add(3, fade);
            highlights.add(fade);
        }
    }

    /**
     * убрать выделение целей
     */
    private void clearTargets() {
        // Each animation is stopped before its node is removed, so no fade keeps running on a
        // detached node.
        Iterator e = highlights.iterator();
        while(e.hasNext()) {
            FieldView fade = (FieldView)e.next();
            fade.stopAnimation();
            root.remove(fade);
        }
        highlights.clear();
    }

    /**
     * Clicks, moves and wheel turns on checkers are ignored; selection and moving rely only on
     * press, drag and release.
     */
    public void mouseClicked(MouseEvent e, SGNode source) {
    }

    public void mouseMoved(MouseEvent e, SGNode source) {
    }

    public void mouseWheelMoved(MouseWheelEvent e, SGNode source) {
    }

    /**
     * The hand cursor is only shown to seated players, and only while no checker is being held.
     */
    public void mouseEntered(MouseEvent e, SGNode source) {
        if(e.isConsumed()) {
            return;
        }
        if(dragging != null) {
            return;
        }
        // Spectators (index 2) keep the default cursor.
        if(playerIndex == 0 || playerIndex == 1) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * While a checker is held the cursor is left unchanged, so it does not flicker as the mouse
     * leaves the checker during a drag.
     */
    public void mouseExited(MouseEvent e, SGNode source) {
        if(e.isConsumed()) {
            return;
        }
        if(dragging != null) {
            return;
        }
        // The default cursor is restored for any seat, since setting it costs nothing even if it
        // never changed.
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * нажатие кнопкой мыши на шашку
     * @param event событие мыши
     * @param source шашка, на которую нажали
     */
    public void mousePressed(MouseEvent event, SGNode source) {
        // Any checker can be pressed, including the opponent's; whether it can move is settled on
        // release against the valid moves.
        if(event.isConsumed()) {
            return;
        }
        PieceNode shaska = (PieceNode)source;

        // конвертировать координаты
        Point2D.Float point = new Point2D.Float();
        // The grab point is stored in the checker's local space so the drag keeps the same offset
        // between the cursor and the checker.
        shaska.globalToLocal(new Point2D.Float(event.getX(), event.getY()), point);

        // запомнить шашку и точку захвата
        dragCursor = point;
        // The checker's position before the drag; every later position is the origin plus the
        // distance the cursor moved.
        draggingOrigin = new Point2D.Double(shaska.getX(), shaska.getY());

        // выделить шашку
        selectChecker(shaska);
        // A larger shadow and a shift of 2 units up and left make the held checker look lifted;
        // mouseReleased sets the shadow back to 1.
        shaska.setShadowOffset(5);
        shaska.translateTo(shaska.getX() - 2, shaska.getY() - 2);
        event.consume();
        repaint();
    }
    

    /**
     * перетаскивание захваченной шашки
     * @param event событие мыши
     * @param source шашка, за которую перетаскиваем
     */
    public void mouseDragged(MouseEvent event, SGNode source) {
        if(event.isConsumed()) {
            return;
        }
        PieceNode shaska = (PieceNode)source;
        // mousePressed selected this checker, so it should be the one being dragged.
        assert dragging == shaska;

        // конвертировать координаты
        Point2D.Float point = new Point2D.Float();
        // New position = current local point - grab point + origin. For example, grabbed at (10,
        // 10) with the origin at (100, 200), a local point of (30, 15) puts the checker at (120,
        // 205).
        shaska.globalToLocal(new Point2D.Float(event.getX(), event.getY()), point);

        // поставить шашку в новое положение
        shaska.setX(point.getX() - dragCursor.getX() + draggingOrigin.getX());
        // Only the node moves here; the game state is not touched until the checker is released.
        shaska.setY(point.getY() - dragCursor.getY() + draggingOrigin.getY());

        event.consume();
        repaint();
    }

    /**
     * закончилось перетаскивание шашки
     * @param event событие мыши
     * @param source шашка, которую перетащили
     */
    public void mouseReleased(MouseEvent event, SGNode source) {
        if(event.isConsumed()) {
            return;
        }
        // The same assertion and drag formula as in mouseDragged place the checker exactly where
        // it was dropped.
        PieceNode shaska = (PieceNode)source;
        assert dragging == shaska;

        // конвертировать координаты
        Point2D.Float point = new Point2D.Float();
        shaska.globalToLocal(new Point2D.Float(event.getX(), event.getY()), point);

        // поставить шашку в новое положение
        shaska.setX(point.getX() - dragCursor.getX() + draggingOrigin.getX());
        // The selection is cleared before the move is looked up, so dragging is null when
        // refreshView passes it to the animator.
        shaska.setY(point.getY() - dragCursor.getY() + draggingOrigin.getY());

        // убрать выделение
        clearSelection();

        // The drop point is mapped to a field using the checker's top-left corner in virtual
        // units. Each side has six points per half, each about 59.67 units wide (358 / 6).
        double x = shaska.getX(), y = shaska.getY();
        // определяем, на какое поле кидаем
        int fld = -1;
        // On the top side, points run right to left. For example, x = 500 gives (794 - 500) /
        // 59.67 = 4.9, which is field 4; x = 100 gives (389 - 100) / 59.67 = 4.8, plus 6, which is
        // field 10.
        if ((62 <= y && y < 320.66666666666663)) {
            // верхняя сторона
            if(436 <= x && x < 794) {
                // Truncating to int picks the point under x; the range check above keeps the
                // result between 0 and 5.
                fld = (int)((794 - x) / 59.666666666666664);
            }
            else if(31 <= x && x < 389) {
                fld = (int)((389 - x) / 59.666666666666664) + 6;
            }
            else if(389 <= x && x < 436) {
                // The gap between the two halves is the bar; the area on the far right is the
                // finish box.
                fld = BackEngine.BAR_FIELDS[0];
            }
            else if(815.3333333333334 <= x && x < 875) {
                fld = BackEngine.FINISH_FIELDS[1];
            }
        } else if ((579.3333333333334 <= y && y < 838)) {
            // нижняя сторона
            if(436 <= x && x < 794) {
                // On the bottom side, points run left to right. For example, x = 500 gives (500 -
                // 436) / 59.67 = 1.07, plus 18, which is field 19; x = 100 gives 69 / 59.67, plus
                // 12, which is field 13.
                fld = (int)((x - 436) / 59.666666666666664) + 18;
            }
            else if(31 <= x && x < 389) {
                // A drop outside all of these ranges leaves fld at -1, and it is then compared
                // with move targets like any other value.
                fld = (int)((x - 31) / 59.666666666666664) + 12;
            }
            else if(389 <= x && x < 436) {
                fld = BackEngine.BAR_FIELDS[1];
            }
            else if(815.3333333333334 <= x && x < 875) {
                fld = BackEngine.FINISH_FIELDS[0];
            }
        } else if ((33 <= y && y < 291.66666666666663)) {
            // коробка
            fld = BackEngine.FINISH_FIELDS[1];
        } else if ((608.3333333333334 <= y && y < 867)) {
            // коробка
            fld = BackEngine.FINISH_FIELDS[0];
        }

        // узнать, куда можно лететь одним ходом
        BackEngine.Move move = null;
        // A single move from this checker's field to the drop field is tried first. If none
        // matches, the first multi-move path whose last move ends on that field is used.
        Collection ms = getValidMoves();
        Iterator e = ms.iterator();
        while(e.hasNext()) {
            BackEngine.Move m = (BackEngine.Move)e.next();
            if(m.from == shaska.getField() && m.to == fld) {
                move = m;
                break;
            }
        }
        // узнать, куда можно лететь путем из нескольких ходов
        BackEngine.Path path = null;
        // Paths are only searched when no single move matches, so a direct move always wins over a
        // path to the same field.
        if(move == null) {
            Collection ps = getPathsFor(shaska.getField());
            Iterator e2 = ps.iterator();
            while(e2.hasNext()) {
                BackEngine.Path p = (BackEngine.Path)e2.next();
                // Only the last move of a path is compared, since the drop field is where the
                // whole path has to end.
                if(((BackEngine.Move)p.moves.get(p.moves.size() - 1)).to == fld) {
                    path = p;
                    break;
                }
            }
        }

        // The position before the move is cloned for the animator, because applyTransition below
        // changes state in place.
        BackStateMachine prev = (BackStateMachine)state.clone();
        Object cmd = null;
        // A move or path is applied locally before the listener is told. An invalid drop leaves
        // cmd null, so refreshView moves the checker back without changing the state.
        if (move != null || path != null) {
            cmd = (move != null)? move: path;
            state.applyTransition(cmd);
            // setPlace is called with 16 only when a move was applied.
            shaska.setPlace(16);
            // вызвать контроллер
            if (controller != null) {
                controller.onMove(cmd);
            }
        }
        // The shadow goes back to its resting size whether or not the drop was accepted.
        shaska.setShadowOffset(1);
        // refreshView is always called, even for a rejected drop, so the checker animates either
        // to its new place or back to where it was.
        refreshView(prev, cmd, true);
        event.consume();
        repaint();
    }
}
