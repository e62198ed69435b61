/*
 * Lists cinquillo game requests. The friend and kick actions create a request built by the setup
 * dialog, or cancel the user's request, through the cinquillo package's request factory. canJoin
 * filters requests with bit masks. createRequestPanel fills one shared info panel. paintCell draws
 * filled and empty seat pips. getGridPosition places each request on a 1–99 grid by rating and
 * time.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.cinquillo.CinqContract;
import base.game.cinquillo.CinqRequest;
import base.game.cinquillo.CinquilloPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 *
 * Contiene todos los detalles relacionados con la creación de solicitudes
 * de juego de cinquillo. Se gestiona la creación de botones y acciones,
 * el despliegue de las opciones de la solicitud y la definición
 * de atributos de requerimiento.
 * @see CinquilloSetupDialog
 */
public final class CinquilloRequestRenderer extends RequestListPanel {

  /**
   * A single instance is reused for every request, so the component returned by createRequestPanel
   * only reflects the request passed last.
   */
  private CinquilloInfoPanel infoPanel;
  private PipIcon            gridPainter    = new PipIcon();

  public CinquilloRequestRenderer() {
    super();
    infoPanel = new CinquilloInfoPanel();
  }

  protected final String getSubtitle() {
    return Resources.get(Assets.GAME_TITLE).toUpperCase();
  }

  public final void actionStateChanged(BoundAction event) {
    if (event == ActionSet.friendAction) {
      // solicitud de nueva partida
      CinqRequest r = CinquilloSetupDialog.showAndBuildRequest();
      if (r != null) {
        Const.GameId id = Const.GameId.cinquillo;
((CinquilloPackage)ClientMain.getClient().getPackage(id)).getRequestFactory()
            .createRequestAndSubscribeClient(r,ClientMain.getClient());
      }
    } else if (event == ActionSet.kickAction) {
      // cancelación de solicitud de partida
      Const.GameId id = Const.GameId.cinquillo;
((CinquilloPackage)ClientMain.getClient().getPackage(id)).getRequestFactory()
            .unsubscribeClient(ClientMain.getClient());
    }
  }

  /**
   * Determina si un jugador es elegible para hacer una solicitud de
   * la clase correspondiente
   * @param r solicitud a evaluar
   * @return si es elegible
   */
  public final boolean canJoin(Request r) {

    CinqRequest request = (CinqRequest)r;
    if (((TablePlayer)request.getPlayers().get(0)).getId() == ClientMain.userData.getId())
      return true;

    // The creator in seat 0 can always join. Otherwise the user's rank ordinal becomes a single
    // bit, for example ordinal 2 gives 4, and that bit must be set in the request's mask. The
    // confidence rank and the rating rank are checked the same way.
    int confidence = 1 << ClientMain.userData.getConfidenceRank().ordinal();
    if ((request.getConfidenceMask() & confidence) == 0)
      return false;

    int rank = 1 << Const.PlayerRank.playerRank(
    ClientMain.userTableData.getStatistics(Const.GameId.cinquillo).getRating()).ordinal();
    if ((request.getRankMask() & rank) == 0)
      return false;

    return true;
  }

  @Override
  public final JComponent createRequestPanel(Request r) {

    CinqRequest request = (CinqRequest)r;
    infoPanel.updateRequest(request);
    request.getContract();
    // initialTime is in milliseconds and is shown in seconds. Example: 30000 is shown as 30.
    String estimatedTime = (request.getInitialTime() / 1000) +
                           Assets.TIME_SEPARATOR + Resources.get(Assets.TIME_UNIT) + Assets.VALUE_SEPARATOR + Resources.get(Assets.TIME_SUFFIX);
    infoPanel.timeLabel.setText(estimatedTime);
    infoPanel.limitLabel.setText(CinquilloSetupDialog.limitLabel(
              ((CinqContract)request.getContract()).getLimitValue()));
    String options = (((CinqContract)request.getContract()).hasOption(1)) ?
                      Resources.get(Assets.OPTION_ON_LABEL) : Resources.get(Assets.OPTION_OFF_LABEL);
    // For tables of fewer than four players, the initial-card limit is appended to the options
    // text.
    if (request.getMaxPlayers() < 4) {
      options += Assets.VALUE_SEPARATOR + ((CinqContract)request.getContract()).getLimitInitCard();
    }
    infoPanel.optionsLabel.setText(options);
    return infoPanel;
  }

  @Override
  public final void paintCell(Graphics g, Request r,
                                    JComponent requestComponent) {

    CinqRequest request = (CinqRequest)r;
    super.paintCell(g, request, requestComponent);
    gridPainter.setCount(request.getMaxPlayers());
    gridPainter.setFilled(request.getPlayers().size());
    gridPainter.paintIcon(requestComponent, g, 1, 1);
  }

  protected final Point getGridPosition(Request r) {

    CinqRequest request = (CinqRequest)r;
    // Higher ratings sit nearer the top. Example: a rating of 2300 gives 100 − 100·1300/2600 = 50.
    // A rating of 1000 gives 100, clamped to 99, and 3600 gives 0, clamped to 1.
    int y = 100 - 100 * (request.getAveragePlayerRating() - 1000) / 2600;
    if (y <= 0) {
      y = 1;
    }
    if (y >= 100) {
      y = 99;
    }
    // The estimated time, in minutes, sets x. 60 minutes or more gives 99. Example: 31 minutes
    // gives 30·99/60 = 49. 0 or 1 minute is clamped to 1.
    int time = request.getEstimatedTime() / 1000 / 60;
    int x = 0;
    if (time >= 60) {
      x = 99;
    } else {
      x = (time - 1) * 99 / 60;
    }
    if (x <= 0) {
      x = 1;
    }
    if (x >= 100) {
      x = 99;
    }
    return new Point(x, y);
  }
}
