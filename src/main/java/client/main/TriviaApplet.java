/*
 * Configures the applet for trivia, setting name, bundle, log level and title before super.init,
 * which reads gameName for its canvas.
 */
package client.main;

import base.Const;

import lanrivik.ClientMain;
import lanrivik.Strings;

public class TriviaApplet extends TableroApplet {
    
    public void init() {
        gameName = Strings.triviaGameName;
        ClientMain.gameBundle = Const.GameBundle.trivia;
        ClientMain.logLevel = 1;
        ClientMain.appTitle = Strings.triviaAppTitle;
        super.init();
    }
}
