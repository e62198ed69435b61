/*
 * Configures the applet for the cards game, setting name, bundle, log level and title before
 * super.init, which reads gameName for its canvas.
 */
package client.main;

import base.Const;

import lanrivik.ClientMain;
import lanrivik.Strings;

public class CardsApplet extends TableroApplet {
    
    public void init() {
        gameName = Strings.cardsGameName;
        ClientMain.gameBundle = Const.GameBundle.cards;
        ClientMain.logLevel = 4;
        ClientMain.appTitle = Strings.cardsAppTitle;
        super.init();
    }
}
