package lanrivik;

import base.game.parchis.ParStateMachine;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.graphics.GraphicsUtilities;

import scenario.animation.Animation;
import scenario.animation.Clip;
import scenario.animation.Interpolators;
import scenario.animation.Timeline;
import scenario.animation.TimingTarget;
import scenario.scenegraph.JSGPanel;
import scenario.scenegraph.SGGroup;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGRenderCache;
import scenario.scenegraph.SGTransform;
import scenario.scenegraph.event.SGMouseListener;

public final class ParchisBoard extends JSGPanel implements SGMouseListener
{
    //Colores de los participantes
    static final Color[] playerColors = {Color.yellow, Color.blue, Color.red, Color.green};
    static final Color[] lightPlayerColors = {new Color(255, 255, 100), new Color(150, 162, 255), new Color(255, 100, 100), new Color(100, 255, 100)};
    
    static final Font smallFont = new Font(Strings.FONT_NAME, 0, 12), boldFont = new Font(Strings.FONT_NAME, Font.BOLD, 15); //Fuentes utilizadas
    
    static Random random; //Generador de números aleatorios
    
    static
    {
        try
        {
            random = new Random();
            random.setSeed(System.currentTimeMillis()); //Inicializar el generador
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    BufferedImage[] diceFaceImages; //Lista de imágenes de los dados
    
    //Arbol de escena local
    SGGroup rootGroup; //Nodo raíz
    private SGNode boardNode; //Nodo del tablero
    private PieceView3[][] pieces = new PieceView3[4][4]; //Nodos de las 16 fichas
    private DiceView2[] diceDisplays = new DiceView2[4]; //Los dados que representan el último lanzamiento de cada jugador
    private TextBanner2 actionButton; //Pancarta
    private boolean showButton = false; //Indica si se debe mostrar la pancarta [false por defecto]
    public ParStateMachine game; //Estado del tablero y eventos de juego pendientes
    private SGTransform.Translate translation; //Transformación de traslación
    private SGTransform.Scale scale; //Tranformación de escala
    private Animation currentAnimation; //Animación en curso
    Animation turnTimeline; //Línea de tiempo que muestra el dado girando sobre su propio eje

    //Componentes dependientes
    SelectionListener moveListener; //El escuchador de eventos de movimiento
    PlayerPanel2[] playerZones = new PlayerPanel2[4]; //Los 4 paneles con la información de los 4 jugadores

    private ComponentCorner[] playerMarkers = new ComponentCorner[4]; //Lista de los 4 paneles de los marcadores de posición
    
    /*
     Jugador controlado (se inicia a 4, ninguno).
     Sólo se pueden mover con el ratón las fichas del jugador controlado.
     En caso de poner 5 se permite mover las fichas de todos los jugadores.
     */
    int controlledPlayer = 4;

    //Destino de temporización añadido a cada paso del movimiento de una ficha
    private TimingTarget animationTarget = new ClockStartAdapter();

    //Desplazamiento de la ficha hasta el ratón
    private double dragOffsetX, dragOffsetY;

    //Ficha que el usuario está arrastrando
    private PieceView3 draggedPiece;

    //Vista auxiliar que muestra la casilla destino de la ficha pulsada
    private ShapeView highlight;
    
    DiceView2 rollingDice; //Dado que gira sobre su propio eje
    
    //Establece si se muestra la pancarta
    public final void setShowButton(boolean b)
    {
        // Each redraw through setGame stops animations and drops any drag in progress, so it only
        // runs when the flag actually changes.
        if(showButton != b)
        {
            showButton = b;
            setGame(game);
        }
    }

    /**
     * Crea un nuevo componente de estas características (vacío).
     * Debe añadirsele una instancia de SelectionListener.
     */
    public ParchisBoard()
    {
        //El tamaño predefinido es de 400x400
        setPreferredSize(new Dimension(400, 400));

        rootGroup = new SGGroup();

        //Le pasamos el escalado y el desplazamiento
        scale = SGTransform.createScale(1.0, 1.0, rootGroup);
        // The translation wraps the scale, which wraps the root group, so the inset offset is
        // applied in screen pixels and is not itself scaled.
        translation = SGTransform.createTranslation(0.0, 0.0, scale);
        setScene(translation);

        boardNode = new BoardLeaf(this);
        
        //Caché de renderizado para el tablero
        SGRenderCache cache = new SGRenderCache();
        // The board leaf is static, so its rendering is cached and reused instead of being redrawn
        // on every frame of the piece and dice animations.
        cache.setEnabled(true);
        cache.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR); //Interpolación bilineal
        cache.setChild(boardNode);
        
        // The board cache is child 0 of the root group; releasePiece and mousePressed insert at
        // index 1 so that pieces and the highlight go just above the board.
        rootGroup.add(cache);

        loadDiceImages();

        rootGroup.addMouseListener(new BoardClickAdapter(this));

        //Creamos la lista de vistas de los 4 jugadores
        for(int i = 0; i < playerZones.length; i++)
            playerZones[i] = new PlayerPanel2(i);

        //Creamos y asociamos los 4 dados
        Point2D[] delta =
        {
            new Point2D.Double(20, 190),
            new Point2D.Double(20, 440),
            new Point2D.Double(610, 440),
            new Point2D.Double(610, 190)
        };

        for(int i = 0; i < 4; ++i)
        {
            DiceView2 display = new DiceView2(this);
            display.setScale(0.5);
            display.setLocation(delta[i]);
            diceDisplays[i] = display;
            display.setVisible(false);
            rootGroup.add(display);
        }

        //Creamos las 16 fichas y las añadimos al árbol
        for(int turno = 0; turno < 4; turno++)
        {
            for(int ficha = 0; ficha < 4; ficha++)
            {
                // With no game yet, getPiecePosition returns (-100, 0), so all 16 pieces start off
                // the board to the left.
                PieceView3 node = new PieceView3(turno, ficha);
                pieces[turno][ficha] = node;
                node.setSize(25, 25);
                node.setLocation(getPiecePosition(turno, ficha));
                rootGroup.add(node);
                node.addMouseListener(this);
            }
        }

        //Creamos la pancarta y la añadimos al árbol de escena
        actionButton = new TextBanner2(this);
        actionButton.translateTo(315, 315);
        actionButton.setText(Resources.get(Strings.BANNER_TEXT_KEY));
        rootGroup.add(actionButton);

        // Without this mask processComponentEvent is not called on resize, and the scale computed
        // in doLayout would not follow the panel size.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    private void loadDiceImages()
    {
        try
        {
            //Cargamos desde el jar la imagen con las seis caras del dado en fila
            InputStream in;
            // The resource holds the six faces side by side, 40 units each. If it cannot be read,
            // the exception is printed and diceFaceImages stays null.
            BufferedImage img = ImageIO.read(in = getClass().getClassLoader().getResourceAsStream(Strings.DICE_IMAGE_RESOURCE));
            diceFaceImages = new BufferedImage[6];
            in.close();
            
            for(int i = 0; i < 6; ++i)
            {
                //Recorta la cara i en una imagen compatible de 40x40
                BufferedImage image = GraphicsUtilities.createCompatibleImage(40, 40);
                Graphics2D g = image.createGraphics();
                // Shifting the strip left by 40 per face brings face i to the origin. For example,
                // i = 2 draws the strip at x = -80, so the clipped image holds the third face.
                g.drawImage(img, i * -40, 0, null);
                g.dispose();
                diceFaceImages[i] = image;
            }
        }
        catch(Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Establece el jugador controlado (por el usuario local).
     * @param num el identificador numérico (entre 0 y 3 o 4 para ninguno o 5 para
     * todos)
     */
    public final void setControlledPlayer(int num)
    {
        // The value 100 makes setGame stop before the dice are shown, so only a change into or out
        // of 100 needs a full redraw. Other values are just stored and take effect on the next
        // setGame.
        if(controlledPlayer == 100 || num == 100)
        {
            controlledPlayer = num;
            setGame(game);
        }
        else
            controlledPlayer = num;
    }

    /**
     * Establece la instancia de SelectionListener que recibirá los movimientos realizados por el jugador controlado.
     * @param moveListener la instancia de SelectionListener
     */
    public final void setMoveListener(SelectionListener moveListener)
    {
        this.moveListener = moveListener;
    }

    @Override
    public final void doLayout()
    {
        // Board geometry is laid out in a 631 by 631 unit space. A 400x400 panel with no insets
        // gets a scale of 400 / 631, about 0.634, on both axes.
        super.doLayout();

        //Obtenemos el tamaño de borde del tablero
        Insets insets = getInsets();
        //Obtenemos el tamaño del componente
        Dimension size = getSize();

        //Calculamos la traslación necesaria para el tablero
        translation.setTranslation(insets.left, insets.top);
        //Calcula la escala para el ancho y el alto del objeto
        scale.setScale((size.width - (insets.left + insets.right)) / 631.0, (size.height - (insets.top + insets.bottom)) / 631.0);
    }

    @Override
    protected final void processComponentEvent(ComponentEvent e)
    {
        // The layout is recomputed before the event is passed on, so the scene is rescaled
        // whenever the component is resized or shown.
        doLayout();
        super.processComponentEvent(e);
    }

    /**
     * Devuelve una referencia al panel de información del jugador indicado.
     * @param turno el identificador numérico del jugador (un valor entre 0 y 3)
     * @return el panel de información del jugador especificado (una instancia de
     * PlayerPanel2)
     */
    public final PlayerPanel2 getPlayerZone(int turno)
    {
        if((game) != null)
        {
            // In a two-player game, player 0 uses panel 0 and any other player uses panel 2,
            // matching the two markers setGame shows. With no game, panel 0 is always returned.
            if(game.getPlayerNum() != 2)
                return playerZones[turno];
            return playerZones[turno == 0 ? 0 : 2];
        }
        
        return playerZones[0];
    }

    @Override
    public final void addNotify()
    {
        //Crea los 4 marcadores de posición de los jugadores y los añadimos a la escena
        for(int i = 0; i < 4; ++i)
        {
            // removeNotify nulls the markers, so they are rebuilt here. Markers already created by
            // setGame are reused and only added to the scene.
            if(playerMarkers[i] == null)
                playerMarkers[i] = new ComponentCorner(playerZones, i);
            rootGroup.add(playerMarkers[i]);
        }
        super.addNotify();
    }

    @Override
    public final void removeNotify()
    {
        super.removeNotify();
        for(int i = 0; i < 4; ++i)
        {
            if(playerMarkers[i] != null)
            {   //Quitamos el marcador de posición de la escena
                rootGroup.remove(playerMarkers[i]);
                playerMarkers[i] = null;
            }
        }
    }

    /**
     * Establece la máquina de estados que representa el juego y actualiza el tablero al estado que refleja la máquina proporcionada.
     * El valor nulo es válido y sirve para inicializar un tablero vacío.
     * @param game una instancia de base.game.parchis.ParStateMachine
     */
    public final void setGame(ParStateMachine game)
    {
        //Establecemos la máquina de estados (puede ser null)
        this.game = game;

        //Detenemos la animación en curso
        if(currentAnimation != null)
        {
            // Running clips and the roll timeline are stopped before pieces are repositioned, so
            // no clip keeps writing a location after it has been set from the state.
            currentAnimation.stop();
            currentAnimation = null;
        }

        //Si hay una ficha arrastrada
        if(draggedPiece != null)
            releasePiece(true);

        //Eliminamos la línea de tiempo que mantenía el efecto rodar
        if(turnTimeline != null)
        {
            turnTimeline.stop();
            turnTimeline = null;
        }

        //Si había un dado lo quitamos de la escena
        if(rollingDice != null)
        {
            rootGroup.remove(rollingDice);
            rollingDice = null;
        }

        //Colocamos las fichas en la posición que indica el estado
        for(int turno = 0; turno < 4; ++turno)
        {
            for (int ficha = 0; ficha < 4; ++ficha)
            {
                PieceView3 pieza = pieces[turno][ficha];
                pieza.setSize(25, 25);
                pieza.setLocation(getPiecePosition(turno, ficha));
            }
        }

        //Crea los 4 marcadores de posición de los jugadores
        for(int i = 0; i < 4; ++i)
        {
            // setGame can run while the panel is not displayed; markers created here are not added
            // to the scene until addNotify.
            if(playerMarkers[i] == null)
                playerMarkers[i] = new ComponentCorner(playerZones, i);
        }

        //Si no hay estado
        if(game == null)
        {
            //Ocultamos los 4 marcadores de posición
            for(int i = 0; i < 4; ++i)
                playerMarkers[i].setVisible(false);
        }
        else //Si el juego no es de dos jugadores
            if(game.playerNum != 2)
            {
                for(int i = 0; i < 4; ++i)
                {
                    //Sólo mostramos los marcadores de los jugadores que juegan
                    playerMarkers[i].setVisible(i < game.playerNum);
                }
            }
        else //Si el juego es de dos jugadores
        {
            //Mostramos el primero y el tercero que son los que juegan
            playerMarkers[0].setVisible(true);
            playerMarkers[1].setVisible(false);
            playerMarkers[2].setVisible(true);
            playerMarkers[3].setVisible(false);
        }

        //Ocultamos la pancarta si no hay juego o no se debe mostrar
        if((game == null) || !showButton)
            actionButton.setVisible(false);
        else
            actionButton.setVisible(true);

        //Sin juego o con el jugador 100 no se muestran los dados
        if((game == null) || (controlledPlayer == 100))
            return;
        
        //Mostramos los últimos lanzamientos de dados de todos los jugadores menos del que está tirando
        for(int i = 0; i < 4; ++i)
        {
            // A player who has the turn but has not rolled yet (dice == 0) shows no previous
            // result. That player's roll is shown by the centre die instead.
            if((game.turn == i) && (game.dice == 0))
            {
                diceDisplays[i].setVisible(false);
            }
            else
            {   //Se muestra si winners[i] es 0 y hay un lanzamiento previo
                diceDisplays[i].setVisible((game.winners[i] == 0) && (game.diceHist[i] != 0));
                diceDisplays[i].setNumber(game.diceHist[i]);
            }
        }
        
        //Si hay un lanzamiento pendiente
        if(game.dice == 0)
        {
            rollingDice = new DiceView2(this);
            rollingDice.translateTo(315D, 315D);
            rootGroup.add(rollingDice);

            Timeline timeline = new Timeline(); //Línea de tiempo
            Clip clip;
            
            //Giro continuo del dado
            (clip = Clip.create(1000, -1f, rollingDice, Strings.ROTATION_PROPERTY, new Double[]{0d, 6.283185307179586d})).setRepeatBehavior(Clip.RepeatBehavior.LOOP);
            clip.setInterpolator(Interpolators.getLinearInstance());
            timeline.schedule(clip);

            clip = Clip.create(666, -1f, rollingDice, Strings.ROLL_OFFSET_PROPERTY, new Double[]{265d, 365d});
            timeline.schedule(clip);

            (clip = Clip.create(1333, -1f, rollingDice, Strings.SPIN_PROPERTY, new Double[]{0d, 6.283185307179586d})).setRepeatBehavior(Clip.RepeatBehavior.LOOP);
            clip.setInterpolator(Interpolators.getLinearInstance());
            timeline.schedule(clip);

            // The timeline is kept so that the next setGame or applyDiceResult can stop it.
            turnTimeline = timeline;
            turnTimeline.start();
        }
        else
        {   //Mostramos el valor del dado
            // The roll is already known, so the centre die is shown still, with its value.
            rollingDice = new DiceView2(this);
            rollingDice.translateTo(315D, 315D);
            rollingDice.setNumber(game.dice);
            rootGroup.add(rollingDice);
        }
        
        //Quitamos la sombra de todas las fichas
        for(int i = 0; i < 4; ++i)
        {
            // The indices are swapped compared with the pieces array, but both run 0..3, so all 16
            // pieces lose their shadow.
            for(int j = 0; j < 4; ++j)
                pieces[j][i].setShadow(false);
        }
    }

    /**
     * Desplaza la ficha indicada hasta su nueva posición [pueden ser varias casillas] (teniendo en cuenta la máquina de estados).
     * @param ficha el identificador numérico de la ficha (un valor entre 0 y 3)
     */
    public final void movePiece(int ficha)
    {
        //Detenemos la animación en curso
        if((currentAnimation != null) && currentAnimation.isRunning())
            currentAnimation.stop();

        // Any running clip has already been stopped above, even when there is no game to apply.
        if(game == null)
            return;
        
        /*
         * A) Si el turno no es del jugador controlado, la ficha recorre casilla a casilla el camino hasta la casilla destino
         * B) Si se ha comido una ficha, ésta vuelve a su casa
         */

        //Primer y último clip de la cadena de animaciones
        int ultimoTurno, ultimaFicha;
        // The step path reads the piece's square from game.fichas, so it must be built before
        // applyTransition changes the state.
        Clip primera = null, ultima = null;
        //Lista con los movimientos posibles
        Map<Integer, Integer> move;
        int dade;
        ParStateMachine.TransitionPathIterator iterador;

        //Si el turno no es del jugador controlado animamos el recorrido
        if((game.turn != controlledPlayer) && (controlledPlayer != 5))
        {
            //Comprobamos los movimientos posibles
            move = game.getPossibleMoves();

            //Casilla actual de la ficha
            dade = game.fichas[game.turn][ficha];

            //Obtenemos la casilla destino
            ultimoTurno = move.get(ficha);

            /*
             * Obtenemos el iterador para la enumeración de las casillas
             * de la secuencia de casillas
             */
            iterador = new ParStateMachine.TransitionPathIterator(game.turn, dade, 255);

            // Removing and re-adding the node makes it the last child, so it paints above the
            // other pieces while it travels.
            PieceView3 pieza = pieces[game.turn][ficha];

            //Pinta encima
            rootGroup.remove(pieza);
            //Volvemos a añadir la pieza al final
            rootGroup.add(pieza);

            /*
             * Empezamos por la posición actual de la ficha y la vamos
             * desplazando hasta su posición final (casilla destino)
             */
            Point2D to, from = pieza.getLocation();
            
            // There is one 200 ms clip per square passed, so a five-square move takes about one
            // second. The loop stops at the destination or when the iterator runs out.
            do
            {   //Nueva casilla por la que debe pasar
                ultimaFicha = iterador.next();

                /*
                 * Obtenemos el marco o forma geométrica de la casilla
                 * y seleccionamos el centro
                 */
                Rectangle2D bounds = getFieldShape(game.turn, ultimaFicha).getBounds2D();
                to = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());

                if(primera == null)
                {   //Definimos el clip de animación inicial
                    (primera = Clip.create(200, pieza, Strings.LOCATION_PROPERTY, new Point2D[]{from, to})).setInterpolator(Interpolators.getEasingInstance(0.4f, 0.4f));
                    primera.addTarget(animationTarget);
                    ultima = primera;
                }
                else
                {   //Añadimos el desplazamiento de una casilla
                    Clip next;
                    (next = Clip.create(200, pieza, Strings.LOCATION_PROPERTY, new Point2D[]{from, to})).setInterpolator(Interpolators.getEasingInstance(0.4f, 0.4f));
                    next.addTarget(animationTarget);
                    // The clips form a chain: each step starts when the previous one ends, and
                    // only primera is started directly.
                    ultima.addEndAnimation(next); //Se inicia al terminar el paso anterior
                    ultima = next;
                }

                from = to; //El siguiente paso parte de aquí
            }
            while((ultimaFicha != ultimoTurno) && iterador.hasNext());
        }

        //Guarda el turno de la ficha que se mueve antes de realizar el movimiento
        
        //Aplicamos el movimiento
        game.applyTransition(ficha);

        //Si alguna ficha ha sido comida en el movimiento
        if(game.fichaComida[0] != -1)
        {   //Movemos la ficha hasta su posición en casa
            // fichaComida[0] is the captured piece's player and [1] its piece index; -1 in [0]
            // means nothing was captured.
            PieceView3 pieza = pieces[game.fichaComida[0]][game.fichaComida[1]];

            //Pinta encima
            rootGroup.remove(pieza);
            rootGroup.add(pieza);

            // This runs after applyTransition, so the captured piece is already at home in the
            // state and this position is its home slot.
            Point2D location = getPiecePosition(pieza.getTurn(), pieza.getFicha());
            Clip f = Clip.create(500, pieza, Strings.LOCATION_PROPERTY, new Point2D[]{pieza.getLocation(), location});

            // For a local move there is no path chain, so the capture clip becomes the whole
            // animation.
            if(primera != null)
            {
                ultima.addEndAnimation(f);
                ultima = f;
            }
            else
                ultima = primera = f;
        }

        //Hay movimientos
        if(primera != null)
        {   //Iniciamos la primera animación y a la última le añadimos el aviso de animación finalizada
            currentAnimation = primera;
            // Only the last clip of the chain gets the end notifier, so it fires once, after every
            // step and the capture return.
            ultima.addTarget(new AnimationEndAdapter(this));
            currentAnimation.start();
        } //No hay ningún movimiento que realizar
        else
        {
            // Nothing to animate, so the board is redrawn from the updated state straight away.
            setGame(game);
        }
    }

    @Override
    protected final void paintComponent(Graphics g)
    {
        try
        {
            // Exceptions thrown while painting the scene are swallowed after a message is printed,
            // so one bad frame does not break the panel.
            super.paintComponent(g);
        }
        catch(Exception e) { System.err.println(Strings.PAINT_ERROR_MESSAGE); }
    }

    /**
     * Muestra el resultado del lanzamiento actual y lo aplica a la máquina de estados.
     * @param dado el resultado del lanzamiento
     */
    public final void applyDiceResult(int dado)
    {
        //Detenemos la animación en curso
        if((currentAnimation != null) && currentAnimation.isRunning())
            currentAnimation.stop();

        //Detenemos la línea de tiempo en curso
        if((turnTimeline != null) && turnTimeline.isRunning())
            turnTimeline.stop();

        //Salimos si no hay máquina de estados
        if(game == null)
            return;

        //Realizamos el lanzamiento del dado
        game.applyTransition(dado);

        //Si no existe el dado anterior lo creamos
        if(rollingDice == null)
        {
            // A die is created when none is on the scene, for example after a setGame with no
            // game.
            rollingDice = new DiceView2(this);
            rollingDice.translateTo(315D, 315D);
            rootGroup.add(rollingDice);
        }

        //Deshacemos el giro sobre el eje
        rollingDice.setRotation(0D);
        
        // y = 650 is past the bottom edge of the 631-unit board, so the die slides off the board.
        Point2D target = new Point2D.Float(315f, 650f);
        rollingDice.setNumber(dado);

        //Tiramos el dado
        Clip n;
        (n = Clip.create(500, rollingDice, Strings.LOCATION_PROPERTY, new Point2D[]{rollingDice.getLocation(), target})).setInterpolator(Interpolators.getSplineInstance(0.98f, 0.02f, 1.0f, 0.98f));

        // The end notifier is on the throw clip, not on the capture clip chained after it.
        n.addTarget(new AnimationEndAdapter2(this));

        //Comprobamos si se ha comido alguna ficha
        if(game.fichaComida[0] != -1)
        {   //La devolvemos a su posición en casa
            PieceView3 pieza = pieces[game.fichaComida[0]][game.fichaComida[1]];
            Point2D location = getPiecePosition(pieza.getTurn(), pieza.getFicha());
            n .addEndAnimation(Clip.create(500, pieza, Strings.LOCATION_PROPERTY, new Point2D[]{pieza.getLocation(), location}));
        }

        currentAnimation = n;
        currentAnimation.start();
    }

    /**
     * Obtiene las coordenadas de la ficha especificada dentro de su casilla.
     * Para calcular la posición se tiene en cuenta el número de fichas que
     * contiene la casilla y la ficha específica.
     * @param turno el identificador numérico del jugador poseedor (entre 0 y 3)
     * @param ficha el identificador numérico de la ficha a calcular
     * @return un objeto Point2D con las coordenadas de la localización de la ficha en su casilla
     */
    private Point2D getPiecePosition(int turno, int ficha)
    {
        // (-100, 0) puts a piece off the board to the left; this is also used for colours not in
        // play (1 and 3 with two players, 3 with three).
        if(game == null)
            return new Point2D.Float(-100, 0);

        if((game.getPlayerNum() == 2) && ((turno == 1) || (turno == 3)))
            return new Point2D.Float(-100, 0);

        if((game.getPlayerNum() == 3) && (turno == 3))
            return new Point2D.Float(-100, 0);

        //Casilla en la que está la ficha
        int casilla = game.fichas[turno][ficha];

        Rectangle bounds = getFieldShape(turno, casilla).getBounds();
        // datos lists the pieces on the square as [player, piece] pairs. If the piece is not
        // listed, i ends equal to the list size.
        List<int[]> datos = game.getFieldData(turno, casilla);
        int i = 0, entry[];

        //Buscamos el índice de la ficha dentro de la casilla
        while((i < datos.size()) && !(((entry = datos.get(i))[0] == turno) && (entry[1] == ficha)))
            ++i;

        // Any square other than home and goal, corridor squares included, is handled here. The
        // trims below cut 20 units from the side cut by the diagonal corner in getFieldShape.
        if((casilla != 0) && (casilla != -8))
        {
            //Recortamos las casillas con esquina diagonal
            if((casilla == 9) || (casilla == 59))
            {
                bounds.y += 20;
                bounds.height -= 20;
            }
            else if((casilla == 25) || (casilla == 43))
                bounds.height -= 20;
            else if((casilla == 8) || (casilla == 26))
            {
                bounds.x += 20;
                bounds.width -= 20;
            }
            else if((casilla == 42) || (casilla == 60))
                bounds.width -= 20;

            //Se termina calculando el desplazamiento y el centro del nuevo rectangulo
            if(datos.isEmpty())
                return new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
            if(bounds.width > bounds.height)
            {   //Separación de 33 entre fichas
                // Pieces are spread 33 units apart along the long side and centred. For example,
                // two pieces on a 70-wide square get x offsets 18.5 and 51.5.
                double x = ((bounds.getWidth() - ((datos.size() - 1) * 33)) / 2) + (i * 33);
                return new Point2D.Double(bounds.getX() + x, bounds.getY() + (bounds.getHeight() / 2));
            }
            else
            {
                double y = ((bounds.getHeight() - ((datos.size() - 1) * 33)) / 2) + (i * 33);
                return new Point2D.Double(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + y);
            }
        }

        if(casilla == 0)
        {   //Fichas en casa: separadas 35 píxeles
            // Home pieces sit 35 units apart, moving left for players 0 and 1 and right for 2 and
            // 3. For player 0 the x values are 190, 155, 120, 85, all at y = 190.
            double ppos = (turno == 0) || (turno == 1) ? 190 - (35 * i) : 440 + (35 * i);

            double q = (turno == 0) || (turno == 3) ? 190 : 440;
            return new Point2D.Double(ppos, q);
        }

        if(casilla == -8)
        {
            //Posición de la ficha 0 cuando hay cuatro fichas en la meta
            Point2D[] spots =
            {
                new Point2D.Double(315, 290), //arriba
                new Point2D.Double(290, 315), //izquierda
                new Point2D.Double(315, 340), //abajo
                new Point2D.Double(340, 315)  //derecha
            };

            // With all four pieces in the goal, piece 0 takes the spot near the centre and the
            // index of the rest is shifted down by one so they fill three slots.
            if((datos.size() == 4) && (ficha == 0))
                return spots[turno];

            //Con más de tres fichas se reparten como mucho tres
            int size = datos.size();
            if(datos.size() > 3)
            {
                size = 3;
                --i;
            }

            //Desplazamiento según el lado de la meta
            int offset = (turno == 0) || (turno == 1) ? -20 : 20;

            if(bounds.width > bounds.height)
                return new Point2D.Double(bounds.getX() + ((bounds.getWidth() - ((size - 1) * 33)) / 2) + (i * 33), bounds.getY() + (bounds.getHeight() / 2) + offset);
            return new Point2D.Double(bounds.getX() + (bounds.getWidth() / 2) + offset, bounds.getY() + ((bounds.getHeight() - ((size - 1) * 33)) / 2) + (i * 33));
        }

        return null;
    }

    /**
     * Rellena la forma con un degradado diagonal desde el color actual hasta el mismo color al 87%.
     * @param g el contexto gráfico
     * @param shape la forma a rellenar
     */
    static void fillGradient(final Graphics2D g, final Shape shape)
    {
        // The gradient starts from the colour already set on g, and the fill leaves the gradient
        // set as g's paint.
        Color color = g.getColor();
        Rectangle b = shape.getBounds();
        int x = b.x, y = b.y, width = b.width, height = b.height;

        // Each channel is scaled by 0.87 and truncated. For example, yellow (255, 255, 0) fades to
        // (221, 221, 0) from the top-left to the bottom-right corner.
        final Color
                colorHigh = color,
                colorLow = new Color((int) (color.getRed() * 0.87f),
                (int) (color.getGreen() * 0.87f), (int) (color.getBlue() * 0.87f));
        
        //Define el degradado
        g.setPaint(new GradientPaint(x, y, colorHigh, x + width, y + height, colorLow));
        g.fill(shape);
    }

    //Rellena con degradado un rectángulo
    static void fillGradientRect(Graphics2D g, int x, int y, int width, int height)
    {
        fillGradient(g, new Rectangle(x, y, width, height));
    }

    //Rellena con degradado un triángulo
    static void fillGradientTriangle(Graphics2D g, int[] xPoints, int[] yPoints)
    {
        // Only the first three entries of each array are used.
        fillGradient(g, new Polygon(xPoints, yPoints, 3));
    }
    
    /**
     * Obtiene un shape que cubre el area de la casilla especificada.
     * El identificador del jugador sólo es relevante en las casillas de casa, meta y pasillo final.
     * @param turno el identificador numérico del jugador poseedor (entre 0 y 3)
     * @param field el identificador numérico de la casilla (una entre [-8, 68])
     * @return el área que cubre la casilla especificada
     */
    public static Shape getFieldShape(int turno, int field)
    {
        Area area;
        Rectangle ubicación;
        GeneralPath path;
        int xPoints[][], yPoints[][];

        // Track squares 1..68 run round the board on a 30-unit grid, each 70 long. For example,
        // field 1 is (210, 0, 70, 30) and field 8 is (210, 210, 70, 30). Fields 17, 34, 51 and 68
        // lie at the outer edge of each arm.
        if(field > 0)
        {   //Dividimos el tablero en cuadritos de 30x30
            if((field > 0) && (field <= 8))
                ubicación = new Rectangle(7 * 30, (field - 1) * 30, 70, 30);
            else if((field >= 9) && (field <= 16))
                ubicación = new Rectangle((16 - field) * 30, 7 * 30, 30, 70);
            else if(field == 17)
                ubicación = new Rectangle(0, 280, 30, 70);
            else if((field >= 18) && (field <= 25))
                ubicación = new Rectangle((field - 18) * 30, 350, 30, 70);
            else if((field >= 26) && (field <= 33))
                ubicación = new Rectangle(210, 390 + (field - 26) * 30, 70, 30);
            else if(field == 34)
                ubicación = new Rectangle(280, 600, 70, 30);
            else if((field >= 35) && (field <= 42))
                ubicación = new Rectangle(350, 390 + (42 - field) * 30, 70, 30);
            else if((field >= 43) && (field <= 50))
                ubicación = new Rectangle(390 + (field - 43) * 30, 350, 30, 70);
            else if(field == 51)
                ubicación = new Rectangle(600, 280, 30, 70);
            else if((field >= 52) && (field <= 59))
                ubicación = new Rectangle(390 + (59 - field) * 30, 210, 30, 70);
            else if((field >= 60) && (field <= 67))
                ubicación = new Rectangle(350, (67 - field) * 30, 70, 30);
            else if(field == 68)
                ubicación = new Rectangle(280, 0, 70, 30);
            else
                throw new IllegalArgumentException(Strings.INVALID_FIELD_MESSAGE + turno + Strings.FIELD_SEPARATOR + field);

            // Squares 8, 9, 25, 26, 42, 43, 59 and 60 touch the central square (210..420), and
            // they lose the triangle cut by a diagonal through it.
            if((field == 8) || (field == 43))
            {
                area = new Area(ubicación);
                path = new GeneralPath();
                path.moveTo(210, 210);
                path.lineTo(420, 420);
                path.lineTo(210, 420);
                path.closePath();
                area.subtract(new Area(path));

                return area;
            }
            else if((field == 9) || (field == 42))
            {
                area = new Area(ubicación);
                path = new GeneralPath();
                path.moveTo(210, 210);
                path.lineTo(420, 420);
                path.lineTo(420, 210);
                path.closePath();
                area.subtract(new Area(path));
                
                return area;
            }
            else if((field == 25) || (field == 60))
            {
                area = new Area(ubicación);
                path = new GeneralPath();
                path.moveTo(420, 210);
                path.lineTo(420, 420);
                path.lineTo(210, 420);
                path.closePath();
                area.subtract(new Area(path));

                return area;
            }
            else if((field == 26) || (field == 59))
            {
                area = new Area(ubicación);
                path = new GeneralPath();
                path.moveTo(210, 210);
                path.lineTo(420, 210);
                path.lineTo(210, 420);
                path.closePath();
                area.subtract(new Area(path));

                return area;
            }
            else
                return ubicación;
        }
        else
        {
            if(field == 0)
            {   //Casa
                Rectangle[] areas =
                {
                    new Rectangle(0, 0, 210, 210), //Casa superior izquierda (amarilla)
                    new Rectangle(0, 420, 210, 210), //Casa inferior izquierda (azul)
                    new Rectangle(420, 420, 210, 210), //Casa inferior derecha (roja)
                    new Rectangle(420, 0, 210, 210) //Casa superior derecha (verde)
                };

                // A turno outside 0..3 fails here with an array index exception, not the
                // IllegalArgumentException used elsewhere.
                ubicación = areas[turno];
                return ubicación;
            }
            else if(field == -8)
            {   //Meta
                xPoints = new int[][]
                {
                    new int[]
                    {
                        240, 315, 390
                    }, //Superior (amarillo)
                    new int[]
                    {
                        240, 315, 240
                    }, //Izquierdo (azul)
                    new int[]
                    {
                        240, 315, 390
                    }, //Inferior (rojo)
                    new int[]
                    {
                        390, 315, 390
                    } //Derecho (verde)
                };

                yPoints = new int[][]
                {
                    new int[]
                    {
                        240, 315, 240
                    }, //Superior (amarillo)
                    new int[]
                    {
                        240, 315, 390
                    }, //Izquierdo (azul)
                    new int[]
                    {
                        390, 315, 390
                    }, //Inferior (rojo)
                    new int[]
                    {
                        240, 315, 390
                    } //Derecho (verde)
                };

                //Triángulo de la meta del jugador
                path = new GeneralPath();
                path.moveTo(xPoints[turno][0], yPoints[turno][0]);
                path.lineTo(xPoints[turno][1], yPoints[turno][1]);
                path.lineTo(xPoints[turno][2], yPoints[turno][2]);
                path.closePath();
                
                return path;
            }
            // Fields -1..-7 are the final corridor of that player. For player 0, y = -field * 30,
            // so -1 is at y 30 and -7 at y 210, next to the goal. For player 2, -7 is at y 390 and
            // -1 at y 570.
            if(turno == 0)
            {   //Pasillo final de cada jugador
                ubicación = new Rectangle(280, -field * 30, 70, 30);
                return ubicación;
            }
            else if(turno == 1)
            {
                ubicación = new Rectangle(-field * 30, 280, 30, 70);
                return ubicación;
            }
            else if(turno == 2)
            {
                ubicación = new Rectangle(280, 390 + (field + 7) * 30, 70, 30);
                return ubicación;
            }
            else if(turno == 3)
            {
                ubicación = new Rectangle(390 + (field + 7) * 30, 280, 30, 70);
                return ubicación;
            }
            else
                throw new IllegalArgumentException(Strings.INVALID_FIELD_MESSAGE + turno + Strings.FIELD_SEPARATOR + field);
        }
    }

    public final void mouseClicked(MouseEvent e, SGNode node)
    {
    }

    private void releasePiece(boolean animate)
    {
        //Detenemos la animación en curso
        if(currentAnimation != null)
        {
            currentAnimation.stop();
            currentAnimation = null;
        }

        //Quitamos el realce del área destino
        if(highlight != null)
            rootGroup.remove(highlight);

        //Si había una pieza arrastrada
        if(draggedPiece != null)
        {
            //Quitamos la sombra
            draggedPiece.setShadow(false);
            // When animated, the piece eases back to its slot in the state; otherwise it is put
            // straight back just above the board, below the other pieces, the dice and the banner.
            if(animate)
            {   //Obtenemos el punto destino de la ficha en la casilla correspondiente
                Point2D target = getPiecePosition(draggedPiece.getTurn(), draggedPiece.getFicha());
                currentAnimation = Clip.create(300, draggedPiece, Strings.LOCATION_PROPERTY, new Point2D[]{draggedPiece.getLocation(), target});
                ((Clip) currentAnimation).setInterpolator(Interpolators.getEasingInstance(0.1f, 0.5f));
                ((Clip) currentAnimation).addTarget(new NodeRaiseAdapter(this, draggedPiece));
                currentAnimation.start();
            }
            else
            {
                rootGroup.remove(draggedPiece);
                rootGroup.add(1, draggedPiece);
            }
            draggedPiece = null;
        }
    }

    public final void mouseDragged(MouseEvent e, final SGNode node)
    {
        // Only the node grabbed in mousePressed follows the mouse.
        if(draggedPiece != node)
            return;
        PieceView3 pieza = (PieceView3) node;

        //Desplazamos la ficha hasta la posición del ratón
        Point2D p = new Point2D.Float();
        node.globalToLocal(new Point2D.Float((float) e.getX(), (float) e.getY()), p);
        // The offset stored on press keeps the grab point under the cursor, so the piece does not
        // jump.
        pieza.translateTo(p.getX() + dragOffsetX, p.getY() + dragOffsetY);
        e.consume();
    }

    public final void mouseEntered(MouseEvent e, SGNode node)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public final void mouseExited(MouseEvent e, SGNode node)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public final void mouseMoved(MouseEvent e, SGNode node)
    {
    }

    public final void mousePressed(MouseEvent e, SGNode node)
    {
        // Any piece can be picked up; the destination highlight only appears for a movable piece
        // of the controlled player (or any player with 5).
        PieceView3 pieza = (PieceView3) node;
        //Punto del clic en coordenadas locales
        Point2D d = new Point2D.Float();
        pieza.globalToLocal(new Point2D.Float((float) e.getX(), (float) e.getY()), d);
        PieceView3 newDragged = null; //Contendrá la ficha arrastrada

        //Si la ficha pulsada es del jugador al que le toca y éste es el controlado
        if(((controlledPlayer == game.turn) || (controlledPlayer == 5)) && (pieza.getTurn() == game.turn))
        {   //Obtenemos la lista de movimientos posibles
            Map<Integer, Integer> move = game.getPossibleMoves();
            //Si la ficha se puede mover
            if(move.containsKey(pieza.getFicha()))
            {
                highlight = new ShapeView();

                //Obtenemos la forma geométrica de la casilla destino y la aplicamos al realce
                int casilla = move.get(pieza.getFicha());
                Shape f;
                Rectangle2D bounds2D = (f = getFieldShape(pieza.getTurn(), casilla)).getBounds2D();
                highlight.setShape(f);
                highlight.setSize(bounds2D.getWidth(), bounds2D.getHeight());
                highlight.translateTo(bounds2D.getX(), bounds2D.getY());
                // At index 1 the highlight paints above the board but below every piece.
                rootGroup.add(1, highlight);

                //Animamos la aparición del realce
                (currentAnimation = Clip.create(500, -1f, highlight, Strings.FADE_PROPERTY, new Float[]{0f, 0.5f})).start();
            }
        }

        newDragged = pieza;
        
        MouseEvent e1 = e;
        ParchisBoard board = this;

        //La ficha arrastrada proyecta sombra
        newDragged.setShadow(true);

        //Desplazamiento desde el clic hasta la ficha, para que la ficha no salte al arrastrarla
        Point2D q = new Point2D.Float();
        newDragged.globalToLocal(new Point2D.Float((float) e1.getX(), (float) e1.getY()), q);
        board.dragOffsetX = newDragged.getX() - q.getX();
        board.dragOffsetY = newDragged.getY() - q.getY();
        q.setLocation(newDragged.getX() - q.getX(), newDragged.getY() - q.getY());
        // Re-adding the node makes it the last child, so it paints above everything while dragged.
        board.rootGroup.remove(newDragged); //Pinta por encima
        board.rootGroup.add(newDragged);
        board.draggedPiece = newDragged;

        //Pintamos el componente al completo
        board.repaint();
        e1.consume();
    }

    public final void mouseReleased(MouseEvent e, SGNode node)
    {
        Point2D.Float p = new Point2D.Float();
        // The event is consumed even when the release is not for the dragged piece.
        e.consume();

        if(draggedPiece != node)
            return;
        draggedPiece.globalToLocal(new Point2D.Float((float) e.getX(), (float) e.getY()), p);

        //Calculamos la casilla sobre la que se ha soltado la ficha
        int activeField = -8;
        boolean canMove = false;
        // Fields are tested from -8 up, so the goal triangle wins over any overlapping shape; home
        // and corridor shapes use the current player. If nothing contains the point, activeField
        // ends at 69.
        while((activeField <= 68) && !getFieldShape(game.turn, activeField).contains(p))
            ++activeField;
 
        if(activeField <= 68)
        {
            int turno = draggedPiece.getTurn();
            int ficha = draggedPiece.getFicha();
            ParchisBoard board = this;
            Map<Integer, Integer> move;
            
            if(((controlledPlayer == board.game.turn) || (board.controlledPlayer == 5)) && (turno == board.game.turn))
            {   //Obtenemos el mapa de movimientos
                move = board.game.getPossibleMoves();
                
                // The drop counts only when the square under the pointer is exactly the
                // destination of this piece's possible move.
                canMove = (move.containsKey(ficha) && (move.get(ficha) == activeField));
            }
            
            //Movimiento válido: lo notificamos
            if(canMove && (moveListener != null))
            {
                int f = draggedPiece.getFicha();
                // The piece is released without animation before the listener is notified; an
                // invalid drop or a missing listener falls through to the animated return.
                releasePiece(false);
                moveListener.onChange(f);
                return;
            }
        }
        releasePiece(true);
    }

    public final void mouseWheelMoved(MouseWheelEvent e, SGNode node)
    {
    }
}
