/*
 * Launches the trivia client: it shows the splash with the trivia name, sets bundle, log level 1
 * and title on ClientMain, then runs the shared launch, logging any exception instead of throwing
 * it.
 */
package client.main;

import base.Const;

import lanrivik.ClientMain;
import lanrivik.Log;
import lanrivik.Strings;

public class TriviaMain extends TableroMain {
    
    public static void main(String[] args) {
        try {
            showSplash(Strings.triviaGameName);
            ClientMain.gameBundle = Const.GameBundle.trivia;
            ClientMain.logLevel = 1;
            ClientMain.appTitle = Strings.triviaAppTitle;
            TableroMain.launch(args);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }
    
}
